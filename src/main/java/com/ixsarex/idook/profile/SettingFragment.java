/*
 * Shows the settings screen inside a container chosen by the caller, and keeps its root view so it
 * can be reused when the view is created again. Taps lead to back navigation, an update check, a
 * push toggle saved to preferences, a clear-cache confirmation, the password-change screen, or a
 * logout confirmation. add stores the container id in the arguments, initArgs reads it into
 * mFragmentId, and back and password navigation both reuse that id. Page start and end analytics
 * calls are paired in onResume and onPause.
 */
package com.ixsarex.idook.profile;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.ixsarex.idook.R;
import com.ixsarex.idook.base.BaseActivity;
import com.ixsarex.idook.base.BaseApplication;
import com.ixsarex.idook.base.HttpManager;
import com.ixsarex.idook.base.NeedLoginFragment;
import com.ixsarex.idook.utils.CommonUtil;
import com.ixsarex.idook.utils.LogUtil;
import com.ixsarex.idook.utils.SharedPreferencesUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 设置模块
 */
@EFragment(R.layout.setting)
public class SettingFragment extends NeedLoginFragment {
	/**
	 * Tag under which the fragment is added by add.
	 */
	static final String TAG = "setting";
	@ViewById(R.id.setting_root)
	RelativeLayout mRootLayout;
	@ViewById(R.id.setting_push_switch)
	ImageView mPushSwitch;
	@ViewById(R.id.setting_check_version_value)
	TextView mVersionValue;
	/**
	 * Both dialogs are kept so that a second tap while one is already showing does not open
	 * another copy.
	 */
	Dialog mClearCacheDialog;
	Dialog mLogoutDialog;
	/**
	 * Set in onCreateView, so the dialog builders only work once a view has been created.
	 */
	LayoutInflater mInflater;
	Handler mHandler;
	String mContent;
	String mEmail;
	/**
	 * True only when no root view existed yet; initView uses it so a reused view is not set up a
	 * second time.
	 */
	boolean mIsFirstLoad = true;

	/**
	 * Creates the generated SettingFragment_ subclass with the container id under "fragment_id"
	 * and adds it through the current activity, which must be a BaseActivity or the cast throws.
	 */
	public static void add(int containerViewId) {
		Bundle args = new Bundle();
		args.putInt("fragment_id", containerViewId);
		Fragment fragment = Fragment.instantiate(BaseApplication.mContext,
				SettingFragment_.class.getName(), args);
		((BaseActivity) BaseApplication.mCurrentActivity).add(containerViewId,
				fragment, TAG);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mHandler = new Handler();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		// The super result is ignored. Returning a null mRootLayout on first creation lets the
		// generated subclass inflate R.layout.setting, while a non-null value returns the kept
		// view.
		super.onCreateView(inflater, container, savedInstanceState);
		LogUtil.d("--mBaseLayout==" + mRootLayout);
		mIsFirstLoad = mRootLayout == null;
		// A view can have only one parent, so the kept root is detached before reuse;
		// removeAllViews clears every child of that old parent, not only this view.
		if (mRootLayout != null) {
			((ViewGroup) mRootLayout.getParent()).removeAllViews();
		}
		return mRootLayout;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The same page name is used in onPause, so each start is paired with an end.
		MobclickAgent.onPageStart("设置");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("设置");
	}

	@AfterViews
	public void initView() {
		if (mIsFirstLoad) {
			// 屏蔽后面界面的点击和滑动事件
			mRootLayout.setOnClickListener(null);
			// Restores the push switch from the saved preference.
			mPushSwitch.setSelected(SharedPreferencesUtil.getPush());
			mVersionValue.setText(CommonUtil.getVersion());
		}
	}

	@Click({ R.id.setting_back,
			R.id.setting_check_cache_layout, R.id.setting_check_version_layout,
			R.id.setting_change_password, R.id.setting_logout,
			R.id.setting_push_switch })
	public void actionClick(View view) {
		switch (view.getId()) {
		case R.id.setting_logout: {
			String title = BaseApplication.getResString(R.string.logout_dialog_title);
			String content = BaseApplication.getResString(R.string.logout_dialog_content);
			showLogoutDialog(title, content);
			break;
		}
		case R.id.setting_back:
			backAction(mFragmentId);
			break;
		case R.id.setting_check_version_layout:
			update();
			break;
		case R.id.setting_push_switch:
			// The switch is toggled first and then the new state is saved. For example, an
			// unselected switch becomes selected and true is stored.
			view.setSelected(!view.isSelected());
			SharedPreferencesUtil.setPush(view.isSelected());
			break;
		case R.id.setting_check_cache_layout: {
			String title = BaseApplication.getResString(R.string.setting_cache);
			String content = BaseApplication.getResString(R.string.setting_clear_cache_tip);
			showClearCacheDialog(title, content);
			break;
		}
		case R.id.setting_change_password:
			// The password screen opens in the same container as this screen.
			ModifyPasswordFragment.add(mFragmentId);
			break;
		default:
			break;
		}
	}

