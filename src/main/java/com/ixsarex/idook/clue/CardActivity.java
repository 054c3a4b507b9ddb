/*
 * Hosts a card screen: show starts this activity for a person id passed as the "from_id" extra,
 * onCreate reads it back and places a CardFragment in the root layout, and the back key pops cards
 * stacked on it before closing the activity.
 */
package com.ixsarex.idook.clue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.ixsarex.idook.R;
import com.ixsarex.idook.base.BaseActivity;
import com.ixsarex.idook.base.BaseApplication;

public class CardActivity extends BaseActivity{
	private RelativeLayout mRootLayout;
	Handler mHandler;
	String mFmId;
	public static void show(String fmId){
		Intent intent = new Intent(BaseApplication.mCurrentActivity, CardActivity.class);
		intent.putExtra("from_id", fmId);
		BaseApplication.mCurrentActivity.startActivity(intent);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity);
		mHandler = new Handler();
		mRootLayout = (RelativeLayout) findViewById(R.id.fragment_activity_root);
		// The root layout's id becomes the container that CardFragment.add uses, and cards opened
		// from this one are stacked into it.
		mRootFragmentId = mRootLayout.getId();
		if (getIntent() != null) {
			mFmId = getIntent().getStringExtra("from_id");
		}
		CardFragment.add(mRootFragmentId, mFmId);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this, "名片页", "名片页");
	}

	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	};

	@Override
	public void initArgs() {
	}

	@Override
	public void clear() {
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While more than one entry remains, back removes the top entry of mFragmentStack through
		// remove(mRootId, ...). It finishes only when one is left. Every key, back included,
		// returns false, so the event is reported as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mFragmentStack.size() > 1) {
				remove(mRootId, mFragmentStack.get(mFragmentStack.size() - 1));
			} else {
				finish();
			}
		}
		return false;
	}
}
