/*
 * Edits one field, either of the signed-in user's profile or, when a card id is given, of a
 * contact card. add puts the container id, card id, field key, current value and title into the
 * arguments, and initArgs unpacks them. initView then picks a hint from the key and the mode and
 * fills in the current value. Confirm rejects empty input and sends the field to the server. A
 * user update then fetches the whole user again, stores it, posts UpdateInfoEvent and closes; a
 * card update posts UpdateContactEvent and closes. The root view is reused until clear sets it to
 * null.
 */
package com.ixsarex.idook.profile;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.ResponseHandlerInterface;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.idook.R;
import com.ixsarex.idook.base.BaseActivity;
import com.ixsarex.idook.base.BaseApplication;
import com.ixsarex.idook.base.BaseFragment;
import com.ixsarex.idook.base.CONSTANT;
import com.ixsarex.idook.base.HttpManager;
import com.ixsarex.idook.base.NeedLoginFragment;
import com.ixsarex.idook.event.UpdateContactEvent;
import com.ixsarex.idook.event.UpdateInfoEvent;
import com.ixsarex.idook.manager.UserManager;
import com.ixsarex.idook.mode.response.BaseResponse;
import com.ixsarex.idook.mode.response.UserResponse;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.update_user)
public class UpdateUserFragment extends NeedLoginFragment implements
		View.OnKeyListener {
	private static final String TAG = "update_user";
	@ViewById(R.id.update_user_root)
	View mRootLayout;
	@ViewById(R.id.update_user_title)
	TextView mTitleTxt;
	@ViewById(R.id.update_user_new)
	EditText mInputExt;
	/**
	 * mValue fills the input at start, and mTitle is used both in the heading and in the
	 * empty-input toast.
	 */
	String mValue;
	String mTitle;
	@ViewById(R.id.update_user_desc)
	TextView mUpdateUserDesc;

	@ViewById(R.id.update_user_confirm)
	TextView mConfirmTxt;

	Handler mHandler;
	/** 名片Id */
	String mFmId;
	/**
	 * The field key sent to the server and used to choose the hint, such as "email". It is read
	 * from the "name" argument.
	 */
	String mKey;
	boolean mIsFirstLoad = true;
	@StringRes(R.string.common_modify)
	String mTitlePreStr;

	/**
	 * Passing a null card id makes this a user-profile edit.
	 */
	public static void add(String name, String value, String title,
			int containerViewId) {
		add(null, name, value, title, containerViewId);
	}

	public static void add(String fmId, String name, String value,
			String title, int containerViewId) {
		// The card id is stored under "from_id" and the field key under "name"; initArgs reads
		// both from those keys.
		Bundle args = new Bundle();
		args.putInt("fragment_id", containerViewId);
		args.putString("from_id", fmId);
		args.putString("name", name);
		args.putString("value", value);
		args.putString("title", title);
		Fragment fragment = Fragment.instantiate(BaseApplication.mContext,
				UpdateUserFragment_.class.getName(), args);
		((BaseActivity) BaseApplication.mCurrentActivity).add(containerViewId,
				fragment, TAG);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("修改用户资料");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("修改用户资料");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The superclass is not called here. A null mRootLayout on first creation lets the
		// generated subclass inflate the layout, and a kept root is detached from its old parent
		// before it is returned again.
		mIsFirstLoad = mRootLayout == null;
		if (mRootLayout != null) {
			((ViewGroup) mRootLayout.getParent()).removeAllViews();
		}
		return mRootLayout;
	}

	@AfterViews
	public void initView() {
		if (mIsFirstLoad) {
			mRootLayout.setOnClickListener(null);
			mTitleTxt.setText(mTitlePreStr + mTitle);
			// A non-empty mFmId means card mode, which has no nickname hint. A key with no match
			// leaves the hint unset.
			if (!TextUtils.isEmpty(mFmId)) {
				if ("name".equals(mKey)) {
					mInputExt.setHint(R.string.card_name_hint);
				} else if ("email".equals(mKey)) {
					mInputExt.setHint(R.string.card_email_hint);
				} else if ("mobile".equals(mKey)) {
					mInputExt.setHint(R.string.card_mobile_hint);
				}
			} else {
				if ("name".equals(mKey)) {
					mInputExt.setHint(R.string.user_name_hint);
				} else if ("email".equals(mKey)) {
					mInputExt.setHint(R.string.user_email_hint);
				} else if ("mobile".equals(mKey)) {
					mInputExt.setHint(R.string.user_mobile_hint);
				} else if ("nickname".equals(mKey)) {
					mInputExt.setHint(R.string.user_nickname_hint);
				}
			}
			mInputExt.setText(mValue);
		}
	}

	@Click({ R.id.update_user_back, R.id.update_user_confirm })
	public void clickAction(View v) {
		switch (v.getId()) {
		case R.id.update_user_back:
			backAction(mFragmentId);
			break;
		case R.id.update_user_confirm:
			// An empty input shows mTitle followed by a fixed suffix, then returns before the
			// keyboard is hidden.
			if (TextUtils.isEmpty(mInputExt.getText())) {
				BaseApplication.showToast(mTitle + "不能为空");
				return;
			}
			// The same key, text and type go to the user endpoint, or to the card endpoint when a
			// card id is present.
			if (TextUtils.isEmpty(mFmId)) {
				updateUserInfo(mKey, mInputExt.getText().toString(),
						CONSTANT.UPDATE_TYPE_STRING);
			} else {
				updateContactInfo(mKey, mInputExt.getText().toString(),
						CONSTANT.UPDATE_TYPE_STRING);
			}
			break;
		default:
			break;
		}
		// Reached after back or after a request is sent, but not after the empty-input return.
		showSoftKeyBoard(mInputExt, false);
	}


	public void updateUserInfo(final String key, final String value, final int type) {
		ResponseHandlerInterface handler = new BaseFragment.BaseJsonHandler<BaseResponse>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					BaseResponse response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				// Err 0 starts a refetch of the user, any other err shows the server message, and
				// a null response does nothing.
				if (response != null && response.getErr() == 0) {
					getUserInfo();
				} else if (response != null) {
					BaseApplication.showToast(response.getErrMsg());
				}
			}
			@Override
			protected BaseResponse parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				// Parsed as a BaseResponse whatever the value of isFailure.
				return mGson.fromJson(rawJsonData, BaseResponse.class);
			}
		};
		JSONObject entity = new JSONObject();
		try {
			entity.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The request is sent with mUid together with the key and value passed in.
		HttpManager.getInstance().updateUserInfo(BaseApplication.mUid, key, value, handler);
	}
	
	public void updateContactInfo(final String key, final String value, final int type) {
		ResponseHandlerInterface handler = new BaseFragment.BaseJsonHandler<BaseResponse>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					BaseResponse response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				if (response != null && response.getErr() == 0) {
					// For a card, the change is announced locally with its fmId and the sent key
					// and value, with no refetch, and then the page closes.
					UpdateContactEvent event = new UpdateContactEvent();
					event.fmId = mFmId;
					event.name = key;
					event.value = value;
					EventBus.getDefault().post(event);
					// The page closes only after the event has been posted.
					backAction(mFragmentId);
				} else if (response != null) {
					BaseApplication.showToast(response.getErrMsg());
				}
			}
			@Override
			protected BaseResponse parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				return mGson.fromJson(rawJsonData, BaseResponse.class);
			}
		};
		JSONObject entity = new JSONObject();
		try {
			entity.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpManager.getInstance().updateContactInfo(BaseApplication.mUid, mFmId, key, value, handler);
	}
	
	public void getUserInfo() {
		ResponseHandlerInterface handler = new BaseFragment.BaseJsonHandler<UserResponse>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					UserResponse response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				if (response != null && response.getErr() == 0) {
					// The fetched user replaces the current one. Its _id is copied into uId before
					// writeUserInfoStr and insertOrUpdate, so the saved copies include that id.
					BaseApplication.mCurrentUser = response.getData();
					BaseApplication.mCurrentUser.uId = response.getData()._id;
					BaseApplication.mCurrentUser.writeUserInfoStr();
					UserManager.getInstance().insertOrUpdate(BaseApplication.mCurrentUser);
					// Listeners are told only after the new user has been saved, and then the page
					// closes.
					EventBus.getDefault().post(new UpdateInfoEvent());
					backAction(mFragmentId);
				} else if (response != null) {
					BaseApplication.showToast(response.getErrMsg());
				}
			}
			@Override
			protected UserResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				return mGson.fromJson(rawJsonData, UserResponse.class);
			}
		};
		// The user is fetched by mUid, the same id used for the update.
		HttpManager.getInstance().getUserInfo(BaseApplication.mUid, handler);
	}

	@Override
	public void clear() {
		showSoftKeyBoard(mInputExt, false);
		// Clearing the kept root makes the next onCreateView count as a first load, so the layout
		// is inflated and set up again.
		mRootLayout = null;
	}

	@Override
	public void initArgs(Bundle args) {
		// With null arguments every field keeps its current value. Without "from_id", mFmId is
		// null and the screen works in user mode.
		if (args != null) {
			mFragmentId = args.getInt("fragment_id");
			mKey = args.getString("name");
			mValue = args.getString("value");
			mTitle = args.getString("title");
			mFmId = args.getString("from_id");
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning false leaves every key event for other handlers.
		return false;
	}
}
