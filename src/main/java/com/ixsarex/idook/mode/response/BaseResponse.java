/*
 * Base of the response classes: holds err and errMsg, exposed by getters only, while subclasses
 * add their own data field.
 */
package com.ixsarex.idook.mode.response;

public class BaseResponse {
    private int err;
    private String errMsg;

    public int getErr() {

        return err;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
