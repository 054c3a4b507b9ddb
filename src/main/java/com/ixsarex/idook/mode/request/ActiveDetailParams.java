/*
 * Request carrying dycId and uId, both null until the caller assigns them.
 */
package com.ixsarex.idook.mode.request;

public class ActiveDetailParams extends BaseParams {
    public String dycId;
    public String uId;
}
