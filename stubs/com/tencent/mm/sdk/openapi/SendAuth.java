/* Stand-in for the WeChat open SDK (not served by any registry). The real response carries only a code that
 * the app trades with WeChat's OAuth server for the openid and the profile; that server cannot be had, so this
 * stand-in's response carries the openid and the profile JSON itself. */
package com.tencent.mm.sdk.openapi;

public class SendAuth {
	public static final int TYPE = 1;

	public static class Req extends BaseReq {
		public String scope;
		public String state;

		@Override
		public int getType() {
			return TYPE;
		}
	}

	public static class Resp extends BaseResp {
		public String code;
		public String state;
		public String openId;
		public String userInfo;
	}
}
