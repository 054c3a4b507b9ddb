/* Stand-in for the WeChat open SDK (not served by any registry). */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
	public String webpageUrl;

	public WXWebpageObject(String webpageUrl) {
		this.webpageUrl = webpageUrl;
	}
}
