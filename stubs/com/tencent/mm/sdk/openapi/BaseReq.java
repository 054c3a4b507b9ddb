/* Stand-in for the WeChat open SDK (not served by any registry). */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;

	public abstract int getType();
}
