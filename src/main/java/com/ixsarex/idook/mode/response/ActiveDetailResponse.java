/*
 * Response whose data is one Active, read and replaced through getData and setData alongside
 * BaseResponse's err and errMsg.
 */
package com.ixsarex.idook.mode.response;

import com.ixsarex.idook.mode.Active;

public class ActiveDetailResponse extends BaseResponse {

    private Active data;

    public Active getData() {
        return data;
    }

    public void setData(Active data) {
        this.data = data;
    }
}
