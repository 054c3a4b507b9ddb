/*
 * Password-change screen built with AndroidAnnotations. add places it in a container of the
 * current BaseActivity, its root view is reused when the view is created again, and actionClick
 * handles the back and action buttons. The action requires the new and confirm fields to be filled
 * and equal, and shows a toast otherwise. After either button the soft keyboard is hidden for all
 * three fields.
 */
package com.ixsarex.idook.profile;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixsarex.idook.R;
import com.ixsarex.idook.base.BaseActivity;
import com.ixsarex.idook.base.BaseApplication;
import com.ixsarex.idook.base.BaseFragment;
import com.ixsarex.idook.utils.LogUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * MODIFY PASSWORD
 * 
 */
@EFragment(R.layout.modify_password)
public class ModifyPasswordFragment extends BaseFragment {

	static final String TAG = "modify_password";

	@ViewById(R.id.modify_password_root)
	LinearLayout mRootLayout;

	@ViewById(R.id.modify_password_old)
	EditText mOldExt;
	@ViewById(R.id.modify_password_new)
	EditText mNewExt;
	@ViewById(R.id.modify_password_confirm)
	EditText mConfirmExt;
	String mNewStr;
	String mConfirmStr;
	String mOldStr;

	@ViewById(R.id.modify_password_action)
	TextView mModifyAction;

	LayoutInflater mInflater;
	Handler mHandler;
	boolean mIsFirstLoad = true;

	/**
	 * The container id travels in the arguments as fragment_id, and initArgs reads it back into
	 * mFragmentId for backAction.
	 */
	public static void add(int containerViewId) {
		Bundle bundle = new Bundle();
		bundle.putInt("fragment_id", containerViewId);
		Fragment fragment = Fragment.instantiate(BaseApplication.mContext,
				ModifyPasswordFragment_.class.getName(), bundle);
		((BaseActivity) BaseApplication.mCurrentActivity).add(containerViewId,
				fragment, TAG);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("修改密码");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("修改密码");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		super.onCreateView(inflater, container, savedInstanceState);
		LogUtil.d("--mBaseLayout==" + mRootLayout);
		// A non-null mRootLayout here means views were bound on an earlier pass. It is detached
		// from its old parent and returned for reuse. On the first pass null is returned, so the
		// @EFragment layout is inflated by the AndroidAnnotations subclass.
		mIsFirstLoad = mRootLayout == null;
		if (mRootLayout != null) {
			((ViewGroup) mRootLayout.getParent()).removeAllViews();
		}
		return mRootLayout;
	}

	@AfterViews
	public void initView() {
		// setOnClickListener makes the root clickable even with a null listener, so taps on empty
		// areas are consumed instead of reaching views beneath it.
		mRootLayout.setOnClickListener(null);
	}

	@Click({ R.id.modify_password_back, R.id.modify_password_action })
	public void actionClick(View view) {
		switch (view.getId()) {
		case R.id.modify_password_back:
			backAction(mFragmentId);
			break;
		case R.id.modify_password_action:
			modifyPassword();
			break;
		default:
			break;
		}
		// Runs after both buttons, so the keyboard closes whether the user is leaving or
		// submitting.
		showSoftKeyBoard(mOldExt, false);
		showSoftKeyBoard(mConfirmExt, false);
		showSoftKeyBoard(mNewExt, false);
	}

	public void modifyPassword() {
		// Only the new and confirm fields must be non-empty, and their String contents are
		// compared for equality.
		if (TextUtils.isEmpty(mConfirmExt.getText())
				|| TextUtils.isEmpty(mNewExt.getText())) {
			BaseApplication.showToast(R.string.reset_password_not_null);
		} else {
			mOldStr = mOldExt.getText().toString();

			mNewStr = mNewExt.getText().toString();
			mConfirmStr = mConfirmExt.getText().toString();
			if (!mNewStr.equals(mConfirmStr)) {
				BaseApplication
						.showToast(R.string.regist_error_password_not_confirmed);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.ixsarex.idook.base.BaseFragment#clear()
	 */
	@Override
	public void clear() {
		// Hides the keyboard for each field, as actionClick does.
		showSoftKeyBoard(mOldExt, false);
		showSoftKeyBoard(mConfirmExt, false);
		showSoftKeyBoard(mNewExt, false);
		
	}

	/* (non-Javadoc)
	 * @see com.ixsarex.idook.base.BaseFragment#initArgs(android.os.Bundle)
	 */
	@Override
	public void initArgs(Bundle argsBundle) {
		if (argsBundle != null) {
			mFragmentId = argsBundle.getInt("fragment_id");
		}
	}
}
