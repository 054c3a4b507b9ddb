/* Stand-in for the Tencent QQ SDK (not served by any registry). The app does not wire QQ sign-in or
 * sharing to any screen and there is no QQ here: no session is ever valid, and sign-in and both
 * shares report onCancel, as when the user backs out of QQ. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.tencent.connect.auth.QQToken;

public class Tencent {
	final QQToken mToken = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return false;
	}

	public void login(Fragment fragment, String scope, IUiListener listener) {
		listener.onCancel();
	}

	public QQToken getQQToken() {
		return mToken;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onCancel();
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		listener.onCancel();
	}

	/** No QQ screen is ever started, so there is never a result to hand on. */
	public static void handleResultData(Intent data, IUiListener listener) {
	}
}
