/*
 * Lets the user edit a post fetched from the server and publish it again. On the first view it
 * requests the post's detail and copies its text, location, audio, cover and pictures into the
 * views. Pictures appear in a grid built in code, and a full-screen pager lets the user remove
 * one. Choices made on the camera, album, audio and share screens come back as SelectPictureEvent
 * through EventBus. Publishing uploads each local cover, picture or audio file, counts the
 * successes in setCount, and sends the post once all of them have succeeded. mFilePathList,
 * mSrcPathList and mActive are shared by these steps and are kept aligned by index.
 */
package com.ixsarex.idook.active;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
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
import android.view.ViewTreeObserver;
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
import com.ixsarex.idook.mode.response.ActiveDetailResponse;
import com.ixsarex.idook.mode.response.ActiveParser;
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
import org.json.JSONException;

import uk.co.senab.photoview.PhotoView;

@SuppressLint("InflateParams")
@EFragment(R.layout.active_publish)
public class ActiveEditFragment extends BaseFragment {

	/**
	 * Also the tag under which add() places the fragment in its container.
	 */
	static final String TAG = "active_publish";
	
	/**
	 * Hint text for the location row; changeLocationLayout(false) puts it back when the address is
	 * removed.
	 */
	@StringRes(R.string.active_publish_location)
	String mAddLocationStr;
	
	// 根布局
	@ViewById(R.id.active_publish_root)
	RelativeLayout mRootLayout;
	// active内容
	@ViewById(R.id.active_publish_content)
	EditText mContentExt;
	// 选择图片
	@ViewById(R.id.active_publish_img_layout)
	RelativeLayout mImgLayout;
	// 分享layout
	@ViewById(R.id.active_publish_share_icon)
	ImageView mShareIcon;
	@ViewById(R.id.active_publish_share_layaout)
	RelativeLayout mShareLayout;
	// 添加地址layout
	@ViewById(R.id.active_publish_location_icon)
	ImageView mLocationIcon;
	@ViewById(R.id.active_publish_location)
	TextView mLocationTxt;
	@ViewById(R.id.active_publish_location_layaout)
	RelativeLayout mLocationLayout;
	@ViewById(R.id.active_publish_location_remove)
	ImageView mLocationRemoveIcon;
	// audio
	@ViewById(R.id.active_publish_audio_icon)
	ImageView mAudioIcon;
	@ViewById(R.id.active_publish_audio_action)
	TextView mAudioAction;
	@ViewById(R.id.active_publish_audio_action)
	TextView mAudioTxt;
	@ViewById(R.id.active_publish_audio_delete_layaout)
	RelativeLayout mAudioDeleteLayout;
	@ViewById(R.id.active_publish_audio_delete_icon)
	ImageView mAudioDeleteIcon;
	@ViewById(R.id.active_publish_audio_delete_title)
	TextView mAudioDeteleTxt;
	/**
	 * Animated indicator that runs while the audio plays; it is always toggled opposite to
	 * mAudioStateIcon.
	 */
	@ViewById(R.id.active_publish_audio_state_gif)
	PowerImageView mAudioStateGif;
	@ViewById(R.id.active_publish_audio_state_img)
	ImageView mAudioStateIcon;
	// progress
	@ViewById(R.id.active_publish_progress)
	RelativeLayout mProgressLayout;
	
	RelativeLayout.LayoutParams headerLp;
	
	/**
	 * The post being edited. It stays null until getActiveDetail succeeds, which is why the
	 * publish, location and share clicks check it first.
	 */
	Active mActive;
	// 播放音频工具
	MediaPlayer mPlayer;

	Handler mHandler;

	String mFilePath;

	/**
	 * Recording length from the server or from the audio screen. It is formatted into the audio
	 * label, copied into record_len after an upload, and reset to 0 when the audio is removed.
	 */
	int mAudioLength;
	
	
	// 当前点击的位置的变量
	int mCurrentPosition = 0;

	// layout inflater
	LayoutInflater mInflater;

	// 存放图片地址的List
	List<String> mFilePathList = new ArrayList<String>();
	/**
	 * Source paths of the pictures, parallel by index to mFilePathList, which holds the path
	 * actually shown and uploaded (a thumbnail for album picks). The album handler checks this
	 * list to skip duplicates, and removeAction drops the same index from both lists.
	 */
	List<String> mSrcPathList = new ArrayList<String>();

	
	
	/**
	 * The picture source chooser and the full-screen viewer; each is rebuilt only when it is not
	 * already showing.
	 */
	Dialog mSelectPictureDialog , mPicDialog;

	// 每行图片数量
	final int COLUMN_SIZE = 4;
	
	// 图片宽高
	int mImageWidth, mImageHeight;

	// 删除icon边距
	int loveMargin;
	
	// margin
	int photoMargin = CommonUtil.dip2px(10);
	/**
	 * Used only in the tile-width formula, for the grid layout's own side padding.
	 */
	int layoutMargin = CommonUtil.dip2px(6);
	
