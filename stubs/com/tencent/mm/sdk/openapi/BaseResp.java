/* Stand-in for the WeChat open SDK (not served by any registry). */
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	public static final int ERR_OK = 0;
	public static final int ERR_USER_CANCEL = -2;
	public static final int ERR_AUTH_DENIED = -4;

	public int errCode;
	public String transaction;
}
