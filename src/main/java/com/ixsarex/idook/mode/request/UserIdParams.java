/*
 * Request carrying a single uId string, which is null until the caller sets it.
 */
package com.ixsarex.idook.mode.request;

public class UserIdParams extends BaseParams {
    public String uId;
}
