/*
 * Wraps the Tencent SDK for QQ login, QQ profile lookup and sharing to QQ or Qzone, through one
 * shared instance. login and both share methods call init first, which rebuilds mTencent from the
 * application context. The share methods store their listener in qqShareListener, so
 * activityResult can hand the returned Intent to Tencent.handleResultData. That hand-off therefore
 * relies on a share call having come first.
 */
package com.ixsarex.idook.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.ixsarex.idook.R;
import com.ixsarex.idook.base.BaseApplication;
import com.ixsarex.idook.utils.CommonUtil;

import java.util.ArrayList;

public class WrapQQ {

    public static WrapQQ getInstance() {
        return instance;
    }

    IUiListener qqShareListener;
    public static final int QZONE_TYPE_BIND = 0;
    public static final int QZONE_TYPE_SHARE = 1;
    public static final int QZONE_TYPE_GET_FRIENDS = 2;
    /**
     * Created eagerly when the class loads, so BaseApplication.mContext must already be set by
     * then.
     */
    private static WrapQQ instance = new WrapQQ();
    public Tencent mTencent;

    public WrapQQ() {
        init();
    }

    public void init() {
        mTencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", BaseApplication.mContext);
    }

    public boolean isLogin() {
        boolean isLogin = true;
        // False when no client exists or its session is not valid.
        if (mTencent == null || !mTencent.isSessionValid()) {
            isLogin = false;
        }
        return isLogin;
    }

    public void login(Fragment fragment, IUiListener loginListener) {
        // The client is rebuilt before the check; if the session is already valid, no login opens
        // and loginListener is never called.
        init();
        if (!mTencent.isSessionValid()) {
            mTencent.login(fragment, "all", loginListener);
        }
    }

    /**
     * Returns null without any request when not logged in or when the token has no open id.
     * Otherwise the request result goes to the listener.
     */
    public UserInfo getUserInfo(BaseUIListener loginUiListener) {
        UserInfo qqUserInfo = null;
        if (isLogin()) {
            if (!TextUtils.isEmpty(mTencent.getQQToken().getOpenId())) {
                qqUserInfo = new UserInfo(BaseApplication.mContext, mTencent.getQQToken());
                qqUserInfo.getUserInfo(loginUiListener);
            }
        }
        return qqUserInfo;
    }

    public void shareToQQ(String title, String summary, String targetUrl, String imageUrl, IUiListener listener) {
        qqShareListener = listener;
        Bundle params = new Bundle();
        init();
        params.putInt("req_type", 1);
        // Title and summary are cut by CommonUtil.subStr to 30 and 40 characters.
        params.putString("title", CommonUtil.subStr(title, 30)); // 标题
        params.putString("summary", CommonUtil.subStr(summary, 40)); // 摘要
        params.putString("targetUrl", targetUrl); // 消息跳转的界面
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = CommonUtil.getLogoImagePath();
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = "file://" + CommonUtil.saveLogoImagePath();
            }
        }
        params.putString("imageUrl", imageUrl);
        params.putString("appName", BaseApplication.getResString(R.string.app_name));
        mTencent.shareToQQ(BaseApplication.mCurrentActivity, params, listener);
    }

    public void shareToQzone(String title, String description, String clickUrl, ArrayList<String> imageList,
            IUiListener listener) {
        qqShareListener = listener;
        init();
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", CommonUtil.subStr(title, 30));// 标题
        bundle.putString("summary", CommonUtil.subStr(description, 40));
        bundle.putString("targetUrl", clickUrl);
        // Qzone takes a list of image URLs under "imageUrl", with no logo fallback, so the list is
        // passed as given.
        bundle.putStringArrayList("imageUrl", imageList);
        mTencent.shareToQzone(BaseApplication.mCurrentActivity, bundle, listener);
    }

    public void activityResult(Intent data) {
        // qqShareListener is whatever listener the last share call stored, and it is null before
        // any share.
        Tencent.handleResultData(data, qqShareListener);
    }
}
