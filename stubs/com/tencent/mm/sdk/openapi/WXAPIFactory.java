/* Stand-in for the WeChat open SDK and the WeChat app behind it (neither can be had here: a sign-in service).
 * Like WeChat it answers a request by starting the app's <package>.wxapi.WXEntryActivity with the response.
 * Sign-in answers with the openid and profile given by the Java system properties wechat.openid,
 * wechat.nickname, wechat.headimgurl, wechat.sex, wechat.province and wechat.city (no wechat.openid: denied).
 * Shares are kept in SHARED, newest last, so that what the app asked to share can be read back. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
	public static final List<SendMessageToWX.Req> SHARED = new ArrayList<SendMessageToWX.Req>();

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("_wxapi_command_type", req.getType());
				intent.putExtra("_wxapi_transaction", req.transaction);
				if (req instanceof SendAuth.Req) {
					String openId = System.getProperty("wechat.openid");
					intent.putExtra("_wxapi_errcode", openId == null ? BaseResp.ERR_AUTH_DENIED : BaseResp.ERR_OK);
					intent.putExtra("_wxapi_state", ((SendAuth.Req) req).state);
					if (openId != null) {
						intent.putExtra("_wxapi_openid", openId);
						intent.putExtra("_wxapi_userinfo", profile(openId));
					}
				} else {
					SHARED.add((SendMessageToWX.Req) req);
					intent.putExtra("_wxapi_errcode", BaseResp.ERR_OK);
				}
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.hasExtra("_wxapi_command_type")) {
					return false;
				}
				BaseResp resp;
				if (intent.getIntExtra("_wxapi_command_type", 0) == SendAuth.TYPE) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.state = intent.getStringExtra("_wxapi_state");
					auth.openId = intent.getStringExtra("_wxapi_openid");
					auth.code = auth.openId;
					auth.userInfo = intent.getStringExtra("_wxapi_userinfo");
					resp = auth;
				} else {
					resp = new BaseResp();
				}
				resp.errCode = intent.getIntExtra("_wxapi_errcode", BaseResp.ERR_OK);
				resp.transaction = intent.getStringExtra("_wxapi_transaction");
				handler.onResp(resp);
				return true;
			}
		};
	}

	private static String profile(String openId) {
		try {
			return new JSONObject().put("openid", openId)
					.put("nickname", System.getProperty("wechat.nickname", openId))
					.put("headimgurl", System.getProperty("wechat.headimgurl", ""))
					.put("sex", Integer.parseInt(System.getProperty("wechat.sex", "1")))
					.put("province", System.getProperty("wechat.province", ""))
					.put("city", System.getProperty("wechat.city", "")).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