	/**
	 * The listener is registered before update is called, so the result of this check reaches the
	 * switch below.
	 */
	private void update() {
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(getActivity(), updateInfo);
					break;
				case 1: // has no update
					// getActivity can be null once the fragment is detached, so the toast only
					// shows while an attached activity still has fragments on its stack.
					BaseActivity current = (BaseActivity) getActivity();
					if (current != null && current.mFragmentStack.size() > 0) {
						BaseApplication.showToast(R.string.setting_latest_version);
					}
					break;
				case 2: // none wifi
					Toast.makeText(BaseApplication.mContext, "没有wifi连接， 只在wifi下更新",
							Toast.LENGTH_SHORT).show();
					break;
				case 3: // time out
					Toast.makeText(BaseApplication.mContext, "超时", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
		UmengUpdateAgent.update(getActivity());
	}

	@SuppressLint("InflateParams")
	public void showClearCacheDialog(String title, String content) {
		TextView contentTxt;
		TextView cancelTxt;
		TextView confirmTxt;
		// The layout is inflated on every call, and that view is only used when a new dialog gets
		// built.
		RelativeLayout dialogView = (RelativeLayout) mInflater.inflate(R.layout.common_alert_dialog, null);
		// A new dialog is built only if none exists or the previous one has been dismissed.
		if (mClearCacheDialog == null || !mClearCacheDialog.isShowing()) {
			mClearCacheDialog = buildAlertDialog(dialogView, CommonUtil.dip2px(80));
			contentTxt = (TextView) dialogView.findViewById(R.id.common_alert_dialog_content);
			cancelTxt = (TextView) dialogView.findViewById(R.id.common_alert_dialog_cancel);
			confirmTxt = (TextView) dialogView.findViewById(R.id.common_alert_dialog_confirm);
			confirmTxt.setText(R.string.common_confirm);
			contentTxt.setText(content);
			confirmTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed before the image cache is cleared.
					mClearCacheDialog.dismiss();
					HttpManager.getInstance().clearImageCache();
				}
			});
			cancelTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mClearCacheDialog.dismiss();
				}
			});
			mClearCacheDialog.show();
		}
	}

	@SuppressLint("InflateParams")
	public void showLogoutDialog(String title, String content) {
		TextView contentTxt;
		TextView cancelTxt;
		TextView confirmTxt;
		RelativeLayout dialogView = (RelativeLayout) mInflater.inflate(R.layout.common_alert_dialog, null);
		// Same guard as the cache dialog: a logout dialog that is already showing is not built
		// again.
		if (mLogoutDialog == null || !mLogoutDialog.isShowing()) {
			mLogoutDialog = buildAlertDialog(dialogView, CommonUtil.dip2px(80));
			contentTxt = (TextView) dialogView.findViewById(R.id.common_alert_dialog_content);
			cancelTxt = (TextView) dialogView.findViewById(R.id.common_alert_dialog_cancel);
			confirmTxt = (TextView) dialogView.findViewById(R.id.common_alert_dialog_confirm);
			confirmTxt.setText(R.string.common_confirm);
			contentTxt.setText(content);
			confirmTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mLogoutDialog.dismiss();
					// Confirming leads to the activity's logout through logout below.
					logout();
				}
			});
			cancelTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mLogoutDialog.dismiss();
				}
			});
			mLogoutDialog.show();
		}
	}

	/**
	 * The host is cast to BaseActivity, so this must run while the fragment is attached.
	 */
	@Override
	public void logout() {
		((BaseActivity) getActivity()).logout();
	}

	@Override
	public void clear() {
	}

	@Override
	public void initArgs(Bundle args) {
		// With null arguments, mFragmentId keeps its current value.
		if (args != null) {
			mFragmentId = args.getInt("fragment_id");
		}
	}

}
