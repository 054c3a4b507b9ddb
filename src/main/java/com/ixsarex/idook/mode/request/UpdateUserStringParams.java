/*
 * Request that sets one key for userNo to a String value.
 */
package com.ixsarex.idook.mode.request;

public class UpdateUserStringParams extends BaseParams {
    public String userNo;
    public String key;
    public String value;

}
