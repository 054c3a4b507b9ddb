/*
 * Upload request carrying a single uId string, which is null until set.
 */
package com.ixsarex.idook.mode.request;

public class VoiceUploadParams extends BaseParams {
    public String uId;
}
