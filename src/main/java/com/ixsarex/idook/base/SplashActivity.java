package com.ixsarex.idook.base;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.idook.R;
import com.ixsarex.idook.manager.LaunchManager;
import com.ixsarex.idook.mode.Launch;
import com.ixsarex.idook.utils.CommonUtil;
import com.ixsarex.idook.utils.SharedPreferencesUtil;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Splash screen: shows an optional launch image, then routes to the guide, login or index screen
 * after a delay or when skip is pressed.
 */
@EActivity(R.layout.splash)
public class SplashActivity extends BaseActivity {
	@ViewById(R.id.splash_skip)
	ImageView mSkipAction;
	@ViewById(R.id.skip_loading_progressbar)
	ProgressBar mProgressBar;
	@ViewById(R.id.splash_root)
	RelativeLayout mRootLayout;
	public long splashDelay = 1500; // 默认闪屏停留时间
	Handler mHandler;

	@Override
	public void initArgs() {

	}

	boolean isPass;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.updateOnlineConfig(BaseApplication.mContext);
		MobclickAgent.openActivityDurationTrack(false);
		// 个推SDK初始化
		PushManager.getInstance().initialize(this.getApplicationContext());
		BaseApplication.checkLogin();

		mHandler = new Handler();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Skip shows the spinner for 1000 ms, then navigates. execute() sets isPass, so whichever of
	 * this and the timer posted in gotoMain runs second does not navigate a second time.
	 */
	@Click(R.id.splash_skip)
	public void pass() {
		mProgressBar.setVisibility(View.VISIBLE);
		mSkipAction.setVisibility(View.INVISIBLE);
		mHandler.postDelayed(new Runnable() {
			public void run() {
				mProgressBar.setVisibility(View.GONE);
				execute();
				isPass = true;
			}
		}, 1000);
	}

	/**
	 * 
	 * <p>
	 * Execute:跳转页面有闪屏及闪屏时长动态配制
	 * </p>
	 * 
	 */
	@AfterViews
	public void gotoMain() {
		// Only the first stored launch record is used. With one, the splash stays 4500 ms and can
		// be skipped; without, it stays 1500 ms and the skip button is hidden.
		List<Launch> launchs = LaunchManager.getInstance().queryAll();
		if(launchs != null && launchs.size() > 0) {
			mSkipAction.setVisibility(View.VISIBLE);
			final Launch launch = launchs.get(0);
			// fileName is given to BitmapDrawable as an image file path.
			mRootLayout.setBackgroundDrawable(new BitmapDrawable(
					launch.fileName));
			mRootLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AdvertiseActivity.show(launch.href);
				}
			});
			splashDelay = 4500;
		} else {
			mSkipAction.setVisibility(View.GONE);
			splashDelay = 1500;
		}
		mHandler.postDelayed(new Runnable() {
			public void run() {
				execute();
			}
		}, splashDelay);
	}
	
	/**
	 * Does nothing once isPass is true. First open goes to the guide. A logged-in user goes to
	 * login (show(true)) when checkNull holds for their email, and to the index otherwise. Anyone
	 * not logged in goes to login (show(false)). Every route ends this activity and sets isPass.
	 */
	public void execute() {
		if (!isPass) {
			isPass = true;
			if (SharedPreferencesUtil.isFirstOpen()) {
				Intent intent = new Intent(this, GuideActivity_.class);
				startActivity(intent);
				finish();
			} else {
				gotoNext();
				finish();
			}
		}
	}

	/**
	 * After the splash and the guide: login when not logged in, the e-mail page when the logged-in
	 * user has none, else the index.
	 */
	static void gotoNext() {
		if (BaseApplication.checkLogin()) {
			if(CommonUtil.checkNull(BaseApplication.mCurrentUser.entity.email)) {
				LoginActivity.show(true);
			} else {
				IndexActivity.show(false, true);
			}
		} else {
			LoginActivity.show(false);
		}
	}
	
	@Override
	public void clear() {
		// Leaving the splash before its delay ends opens no screen after it.
		mHandler.removeCallbacksAndMessages(null);
	}

}
