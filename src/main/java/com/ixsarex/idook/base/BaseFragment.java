/*
 * Base fragment that ties each subclass to its host BaseActivity. onCreate stores the activity,
 * passes the arguments Bundle to initArgs and creates a shared Gson and Handler. onDestroy calls
 * clear and drops the progress dialog. Two inner HTTP handlers share one response flow: on success
 * the response is checked with CommonUtil.checkUser, which can lead to a logout or the login
 * screen, and on failure a toast is shown. Back navigation removes fragments through the
 * activity's fragment stack, and the tab and fragment ids are saved in onSaveInstanceState and
 * read back in onCreateView.
 */
package com.ixsarex.idook.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixsarex.idook.R;
import com.ixsarex.idook.mode.response.BaseResponse;
import com.ixsarex.idook.utils.CommonUtil;
import com.ixsarex.idook.utils.LogUtil;

import org.apache.http.Header;

public abstract class BaseFragment extends Fragment {

    public BaseActivity mBaseActivity;
    public int mFragmentId;
    private ProgressDialog mProgressDialog;
    public Gson mGson;
    public Handler mHandler;
    public boolean mIsLoading;

    /**
     * Both outcomes first dismiss any dialog opened by showProgressDialog. onSuccess casts the
     * response to BaseResponse, so T must be a BaseResponse subtype or the cast throws
     * ClassCastException.
     */
    public abstract class BaseJsonHandler<T> extends BaseJsonHttpResponseHandler<T> {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, T response) {
            hideLoadingProgressDialog();
            // When checkUser returns true, a user who is already logged in is logged out through
            // the activity; otherwise the login screen is opened.
            if (CommonUtil.checkUser(((BaseResponse) response))) {
                if (BaseApplication.checkLogin()) {
                    logout();
                } else {
                    LoginActivity.show(false);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, T errorResponse) {
            hideLoadingProgressDialog();
            BaseApplication.showToast("数据请求异常");
        }

        @Override
        public void onStart() {
            super.onStart();
            LogUtil.d("onStart showloading::" + this);
        }
    }

    /**
     * Same success and failure flow as BaseJsonHandler, but it never touches the progress dialog
     * and it logs the raw JSON first.
     */
    public abstract class BaseListJsonHandler<T> extends BaseJsonHttpResponseHandler<T> {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, T response) {
            LogUtil.d(rawJsonResponse);
            if (CommonUtil.checkUser(((BaseResponse) response))) {
                if (BaseApplication.checkLogin()) {
                    logout();
                } else {
                    LoginActivity.show(false);
                }
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, T errorResponse) {
            BaseApplication.showToast("数据请求异常");
        }

        @Override
        public void onStart() {
            super.onStart();
            LogUtil.d("onStart showloading::" + this);
        }
    }

    /**
     * Paging state for subclasses. Field initializers run in order, so limit starts equal to
     * pageSize (20), and totalCount starts at 0.
     */
    public int start;
    public int pageSize = 20;
    public int limit = pageSize;
    public int totalCount = 0;
    public long mMallId;

    abstract public void initArgs(Bundle args);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.d("--onActivityCreated::" + this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        LogUtil.d("--onAttach::" + this + ",Activity==" + getActivity());
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("--onCreate::" + this);
        // Hosting this fragment in any activity that is not a BaseActivity throws
        // ClassCastException here. getArguments() is null when no arguments were set, so initArgs
        // implementations must accept null.
        mBaseActivity = (BaseActivity) getActivity();
        Bundle args = getArguments();
        initArgs(args);
        // mGson and mHandler exist only after onCreate. hideProgressBar posts through mHandler, so
        // it needs onCreate to have run.
        mGson = new Gson();
        mHandler = new Handler();

    }

    public void showIndexTab(boolean isShow) {
    }

    public void backAction(int containerViewId) {
        mBaseActivity.remove(containerViewId, BaseFragment.this);
    }

    public void backAction(int containerViewId, Fragment fragment) {
        mBaseActivity.remove(containerViewId, fragment);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reads back the ids written in onSaveInstanceState, using the same keys. The root tab id
        // goes onto the activity, not this fragment.
        if (savedInstanceState != null) {
            ((BaseActivity) getActivity()).mRootFragmentId = savedInstanceState.getInt("tab_fragment_id");
            this.mFragmentId = savedInstanceState.getInt("fragment_id");
        }
        LogUtil.d("--onCreateView::" + this);
        // Reset on every view creation, so a recreated view starts out not loading.
        mIsLoading = false;
        // The base Fragment returns null here, so subclasses must inflate their own view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        LogUtil.d("--onStart::" + this);
        super.onStart();
    }

