/*
 * Builds a post from typed text, pictures, an optional recording, a location and cover/share
 * settings, then uploads the media and publishes the post. Pictures, recordings and share settings
 * arrive through SelectPictureEvent on the event bus. They are kept in index-aligned path lists
 * and fields, and fillImgLayout redraws the pictures as a four-column grid. Tapping publish runs
 * beforeAction, which counts the expected uploads and starts the cover, picture and audio uploads.
 * Each successful upload stores its result in mActive and calls setCount, and the last one
 * triggers activePublish. A full-screen pager dialog previews the pictures and deletes the one
 * shown, at mCurrentPosition, which page changes keep in step.
 */
package com.ixsarex.idook.active;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.ResponseHandlerInterface;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.idook.R;
import com.ixsarex.idook.album.Bimp;
import com.ixsarex.idook.album.ImageGridAdapter;
import com.ixsarex.idook.base.BaseActivity;
import com.ixsarex.idook.base.BaseApplication;
import com.ixsarex.idook.base.BaseFragment;
import com.ixsarex.idook.base.CONSTANT;
import com.ixsarex.idook.base.HttpManager;
import com.ixsarex.idook.camera.CameraActivity;
import com.ixsarex.idook.custom.PowerImageView;
import com.ixsarex.idook.event.ActiveUploadEvent;
import com.ixsarex.idook.event.SelectPictureEvent;
import com.ixsarex.idook.mode.Active;
import com.ixsarex.idook.mode.response.ActivePublishResponse;
import com.ixsarex.idook.mode.response.AudioUploadResponse;
import com.ixsarex.idook.mode.response.FileUploadResponse;
import com.ixsarex.idook.utils.BitmapUtil;
import com.ixsarex.idook.utils.CommonUtil;
import com.ixsarex.idook.utils.LogUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.apache.http.Header;

import uk.co.senab.photoview.PhotoView;

/**
 * The fragment keeps its view across view re-creation. onCreateView returns the existing root, and
 * initView sets up mActive and the grid only on the first load, so a typed draft and the chosen
 * media are kept.
 */
@SuppressLint("InflateParams")
@EFragment(R.layout.active_publish)
public class ActivePublishFragment extends BaseFragment {
	
	/**
	 * Tag under which add() registers the fragment in the host activity.
	 */
	static final String TAG = "active_publish";
	@ViewById(R.id.active_publish_root)
	RelativeLayout mRootLayout;
	
	@ViewById(R.id.active_publish_content)
	EditText mContentExt;
	
	@ViewById(R.id.active_publish_img_layout)
	RelativeLayout mImgLayout;
	
	@ViewById(R.id.active_publish_audio_delete_layaout)
	RelativeLayout mAudioDeleteLayout;
	
	@ViewById(R.id.active_publish_audio_delete_icon)
	ImageView mAudioDeleteIcon;
	
	@ViewById(R.id.active_publish_audio_delete_title)
	TextView mAudioDeteleTxt;
	
	@ViewById(R.id.active_publish_audio_action)
	TextView mAudioTxt;
	
	@ViewById(R.id.active_publish_audio_action)
	TextView mAudioAction;
	
	@ViewById(R.id.active_publish_audio_icon)
	ImageView mAudioIcon;
	
	@ViewById(R.id.active_publish_location_layaout)
	RelativeLayout mLocationLayout;
	
	@ViewById(R.id.active_publish_location_remove)
	ImageView mLocationRemoveIcon;
	
	@ViewById(R.id.active_publish_location_icon)
	ImageView mLocationIcon;
	
	@ViewById(R.id.active_publish_location)
	TextView mLocationTxt;
	
	@ViewById(R.id.active_publish_share_layaout)
	RelativeLayout mShareLayout;
	
	@ViewById(R.id.active_publish_share_icon)
	ImageView mShareIcon;
	
	@ViewById(R.id.active_publish_audio_state_gif)
	PowerImageView mAudioStateGif;
	
	@ViewById(R.id.active_publish_audio_state_img)
	ImageView mAudioStateIcon;
	
	@StringRes(R.string.active_publish_location)
	String mAddLocationStr;
	
	
	/**
	 * Post under construction. It is created once in initView on the first load and is filled in
	 * by the location, audio, cover and upload callbacks before activePublish sends it.
	 */
	Active mActive;
	
	Dialog mExitDialog;
	Dialog mSelectPictureDialog;
	Dialog mPicDialog;
	
	/**
	 * Views and adapter of the picture viewer, replaced each time showPictureDialog builds a new
	 * dialog. mLinearLayout stays null until the first viewer opens, which changeSelectBg checks
	 * for.
	 */
	ViewPager mViewPager;
	ListItemPageAdapter mPageAdapter;
	LinearLayout mLinearLayout;
	RelativeLayout mLoadingLayout;
	ImageView mDownloadView;
	
	Handler mHandler;
	
