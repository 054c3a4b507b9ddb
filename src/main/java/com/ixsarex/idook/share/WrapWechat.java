/*
 * Wraps the WeChat SDK for login and web-page sharing behind one shared instance. api registers
 * with the application context on first use. login stores the callback and sends an auth request.
 * The reply comes back through handleIntent into onResp, which hands an auth result to that
 * callback once and ignores other responses.
 */
package com.ixsarex.idook.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.ixsarex.idook.base.BaseApplication;
import com.ixsarex.idook.base.ThirdLoginCallBack;
import com.ixsarex.idook.utils.SharedPreferencesUtil;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * 微信登录与分享. 微信的回应经 wxapi.WXEntryActivity 交给 handleIntent.
 */
public class WrapWechat implements IWXAPIEventHandler {
	public static final String APP_ID = "WECHAT_APP_ID_PLACEHOLDER";

	private static WrapWechat instance = new WrapWechat();
	private IWXAPI mApi;
	private ThirdLoginCallBack mLoginCallBack;

	public static WrapWechat getInstance() {
		return instance;
	}

	public void registAppId(Context context) {
		// The application context is used so the API object does not keep the passed-in context.
		mApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID);
		mApi.registerApp(APP_ID);
	}

	private IWXAPI api() {
		if (mApi == null) {
			registAppId(BaseApplication.mContext);
		}
		return mApi;
	}

	/** 微信授权, 成功后以 openid 回调 */
	public void login(ThirdLoginCallBack callBack) {
		// Only one login is pending at a time: a second call replaces the stored callback, and the
		// earlier one is never called.
		mLoginCallBack = callBack;
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "idook_wx_login";
		api().sendReq(req);
	}

	/** 以网页形式分享到微信好友(toTimeline=false)或朋友圈 */
	public void shareWebPageToWechat(String title, String description, String webpageUrl, Bitmap thumb,
			boolean toTimeline) {
		WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(webpageUrl));
		msg.title = title;
		msg.description = description;
		if (thumb != null) {
			// The thumbnail is scaled to 150x150 whatever the source's aspect ratio.
			msg.setThumbImage(Bitmap.createScaledBitmap(thumb, 150, 150, true));
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The time-stamped transaction gives each request its own id.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api().sendReq(req);
	}

	public void handleIntent(Activity activity) {
		api().handleIntent(activity.getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp && mLoginCallBack != null) {
			ThirdLoginCallBack callBack = mLoginCallBack;
			// The callback is cleared before it is called, so a repeated auth response is ignored.
			mLoginCallBack = null;
			if (resp.errCode == BaseResp.ERR_OK) {
				SendAuth.Resp auth = (SendAuth.Resp) resp;
				// The auth code and openid are stored before the callback runs, so the callback
				// can read them.
				SharedPreferencesUtil.saveWechatAuthInfo(auth.code, auth.openId, "7200", "");
				SharedPreferencesUtil.saveWechatUseInfo(auth.userInfo);
				callBack.onAuthComplete(true);
				callBack.onSuccess(auth.openId);
			} else {
				callBack.onAuthComplete(false);
				callBack.onFailed("微信授权失败:" + resp.errCode);
			}
		}
	}
}
