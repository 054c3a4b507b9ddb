/*
 * Hosts the login flow in one container, where the is_login extra picks either the success
 * fragment or the login form as the first fragment. The back key never leaves while the success
 * fragment is on top; otherwise it removes the top fragment when more than one is stacked and
 * finishes when one or none is.
 */
package com.ixsarex.idook.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.ixsarex.idook.R;
import com.ixsarex.idook.share.WrapWechat;

public class LoginActivity extends BaseActivity implements IWXAPIEventHandler{
	Handler mHandler;
	public static void show(boolean isLogin) {
		// Requires BaseApplication.mCurrentActivity to be non-null, since the intent is built on
		// it and started from it.
		Intent intent = new Intent(BaseApplication.mCurrentActivity, LoginActivity.class);
		intent.putExtra("is_login", isLogin);
		BaseApplication.mCurrentActivity.startActivity(intent);
	}
	private RelativeLayout mRootLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity);
		mHandler = new Handler();
		mRootLayout = (RelativeLayout)findViewById(R.id.fragment_activity_root);
		WrapWechat.getInstance().registAppId(this);
		// Both initial fragments are added into this container id.
		mRootFragmentId = mRootLayout.getId();
		if(getIntent() != null) {
			if(getIntent().getBooleanExtra("is_login", false)) {
				LoginSuccessFragment.add(mRootFragmentId);
			} else {
				LoginFragment.add(mRootFragmentId);
			}
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
    protected void onPause() {
		super.onPause();
    }

	@Override
	public void initArgs() {
		
	}

	@Override
	public void clear() {
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// With more than one fragment the top one is popped unless it is the success fragment;
			// super.onKeyDown is not called.
			if(mFragmentStack.size()>1) {
				if(getTopFragment() instanceof LoginSuccessFragment) {
				}
				else {
					remove(mRootId, mFragmentStack.get(mFragmentStack.size()-1));
				}
			}
			else {
				if(getTopFragment() instanceof LoginSuccessFragment) {
				}
				else {

					finish();
				}
			}
		}
		return false;
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		
	}
}
