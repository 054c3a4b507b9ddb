/*
 * Response whose public data field holds one Audio, alongside err and errMsg.
 */
package com.ixsarex.idook.mode.response;

import com.ixsarex.idook.mode.Audio;

public class AudioUploadResponse extends BaseResponse {
    public Audio data;

}