    @Override
    public void onResume() {
        LogUtil.d("--onResume::" + this.getTag());
        super.onResume();

    }

    @Override
    public void onPause() {
        LogUtil.d("--onPause::" + this.getTag());
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.d("-----------execute BaseFragment onSaveInstanceState");
        // The keys must match those read in onCreateView, and the activity must still be a
        // BaseActivity at save time.
        outState.putInt("tab_fragment_id", ((BaseActivity) getActivity()).mRootFragmentId);
        outState.putInt("fragment_id", mFragmentId);
        LogUtil.d("--onSaveInstanceState::" + this);
    }

    @Override
    public void onStop() {
        LogUtil.d("--onStop::" + this);
        super.onStop();
    }

    @Override
    public void onDetach() {
        LogUtil.d("--onDetach::" + this + "Activity==" + getActivity());
        super.onDetach();
    }


    /**
     * Pops the top fragment until the activity's stack is empty. The loop ends only because each
     * remove call shrinks mFragmentStack.
     */
    public void gotoIndex(int containerViewId) {
        while (mBaseActivity.mFragmentStack.size() > 0) {
            backAction(containerViewId, mBaseActivity.getTopFragment());
        }
    }

    abstract public void clear();

    /**
     * 显示进度条
     *
     * @param progressBar
     */
    public void showProgressBar(final RelativeLayout progressBar) {
        // Only a GONE bar is shown. An INVISIBLE bar stays as it is.
        if (progressBar != null && progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏进度条
     */
    public void hideProgressBar(final RelativeLayout progressBar) {
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            // The hide is posted through mHandler to run 10 ms later rather than at once.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                }
            }, 10L);
        }
    }


    public void showSoftKeyBoard(EditText editText, boolean active) {
        // Uses the application context. A null editText makes both the show and hide branches do
        // nothing.
        InputMethodManager inputManager = (InputMethodManager) BaseApplication.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (active) {
            if (editText != null) {
                inputManager.showSoftInput(editText, 0);
            }
        } else {
            if (editText != null) {
                inputManager.hideSoftInputFromWindow(
                        editText.getWindowToken(), 0);
            }
        }
    }

    public ProgressDialog showProgressDialog(String title, String msg, int theme) {
        // One dialog is built and then reused; later calls only update the title and message. A
        // theme of 0 or below uses the default constructor. When no dialog exists and the fragment
        // has no activity, nothing is built, so callers need an attached fragment.
        if (mProgressDialog == null && getActivity() != null) {
            if (theme > 0) {
                mProgressDialog = new ProgressDialog(getActivity(), theme);
            } else {
                mProgressDialog = new ProgressDialog(getActivity());
            }
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setIndeterminate(true);
        }
        // A null or empty title keeps whatever title the reused dialog already had.
        if (!TextUtils.isEmpty(title)) {
            mProgressDialog.setTitle(title);
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
        return mProgressDialog;
    }

    public void logout() {
        mBaseActivity.logout();
    }

    public void hideLoadingProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear runs before the dialog is dismissed. Nulling the field makes the next
        // showProgressDialog build a fresh dialog.
        clear();
        hideLoadingProgressDialog();
        mProgressDialog = null;
    }

    public Dialog buildAlertDialog(View contentView, int margin) {
        // A height of 0 is passed on, which the three-argument overload turns into wrap-content.
        return buildAlertDialog(contentView, margin, 0);
    }

    /**
     * 用于controller的alert显示 . <br/>
     *
     * @param contentView content's view.
     * @param margin      the margin.
     * @param height      the height.
     * @return Dialog.
     */
    public Dialog buildAlertDialog(View contentView, int margin, int height) {
        // The width is the screen width minus margin. For example, a 1080 px screen with margin
        // 100 gives a 980 px dialog, centered.
        if (height == 0) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        Dialog dialog = new Dialog(getActivity(), R.style.fullscreendialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setLayout(BaseApplication.mScreenWidth - margin, height);
        dialogWindow.setGravity(Gravity.CENTER);
        // The keyboard stays hidden when the dialog opens, and the window pans instead of resizing
        // when input appears.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return dialog;
    }


}
