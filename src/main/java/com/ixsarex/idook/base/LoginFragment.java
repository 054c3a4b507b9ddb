/*
 * Runs a login screen whose title area starts a third-party login through WrapWechat; the openId
 * it returns is sent to the server as type "wx" by thirdLogin. A successful UserResponse goes to
 * afterLogin, which records the uid, stores the user through UserManager, and binds push when a
 * client id has been saved. It then either adds LoginSuccessFragment into the same container or
 * opens IndexActivity and finishes the host activity. The shared mIsLoading flag is set by
 * thirdLogin and cleared by afterLoading, so only one login request runs at a time.
 */
package com.ixsarex.idook.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.idook.R;
import com.ixsarex.idook.manager.UserManager;
import com.ixsarex.idook.mode.User;
import com.ixsarex.idook.mode.response.BaseResponse;
import com.ixsarex.idook.mode.response.UserResponse;
import com.ixsarex.idook.share.WrapWechat;
import com.ixsarex.idook.utils.CommonUtil;
import com.ixsarex.idook.utils.LogUtil;
import com.ixsarex.idook.utils.SharedPreferencesUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
@EFragment(R.layout.login)
public class LoginFragment extends BaseFragment {
    /**
     * Used as the fragment tag when adding; LoginSuccessFragment adds itself under the same value.
     */
    static final String TAG = "login";
    /**
     * Becomes true only when onCreateView runs before any root layout has been bound.
     */
    boolean mIsFirstLoad = true;
    LayoutInflater mInflater;
    @ViewById(R.id.login_root)
    RelativeLayout mRootLayout;


    public static void add(int fragmentId) {
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_id", fragmentId);
        Fragment fragment = Fragment.instantiate(BaseApplication.mContext,
                LoginFragment_.class.getName(), bundle);
        ((BaseActivity) BaseApplication.mCurrentActivity).add(fragmentId, fragment, TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("登录");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("登录");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mInflater = inflater;
        super.onCreateView(inflater, container, savedInstanceState);
        LogUtil.d("--mBaseLayout==" + mRootLayout);
        // When the view is created again, the earlier root is reused. Its old parent is emptied
        // first because a view can have only one parent, and re-adding it would otherwise throw.
        mIsFirstLoad = mRootLayout == null;
        if (mRootLayout != null) {
            ((ViewGroup) mRootLayout.getParent()).removeAllViews();
        }
        return mRootLayout;
    }

    @AfterViews
    public void initView() {
        // Setting even a null listener makes the root clickable, so taps on empty space are
        // consumed here and do not reach views underneath.
        mRootLayout.setOnClickListener(null);
    }

    public void thirdLogin(String type, String value) {
        // A second call while a request is in flight is ignored rather than queued.
        if (!mIsLoading) {
            mIsLoading = true;
            BaseJsonHandler<UserResponse> loginHandler = new BaseJsonHandler<UserResponse>() {
                @Override
                public void onStart() {
                    showProgressDialog("", "登录中...", 0);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String rawJsonResponse, UserResponse response) {
                    super.onSuccess(statusCode, headers, rawJsonResponse,
                            response);
                    // On success with null data, nothing happens beyond resetting the loading
                    // state. A failed response shows its message only when it is non-empty.
                    if (CommonUtil.responseSuccess(response)) {
                        // login success

                        if (response.getData() != null) {
                            afterLogin(response.getData());
                        }
                    } else {
                        if (!TextUtils.isEmpty(response.getErrMsg())) {
                            BaseApplication.showToast(response.getErrMsg());
                        }
                    }
                    // Runs on both branches so the mIsLoading guard is always released after a
                    // response.
                    afterLoading();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBytes, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseBytes,
                            throwable);
                    // The transport failure path must also release the guard, or later login taps
                    // would be ignored.
                    BaseApplication.showToast(throwable.getMessage());
                    afterLoading();

                }

                @Override
                protected UserResponse parseResponse(
                        String rawJsonData, boolean isFailure) throws Throwable {
                    // isFailure is not consulted, so error bodies are parsed into UserResponse the
                    // same way as success bodies.
                    return mGson.fromJson(
                            rawJsonData,
                            UserResponse.class);
                }
            };
            HttpManager.getInstance()
                    .thirdLogin(type, value,
                            loginHandler);
        }
    }

    public void afterLoading() {
        mIsLoading = false;
        hideLoadingProgressDialog();
    }

    /***
     * login action
     */
    @Click(R.id.login_title_layout)
    public void actionClick(View view) {
        // Only login_title_layout is bound here; any other id falls through without action.
        switch (view.getId()) {
            case R.id.login_title_layout:
                WrapWechat.getInstance().login(mThirdLoginCallBack);
                break;
        }
    }

    ThirdLoginCallBack mThirdLoginCallBack = new ThirdLoginCallBack() {

        @Override
        public void onSuccess(String openId) {
            // The failure and auth-complete callbacks are empty, so a cancelled or failed
            // authorization leaves the screen as it is with no message.
            thirdLogin("wx", openId);
        }

        @Override
        public void onFailed(String errMsg) {

        }

        @Override
        public void onAuthComplete(boolean success) {

        }
    };

    IUiListener userInfoListener = new IUiListener() {

        @Override
        public void onError(UiError error) {

        }

        @Override
        public void onComplete(Object obj) {
            JSONObject response = (JSONObject) obj;
            LogUtil.d(response.toString());
        }

        @Override
        public void onCancel() {

        }

    };

    public void afterLogin(User user) {
        LogUtil.d("login fragment ==" + user.uId);
        // The uid is set before loginAction so that anything UserManager triggers already sees the
        // new id.
        BaseApplication.mUid = user.uId;
        UserManager.getInstance().loginAction(user);
        // The client id is saved by PushGetuiReceiver when the push SDK reports it. If none has
        // been saved yet, binding is left to that receiver, which binds as soon as it gets an id
        // while logged in.
        if (!TextUtils.isEmpty(SharedPreferencesUtil
                .getClientId(BaseApplication.mContext))) {
            BaseApplication.mPushUserId = SharedPreferencesUtil
                    .getClientId(BaseApplication.mContext);
            bindPush();
        }
        // With no entity, or when checkNull is false for the email, the user goes straight to
        // IndexActivity and this activity closes. Otherwise the email step is added into the same
        // container id.
        if (user.entity != null && CommonUtil.checkNull(user.entity.email)) {
            LoginSuccessFragment.add(mFragmentId);
        } else {
            IndexActivity.show(false);
            getActivity().finish();
        }
    }

    /**
     * Asks the server to bind push with flag true. A success reply has no effect, and a failed
     * reply only shows its message; transport failures are left to BaseJsonHandler.
     */
    public void bindPush() {
        BaseJsonHandler<BaseResponse> bindHandler = new BaseJsonHandler<BaseResponse>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String rawJsonResponse, BaseResponse response) {
                super.onSuccess(statusCode, headers, rawJsonResponse,
                        response);
                if (CommonUtil.responseSuccess(response)) {
                    // nothing happen
                } else {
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
        HttpManager.getInstance()
                .bindPush(true, bindHandler);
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
            // Without arguments, mFragmentId keeps whatever value it already had.
            mFragmentId = bundle.getInt("fragment_id");
        }
    }

}
