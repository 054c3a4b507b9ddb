/*
 * Request holding uId and fmId, both left null until the caller assigns them.
 */
package com.ixsarex.idook.mode.request;

public class ClueDetailParams extends BaseParams{
    public String uId;
    public String fmId;
}
