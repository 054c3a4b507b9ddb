/*
 * Request with uId, uqId and fmId strings, unset until the caller fills them.
 */
package com.ixsarex.idook.mode.request;

public class ClueRelationParams extends BaseParams{
    public String uId;
    public String uqId;
    public String fmId;
}
