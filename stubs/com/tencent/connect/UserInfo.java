/* Stand-in for the Tencent QQ SDK (not served by any registry): fetching the QQ user's profile
 * reports onCancel, as nobody is signed in to QQ here. */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class UserInfo {
	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
		listener.onCancel();
	}
}
