/*
 * Response whose public data field holds one Picture, next to err and errMsg.
 */
package com.ixsarex.idook.mode.response;

import com.ixsarex.idook.mode.Picture;

public class FileUploadResponse extends BaseResponse {
    public Picture data;


}
