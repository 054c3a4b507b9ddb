/*
 * Shows the logged-in user's nickname, mobile, name, email and avatar, and sends edits elsewhere.
 * On a fresh layout it waits 300 ms, then fetches the user through HttpManager. A good reply
 * replaces BaseApplication.mCurrentUser, stores it through UserManager and fills the views in
 * setView. Tapping a field row opens UpdateUserFragment, and tapping the avatar offers camera or
 * album through CameraActivity. EventBus registration in onCreate and unregistration in onDestroy
 * bracket onEventMainThread, which redraws on UpdateInfoEvent or uploads the avatar on
 * UploadAvatarEvent and then refetches the user.
 */
package com.ixsarex.idook.profile;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.ResponseHandlerInterface;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.idook.R;
import com.ixsarex.idook.base.BaseActivity;
import com.ixsarex.idook.base.BaseApplication;
import com.ixsarex.idook.base.BaseFragment;
import com.ixsarex.idook.base.HttpManager;
import com.ixsarex.idook.base.NeedLoginFragment;
import com.ixsarex.idook.camera.CameraActivity;
import com.ixsarex.idook.event.UpdateInfoEvent;
import com.ixsarex.idook.event.UploadAvatarEvent;
import com.ixsarex.idook.manager.UserManager;
import com.ixsarex.idook.mode.response.FileUploadResponse;
import com.ixsarex.idook.mode.response.UserResponse;
import com.ixsarex.idook.utils.CommonUtil;
import com.ixsarex.idook.utils.LogUtil;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EFragment(R.layout.user_info)
public class UserInfoFragment extends NeedLoginFragment {

    /**
     * Builds the fragment through the generated UserInfoFragment_ class and stores the container
     * id under "fragment_id", which initArgs reads back into mFragmentId. It then adds the
     * fragment to the current activity under TAG, and the cast throws if
     * BaseApplication.mCurrentActivity is not a BaseActivity.
     */
    public static void add(int fragmentId) {
        Bundle argBundle = new Bundle();
        argBundle.putInt("fragment_id", fragmentId);
        Fragment fragment = Fragment.instantiate(BaseApplication.mContext, UserInfoFragment_.class.getName(),
                argBundle);
        ((BaseActivity) BaseApplication.mCurrentActivity).add(fragmentId, fragment, TAG);
    }

    final static String TAG = "user_info";

    /**
     * Root view kept across view re-creations; whether it is null decides mIsFirstLoad in
     * onCreateView.
     */
    @ViewById(R.id.user_info_root)
    RelativeLayout mRootLayout;
    /**
     * True only when onCreateView found no kept root, so initView fetches the user once per fresh
     * layout rather than on every re-creation.
     */
    boolean mIsFirstLoad = true;
    /**
     * Created in onCreate and used only to delay the first user fetch.
     */
    Handler mHandler;

