/*
 * Full-screen viewer for one image URL. show starts it from the current activity with the URL as
 * an extra, and onCreate loads that image through HttpManager while a progress layout is shown.
 * Any touch closes it, and closing also recycles and clears the shared bitmap held in
 * BaseApplication.mHeaderBM.
 */
package com.ixsarex.idook.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.idook.R;
import com.ixsarex.idook.base.BaseApplication;
import com.ixsarex.idook.base.HttpManager;

public class BigHeaderActivity extends Activity {

	RelativeLayout mLoadingLayout;

	/**
	 * Needs BaseApplication.mCurrentActivity to be set, because it is both the Intent's context
	 * and the activity that starts this one.
	 */
	public static void show(String url) {
		Intent intent = new Intent(BaseApplication.mCurrentActivity,
				BigHeaderActivity.class);
		intent.putExtra("url", url);
		BaseApplication.mCurrentActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.big_header);
		ImageView iv = (ImageView) findViewById(R.id.big_header_image);
		// Makes the image area as tall as the screen is wide.
		iv.getLayoutParams().height = BaseApplication.mScreenWidth;
		mLoadingLayout = (RelativeLayout) findViewById(R.id.big_header_progress);
		if (getIntent() != null) {
			String url = getIntent().getStringExtra("url");
			HttpManager.getInstance().loadCommonImage(iv, url,
					new ImageLoadingListener() {

						// The progress layout appears when loading starts and is hidden on
						// failure, completion or cancel, so it does not stay up after a load ends.
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							mLoadingLayout.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							mLoadingLayout.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							mLoadingLayout.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							mLoadingLayout.setVisibility(View.GONE);
						}
					});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this, "查看大图", "查看大图");
	}

	@Override
	protected void onPause() {
		// Analytics pause is recorded before super.onPause, while onResume reports after
		// super.onResume.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch event that reaches the activity closes it, and returning true consumes the
		// event.
		finish();

		// Recycling frees the bitmap's pixels, and nulling the field stops later code from drawing
		// a recycled bitmap.
		if (BaseApplication.mHeaderBM != null) {
			BaseApplication.mHeaderBM.recycle();
			BaseApplication.mHeaderBM = null;
		}
		return true;
	}

}
