/*
 * Response whose public data carries one dycId string alongside err and errMsg.
 */
package com.ixsarex.idook.mode.response;

public class ActivePublishResponse extends BaseResponse {
    public Data data;

    public class Data {
        public String dycId;
    }
}
