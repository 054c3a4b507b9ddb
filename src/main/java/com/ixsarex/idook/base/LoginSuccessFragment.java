/*
 * Asks a newly logged-in user for an email address and saves it to the server. The submit button
 * validates the text through CommonUtil; only a non-empty, well-formed address reaches
 * updateUserInfo, which sends the key and value for BaseApplication.mUid. When the server replies
 * with err 0, the in-memory current user is updated and stored again through UserManager,
 * IndexActivity is opened with true, and the host activity finishes. LoginFragment.afterLogin
 * reaches this screen through add.
 */
package com.ixsarex.idook.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.ixsarex.idook.R;
import com.ixsarex.idook.manager.UserManager;
import com.ixsarex.idook.mode.User;
import com.ixsarex.idook.mode.response.BaseResponse;
import com.ixsarex.idook.utils.CommonUtil;
import com.ixsarex.idook.utils.LogUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
@EFragment(R.layout.login_success)
public class LoginSuccessFragment extends BaseFragment {
    static final String TAG = "login";
    boolean mIsFirstLoad = true;
    LayoutInflater mInflater;
    @ViewById(R.id.login_success_root)
    RelativeLayout mRootLayout;
    @ViewById(R.id.login_success_input_email_ext)
    EditText mEmailTxt;


    /**
     * Mirrors LoginFragment.add; the container id is passed on as "fragment_id" for initArgs.
     */
    public static void add(int fragmentId) {
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_id", fragmentId);
        Fragment fragment = Fragment.instantiate(BaseApplication.mContext,
                LoginSuccessFragment_.class.getName(), bundle);
        ((BaseActivity) BaseApplication.mCurrentActivity).add(fragmentId, fragment, TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("登录成功");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("登录成功");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mInflater = inflater;
        super.onCreateView(inflater, container, savedInstanceState);
        LogUtil.d("--mBaseLayout==" + mRootLayout);
        // As in LoginFragment, a root that already exists is detached from its old parent so it
        // can be returned again.
        mIsFirstLoad = mRootLayout == null;
        if (mRootLayout != null) {
            ((ViewGroup) mRootLayout.getParent()).removeAllViews();
        }
        return mRootLayout;
    }

    @AfterViews
    public void initView() {
        // A clickable root swallows taps so they do not pass through to the login screen added
        // beneath it.
        mRootLayout.setOnClickListener(null);
    }

    /***
     * login action
     */
    @Click({R.id.login_success_action})
    public void actionClick(View view) {
        switch (view.getId()) {
            case R.id.login_success_action:
                // Null or blank text and a badly formed address both show the same illegal-email
                // toast; only text that passes checkEmail is sent.
                if (mEmailTxt.getText() != null
                        && !CommonUtil.checkNull(mEmailTxt.getText()
                        .toString())) {
                    if (CommonUtil.checkEmail(mEmailTxt.getText()
                            .toString())) {
                        updateUserInfo("email", mEmailTxt.getText().toString());
                    } else {
                        BaseApplication.showToast(R.string.regist_error_email_illegal);
                    }
                } else {
                    BaseApplication.showToast(R.string.regist_error_email_illegal);
                }
                break;
        }
    }

    public void updateUserInfo(String key, String value) {
        BaseJsonHandler<BaseResponse> updateHandler = new BaseJsonHandler<BaseResponse>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, BaseResponse response) {
                super.onSuccess(statusCode, headers, rawJsonResponse,
                        response);
                // A null response shows nothing. A response with a non-zero err shows the server
                // message and keeps this screen open for another try.
                if (response != null && response.getErr() == 0) {
                    BaseApplication.showToast(R.string.common_save_success);
                    if (BaseApplication.mCurrentUser != null
                            && BaseApplication.mCurrentUser.entity != null) {
                        // The value sent, which the server saved, even if the field changed since.
                        BaseApplication.mCurrentUser.entity.email = value;
                    }
                    // Re-storing the current user keeps the saved copy in step with the email just
                    // written into memory.
                    UserManager.getInstance().loginAction(
                            BaseApplication.mCurrentUser);
                    IndexActivity.show(true);
                    getActivity().finish();
                } else if (response != null) {
                    BaseApplication.showToast(response.getErrMsg());
                }
            }

            @Override
            protected BaseResponse parseResponse(String rawJsonData,
                                                 boolean isFailure) throws Throwable {
                return mGson.fromJson(rawJsonData,
                        BaseResponse.class);
            }
        };
        JSONObject entity = new JSONObject();
        try {
            entity.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The uid comes from BaseApplication.mUid, which LoginFragment.afterLogin sets before this
        // screen is shown.
        HttpManager.getInstance()
                .updateUserInfo(BaseApplication.mUid, key, value, updateHandler);
    }

    public void afterLogin(User user) {
        // Pops back to the container first, then records the user. IndexActivity opens only when
        // there is no entity or the email is already filled in.
        backAction(mFragmentId);
        BaseApplication.mUid = user.uId;
        UserManager.getInstance().loginAction(user);
        if (user.entity == null || !TextUtils.isEmpty(user.entity.email)) {
            IndexActivity.show(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void clear() {

    }

    @Override
    public void initArgs(Bundle bundle) {
        if (bundle != null) {
            // Without arguments, mFragmentId is left unchanged.
            mFragmentId = bundle.getInt("fragment_id");
        }
    }

}
