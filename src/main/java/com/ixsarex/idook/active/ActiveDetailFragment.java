/*
 * Shows one flyer's detail page in a WebView and lets the user share it to WeChat. add() packs the
 * container id, flyer id and a share flag into arguments that initArgs reads back; onCreateView
 * reuses an earlier root layout, and initView, only on a first load, sets up the WebView and posts
 * the detail request. A successful reply stores the flyer in mActive, loads its url into the
 * WebView and, if the share flag was set, calls share(). showShareDialog then builds a dialog
 * whose two icons hand the title, text, url and thumbnail to the WeChat wrapper.
 */
package com.ixsarex.idook.active;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.ResponseHandlerInterface;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.idook.R;
import com.ixsarex.idook.album.Bimp;
import com.ixsarex.idook.base.BaseActivity;
import com.ixsarex.idook.base.BaseApplication;
import com.ixsarex.idook.base.BaseFragment;
import com.ixsarex.idook.base.HttpManager;
import com.ixsarex.idook.mode.Active;
import com.ixsarex.idook.mode.response.ActiveDetailResponse;
import com.ixsarex.idook.share.WrapWechat;
import com.ixsarex.idook.utils.CommonUtil;
import com.ixsarex.idook.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@SuppressLint("InflateParams")
@EFragment(R.layout.active_detail)
public class ActiveDetailFragment extends BaseFragment {
	static final String TAG = "active_detail";
	@ViewById(R.id.active_detail_root)
	RelativeLayout mRootLayout;

	@ViewById(R.id.active_detail_info)
	WebView mWebView;

	/**
	 * Null until the detail request succeeds; share() does nothing while it is null, so the title
	 * action has no effect before the reply arrives.
	 */
	Active mActive;
	/**
	 * Recomputed in onCreateView: true only when no root layout exists yet, which limits WebView
	 * setup and the detail request to one run per fragment instance.
	 */
	boolean mIsFirstLoad = true;
	boolean mIsLocation = false;
	RelativeLayout.LayoutParams headerLp;
	String coverFileList;
	int mHeightDifference;
	String mActiveId;
	int mCurrentPosition = 0;
	/**
	 * Read from the arguments; when true, sharing starts as soon as the detail reply is stored.
	 */
	boolean mIsShowShare;

	String[] qnIds;
	LayoutInflater mInflater;
	Handler mHandler;
	String mUpToken;
	String mFilePath;

	List<String> filePathList = new ArrayList<String>();
	List<String> fileThumePathList = new ArrayList<String>();
	int successSize;
	/**
	 * Kept so showShareDialog can tell whether a dialog is already showing and skip building a
	 * second one.
	 */
	Dialog mShareDialog;

	/**
	 * The keys used here must match the ones initArgs reads. The cast needs the current activity
	 * to be a BaseActivity, or it throws ClassCastException.
	 */
	public static void add(int containerId, String activeId,
			boolean isShowShare) {
		Bundle args = new Bundle();
		args.putInt("fragment_id", containerId);
		args.putString("active_id", activeId);
		args.putBoolean("is_show_share", isShowShare);
		Fragment fragment = Fragment.instantiate(BaseApplication.mContext,
				ActiveDetailFragment_.class.getName(), args);
		((BaseActivity) BaseApplication.mCurrentActivity).add(containerId,
				fragment, TAG);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Created on the main thread, where onCreate runs, so the Runnable that initView posts
		// also runs there.
		mHandler = new Handler();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must equal the one ended in onPause so the analytics library can pair the
		// start with the end.
		MobclickAgent.onPageStart("e传单详情");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("e传单详情");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		super.onCreateView(inflater, container, savedInstanceState);
		LogUtil.d("--mBaseLayout==" + mRootLayout);
		// A non-null root means this instance built its view before, for instance when it returns
		// from the back stack, so the old layout is handed back instead of a fresh one.
		mIsFirstLoad = mRootLayout == null;
		if (mRootLayout != null) {
			((ViewGroup) mRootLayout.getParent()).removeAllViews();
		}
		return mRootLayout;
	}

