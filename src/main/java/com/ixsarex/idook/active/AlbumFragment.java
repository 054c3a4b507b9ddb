/*
 * Shows a grid of device pictures to tick and a bottom dialog to switch albums, then hands the
 * ticked paths back. add builds the fragment with a container id and a count of pictures the
 * caller already holds, and initArgs reads these back into mFragmentId and mSourceSize. On first
 * creation only, initView fills the grid from AlbumHelper's image list, and the finish label
 * tracks mSourceSize plus the ticked count. Choosing an album swaps the grid's data. Finishing
 * copies the ticked paths into Bimp.selectedPaths and posts a SelectPictureEvent, while back
 * clears the ticks.
 */
package com.ixsarex.idook.active;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixsarex.idook.R;
import com.ixsarex.idook.album.AlbumHelper;
import com.ixsarex.idook.album.Bimp;
import com.ixsarex.idook.album.BitmapCache;
import com.ixsarex.idook.album.ImageBucket;
import com.ixsarex.idook.album.ImageGridAdapter;
import com.ixsarex.idook.album.ImageItem;
import com.ixsarex.idook.base.BaseActivity;
import com.ixsarex.idook.base.BaseApplication;
import com.ixsarex.idook.base.NeedLoginFragment;
import com.ixsarex.idook.event.SelectPictureEvent;
import com.ixsarex.idook.utils.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

/**
 * Picks pictures from the device albums. On finish, the chosen paths are put in
 * Bimp.selectedPaths, which holds at most 9, and a SelectPictureEvent is posted.
 */
