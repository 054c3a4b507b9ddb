/*
 * List request with uId, a search word, and limit and start ints that default to 0;
 * HistoryListParams extends it.
 */
package com.ixsarex.idook.mode.request;

public class CommonListParams extends BaseParams{
    public String uId;
    public int limit;
    public int start;
    public String word;
}
