/*
 * Adds md, fmId and dycId to the uId, word, limit and start fields inherited from
 * CommonListParams.
 */
package com.ixsarex.idook.mode.request;

public class HistoryListParams extends CommonListParams {
    public String md;
    public String fmId;
    public String dycId;
}
