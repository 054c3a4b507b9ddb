/*
 * Response whose public data field holds one User, beside err and errMsg.
 */
package com.ixsarex.idook.mode.response;

import com.ixsarex.idook.mode.User;

public class LoginResponse extends BaseResponse {
    public User data;
}
