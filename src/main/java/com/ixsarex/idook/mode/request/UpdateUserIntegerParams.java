/*
 * Request that sets one key for userNo to an int value, which is 0 unless assigned.
 */
package com.ixsarex.idook.mode.request;

public class UpdateUserIntegerParams extends BaseParams {


    public String userNo;
    public String key;
    /** int */
    public int value;

}