	/**
	 * Set in onCreateView. It is true only when no root view exists yet, so initView sets things
	 * up and fetches the detail once, not each time the view is recreated.
	 */
	boolean mIsFirstLoad = true;
	public ActiveEditFragment() {
		// Four square tiles per row use five photoMargins: column 0 has a left and a right margin,
		// and the other columns have a right margin only. Example: screen 1080, dip2px(10)=30,
		// dip2px(6)=18 gives (1080-150-36)/4 = 223 px.
		mImageWidth = (BaseApplication.mScreenWidth - 5 * photoMargin - 2 * layoutMargin) / COLUMN_SIZE;
		loveMargin = CommonUtil.dip2px(10);
		mImageHeight = mImageWidth;
		// One player is reused for every recording; changeAudioLayout resets it before loading a
		// new source, and onDestroy releases it.
		mPlayer = new MediaPlayer();
	}
	
	/**
	 * Packs the container id and the post id into the arguments that initArgs reads back, then
	 * adds the generated fragment through the current activity, which must be a BaseActivity.
	 */
	public static void add(int containerViewId,String dycId) {
		Bundle args = new Bundle();
		args.putInt("fragment_id", containerViewId);
		args.putString("active_id",dycId);
		Fragment fragment = Fragment.instantiate(BaseApplication.mContext,
				ActiveEditFragment_.class.getName(), args);
		((BaseActivity) BaseApplication.mCurrentActivity).add(containerViewId,
				fragment, TAG);
	}
	