@EFragment(R.layout.album)
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class AlbumFragment extends NeedLoginFragment {

	static final String TAG = "album";
	@ViewById(R.id.album_root)
	RelativeLayout mRootLayout;

	@ViewById(R.id.album_grid_view)
	GridView mGridView;

	@ViewById(R.id.album_select)
	TextView mSelectTxt;

	@ViewById(R.id.album_finish)
	TextView mFinishAction;

	@StringRes(R.string.album_select_finish)
	String mFinishStr;

	ImageGridAdapter mImageGridAdapter;

	// The grid adapter is given this handler. A message with arg1 0 shows the max-picture toast,
	// and any other message is ignored.
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.arg1 == 0){
				BaseApplication.showToast(R.string.max_picture_toast);
			}
		}
	};

	Dialog mAlbumDialog;

	LayoutInflater mInflater;

	List<ImageItem> mImages = new ArrayList<ImageItem>();

	// Index into the dialog's bucket list of the album now shown in the grid. It is kept between
	// dialog openings so the previous choice can be unmarked.
	int mSelectPosition = 0;

	// Set in onCreateView. It is false when an existing root view is reused, which keeps initView
	// from rebuilding the grid and dropping the ticks.
	boolean mIsFirstLoad = true;

	// Pictures the caller already holds, taken from the "count" argument and added to the ticked
	// count in the finish label.
	private int mSourceSize;

	// initArgs reads the arguments back: fragment_id becomes mFragmentId, the container that
	// backAction later leaves, and count becomes mSourceSize. The current activity must be a
	// BaseActivity for the cast to succeed.
	public static void add(int containerViewId,int count) {
		Bundle args = new Bundle();
		args.putInt("fragment_id", containerViewId);
		args.putInt("count", count);
		Fragment fragment = Fragment.instantiate(BaseApplication.mContext,AlbumFragment_.class.getName(), args);
		((BaseActivity) BaseApplication.mCurrentActivity).add(containerViewId, fragment,TAG);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// AlbumHelper gets the application context before initView or the dialog queries it for
		// images.
		AlbumHelper.getHelper().init(BaseApplication.mContext);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("相册");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("相册");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		super.onCreateView(inflater, container, savedInstanceState);
		LogUtil.d("--mBaseLayout=="+mRootLayout);
		// mRootLayout is still null only before the layout has been bound. On a later call the
		// earlier root is detached from its old parent so it can be returned again.
		mIsFirstLoad = mRootLayout == null;
		if(mRootLayout != null){
			((ViewGroup)mRootLayout.getParent()).removeAllViews();
		}
		return mRootLayout;
	}

	@AfterViews
	public void initView() {
		if(mIsFirstLoad){
			mImages = AlbumHelper.getHelper().getImagesAllList(true);
			
			mImageGridAdapter = new ImageGridAdapter(mInflater,mImages,mSourceSize,mHandler);
			// With mSourceSize 2, the label starts at 2 of MAX_COUNT. The callback below redraws
			// it as ticks change, so 3 ticked gives 5.
			mFinishAction.setText(String.format(mFinishStr, mSourceSize,ImageGridAdapter.MAX_COUNT));
			
			mImageGridAdapter.setTextCallback(new ImageGridAdapter.TextCallback(){

				@Override
				public void onListen(int count) {
					mFinishAction.setText(String.format(mFinishStr, mSourceSize + count,
							ImageGridAdapter.MAX_COUNT));
					
				}});
			mGridView.setAdapter(mImageGridAdapter);
		}
	}

	@Click({ R.id.album_select, R.id.album_finish, R.id.album_title_back })
	public void actionClick(View view) {
		switch (view.getId()) {
		// Finish reports the ticks before leaving, while back clears them first so none carry over
		// to the next opening.
		case R.id.album_finish:
			finish();
			backAction(mFragmentId);
			break;
		case R.id.album_select:
			showAlbumDialog();
			break;
		case R.id.album_title_back:
			clearSelect();
			backAction(mFragmentId);
			break;
		default:
			break;
		}
	}

	@SuppressLint("InflateParams")
	public void showAlbumDialog() {
		RelativeLayout albumLayout = (RelativeLayout) mInflater.inflate(
				R.layout.album_pop, null);
		// A dialog is built only when none is showing, so repeated taps do not stack dialogs. The
		// bucket list is fetched again on each opening, with mSelectPosition passed in.
		if (mAlbumDialog == null || !mAlbumDialog.isShowing()) {
			mAlbumDialog = new Dialog(BaseApplication.mCurrentActivity,
					R.style.fullscreendialog);
			mAlbumDialog.setCanceledOnTouchOutside(true);
			mAlbumDialog.setContentView(albumLayout);
			ListView listView = (ListView) albumLayout
					.findViewById(R.id.album_pop_list);
			AlbumListAdapter adapter = new AlbumListAdapter(mCache);
			final List<ImageBucket> bucketList = AlbumHelper.getHelper().getImagesBucketList(false,mSelectPosition);
			adapter.setData(bucketList);
			adapter.setAdatperCallBack(new AlbumListAdapter.AdapterCallBack() {

				@Override
				public void onItemClick(ImageBucket bucket,int position) {
					// The previous album is unmarked before the tapped one is marked, so only one
					// row shows the select icon. The grid then switches to that album's images.
					bucketList.get(mSelectPosition).isSelected = false;
					bucketList.get(position).isSelected = true;
					mSelectPosition = position;
					mImageGridAdapter.setData(bucket.imageList);
					mSelectTxt.setText(bucket.bucketName);
					mAlbumDialog.dismiss();
				}
			});
			listView.setAdapter(adapter);
			Window window = mAlbumDialog.getWindow();
			// ColorDrawable(0) is fully transparent, so only the inflated layout is drawn.
			window.setBackgroundDrawable(new ColorDrawable(0));
			// Full screen width and two thirds of the screen height, anchored to the bottom: on a
			// 1920 px tall screen the dialog is 1280 px.
			window.setLayout(BaseApplication.mScreenWidth,
					BaseApplication.mScreenHeight * 2 / 3);
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.dialog_from_bottom);
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			mAlbumDialog.show();
		}
	}

	// Only the adapter's ticked paths are collected. Bimp.selectedPaths is emptied of an earlier
	// pick, whose pictures the caller already has or has removed, and they are appended while it
	// holds fewer than 9; the rest are dropped. The event carries the Bimp.selectedPaths list itself.
	public void finish() {
		ArrayList<String> list = new ArrayList<String>();
		Iterator<String> it = mImageGridAdapter.tickedPaths.values().iterator();
		for(;it.hasNext();){
			list.add(it.next());
		}
		
		// firstPick only ever changes from true to false here, on the first finish.
		if(Bimp.firstPick){
			Bimp.firstPick = false;
		}
		Bimp.selectedPaths.clear();
		for(int i = 0; i < list.size(); i++){
			if(Bimp.selectedPaths.size()<ImageGridAdapter.MAX_COUNT)
			Bimp.selectedPaths.add(list.get(i));
		}
		
		SelectPictureEvent event = new SelectPictureEvent();
		event.filePaths = Bimp.selectedPaths;
		EventBus.getDefault().post(event);
	}

	public void clearSelect() {
		mImageGridAdapter.clearSelect();
	}

	@Override
	public void clear() {
	}

	@Override
	public void initArgs(Bundle arguments) {
		// Without arguments, mSourceSize stays 0.
		if (arguments != null) {
			mFragmentId = arguments.getInt("fragment_id");
			mSourceSize = arguments.getInt("count");
		}
	}

	// One cache is shared by every album list adapter this fragment creates, one adapter per
	// dialog opening.
	BitmapCache mCache = new BitmapCache();

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A dialog still open is dismissed so it does not outlive the fragment.
		if (mAlbumDialog != null) {
			mAlbumDialog.dismiss();
		}
	}
}