    @ViewById(R.id.user_info_mobile_value)
    TextView mMobileValue;
    @ViewById(R.id.user_info_nick_value)
    TextView mNickValue;
    @ViewById(R.id.user_info_avatar)
    ImageView mAvatarImg;
    @ViewById(R.id.user_info_name_value)
    TextView mNameValue;
    @ViewById(R.id.user_info_email_value)
    TextView mEmailValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mHandler = new Handler();
        // Pairs with unregister in onDestroy, so events reach onEventMainThread for the fragment's
        // whole life, even while its view is gone.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page name must be passed to onPageEnd in onPause so the analytics page session
        // pairs up.
        MobclickAgent.onPageStart("个人资料");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("个人资料");
    }

    /**
     * Kept so showSelectAvatarDialog can inflate the dialog layout later.
     */
    LayoutInflater mInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        super.onCreateView(inflater, container, savedInstanceState);

        LogUtil.d("--mBaseLayout==" + mRootLayout);
        // The root layout is kept between view creations; detach it from its old parent before reuse
        mIsFirstLoad = mRootLayout == null;
        if (mRootLayout != null) {
            ((ViewGroup) mRootLayout.getParent()).removeAllViews();
        }

        return mRootLayout;
    }

    @AfterViews
    public void initView() {
        // On the first creation, getUserInfo runs 300 ms later. When a kept root is reused, the
        // fetch is skipped and the views keep their old values.
        if (mIsFirstLoad) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getUserInfo();
                }
            }, 300);
        }
    }

    @Override
    public void clear() {
    }

    @Override
    public void initArgs(Bundle argBundle) {
        // Without arguments, mFragmentId keeps whatever value it already had.
        if (argBundle != null) {
            mFragmentId = argBundle.getInt("fragment_id");
        }
    }

    /**
     * Only the cases below act; the birthday, sex and nickname-label rows reach default and do
     * nothing.
     */
    @Click({ R.id.user_info_mobile_layout, R.id.user_info_nick_layout, R.id.user_info_birthday_layout,
            R.id.user_info_name_layout, R.id.user_info_sex_layout, R.id.user_info_email_layout, R.id.user_info_back,
            R.id.user_info_avatar_layout, R.id.user_info_nick_txt })
    public void actionClick(View v) {
        switch (v.getId()) {
        case R.id.user_info_back:
            // Removes this fragment from the container id it was added with.
            backAction(mFragmentId);
            break;
        // Each editable row passes UpdateUserFragment a field key, the shown text (an empty string
        // when blank), the row title from resources and mFragmentId.
        case R.id.user_info_nick_layout: {
            String titleNickname = BaseApplication.getResString(R.string.user_info_nick);
            UpdateUserFragment.add("nickname",
                    TextUtils.isEmpty(mNickValue.getText()) ? "" : mNickValue.getText().toString(), titleNickname,
                    mFragmentId);
            break;
        }
        case R.id.user_info_name_layout: {
            String titleName = BaseApplication.getResString(R.string.user_info_name);
            UpdateUserFragment.add("name",
                    TextUtils.isEmpty(mNameValue.getText()) ? "" : mNameValue.getText().toString(), titleName,
                    mFragmentId);
            break;
        }
        case R.id.user_info_mobile_layout: {
            String titleMobile = BaseApplication.getResString(R.string.user_info_mobile);
            UpdateUserFragment.add("mobile",
                    TextUtils.isEmpty(mMobileValue.getText()) ? "" : mMobileValue.getText().toString(), titleMobile,
                    mFragmentId);
            break;
        }
        case R.id.user_info_avatar_layout:
            showSelectAvatarDialog();
            break;
        case R.id.user_info_email_layout: {
            String titleEmail = BaseApplication.getResString(R.string.user_info_email);
            UpdateUserFragment.add("email",
                    TextUtils.isEmpty(mEmailValue.getText()) ? "" : mEmailValue.getText().toString(), titleEmail,
                    mFragmentId);
            break;
        }
        default:
            break;
        }
    }

    /**
     * Held so a second avatar tap does not open another dialog while one is showing.
     */
    Dialog mSelectAvatarDialog;

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus delivers every posted type here on the main thread; an UpdateInfoEvent redraws the
     * values and an UploadAvatarEvent uploads the cropped avatar, then reloads the user.
     */
    public void onEventMainThread(Object event) {
        if (event instanceof UpdateInfoEvent) {
            setView();
        } else if (event instanceof UploadAvatarEvent) {
            // Uploads the file path and type carried by the event. On success the user is fetched
            // again so the new headimgurl reaches setView, a failed reply toasts its message, and
            // a null reply does nothing.
            HttpManager.getInstance().fileUpload(((UploadAvatarEvent) event).filePath,
                    ((UploadAvatarEvent) event).type, new BaseJsonHandler<FileUploadResponse>() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, FileUploadResponse response) {
                            super.onSuccess(statusCode, headers, rawJsonResponse, response);
                            if (CommonUtil.responseSuccess(response)) {
                                getUserInfo();
                            } else if (response != null) {
                                BaseApplication.showToast(response.getErrMsg());
                            }
                        }

                        @Override
                        protected FileUploadResponse parseResponse(String rawJsonData, boolean isFailure)
                                throws Throwable {
                            // Parses the raw body with the base handler's Gson, the same way
                            // whether or not isFailure is set.
                            return mGson.fromJson(rawJsonData, FileUploadResponse.class);
                        }
                    });
        }
    }

    @SuppressLint("InflateParams")
    public void showSelectAvatarDialog() {
        LinearLayout baseLayout = (LinearLayout) mInflater.inflate(R.layout.camera_select_dialog, null);
        // A new dialog is built only when none exists or the last one is closed; otherwise the tap
        // is ignored.
        if (mSelectAvatarDialog == null || !mSelectAvatarDialog.isShowing()) {
            // The dialog gets the pixel size of 40 dp from CommonUtil.dip2px.
            mSelectAvatarDialog = buildAlertDialog(baseLayout, CommonUtil.dip2px(40));
            TextView cameraTextView = (TextView) baseLayout.findViewById(R.id.camera_select_dialog_camera);
            TextView albumTextView = (TextView) baseLayout.findViewById(R.id.camera_select_dialog_album);
            TextView cancelTextView = (TextView) baseLayout.findViewById(R.id.camera_select_dialog_cancel);
            cameraTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mSelectAvatarDialog.dismiss();
                    // Both choices tag the capture as "avatar"; true picks the camera and false
                    // the album.
                    CameraActivity.show("avatar", true);
                }
            });
            albumTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CameraActivity.show("avatar", false);
                    mSelectAvatarDialog.dismiss();
                }
            });
            cancelTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mSelectAvatarDialog.dismiss();
                }
            });
            mSelectAvatarDialog.show();
        }
    }

    public void setView() {
        // Every value comes from the global BaseApplication.mCurrentUser, so that user and its
        // entity must be loaded before this runs.
        mNickValue.setText(BaseApplication.mCurrentUser.entity.nickname);
        if (TextUtils.isEmpty(BaseApplication.mCurrentUser.entity.mobile)) {
            // When no mobile number is bound, the row shows a prompt string instead.
            mMobileValue.setText(R.string.user_info_account_bind);
        } else {
            mMobileValue.setText(BaseApplication.mCurrentUser.entity.mobile);
        }
        mNickValue.setText(BaseApplication.mCurrentUser.entity.nickname);
        mNameValue.setText(BaseApplication.mCurrentUser.entity.name);
        mEmailValue.setText(BaseApplication.mCurrentUser.entity.email);
        // The avatar is loaded from the stored headimgurl through HttpManager.
        HttpManager.getInstance().loadCommonImage(mAvatarImg, BaseApplication.mCurrentUser.entity.headimgurl);
    }

    public void getUserInfo() {
        // A new handler is built on each call and parses the reply into UserResponse.
        ResponseHandlerInterface handler = new BaseJsonHandler<UserResponse>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, UserResponse response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // err 0 means success. The global user is replaced, writeUserInfoStr runs before it is
                // stored and shown, and a null response is ignored.
                if (response != null && response.getErr() == 0) {
                    BaseApplication.mCurrentUser = response.getData();
                    BaseApplication.mCurrentUser.writeUserInfoStr();

                    UserManager.getInstance().insertOrUpdate(BaseApplication.mCurrentUser);

                    setView();
                } else if (response != null) {
                    BaseApplication.showToast(response.getErrMsg());
                }
            }

            @Override
            protected UserResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return mGson.fromJson(rawJsonData, UserResponse.class);
            }
        };

        // The request is keyed by the global BaseApplication.mUid.
        HttpManager.getInstance().getUserInfo(BaseApplication.mUid, handler);
    }

}
