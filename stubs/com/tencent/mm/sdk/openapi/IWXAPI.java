/* Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi, not served by any registry). It plays the
 * WeChat app: see WXAPIFactory. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