	@Override
	public void initArgs(Bundle args) {
		// With null arguments, mFragmentId and mActiveId keep their defaults.
		if(args != null){
			mFragmentId = args.getInt("fragment_id");
			mActiveId = args.getString("active_id");
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mHandler = new Handler();
		// Registration lets onEventMainThread receive SelectPictureEvent from the camera, album,
		// audio and share screens; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the analytics measure the time spent on this screen.
		MobclickAgent.onPageStart("e传单编辑");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("e传单编辑");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		super.onCreateView(inflater, container, savedInstanceState);
		LogUtil.d("--mBaseLayout==" + mRootLayout);
		// On the first creation mRootLayout is still null, so null is returned and the generated
		// subclass inflates the layout. On later calls the bound root is detached from its old
		// parent and returned, which keeps the text and grid the user already edited.
		mIsFirstLoad = mRootLayout == null;
		if (mRootLayout != null) {
			((ViewGroup) mRootLayout.getParent()).removeAllViews();
		} 
		return mRootLayout;
	}

	@AfterViews
	public void initView() {
		if (mIsFirstLoad) {
			// The text box height is a third of the screen width, for example 360 px on a 1080 px
			// screen.
			mContentExt.getLayoutParams().height = BaseApplication.mScreenWidth/3;
			getActiveDetail();
			// Detects the soft keyboard. The window's visible frame shrinks when the keyboard
			// opens. Example: root height 1920 and visible frame 60..1120 give a difference of
			// 860, which exceeds a 60 px status bar, so the keyboard counts as shown. With frame
			// 60..1920 the difference is 60, which does not exceed it.
			mRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							Rect r = new Rect();
							mRootLayout.getWindowVisibleDisplayFrame(r);
							int screenHeight = mRootLayout.getRootView().getHeight();
							mHeightDifference = screenHeight - (r.bottom - r.top);
							if (mHeightDifference > BaseApplication.mStatusBarHeight) {
								mkeyBordShow = true;
							} else {
								mkeyBordShow = false;
							}
						}
					});
		}
	}

	/**
	 * Read by actionClick to hide the keyboard after a button press.
	 */
	boolean mkeyBordShow;
	int mHeightDifference;
	// 更改位置layout
	public void changeLocationLayout(boolean isHas) {
		// Requires mActive and BaseApplication.mCurrentAddress to be non-null. The location click
		// checks both first.
		if (isHas) {
			// Stores the whole current address object on mActive, so the published post carries it
			// and not just the label text.
			mLocationTxt.setText(BaseApplication.mCurrentAddress.address);
			mActive.address = BaseApplication.mCurrentAddress;
			mLocationRemoveIcon.setVisibility(View.VISIBLE);
			mLocationIcon.setImageResource(R.drawable.release_location_icon_selected);
		} else {
			mLocationTxt.setText(mAddLocationStr);
			mLocationRemoveIcon.setVisibility(View.INVISIBLE);
			mActive.address = null;
			mLocationIcon.setImageResource(R.drawable.release_location_icon_unselected);
		}
	}

	// 更改声音的layout状态
	String mAudioPath;
	/**
	 * When isHas is true, shows the play/delete box and loads mAudioPath, which can be a local
	 * recording or the server URL set by setView. When isHas is false, clears the audio from both
	 * the view and mActive.
	 */
	public void changeAudioLayout(boolean isHas) {
		if (isHas) {
			// The length string resource is formatted with mAudioLength as its only argument.
			String titleTxt = BaseApplication.getResString(R.string.active_publish_audio_length);
			mAudioDeleteLayout.setVisibility(View.VISIBLE);
			mAudioAction.setVisibility(View.GONE);
			mAudioIcon.setImageResource(R.drawable.release_audio_icon_selected);
			mAudioDeteleTxt.setText(String.format(titleTxt, mAudioLength));
			// Deleting first resets the layout and fields, then stops playback so nothing keeps
			// sounding for a removed recording.
			mAudioDeleteIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeAudioLayout(false);
					if(mPlayer.isPlaying()){
						mPlayer.stop();
					}
				}
			});
			
			// When setDataSource or prepare throws IOException, the play/pause click and the
			// completion listener are not set, and a toast tells so. The player is reset first, as it may hold an earlier
			// recording.
			try {
				mPlayer.reset();
				mPlayer.setDataSource(mAudioPath);
				mPlayer.prepare();
				// Each tap toggles pause and start, swapping the animated indicator and the static
				// icon to match the player state.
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

				// When playback ends on its own, the static icon is restored, since no tap
				// happened to stop the animation.
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mAudioStateGif.stop();
						mAudioStateIcon.setVisibility(View.VISIBLE);
					}
				});

			} catch (IOException e) {
				BaseApplication.showToast("语音无法播放");
			}
		} else {
			// The audio can be removed before the detail has loaded, when mActive is still null.
			if (mActive != null) {
				mActive.audio = null;
			}
			// Clearing the path makes beforeAction and audioUpload skip the audio, and
			// beforeAction no longer counts it.
			mAudioPath = null;
			mAudioLength = 0;
			mAudioDeleteLayout.setVisibility(View.GONE);
			mAudioAction.setVisibility(View.VISIBLE);
			mAudioIcon.setImageResource(R.drawable.release_audio_icon_unselected);
		}
	}

	/**
	 * 填充事件和添加按钮
	 */
	public void fillImgLayout(final RelativeLayout parentLayout) {
		// Rebuilds the whole grid on every change: one tile per picture, plus an add tile while
		// the cap allows. Example: 5 pictures and a cap above 5 give 6 tiles, with index 5 as the
		// add tile. When the list already holds the cap, no add tile is created.
		parentLayout.removeAllViews();
		int size = mFilePathList.size();
		
		// 填充的数量
		int fillSize = Math.min(size+1, ImageGridAdapter.MAX_COUNT);
		for (int i = 0; i < fillSize; i++) {
			final ImageView imgView = new ImageView(BaseApplication.mContext);
			// 如果图片是添加图片时，则不添加删除按钮
			ImageView deleteIcon = new ImageView(BaseApplication.mContext);
			// Ids start at 1 so that RelativeLayout rules can anchor each tile to an earlier one
			// by id.
			imgView.setId(i + 1);
			imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// 图片的布局
			RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(mImageWidth,mImageHeight);
			// 删除图标布局
			RelativeLayout.LayoutParams loveLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Places the delete icon at the top-right corner of its own tile, inset by loveMargin.
			loveLp.setMargins(0, loveMargin, loveMargin, 0);
			loveLp.addRule(RelativeLayout.ALIGN_TOP, imgView.getId());
			loveLp.addRule(RelativeLayout.ALIGN_RIGHT, imgView.getId());
			// 每行4个，计算所在的行和列
			int row = i / COLUMN_SIZE;
			int column = i % COLUMN_SIZE;
			if (row != 0) {
				// Anchors the tile below the one directly above it, id i+1-4. Example: i=5 (row 1,
				// column 1) goes below id 2, which is tile index 1.
				imgLp.addRule(RelativeLayout.BELOW, i + 1 - COLUMN_SIZE);
			}
			if (column != 0) {
				imgLp.setMargins(0, photoMargin, photoMargin, 0);
				// Tile i sits right of id i, which is the tile at index i-1. Example: i=5 sits
				// right of id 5, which is tile index 4.
				imgLp.addRule(RelativeLayout.RIGHT_OF, i);
			} else {
				// The first column also gets a left margin, which accounts for the fifth margin in
				// the width formula.
				imgLp.setMargins(photoMargin, photoMargin, photoMargin, 0);
			}
			final int position = i;

			// 如果是已有路径的图片，这里用于编辑的时候
			// 当图片大于本身存在的字段时，出现新添加的按钮
			if (i < size) {
				String filePath = mFilePathList.get(i);
				if (filePath.indexOf("http://") > -1) {
					HttpManager.getInstance().loadCommonImage(imgView,
                            filePath + CommonUtil.buildCropUrl(mImageWidth,mImageWidth));
				} else {
					Bitmap bitmap = BitmapFactory.decodeFile(filePath);
					imgView.setImageBitmap(bitmap);
				}

				parentLayout.addView(imgView, imgLp);
				parentLayout.addView(deleteIcon, loveLp);
				// 当然，既然是编辑，肯定有点击事件
				imgView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showPictureDialog(position);
					}
				});

			} else {
				imgView.setImageResource(R.drawable.release_addimg);
				parentLayout.addView(imgView, imgLp);
				imgView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The count is checked again at tap time because the list can grow between
						// building the grid and the tap.
						if (mFilePathList.size() == ImageGridAdapter.MAX_COUNT) {
							BaseApplication.showToast(R.string.max_picture_toast);
						} else{
							showSelectPictureDialog();
						}
					}
				});
			}
		}
	}

	/**
	 * Slides the view's y from the bottom of the screen up to 0 over 200 ms. Only the y animator
	 * is added to the set that gets played.
	 */
	public void viewAniamtor(View view) {
		AnimatorSet animatorSet = new AnimatorSet();// 组合动画
		ObjectAnimator xAnimator = ObjectAnimator.ofFloat(view, "x", 0);
		xAnimator.setRepeatMode(ValueAnimator.REVERSE);
		xAnimator.setDuration(200);
		ObjectAnimator yAnimator = ObjectAnimator.ofFloat(view, "y",
				BaseApplication.mScreenHeight, 0);
		yAnimator.setRepeatMode(ValueAnimator.REVERSE);
		yAnimator.setDuration(200);
		animatorSet.playTogether(yAnimator);
		animatorSet.start();
	}

	/**
	 * 图片上传
	 */
	public void fileUpload() {
		// One handler serves every picture upload. Each success appends the server's record to
		// mActive.pictures and counts toward setCount. A failure only hides the progress, so the
		// count never reaches uploadSize and nothing is published.
		ResponseHandlerInterface response = new BaseJsonHandler<FileUploadResponse>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, FileUploadResponse response) {
				if (CommonUtil.responseSuccess(response)) {
					if(mActive.pictures == null){
						mActive.pictures = new ArrayList<>();
					}
					mActive.pictures.add(response.data);
					setCount();
				} else {
					hideLoadingProgressDialog();
					BaseApplication.showToast(response.getErrMsg());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBytes, Throwable throwable) {
				hideLoadingProgressDialog();
				BaseApplication.showToast("上传图片失败:" + statusCode);
				super.onFailure(statusCode, headers, responseBytes, throwable);
			}

			@Override
			protected FileUploadResponse parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				return mGson.fromJson(rawJsonData, FileUploadResponse.class);
			}
		};
		int size = mFilePathList.size();
		for (int i = 0; i < size; i++) {
			String filePath = mFilePathList.get(i);
			// Only non-empty local paths are sent, under the "cnt" type. Server pictures are
			// already in mActive.pictures and are not counted.
			if(!TextUtils.isEmpty(filePath)&&filePath.indexOf("http://")<0){
				HttpManager.getInstance().fileUpload(mFilePathList.get(i),"cnt", response);
			} 
		}
	}
	
	/**
	 * Local path or server URL of the cover. setView or the share screen's event sets it, and it
	 * is passed to ShareSettingFragment.
	 */
	String mCoverPath;
	public void coverUpload() {
		ResponseHandlerInterface response = new BaseJsonHandler<FileUploadResponse>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, FileUploadResponse response) {
				if (CommonUtil.responseSuccess(response)) {
					if(mActive.cover == null){
						mActive.cover = new ArrayList<>();
					}
					// The post keeps a single cover, so a successful upload replaces any earlier
					// entry.
					mActive.cover.clear();
					mActive.cover.add(response.data);
					setCount();
					BaseApplication.showToast("上传封面成功");
				} else {
					hideLoadingProgressDialog();
					BaseApplication.showToast(response.getErrMsg());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBytes, Throwable throwable) {
				hideLoadingProgressDialog();
				BaseApplication.showToast("上传封面失败:" + statusCode);
				super.onFailure(statusCode, headers, responseBytes, throwable);
			}

			@Override
			protected FileUploadResponse parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				return mGson.fromJson(rawJsonData, FileUploadResponse.class);
			}
		};
			if (!TextUtils.isEmpty(mCoverPath) && mCoverPath.indexOf("http://") < 0) {
				HttpManager.getInstance().fileUpload(mCoverPath,"cover", response);
			}
	}

	/**
	 * Uploads a local recording as MP3 together with its length; server URLs are skipped, as they
	 * were not counted.
	 */
	public void audioUpload() {
		ResponseHandlerInterface response = new BaseJsonHandler<AudioUploadResponse>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, AudioUploadResponse response) {
				if (CommonUtil.responseSuccess(response)) {
					// The length recorded on this device is written into the server's audio record
					// before it is attached to the post.
					response.data.record_len = mAudioLength;
					mActive.audio = response.data;
					setCount();
					BaseApplication.showToast("上传语音成功");
				} else {
					hideLoadingProgressDialog();
					BaseApplication.showToast(response.getErrMsg());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBytes, Throwable throwable) {
				hideLoadingProgressDialog();
				BaseApplication.showToast("音频图片失败:" + statusCode);
				super.onFailure(statusCode, headers, responseBytes, throwable);
			}

			@Override
			protected AudioUploadResponse parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				return mGson.fromJson(rawJsonData, AudioUploadResponse.class);
			}
		};
			if (!TextUtils.isEmpty(mAudioPath)&&mAudioPath.indexOf("http://")<0) {
				HttpManager.getInstance().voiceUpload(mAudioPath, CONSTANT.MEDIA_TYPE_MP3,mAudioLength, response);
			} 
	}
	
	/**
	 * Comes from the arguments and identifies the post whose detail is requested.
	 */
	String mActiveId;
	
	public void getActiveDetail(){
		ResponseHandlerInterface response = new BaseJsonHandler<ActiveDetailResponse>() {
			@Override
			public void onStart() {
				mProgressLayout.setVisibility(View.VISIBLE);
				super.onStart();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, ActiveDetailResponse response) {
				// The progress overlay shown in onStart is hidden before the result is checked, so
				// it also disappears on an error response.
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				mProgressLayout.setVisibility(View.GONE);
				if (CommonUtil.responseSuccess(response)) {
					if(response.getData()!= null){
						// mActive is assigned before parsing, so even when parseWidget throws the
						// post exists and publishing is allowed, though setView is skipped and the
						// views stay empty.
						mActive = response.getData();
						try {
							// Reads extra data from the raw JSON into mActive, beyond what Gson
							// mapped, before the views are filled.
							ActiveParser.getInstance().parseWidget(mActive, rawJsonResponse);
							setView();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					BaseApplication.showToast(response.getErrMsg());
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBytes, Throwable throwable) {
				hideLoadingProgressDialog();
				mProgressLayout.setVisibility(View.GONE);
				super.onFailure(statusCode, headers, responseBytes, throwable);
			}
			@Override
			protected ActiveDetailResponse parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				return mGson.fromJson(rawJsonData, ActiveDetailResponse.class);
			}
		};
		HttpManager.getInstance().activeDetail(BaseApplication.mUid,mActiveId,response);
	}
	
	/**
	 * Copies a freshly loaded post into the views. Server picture URLs go into both path lists, so
	 * their indices line up with mActive.pictures and beforeAction treats them as already
	 * uploaded.
	 */
	public void setView(){
		mContentExt.setText(mActive.content);
		if(!TextUtils.isEmpty(mActive.content)){
			// Puts the cursor at the end of the loaded text.
			mContentExt.setSelection(mActive.content.length());
		}
		if(mActive.address != null){
			changeLocationLayout(true);
		}
		LogUtil.d("execute setView==" + mActive.audio);
		if(mActive.audio != null){
			mAudioPath = mActive.audio.url;
			mAudioLength = mActive.audio.record_len;
			changeAudioLayout(true);
		}
		
		if(mActive.cover != null&&mActive.cover.size()>0){
			mCoverPath = mActive.cover.get(0).url;
		}
		if(mActive.pictures != null){
			int size = mActive.pictures.size();
			for(int i = 0;i< size;i++){
				mFilePathList.add(mActive.pictures.get(i).url);
				mSrcPathList.add(mActive.pictures.get(i).url);
				LogUtil.d("--mActive.pictures urls==" + mActive.pictures.get(i).url);
			}
			fillImgLayout(mImgLayout);
		}
	}
	
	int uploadSize;
	int successSize;
	/**
	 * Called once per successful upload. Example: a local cover, two new pictures and a local
	 * recording give uploadSize 4, and the post is sent on the fourth success.
	 */
	public synchronized void setCount() {
		successSize++;
		if (successSize == uploadSize) {
			activePublish();
		}
	}

	/**
	 * 发布活动
	 */
	private void activePublish() {
		// mIsLoading stops a second send while one is in flight; afterLoading clears it on both
		// success and failure.
		if (!mIsLoading) {
			mIsLoading = true;
			BaseJsonHandler<ActivePublishResponse> response = new BaseJsonHandler<ActivePublishResponse>() {
				// Left empty, so no extra loading UI starts here; the progress dialog from
				// beforeAction is already up.
				@Override
				public void onStart() {
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String rawJsonResponse, ActivePublishResponse response) {
					if (CommonUtil.responseSuccess(response)) {
						// Other screens learn the post id through the event before the host
						// activity closes.
						ActiveUploadEvent event = new ActiveUploadEvent();
						event.dycId = response.data.dycId;
						EventBus.getDefault().post(event);
						getActivity().finish();
					} else {
						BaseApplication.showToast(response.getErrMsg());
					}
					afterLoading();
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, String rawJsonData,
						ActivePublishResponse errorResponse) {
					afterLoading();
					super.onFailure(statusCode, headers, throwable,
							rawJsonData, errorResponse);
				}
				@Override
				protected ActivePublishResponse parseResponse(
						String rawJsonData, boolean isFailure) throws Throwable {
					return mGson.fromJson(rawJsonData, ActivePublishResponse.class);
				}
			};
			HttpManager.getInstance().activePublic(mActive, response);
		}
	}

	@Click({ R.id.active_publish_title_action, R.id.active_publish_location,
			R.id.active_publish_share_layaout, R.id.active_publish_audio_action,
			R.id.active_publish_back, R.id.active_publish_location_remove })
	public void actionClick(View view) {
		// Every click that passes through here hides the keyboard afterwards if the layout
		// listener saw it open.
		switch (view.getId()) {
		case R.id.active_publish_back:
			backAction(mFragmentId);
			getActivity().finish();
			break;
		case R.id.active_publish_title_action:
			if(mActive != null){
				beforeAction();
			}
			break;
		// 当前的地址
		case R.id.active_publish_location:
			if(BaseApplication.mCurrentAddress != null && mActive != null){
				changeLocationLayout(true);
			}
			break;
		// 当前的地址删除
		case R.id.active_publish_location_remove:
			changeLocationLayout(false);
			break;
		// 选择音频
		case R.id.active_publish_audio_action:
			// The recording comes back as a SelectPictureEvent with audioPath.
			AudioFragment.add(mFragmentId);
			break;
		// 分享
		case R.id.active_publish_share_layaout:
			if(mActive != null){
				// The share screen gets the current title, description and cover, and returns a
				// SelectPictureEvent with coverPath.
				ShareSettingFragment.add(mActive.title,mActive.desc,
						mCoverPath,mFragmentId);
			}
			break;
		}
		if (mkeyBordShow) {
			showSoftKeyBoard(mContentExt, false);
		}
	}

	/**
	 * Collects the text, counts the local files to upload and starts every upload. Title and
	 * description fall back to the content when empty.
	 */
	public void beforeAction(){
		 String loadingContent = BaseApplication.mContext.getString(R.string.active_publishing);
		 mActive.content = mContentExt.getText().toString();
		 if(TextUtils.isEmpty(mActive.title)){
			 mActive.title = mActive.content;
		 }
		 if(TextUtils.isEmpty(mActive.desc)){
			 mActive.desc = mActive.content;
		 }
		boolean isUpload = false;
		// uploadSize is counted here before coverUpload, fileUpload and audioUpload run. A fast
		// response therefore cannot reach setCount's equality early. Each attempt counts from 0.
		uploadSize = 0;
		successSize = 0;
		// The progress dialog is shown at most once; isUpload records that it is already up.
		if (!TextUtils.isEmpty(mCoverPath) && mCoverPath.indexOf("http://") < 0) {
			uploadSize++;
			if (!isUpload) {
				showProgressDialog("", loadingContent, 0);
			}
			isUpload = true;
		}
		if (mFilePathList != null || mFilePathList.size() > 0) {
			int sourceSize = 0;
			if(mActive.pictures != null){
				// Pictures uploaded by an earlier attempt are dropped, as fileUpload sends their
				// files again; those on the server before the edit stay.
				for (int i = mActive.pictures.size() - 1; i >= 0; i--) {
					if (!mFilePathList.contains(mActive.pictures.get(i).url)) {
						mActive.pictures.remove(i);
					}
				}
				sourceSize = mActive.pictures.size();
			}
			// Files to upload are all listed paths minus the server pictures still kept. Example:
			// 5 paths with 3 kept server pictures gives 2 uploads.
			int uploadFileSize = mFilePathList.size() - sourceSize;
			uploadSize += uploadFileSize;
			if (uploadFileSize > 0) {
				if (!isUpload) {
					showProgressDialog("", loadingContent, 0);
				}
				isUpload = true;
			}
		}
		if (!TextUtils.isEmpty(mAudioPath) && mAudioPath.indexOf("http://") < 0) {
			if (!isUpload) {
				showProgressDialog("", loadingContent, 0);
			}
			isUpload = true;
			uploadSize++;
		}
		// All three upload methods are called every time; each one skips when it has no local
		// file.
		coverUpload();
		fileUpload();
		audioUpload();
		// With nothing to upload, setCount would never fire, so the post is published directly.
		if (!isUpload) {
			showProgressDialog("", loadingContent, 0);
			activePublish();
		} 
	}
	
	/**
	 * Removes the picture at mCurrentPosition from every list that tracks it. Each removal is
	 * bounds-checked because the lists can differ in length, for example mActive.pictures, which
	 * holds only the pictures already on the server.
	 */
	public void removeAction(){
		mPicDialog.dismiss();
		if (mCurrentPosition >= 0 && mCurrentPosition < mSrcPathList.size()) {
			mSrcPathList.remove(mCurrentPosition);
		}
		if (mCurrentPosition >= 0 && mCurrentPosition < mFilePathList.size()) {
			mFilePathList.remove(mCurrentPosition);
		}
		if(mActive != null && mActive.pictures != null){
			if(mCurrentPosition >=0&&mCurrentPosition<mActive.pictures.size()){
				mActive.pictures.remove(mCurrentPosition);
			}
		}
		// The grid is rebuilt so the tiles and their indices match the shortened lists.
		fillImgLayout(mImgLayout);
	}

	/**
	 * 图片选择按钮
	 */
	@SuppressLint("InflateParams")
	public void showSelectPictureDialog() {
		// 拍照或相册选择
		LinearLayout dialogLayout = (LinearLayout) mInflater.inflate(R.layout.camera_select_dialog, null);
		// The layout is inflated on every call, but a new dialog is built and shown only when none
		// is already showing.
		if (mSelectPictureDialog == null || !mSelectPictureDialog.isShowing()) {
			mSelectPictureDialog = buildAlertDialog(dialogLayout,CommonUtil.dip2px(40));
			TextView camera = (TextView) dialogLayout.findViewById(R.id.camera_select_dialog_camera);
			TextView album = (TextView) dialogLayout.findViewById(R.id.camera_select_dialog_album);
			TextView cancle = (TextView) dialogLayout.findViewById(R.id.camera_select_dialog_cancel);
			camera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mSelectPictureDialog.dismiss();
					// A photo taken with the "cnt" type comes back as a SelectPictureEvent with
					// filePath.
					CameraActivity.show("cnt", true);
				}
			});
			album.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the current picture count to the album screen.
					AlbumFragment.add(mFragmentId,mFilePathList.size());
					mSelectPictureDialog.dismiss();
				}
			});
			cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mSelectPictureDialog.dismiss();
				}
			});
			mSelectPictureDialog.show();
		}
	}

	/**
	 * EventBus calls this method on the main thread because of its name. The branches are checked
	 * in order (album list, single photo, audio, cover), so each event acts on only one kind of
	 * data.
	 */
	public void onEventMainThread(SelectPictureEvent selectPictureEvent) {
		if (selectPictureEvent != null && selectPictureEvent.filePaths != null) {
			int size = selectPictureEvent.filePaths.size();
			for (int i = 0 ;i< size;i++) {
				String filePath = selectPictureEvent.filePaths.get(i);
				LogUtil.d("--mSrcPathList==" + selectPictureEvent.filePaths.get(i));
				// Album picks already added are skipped by their source path. New ones are scaled
				// to screen width and saved as an upload copy, and that copy is the path shown and
				// uploaded.
				if (!mSrcPathList.contains(filePath)) {
					mSrcPathList.add(filePath);
					Bitmap bitmap = BitmapUtil.getThumbImage(filePath,BaseApplication.mScreenWidth);
					String thumbfilePath = CommonUtil.saveImage(
							CommonUtil.getUploadPicturePath(), bitmap);
					mFilePathList.add(thumbfilePath);
				}
			}
			fillImgLayout(mImgLayout);
		}else if (!TextUtils.isEmpty(selectPictureEvent.filePath)) {
			// Only photos taken for the picture grid ("cnt") are added; other types are ignored.
			if("cnt".equals(selectPictureEvent.type)){
				mSrcPathList.add(selectPictureEvent.filePath);
				mFilePathList.add(selectPictureEvent.filePath);
				fillImgLayout(mImgLayout);
			}
		}  else if (!TextUtils.isEmpty(selectPictureEvent.audioPath)) {
			LogUtil.d("--selectPictureEvent.audioPath==" + selectPictureEvent.audioPath);
			mAudioPath = selectPictureEvent.audioPath;
			mAudioLength = selectPictureEvent.record_len;
			changeAudioLayout(true);
		} else if(!TextUtils.isEmpty(selectPictureEvent.coverPath)) {
			mShareIcon.setImageResource(R.drawable.release_share_icon_selected);
			mCoverPath = selectPictureEvent.coverPath;
			// The share screen is opened only when mActive is non-null, so this branch expects it
			// to be set.
			mActive.title = selectPictureEvent.title;
			mActive.desc = selectPictureEvent.desc;
		}
	}

	/**
	 * Releases the publish guard and hides the progress dialog; both publish callbacks call it.
	 */
	public void afterLoading(){
		mIsLoading = false;
		hideLoadingProgressDialog();
	}
	
	// PicturelistView
	LinearLayout mLinearLayout;
	ViewPager mViewPager;
	RelativeLayout mLoadingLayout;
	ImageView mDownloadView;
	ListItemPageAdapter mPageAdapter;
	/**
	 * Opens a full-screen pager over mFilePathList starting at position. Its delete button calls
	 * removeAction for the page being viewed.
	 */
	public void showPictureDialog(int position) {
		RelativeLayout pictureLayout = (RelativeLayout) mInflater.inflate(
				R.layout.picture_view, null);
		if (mPicDialog == null || !mPicDialog.isShowing()) {
			mPicDialog = new Dialog(BaseApplication.mCurrentActivity, R.style.fullscreendialog);
			mPicDialog.setCanceledOnTouchOutside(true);
			mPicDialog.setContentView(pictureLayout);
			
			mLinearLayout = (LinearLayout) pictureLayout.findViewById(R.id.picture_view_select_layout);
			mViewPager = (ViewPager) pictureLayout.findViewById(R.id.picture_view_viewpage);
			mLoadingLayout = (RelativeLayout) pictureLayout.findViewById(R.id.picture_view_progress);
			mDownloadView = (ImageView) pictureLayout.findViewById(R.id.picture_view_download);
			mDownloadView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeAction();
				}
			});
			
			mPageAdapter = new ListItemPageAdapter();
			mViewPager.setAdapter(mPageAdapter);
			mViewPager.setOnPageChangeListener(mPageAdapter);

			fillPictures(position);

			// Transparent background and full screen size, so the pictures fill the display.
			Window window = mPicDialog.getWindow();
			window.setBackgroundDrawable(new ColorDrawable(0));
			window.setLayout(BaseApplication.mScreenWidth,BaseApplication.mScreenHeight);
			window.setGravity(Gravity.CENTER);
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
					| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			mPicDialog.show();
			
			mViewPager.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseApplication.showToast("退出");
					mPicDialog.dismiss();
				}
			});
		}
	}

	int mIndexMargin = CommonUtil.dip2px(6);
	/**
	 * Moves the highlight to the selected indicator and records the position that removeAction
	 * will delete.
	 */
	public void changeSelectBg(int position) {
		if (mLinearLayout != null) {
			mLinearLayout.getChildAt(position).setSelected(true);
			mCurrentPosition = position;
			int childCount = mLinearLayout.getChildCount();
			for (int i = 0; i < childCount; i++) {
				mLinearLayout.getChildAt(i).setSelected(i == position);
			}
		}
	}

	List<View> mViewList = new ArrayList<View>();
	/**
	 * Builds one zoomable page per path. Server pictures show the loading overlay until any load
	 * callback ends it. Indicator dots are added only when there is more than one picture.
	 */
	public void fillPictures(int position) {
		mViewList.clear();
		mLinearLayout.removeAllViews();
		int size = mFilePathList.size();
		for (int i = 0; i < size; i++) {
			PhotoView image = new PhotoView(BaseApplication.mContext);
			String path = mFilePathList.get(i);
			if (path.indexOf("http://") > -1) {
				mLoadingLayout.setVisibility(View.VISIBLE);
				HttpManager.getInstance().loadCommonImage(image, path,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,View view) {
							}
							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								mLoadingLayout.setVisibility(View.GONE);
							}
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								mLoadingLayout.setVisibility(View.GONE);
							}
							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								mLoadingLayout.setVisibility(View.GONE);
							}
						});
			} else {
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				image.setImageBitmap(bitmap);
			}
			mViewList.add(image);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPicDialog.dismiss();
				}
			});
			if(size>1){
				fillSelectLayout(mLinearLayout, i);
			}
		}
		// The pages are supplied before the current item is set, so the starting position exists
		// in the adapter.
		mPageAdapter.setData(mViewList);
		mViewPager.setCurrentItem(position);
		mCurrentPosition = position;
	}

	/**
	 * Adds one indicator dot whose selector drawable shows the selected state; the first dot
	 * starts selected.
	 */
	public void fillSelectLayout(LinearLayout parentLayout, int position) {
		ImageView image = new ImageView(BaseApplication.mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(mIndexMargin, 0, mIndexMargin, 0);
		image.setImageResource(R.drawable.homepage_pager_selector);
		if (position == 0) {
			image.setSelected(true);
		}
		parentLayout.addView(image, lp);
	}
	
	/**
	 * Hides the keyboard, stops any playing recording and empties the shared Bimp selection
	 * buffers.
	 */
	@Override
	public void clear() {
		showSoftKeyBoard(mContentExt, false);
		if(mPlayer != null && mPlayer.isPlaying()){
			mPlayer.stop();
		}
		Bimp.bitmaps.clear();
		Bimp.selectedPaths.clear();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate. The player is released and cannot be used after
		// this.
		EventBus.getDefault().unregister(this);
		mPlayer.release();
	}
	
	/**
	 * Each page object is the stored view itself, so isViewFromObject compares identity and
	 * instantiate/destroy add and remove that view. Selecting a page updates the indicator dots.
	 */
	class ListItemPageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
		List<View> mViewList = new ArrayList<View>();
		/**
		 * Keeps the caller's list rather than a copy, so it is the fragment's own mViewList.
		 */
		public void setData(List<View> viewList) {
			mViewList = viewList;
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
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViewList.get(position));
		}
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViewList.get(position));
			return mViewList.get(position);
		}
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageSelected(int position) {
			changeSelectBg(position);
		}
	}
}
