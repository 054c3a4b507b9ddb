/*
 * Sets its layout, hands itself to the shared WrapWechat instance to handle the incoming intent,
 * then finishes at once.
 */
package com.ixsarex.idook.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.ixsarex.idook.R;
import com.ixsarex.idook.share.WrapWechat;

/**
 * 微信回调页: 把微信的回应交给 WrapWechat 后关闭
 */
public class WXEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_weixin_entry);
		WrapWechat.getInstance().handleIntent(this);
		finish();
	}
}