	/**
	 * successSize counts the finished uploads of the current publish attempt, and uploadSize holds
	 * the number of uploads beforeAction expects; each attempt resets both.
	 */
	int successSize;
	int uploadSize;
	
	/**
	 * True until onCreateView finds an existing root view; initView does its one-time setup only
	 * while this is true.
	 */
	boolean mIsFirstLoad = true;

	LayoutInflater mInflater;
	
	RelativeLayout.LayoutParams headerLp;
	int mHeightDifference;
	
	boolean mIsPlaying = false;
	/**
	 * One player serves the whole fragment, is reset before each new recording and is released
	 * when the fragment is destroyed.
	 */
	MediaPlayer mPlayer = new MediaPlayer();
	
	/**
	 * Cover image path. It is set from the share settings event, or beforeAction defaults it to
	 * the first picture.
	 */
	String mCoverPath;
	
	/**
	 * Recorded audio file and its length in the units given by the recording event;
	 * changeAudioLayout(false) clears both.
	 */
	String mAudioPath;
	
	int mAudioLength;
	
	/**
	 * Index of the picture shown in the viewer, updated by fillPictures and by page changes;
	 * removeAction deletes this index.
	 */
	int mCurrentPosition = 0;
	
	
	
	// 照片数据
	List<String> mFilePathList = new ArrayList<String>();
	/**
	 * Source paths of the chosen pictures, index-aligned with mFilePathList, which holds the paths
	 * that are actually shown and uploaded. Duplicate checks use this list.
	 */
	List<String> mSrcPathList = new ArrayList<String>();
	
	///////////////////////////////////////////////////////////////////// 图片UI相关数据 /////////////////////////////
	// 设置底部图片的大小,4列样式
	final int COLUMN_SIZE = 4;
	int photoMargin = CommonUtil.dip2px(10); // 图片之间的间距
	int layoutMargin = CommonUtil.dip2px(6); // 最外层的两边距
	/**
	 * Side of a square cell for four columns. Each row has five photo gaps (left and right of
	 * column 0, right of every other column) plus the two outer margins. Example: on a 1080 px
	 * screen, with dip2px(10) = 30 and dip2px(6) = 18, this gives (1080 - 150 - 36) / 4 = 223
	 * after integer division.
	 */
	int mImageWidth = (BaseApplication.mScreenWidth - photoMargin * (COLUMN_SIZE+1) - layoutMargin*2)/COLUMN_SIZE;
	int loveMargin = CommonUtil.dip2px(10); // 喜欢图标的top和margin
	int mImageHeight = mImageWidth;
	
	
	/**
	 * Pages of the viewer. The adapter receives this same list instance, so fillPictures clears
	 * and refills it in place.
	 */
	List<View> mViewList = new ArrayList<View>();
	
	int mIndexMargin = CommonUtil.dip2px(6);
	
	
	/**
	 * 
	 * 跳转我也说个主题发布界面
	 */
	public static void add(int containerViewId) {
		// The container id travels in the arguments so that initArgs can store it as mFragmentId,
		// which is then passed to the screens opened from here and to backAction.
		Bundle bundle = new Bundle();
		bundle.putInt("fragment_id", containerViewId);
		Fragment fragment = Fragment.instantiate(BaseApplication.mContext, ActivePublishFragment_.class.getName(), bundle);
		((BaseActivity)BaseApplication.mCurrentActivity).add(containerViewId, fragment, TAG);
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		mHandler = new Handler();
		
		// Registration happens before super.onCreate and is undone in onDestroy, so picture, audio
		// and cover events reach the fragment for its whole life.
		EventBus.getDefault().register(this);
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics page name; onPause ends the same name, so the two calls must stay paired.
		MobclickAgent.onPageStart("e传单发布");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("e传单发布");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		super.onCreateView(inflater, container, savedInstanceState);
		LogUtil.d("--mBaseLayout=="+mRootLayout);
		// A non-null root means the view was built before. The root is detached from its old
		// parent so that it can be returned again, and initView then skips resetting the draft.
		mIsFirstLoad = mRootLayout == null;
		if (mRootLayout != null) {
			((ViewGroup)mRootLayout.getParent()).removeAllViews();
		}
		return mRootLayout;
	}
	
	@AfterViews
	public void initView() {
		if (mIsFirstLoad) {
			// The text box height is a third of the screen width, for example 360 px on a 1080 px
			// screen.
			mContentExt.getLayoutParams().height = BaseApplication.mScreenWidth/3;
			
			mActive = new Active();
			mActive.uId = BaseApplication.mUid;
			
			// 填充图片信息
			fillImgLayout(mImgLayout);
		}
	}
	
	
	///////////////////////////////////// 三个开关的状态 //////////////////////////////////////
	/**
	 * 添加定位信息
	 */
	public void changeLocationLayout(boolean isHas) {
		if (isHas) {
			// The caller must make sure mCurrentAddress is non-null; actionClick checks this
			// before passing true.
			mLocationTxt.setText(BaseApplication.mCurrentAddress.address);
			mLocationRemoveIcon.setVisibility(View.VISIBLE);
			mActive.address = BaseApplication.mCurrentAddress;
			mLocationIcon.setImageResource(R.drawable.release_location_icon_selected);
		}  else {
			mLocationTxt.setText(mAddLocationStr);
			mLocationRemoveIcon.setVisibility(View.INVISIBLE);
			// Clearing the address on mActive keeps the location out of the published post.
			mActive.address = null;
			
			mLocationIcon.setImageResource(R.drawable.release_location_icon_unselected);
		}
		
	}
	
