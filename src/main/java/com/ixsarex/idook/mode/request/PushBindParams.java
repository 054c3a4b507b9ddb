/*
 * Request pairing uId with tsUserId and a mediaSource int, which defaults to 0.
 */
package com.ixsarex.idook.mode.request;

public class PushBindParams extends BaseParams{
    public String uId;
    public String tsUserId;
    public int mediaSource;
}