	@AfterViews
	public void initView() {
		if (mIsFirstLoad) {
			initWebView();
			// The request runs on a later pass of the main loop, after the current view setup has
			// returned.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					getActiveViewDetail();
				}
			});
		}
	}

	@Click({ R.id.active_detail_back, R.id.active_detail_title_action })
	public void activeClick(View view) {
		switch (view.getId()) {
		case R.id.active_detail_back:
			backAction(mFragmentId);
			break;

		case R.id.active_detail_title_action:
			share();
			break;
		default:
			break;
		}
	}

	/**
	 * Needs mActive to be loaded. The first cover is downloaded as the share thumbnail, and the
	 * dialog opens only if that download yields a bitmap; a flyer without a cover is shared
	 * without a picture.
	 */
	public void share() {
		if (mActive != null && (mActive.cover == null || mActive.cover.isEmpty())) {
			showShareDialog(null, mActive.title, mActive.content, mActive.url, null);
		} else if (mActive != null) {
			HttpManager.getInstance().downLoadImage(
					mActive.cover.get(0).url,
					new HttpManager.LoadImageViewResponse() {
						@Override
						public void loadFinish(Bitmap thumb) {
							if (thumb != null) {
								showShareDialog(mActive.cover.get(0).url,
										mActive.title, mActive.content,
										mActive.url, thumb);
							}

						}
					});

		}
	}

	@SuppressLint("InflateParams")
	public void showShareDialog(String imgUrl, final String title,
			final String content, final String url, final Bitmap thumb) {
		RelativeLayout dialogView = (RelativeLayout) mInflater.inflate(
				R.layout.share_pop, null);
		// A new layout is inflated on every call, but a dialog is only built and shown when none
		// is open, so taps made while it is showing do nothing.
		if (mShareDialog == null || !mShareDialog.isShowing()) {
			mShareDialog = buildAlertDialog(dialogView,
					CommonUtil.dip2px(30));

			ImageView preViewImg = (ImageView) dialogView
					.findViewById(R.id.share_pop_preview_img);
			TextView preViewTitle = (TextView) dialogView
					.findViewById(R.id.share_pop_priview_title);
			TextView preViewContent = (TextView) dialogView
					.findViewById(R.id.share_pop_preview_introduce);
			ImageView timelineIcon = (ImageView) dialogView
					.findViewById(R.id.share_pop_action_wechat_timeline_icon);
			ImageView friendIcon = (ImageView) dialogView
					.findViewById(R.id.share_pop_action_wechat_friend_icon);
			ImageView cancelTxt = (ImageView) dialogView
					.findViewById(R.id.share_pop_cancel);

			// With a null imgUrl, as for a flyer without a cover, the preview image is loaded with
			// no address.
			HttpManager.getInstance().loadCommonImage(preViewImg, imgUrl);
			preViewTitle.setText(title);
			preViewContent.setText(content);
			// Each share icon dismisses the dialog first; the timeline icon passes true as the
			// last argument and the friend icon passes false.
			timelineIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mShareDialog.dismiss();
					WrapWechat.getInstance().shareWebPageToWechat(title,
							content, url, thumb, true);
				}
			});
			friendIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mShareDialog.dismiss();
					WrapWechat.getInstance().shareWebPageToWechat(title,
							content, url, thumb, false);
				}
			});
			cancelTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mShareDialog.dismiss();
				}
			});
			mShareDialog.show();
		}

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAllowContentAccess(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setAppCacheMaxSize(10000);// 缓存最大容量
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

		});

	}

	public void getActiveViewDetail() {
		// parseResponse maps the raw JSON into ActiveDetailResponse; onSuccess then checks the
		// server's own success flag, so a reply carrying an error flag shows the server's message
		// as a toast, and a successful reply without data changes nothing.
		ResponseHandlerInterface response = new BaseJsonHandler<ActiveDetailResponse>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, ActiveDetailResponse response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				if (CommonUtil.responseSuccess(response)) {
					if (response.getData() != null) {
						mActive = response.getData();
						mWebView.loadUrl(mActive.url);
						if (mIsShowShare) {
							share();
						}

					}

				} else {
					BaseApplication.showToast(response.getErrMsg());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBytes, Throwable throwable) {
				// The loading dialog is hidden before the base handler processes the failure.
				hideLoadingProgressDialog();
				super.onFailure(statusCode, headers, responseBytes, throwable);
			}

			@Override
			protected ActiveDetailResponse parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				return mGson.fromJson(rawJsonData, ActiveDetailResponse.class);
			}

		};
		// The request carries BaseApplication.mUid and the flyer id read in initArgs, which is
		// null if no arguments were given.
		HttpManager.getInstance()
				.activeViewDetail(BaseApplication.mUid, mActiveId, response);
	}

	/**
	 * Resets the loading flag and hides the progress dialog in one call.
	 */
	public void afterLoading() {
		mIsLoading = false;
		hideLoadingProgressDialog();
	}

	@Override
	public void clear() {
		// Bimp.bitmaps and Bimp.selectedPaths are static, so this empties them for every screen that reads them.
		Bimp.bitmaps.clear();
		Bimp.selectedPaths.clear();
	}

	@Override
	public void initArgs(Bundle arg) {
		// With no bundle the share flag stays false, the flyer id stays null and mFragmentId keeps
		// whatever value it had.
		if (arg != null) {
			mFragmentId = arg.getInt("fragment_id");
			mIsShowShare = arg.getBoolean("is_show_share");
			mActiveId = arg.getString("active_id");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

}