	/**
	 * 
	 * 添加音频信息
	 */
	public void changeAudioLayout(boolean isHas) {
		if (isHas) {
			// The resource string is used as a format pattern and filled with mAudioLength.
			final String titleTxt = BaseApplication.getResString(R.string.active_publish_audio_length);
			// 重新设置布局
			mAudioDeleteLayout.setVisibility(View.VISIBLE);
			mAudioAction.setVisibility(View.GONE);
			
			mAudioIcon.setImageResource(R.drawable.release_audio_icon_selected);
			
			// Without a path and a positive length, the delete row still shows, but no player
			// source and no play toggle are set up.
			if (!TextUtils.isEmpty(mAudioPath) && mAudioLength > 0) {
				mAudioDeteleTxt.setText(String.format(titleTxt, mAudioLength));
				try {
					// 设置音频的播放器
					mPlayer.reset();
					mPlayer.setDataSource(mAudioPath);
					mPlayer.prepare();
					// 添加播放完毕监听器
					mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mAudioStateGif.stop();
							mAudioStateIcon.setVisibility(View.VISIBLE);
						}
					});
					
					mAudioDeleteLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mPlayer.isPlaying()) {
								mPlayer.pause();
								mAudioStateGif.stop();
								mAudioStateIcon.setVisibility(View.VISIBLE);
							} else {
								mPlayer.start();
								mAudioStateIcon.setVisibility(View.INVISIBLE);
								mAudioStateGif.begin();
							}
						}
					});
				} catch (IOException e) {
					// If reading or preparing the file fails, only a toast is shown; this call
					// sets no completion or click listener.
					BaseApplication.showToast("语音无法播放");
				}
			} 
			
			// The layout reset runs first and clears mAudioPath and mAudioLength, so a later
			// publish neither counts nor uploads this recording; any playback is then stopped.
			mAudioDeleteIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 处理声音的播放
					changeAudioLayout(false);
					if (mPlayer.isPlaying()) {
						mPlayer.stop();
					}
				}
			});
		}  else {
			// 重置布局
			mAudioPath = null;
			mAudioLength = 0;
			mAudioDeleteLayout.setVisibility(View.GONE);
			mAudioAction.setVisibility(View.VISIBLE);
			
			mAudioIcon.setImageResource(R.drawable.release_audio_icon_unselected);
		}
		
	}
	
	/**
	 * 
	 * 填充图片列表信息
	 */
	public void fillImgLayout(RelativeLayout imgLayout) {
		// The grid is rebuilt from scratch after every change to mFilePathList.
		imgLayout.removeAllViews();
		
		final int filePathSize = mFilePathList.size();
		
		// One cell per picture plus an add button, capped at MAX_COUNT; when the list is full,
		// every cell is a picture and no add button appears.
		final int viewSize = Math.min(filePathSize+1, ImageGridAdapter.MAX_COUNT);
		
		for (int i=0; i<viewSize; ++i) {
			ImageView imageView = new ImageView(BaseApplication.mContext);
			ImageView loveView = new ImageView(BaseApplication.mContext);
			
			// Ids start at 1, so cell i has id i+1; the layout rules below refer to neighbouring
			// cells through these ids.
			imageView.setId(i+1);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(mImageWidth, mImageHeight);
			RelativeLayout.LayoutParams loveLl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			// love图标的位置
			loveLl.setMargins(0, loveMargin, loveMargin, 0);
			// The overlay icon is pinned to the top-right corner of its own picture.
			loveLl.addRule(RelativeLayout.ALIGN_TOP, imageView.getId());
			loveLl.addRule(RelativeLayout.ALIGN_RIGHT, imageView.getId());
			
			int row = i / COLUMN_SIZE;
			int column = i % COLUMN_SIZE;
			
			// 设置RelativeLayout的位置
			if (row != 0) {
				// Id of the cell one row up. Example: i = 5 is row 1, column 1, so it goes below
				// id 2 (cell 1) and right of id 5 (cell 4).
				int topViewId = i - COLUMN_SIZE + 1;
				ll.addRule(RelativeLayout.BELOW, topViewId);
			}
			
			// Id i belongs to cell i-1, the left neighbour. Column 0 has no neighbour and takes
			// the left margin instead.
			if (column != 0) {
				ll.setMargins(0, photoMargin, photoMargin, 0);
				// 不是最左边的需要放在左边View的右边
				ll.addRule(RelativeLayout.RIGHT_OF, i);
			} else {
				ll.setMargins(photoMargin, photoMargin, photoMargin, 0);
			}
			
			if (i < filePathSize) {
				String filePath = mFilePathList.get(i);
				if (filePath.indexOf("http://") > -1) {
					// 如果是http://，则采用网络图片填充
					HttpManager.getInstance().loadCommonImage(imageView, filePath+CommonUtil.buildCropUrl(mImageWidth, mImageWidth));
				} else {
					Bitmap bitmap = BitmapFactory.decodeFile(filePath);
					imageView.setImageBitmap(bitmap);
				}
				
				imgLayout.addView(imageView, ll);
				imgLayout.addView(loveView, loveLl);
				
				// The index is captured so that the viewer opens on this picture.
				final int position = i ;
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showPictureDialog(position);
					}
				});
			} else {
				// 设置最后一个position默认的照相按钮
				imageView.setImageResource(R.drawable.release_addimg);
				// The add button is placed without an overlay icon.
				imgLayout.addView(imageView, ll);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mFilePathList.size() == ImageGridAdapter.MAX_COUNT) {
							BaseApplication.showToast(R.string.max_picture_toast);
						} else {
							showSelectPictureDialog();
						}
					}
				});
			}
		}
	}
	
	
	/**
	 * Slides the view in from the bottom: its y moves from the screen height to 0 over 200 ms.
	 */
	public void viewAniamtor(View v) {
		AnimatorSet as = new AnimatorSet();
		ObjectAnimator xAnimator = ObjectAnimator.ofFloat(v, "x", 0);
		xAnimator.setRepeatMode(ObjectAnimator.REVERSE);
		xAnimator.setDuration(200);
		ObjectAnimator yAnimator = ObjectAnimator.ofFloat(v, "y", BaseApplication.mScreenHeight, 0);
		yAnimator.setRepeatMode(ObjectAnimator.REVERSE);
		yAnimator.setDuration(200);
		as.playTogether(yAnimator);
		as.start();
	}
	
	////////////////////////////////// 上传图片相关信息 //////////////
	public void fileUpload() {
		// One handler serves every picture upload. Each success appends the returned data to
		// mActive.pictures in the order the callbacks run and counts toward setCount.
		ResponseHandlerInterface response = new BaseJsonHandler<FileUploadResponse>() {
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, FileUploadResponse response) {
				if (CommonUtil.responseSuccess(response)) {
					if (mActive.pictures == null ) {
						mActive.pictures = new ArrayList<>();
					}
					
					mActive.pictures.add(response.data);
					setCount();
				} else {
					// The dialog is closed here because this attempt's count can no longer reach
					// uploadSize.
					hideLoadingProgressDialog();
					BaseApplication.showToast(response.getErrMsg());
				}
			}
			
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBytes, Throwable throwable) {
				hideLoadingProgressDialog();
				BaseApplication.showToast("上传图片失败:"+statusCode);
				super.onFailure(statusCode, headers, responseBytes, throwable);
			}

			@Override
			protected FileUploadResponse parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				return mGson.fromJson(rawJsonData, FileUploadResponse.class);
			}
			
		};
		
		final int size = mFilePathList.size();
		for(int i = 0; i < size; ++i) {
			if (mFilePathList.get(i).indexOf("http://") < 0) {
				HttpManager.getInstance().fileUpload(mFilePathList.get(i), "cnt", response);
			}
		}
	}
	
	public void coverUpload() {
		ResponseHandlerInterface response = new BaseJsonHandler<FileUploadResponse>() {
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, FileUploadResponse response) {
				if (CommonUtil.responseSuccess(response)) {
					if (mActive.cover == null ) {
						mActive.cover = new ArrayList<>();
					}
					
					// The list is cleared first so the post carries exactly one cover, the one
					// uploaded last.
					mActive.cover.clear();
					mActive.cover.add(response.data);
					setCount();
					
					BaseApplication.showToast("上传封面成功");
				} else {
					hideLoadingProgressDialog();
					BaseApplication.showToast(response.getErrMsg());
				}
			}

			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBytes, Throwable throwable) {
				hideLoadingProgressDialog();
				BaseApplication.showToast("上传封面失败:"+statusCode);
				super.onFailure(statusCode, headers, responseBytes, throwable);
			}

			@Override
			protected FileUploadResponse parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				return mGson.fromJson(rawJsonData, FileUploadResponse.class);
			}

		};

		// The path is sent as a cover whether it was chosen in the share settings or defaulted to
		// the first picture.
		HttpManager.getInstance().fileUpload(mCoverPath, "cover", response);
	}
	
	
	public void audioUpload() {
		ResponseHandlerInterface response = new BaseJsonHandler<AudioUploadResponse>() {
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, AudioUploadResponse response) {
				if (CommonUtil.responseSuccess(response)) {
					// 成功解析相关数据
					response.data.record_len = mAudioLength;
					// The length stored with the post is the recorder's value, written over the
					// one in the response.
					mActive.audio = response.data;
					setCount();
					BaseApplication.showToast("上传语音成功");
				} else {
					hideLoadingProgressDialog();
					BaseApplication.showToast(response.getErrMsg());
				}
			}
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBytes, Throwable throwable) {
				hideLoadingProgressDialog();
				BaseApplication.showToast("音频图片失败:"+statusCode);
				super.onFailure(statusCode, headers, responseBytes, throwable);
			}

			@Override
			protected AudioUploadResponse parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				return mGson.fromJson(rawJsonData, AudioUploadResponse.class);
			}
			
		};

		// This is the same condition beforeAction uses to count the audio upload, so the expected
		// count and the uploads started agree.
		if (!TextUtils.isEmpty(mAudioPath) && mAudioPath.indexOf("http://") < 0) {
			HttpManager.getInstance().voiceUpload(mAudioPath, CONSTANT.MEDIA_TYPE_MP3, mAudioLength, response);
		}
	}
	
	/**
	 * Publishing waits until every upload has counted itself here, and starts only when
	 * successSize equals uploadSize. Example: a cover, three photos and one local recording give
	 * uploadSize 5, so the fifth success triggers activePublish(). A failed upload, or a response
	 * that is not a success, never increments the count, so that attempt never publishes; the next
	 * tap on publish counts from 0 again. The method is synchronized so that counts from
	 * concurrent callbacks are not lost.
	 */
	public synchronized void setCount() {
		++successSize;
		if (successSize == uploadSize) {
			activePublish();
		}
	}
	
	/**
	 * 
	 * 我也说个主题的相关
	 */
	private void activePublish() {
		// mIsLoading blocks a second publish request while one is running; afterLoading clears it
		// on both success and failure.
		if (!mIsLoading) {
			mIsLoading = true;
			BaseJsonHandler<ActivePublishResponse> response = new BaseJsonHandler<ActivePublishResponse>() {
				@Override
				public void onStart() {
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String rawJsonResponse, ActivePublishResponse response) {
					super.onSuccess(statusCode, headers, rawJsonResponse, response);
					
					if (CommonUtil.responseSuccess(response)) {
						// The new post id is posted on the event bus before the host activity
						// finishes.
						ActiveUploadEvent activeUploadEvent = new ActiveUploadEvent();
						activeUploadEvent.dycId = response.data.dycId;
						EventBus.getDefault().post(activeUploadEvent);
						
						getActivity().finish();
					} else {
						BaseApplication.showToast(response.getErrMsg());
					}
					
					afterLoading();
				}
				
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, String rawJsonData,
						ActivePublishResponse errorResponse) {
					// A failure only clears the loading state; the draft stays, so publish can be
					// tapped again.
					afterLoading();
					super.onFailure(statusCode, headers, throwable, rawJsonData,
							errorResponse);
				};

				@Override
				protected ActivePublishResponse parseResponse(String rawJsonData,
						boolean isFailure) throws Throwable {
					return mGson.fromJson(rawJsonData, ActivePublishResponse.class);
				}
				
			};
			
			// Sends mActive together with the cover, pictures and audio that the upload callbacks
			// stored on it.
			HttpManager.getInstance().activePublic(mActive, response);
		}
	}
	
	@Click({R.id.active_publish_back, R.id.active_publish_title_action, R.id.active_publish_location,
		R.id.active_publish_location_remove, R.id.active_publish_audio_action,R.id.active_publish_share_layaout} )
	public void actionClick(View v) {
		switch (v.getId()) {
		case R.id.active_publish_back:
			showExitDialog();
			break;
		case R.id.active_publish_title_action:
			beforeAction();
			break;
		case R.id.active_publish_location:
			// Without a known current address, the tap does nothing.
			if (BaseApplication.mCurrentAddress != null) {
				changeLocationLayout(true);
			} 
			break;
		case R.id.active_publish_location_remove:
			changeLocationLayout(false);
			break;
		case R.id.active_publish_audio_action:
			// 开启音频录音
			AudioFragment.add(mFragmentId);
			break;
		case R.id.active_publish_share_layaout:
			// The share screen previews the cover that publish would use: the chosen cover, else
			// the first picture, else an empty string.
			String coverPath = "";
			if (TextUtils.isEmpty(mCoverPath)) {
				if (mFilePathList != null && mFilePathList.size() > 0) {
					coverPath = mFilePathList.get(0);
				}
			} else {
				coverPath = mCoverPath;
			}
			
			// The title falls back to the typed text, just as beforeAction defaults it; the same
			// value goes into both of the first two arguments.
			String title = "";
			if (TextUtils.isEmpty(mActive.title)) {
				title = mContentExt.getText() != null ?  mContentExt.getText().toString() : "";
			} else {
				title = mActive.title;
			}
			
			ShareSettingFragment.add(title, title, coverPath, mFragmentId);
			break;
		default:
			break;
		}
		
		showSoftKeyBoard(mContentExt, false);
	}
	
	public void beforeAction() {
		final String loadingContent = BaseApplication.mContext.getString(R.string.active_publishing);
		
		// Title and desc take the body text only while they are still empty, so values set from
		// the share settings win.
		mActive.content = mContentExt.getText().toString();
		
		// 设置默认的title和desc
		if (TextUtils.isEmpty(mActive.title)) {
			mActive.title = mActive.content;
		}
		
		if (TextUtils.isEmpty(mActive.desc)) {
			mActive.desc = mActive.content;
		}
		
		// The default is stored in mCoverPath, so later attempts reuse it.
		if (TextUtils.isEmpty(mCoverPath)) {
			// 获取默认值
			if (mFilePathList != null && mFilePathList.size() > 0) {
				mCoverPath = mFilePathList.get(0);
			}
		}
		
		if (TextUtils.isEmpty(mCoverPath)) {
			BaseApplication.showToast("请设置封面图，默认为上次图片的第一张。");
		} else {
			// uploadSize is complete before the first upload starts below, so setCount never
			// compares against a partial total.
			showProgressDialog("", loadingContent, 0);
			
			// Each attempt uploads every file again, so counts and pictures of an earlier one go.
			uploadSize = 0;
			successSize = 0;
			mActive.pictures = null;
			
			// 上传成功之后的次数
			++uploadSize;
			
			// 照片的次数
			if (mFilePathList != null || mFilePathList.size() > 0) {
				// Each picture adds one to the single cover upload counted above. Example: two
				// pictures and a local recording give 1 + 2 + 1 = 4.
				uploadSize+=mFilePathList.size();
			} 
			
			// 音频的次数
			if (!TextUtils.isEmpty(mAudioPath) && mAudioPath.indexOf("http://") < 0) {
				++uploadSize;
			}
			
			// 上传图片的相关设置
			coverUpload();
			fileUpload();
			audioUpload();
		}
	}
	
	
	/**
	 * Dismisses the viewer and deletes the picture at mCurrentPosition from the three
	 * index-aligned lists, each with its own bounds check, then rebuilds the grid.
	 */
	public void removeAction() {
		mPicDialog.dismiss();
		if (mCurrentPosition >= 0 && mCurrentPosition < mSrcPathList.size()) {
			mSrcPathList.remove(mCurrentPosition);
		}
		
		if (mCurrentPosition >= 0 && mCurrentPosition < mFilePathList.size()) {
			mFilePathList.remove(mCurrentPosition);
		}
		
		if (mActive.pictures != null && mCurrentPosition >= 0 && mCurrentPosition < mActive.pictures.size()) {
			mActive.pictures.remove(mCurrentPosition);
		}
		
		fillImgLayout(mImgLayout);
	}
	
	@SuppressLint("InflateParams")
	public void showSelectPictureDialog() {
		// The layout is inflated on every call but used only when a new dialog is built.
		final LinearLayout dialog_layout = (LinearLayout) mInflater.inflate(R.layout.camera_select_dialog, null);
		
		// A dialog that is already showing is left alone, so repeated taps do not stack dialogs.
		if (mSelectPictureDialog == null || !mSelectPictureDialog.isShowing()) {
			mSelectPictureDialog = buildAlertDialog(dialog_layout, CommonUtil.dip2px(40));
			// 设置文字
			TextView cameraTxt = (TextView) dialog_layout.findViewById(R.id.camera_select_dialog_camera);
			TextView albumTxt = (TextView) dialog_layout.findViewById(R.id.camera_select_dialog_album);
			TextView cancleTxt = (TextView) dialog_layout.findViewById(R.id.camera_select_dialog_cancel);
			
			cameraTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转到照相
					mSelectPictureDialog.dismiss();
					// The camera is opened with type cnt, which onEventMainThread requires before
					// it adds a camera picture.
					CameraActivity.show("cnt", true);
				}
			});
			
			// The album screen receives the number of pictures already chosen.
			albumTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转到相册
					AlbumFragment.add(mFragmentId, mFilePathList.size());
					mSelectPictureDialog.dismiss();
				}
			});
			
			cancleTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 移除
					mSelectPictureDialog.dismiss();
				}
			});
			
			mSelectPictureDialog.show();
		}
		
	}
	
	
	/**
	 * EventBus delivers this on the main thread. The fields are checked in order: album paths, a
	 * single camera picture, a recording, then share settings. Only the first non-empty kind is
	 * applied.
	 */
	public void onEventMainThread(SelectPictureEvent selectPictureEvent) {
		if (selectPictureEvent != null && selectPictureEvent.filePaths != null) {
			final int size = selectPictureEvent.filePaths.size();
			for(int i = 0; i < size; ++i) {
				final String filePath = selectPictureEvent.filePaths.get(i);
				LogUtil.d("--mSrcPathList=="+selectPictureEvent.filePaths.get(i));
				// Duplicates are detected by source path, while mFilePathList stores the generated
				// thumbnail path. A camera picture below goes into both lists as it is, so they stay
				// aligned.
				if (!mSrcPathList.contains(filePath)) {
					mSrcPathList.add(filePath);
					// Each new album picture is scaled by BitmapUtil.getThumbImage against the
					// screen width and saved; the grid shows that saved copy and fileUpload sends
					// it.
					Bitmap bitmap = BitmapUtil.getThumbImage(filePath, BaseApplication.mScreenWidth);
					
					final String thumbfilePath = CommonUtil.saveImage(CommonUtil.getUploadPicturePath(),bitmap);
					mFilePathList.add(thumbfilePath);
				}
			}
			
			fillImgLayout(mImgLayout);
		} else {
			if (!TextUtils.isEmpty(selectPictureEvent.filePath)){
				// Camera results of any other type are ignored.
				if ("cnt".equals(selectPictureEvent.type)) {
					mSrcPathList.add(selectPictureEvent.filePath);
					mFilePathList.add(selectPictureEvent.filePath);
					fillImgLayout(mImgLayout);
				}
			} else if (!TextUtils.isEmpty(selectPictureEvent.audioPath)) {
				LogUtil.d("--selectPictureEvent.audioPath=="+selectPictureEvent.audioPath+"--audioSecond=="+selectPictureEvent.record_len);
				mAudioPath = selectPictureEvent.audioPath;
				mAudioLength = selectPictureEvent.record_len;
				
				// 展示已录制的音频
				changeAudioLayout(true);
			} else if (!TextUtils.isEmpty(selectPictureEvent.coverPath)) {
				mShareIcon.setImageResource(R.drawable.release_share_icon_selected);
				mCoverPath = selectPictureEvent.coverPath;
				// Share settings supply title and desc, which beforeAction then keeps instead of
				// defaulting them to the body text.
				mActive.title = selectPictureEvent.title;
				mActive.desc = selectPictureEvent.desc;
			}
		}
	}
	
	/**
	 * Ends a publish attempt: clears the guard used by activePublish and closes the progress
	 * dialog.
	 */
	public void afterLoading() {
		mIsLoading = false;
		hideLoadingProgressDialog();
	}
	
	///////////////////////////////////////////// 图片浏览 ////////////////////////////////////
	public void showPictureDialog(int position) {
		final RelativeLayout dialog_layout = (RelativeLayout) mInflater.inflate(R.layout.picture_view, null);
		
		// Built only when no viewer is showing; each new dialog gets fresh views and a fresh
		// adapter.
		if (mPicDialog == null || !mPicDialog.isShowing()) {
			mPicDialog = new Dialog(BaseApplication.mCurrentActivity, R.style.fullscreendialog);
			mPicDialog.setCanceledOnTouchOutside(true);
			mPicDialog.setContentView(dialog_layout);
			
			mLinearLayout = (LinearLayout) dialog_layout.findViewById(R.id.picture_view_select_layout);
			mViewPager = (ViewPager)dialog_layout.findViewById(R.id.picture_view_viewpage);
			
			mLoadingLayout = (RelativeLayout) dialog_layout.findViewById(R.id.picture_view_progress);
			mDownloadView = (ImageView) dialog_layout.findViewById(R.id.picture_view_download);
			
			mDownloadView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping this view deletes the picture currently shown.
					removeAction();
				}
			});
			
			mPageAdapter = new ListItemPageAdapter();
			mViewPager.setAdapter(mPageAdapter);
			// The adapter also listens for page changes, which keep the indicator and
			// mCurrentPosition in step.
			mViewPager.setOnPageChangeListener(mPageAdapter);
			
			// 更新布局信息
			fillPictures(position);
			
			// The window is made transparent, full screen and centered, with the soft keyboard
			// hidden.
			Window window = mPicDialog.getWindow();
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  
	        window.setLayout(BaseApplication.mScreenWidth, BaseApplication.mScreenHeight);  
		    window.setGravity(Gravity.CENTER);  
		    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		    mPicDialog.show();
		}
	}
	
	
	@SuppressLint("InflateParams")
	public void showExitDialog() {
		final RelativeLayout dialog_layout = (RelativeLayout) mInflater.inflate(R.layout.common_alert_dialog, null);
		
		if (mExitDialog == null || !mExitDialog.isShowing()) {
			mExitDialog = buildAlertDialog(dialog_layout, CommonUtil.dip2px(80));
			// 设置文字
			TextView contentTxt = (TextView) dialog_layout.findViewById(R.id.common_alert_dialog_content);
			TextView cancelTxt = (TextView)dialog_layout.findViewById(R.id.common_alert_dialog_cancel);
			TextView confirmTxt = (TextView)dialog_layout.findViewById(R.id.common_alert_dialog_confirm);
			confirmTxt.setText(R.string.common_exit);
			confirmTxt.setTextColor(BaseApplication.getResColor(R.color.theme_red));
			cancelTxt.setTextColor(BaseApplication.getResColor(R.color.text_color_black));
			contentTxt.setText(R.string.active_exit_alert_content);
			
			// Confirming leaves through backAction with this fragment's container id; cancel only
			// closes the dialog.
			confirmTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 移除
					mExitDialog.dismiss();
					backAction(mFragmentId);
				}
			});
			
			cancelTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 移除
					mExitDialog.dismiss();
				}
			});
			
			mExitDialog.show();
		}
		
	}
	
	
	/**
	 * Marks only the indicator at position and records it as mCurrentPosition for removeAction.
	 * Before any viewer has been opened, mLinearLayout is null and nothing happens.
	 */
	public void changeSelectBg(int position) {
		if (mLinearLayout != null) {
			mLinearLayout.getChildAt(position).setSelected(true);
			mCurrentPosition = position;
			
			for (int i = 0, size = mLinearLayout.getChildCount(); i < size; ++i) {
				mLinearLayout.getChildAt(i).setSelected(i==position);
			}
		} 
	}
	
	
	/**
	 * Builds one zoomable page per path, in mFilePathList order, so a page index equals the list
	 * index that removeAction uses.
	 */
	public void fillPictures(int position) {
		mViewList.clear();
		mLinearLayout.removeAllViews();
		
		for (int i = 0, size = mFilePathList.size(); i < size; ++i) {
			PhotoView image = new PhotoView(BaseApplication.mContext);
			final String path = mFilePathList.get(i);
			if (path.indexOf("http://") > -1) {
				// One shared loading overlay is shown for a network picture and hidden when the
				// load completes, fails or is cancelled; with several network pictures, the first
				// to finish hides it.
				mLoadingLayout.setVisibility(View.VISIBLE);
				HttpManager.getInstance().loadCommonImage(image, path, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						mLoadingLayout.setVisibility(View.GONE);
					}
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						mLoadingLayout.setVisibility(View.GONE);
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						mLoadingLayout.setVisibility(View.GONE);
					}
				});
			} else {
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				image.setImageBitmap(bitmap);
			}
			
			mViewList.add(image);
			
			// Tapping a picture closes the viewer.
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPicDialog.dismiss();
				}
			});
			
			// Indicators are added only for two or more pictures. fillSelectLayout marks index 0,
			// and later selections come from changeSelectBg.
			if (size > 1) {
				// 更新底部选中
				fillSelectLayout(mLinearLayout, i);
			}
		}
		
		// 布局信息
		mPageAdapter.setData(mViewList);
		mViewPager.setCurrentItem(position);
		// Set directly as well, so removal targets this picture even if no page-selected callback
		// runs.
		mCurrentPosition = position;
	}
	
	/**
	 * Appends one selector dot with mIndexMargin on each side.
	 */
	public void fillSelectLayout(LinearLayout linearLayout, int position) {
		ImageView imageView = new ImageView(BaseApplication.mContext);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.setMargins(mIndexMargin, 0, mIndexMargin, 0);
		imageView.setImageResource(R.drawable.homepage_pager_selector);
		
		if (position == 0) {
			imageView.setSelected(true);
		}
		
		linearLayout.addView(imageView, ll);
	}
	
	@Override
	public void clear() {
		showSoftKeyBoard(mContentExt, false);
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
		}
		
		Bimp.bitmaps.clear();
		Bimp.selectedPaths.clear();
	}
	
	@Override
	public void initArgs(Bundle args) {
		if (args != null) {
			// Reads the container id that add() put into the arguments.
			mFragmentId = args.getInt("fragment_id");
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		EventBus.getDefault().unregister(this);
		// A released player cannot be used again, so this comes last in the fragment's life, after
		// every other use.
		mPlayer.release();
	}
	
	/**
	 * Pages are prebuilt views: instantiateItem adds a view and returns it as the page key, so
	 * isViewFromObject compares by identity.
	 */
	class ListItemPageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
		List<View> mViewList = new ArrayList<View>();
		
		public void setData(List<View> viewList) {
			// Keeps the caller's list itself, so it shares the fragment's mViewList.
			this.mViewList = viewList;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return mViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view at position in the current list from the container.
			container.removeView(mViewList.get(position));
		}
		
		@Override
		public int getItemPosition(Object object) {
			// The default keeps existing pages in place when notifyDataSetChanged runs.
			return super.getItemPosition(object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViewList.get(position));
			return (mViewList.get(position));
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Page changes drive the indicator and mCurrentPosition.
			changeSelectBg(position);
		}
	}
}
