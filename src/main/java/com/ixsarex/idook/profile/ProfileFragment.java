/*
 * Profile tab screen. add reuses the fragment already registered under TAG or creates one, then
 * places it with addInTab. setView fills the nickname, login line and avatar from
 * BaseApplication.mCurrentUser when logged in, and shows placeholder texts with a tap-to-login
 * line otherwise. setView runs after the views are bound and again on each UpdateInfoEvent from
 * EventBus. actionClick opens the account, settings and report screens, the large avatar and the
 * three MyRaiseFragment lists.
 */
package com.ixsarex.idook.profile;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixsarex.idook.R;
import com.ixsarex.idook.active.ReportFragment;
import com.ixsarex.idook.base.BaseActivity;
import com.ixsarex.idook.base.BaseApplication;
import com.ixsarex.idook.base.BaseFragment;
import com.ixsarex.idook.base.HttpManager;
import com.ixsarex.idook.base.LoginActivity;
import com.ixsarex.idook.event.UpdateInfoEvent;
import com.ixsarex.idook.utils.LogUtil;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * PROFILE
 * 
 */
@EFragment(R.layout.profile)
public class ProfileFragment extends BaseFragment {

	static final String TAG = "profile";

	@ViewById(R.id.profile_root)
	LinearLayout mRootLayout;

	@ViewById(R.id.profile_avatar)
	ImageView mAvatar;
	@ViewById(R.id.profile_nick)
	TextView mNickTxt;
	@ViewById(R.id.profile_login_status)
	TextView mLoginStatus;

	LayoutInflater mInflater;
	Handler mHandler;
	boolean mIsFirstLoad = true;

	public static void add(int containerViewId) {
		Bundle bundle = new Bundle();
		bundle.putInt("fragment_id", containerViewId);
		// Looking up by TAG first keeps one instance per tab, and the new bundle is used only when
		// no fragment exists yet.
		Fragment fragment = ((BaseActivity) BaseApplication.mCurrentActivity)
				.getFragmentByTag(TAG);
		if (fragment == null) {
			fragment = Fragment.instantiate(BaseApplication.mContext,
					ProfileFragment_.class.getName(), bundle);
		}
		((BaseActivity) BaseApplication.mCurrentActivity).addInTab(
				containerViewId, fragment, TAG);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mHandler = new Handler();
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		super.onCreateView(inflater, container, savedInstanceState);
		LogUtil.d("--mBaseLayout==" + mRootLayout);
		// A retained root is detached from its old parent and reused. Returning null on the first
		// pass leaves inflation to the generated subclass.
		mIsFirstLoad = mRootLayout == null;
		if (mRootLayout != null) {
			((ViewGroup) mRootLayout.getParent()).removeAllViews();
		}
		return mRootLayout;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("个人主页");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("个人主页");
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@AfterViews
	public void initView() {
		// The null listener still makes the root clickable, so taps on it stop there.
		mRootLayout.setOnClickListener(null);
		setView();
	}

	public void setView() {
		if (BaseApplication.checkLogin()) {
			mLoginStatus.setText(BaseApplication.mCurrentUser.entity.email);
			// Clearing the listener matters when setView runs again after login, because it
			// removes the login click set while logged out.
			mLoginStatus.setOnClickListener(null);
			mNickTxt.setText(BaseApplication.mCurrentUser.entity.nickname);
			HttpManager.getInstance().loadEditAvatar(mAvatar,
					BaseApplication.mCurrentUser.entity.headimgurl,
					R.drawable.profile_avatar_default);
		} else {
			mNickTxt.setText(R.string.profile_account);
			mLoginStatus.setText(R.string.profile_not_login);
			mLoginStatus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LoginActivity.show(false);
				}
			});
		}
	}

	@Click({ R.id.profile_account_layout, R.id.profile_setting,
			R.id.profile_report, R.id.profile_avatar, R.id.profile_love,
			R.id.profile_replay, R.id.profile_share })
	public void actionClick(View view) {
		switch (view.getId()) {
		case R.id.profile_account_layout:
			UserInfoFragment.add(mFragmentId);
			break;
		case R.id.profile_setting:
			SettingFragment.add(mFragmentId);
			break;
		case R.id.profile_report:
			ReportFragment.add(mFragmentId, null, null);
			break;
		case R.id.profile_avatar:
			// The large view opens only when there is a current user with a non-empty avatar URL.
			if (BaseApplication.mCurrentUser != null
					&& !TextUtils.isEmpty(BaseApplication.mCurrentUser.entity.headimgurl)) {
				BigHeaderActivity.show(BaseApplication.mCurrentUser.entity.headimgurl);
			}
			break;
		case R.id.profile_love:
			// Types 1000, 1001 and 1002 select the profile_love, profile_replay and profile_share
			// titles in MyRaiseFragment.
			MyRaiseFragment.add("",1000,mFragmentId);
			break;
		case R.id.profile_replay:
			MyRaiseFragment.add("",1001,mFragmentId);
			break;
		case R.id.profile_share:
			MyRaiseFragment.add("",1002,mFragmentId);
			break;
		default:
			break;
		}
	}

	/**
	 * EventBus calls this on the main thread for every event posted while the fragment is
	 * registered, since Object matches every event. Only UpdateInfoEvent refreshes the view.
	 */
	public void onEventMainThread(Object object) {
		if (object instanceof UpdateInfoEvent) {
			setView();
		}
	}

	@Override
	public void onDestroy() {
		// Undoes the register call from onCreate.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ixsarex.idook.base.BaseFragment#clear()
	 */
	@Override
	public void clear() {
	}

	/*
	 * @see com.ixsarex.idook.base.BaseFragment#initArgs(android.os.Bundle)
	 */
	@Override
	public void initArgs(Bundle argsBundle) {
		// Keeps the container id so that screens opened from actionClick use the same container.
		if (argsBundle != null) {
			mFragmentId = argsBundle.getInt("fragment_id");
		}
	}
}
