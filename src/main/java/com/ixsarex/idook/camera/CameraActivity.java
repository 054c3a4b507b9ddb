/*
 * Hosts the photo flow in one activity: a flag in the launching intent either adds CameraFragment
 * to the root layout or opens the system image picker right away. A picked image is read, scaled
 * to the screen area above the camera's bottom bar and stored in BaseApplication.mCameraBM, where
 * CropperFragment takes it from. Every fragment of the flow shares the root layout as its
 * container. Back removes those fragments one at a time before it closes the activity.
 */
package com.ixsarex.idook.camera;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.ixsarex.idook.R;
import com.ixsarex.idook.base.BaseActivity;
import com.ixsarex.idook.base.BaseApplication;
import com.ixsarex.idook.utils.CommonUtil;
import com.ixsarex.idook.utils.LogUtil;

public class CameraActivity extends BaseActivity {
	private String mPictureType;
	private boolean mIsCamera;
	private RelativeLayout mRootLayout;
	/**
	 * Pixel height of the camera's bottom bar: getDimension already converts to pixels, and the
	 * cast drops any fraction, so 150.7 becomes 150.
	 */
	int bottomHeight = (int) BaseApplication.mContext.getResources().getDimension(R.dimen.camera_bottom_height);
	Handler mHandler;
	
	/**
	 * Starts this activity from whichever activity is current, with a slide-in animation. The type
	 * string travels on to the fragments, where CropperFragment uses it to choose which event the
	 * crop result posts.
	 */
	public static void show(String pictureType, boolean isCamera) {
		Intent intent = new Intent(BaseApplication.mCurrentActivity,
				CameraActivity.class);
		intent.putExtra("type", pictureType);
		intent.putExtra("is_camera", isCamera);
		BaseApplication.mCurrentActivity.startActivity(intent);
		BaseApplication.mCurrentActivity.overridePendingTransition(
				R.anim.push_in_right, R.anim.push_out_right);
	}
	
	public static void show(Fragment fragment, int requestCode, boolean isPortrait, boolean isCamera) {
		Intent intent = new Intent(BaseApplication.mCurrentActivity, CameraActivity.class);
		intent.putExtra("is_portrait", isPortrait);
		intent.putExtra("is_camera", isCamera);
		fragment.startActivityForResult(intent, requestCode);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity);
		mHandler = new Handler();
		mRootLayout = (RelativeLayout) findViewById(R.id.fragment_activity_root);
		// The root layout's id becomes the container that every fragment of this flow is added to
		// and removed from.
		mRootFragmentId = mRootLayout.getId();

		// mIsCamera is read from the intent in initArgs. Without the flag no fragment is added
		// here, and only the picker result moves the flow on.
		if (mIsCamera) {
			CameraFragment.add(mRootFragmentId, mPictureType);
		} else {
			openLibrary();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this, "拍照页", "拍照页");
	}


	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	//打开相册
	public void openLibrary() {
		Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
		getImage.addCategory(Intent.CATEGORY_OPENABLE);
		getImage.setType("image/jpeg");
		startActivityForResult(getImage, 101);
	}

	@Override
	public void initArgs() {
		mPictureType = getIntent().getStringExtra("type");
		mIsCamera = getIntent().getBooleanExtra("is_camera", false);
	}

	@Override
	public void clear() {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back removes the top fragment while more than one is stacked, and closes the
			// activity when one or none is left.
			if (mFragmentStack.size() > 1) {
				remove(mRootFragmentId, mFragmentStack.get(mFragmentStack.size()-1));
			} else {
				finish();
			}
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d("--CameraFragment requestCode=="+requestCode+"--resultCode=="+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		ContentResolver cr = BaseApplication.mContext.getContentResolver();
		if (requestCode == 101 && data != null) {
			try {
				Uri originalUri = data.getData();
				final int orientation = CommonUtil.getAlbumOrientation(originalUri);
				byte[] albumBytes = CommonUtil.readStream(cr.openInputStream(Uri.parse(originalUri.toString())));
				// Example: a 1080x1920 screen with a 150 px bar asks resizeImage for 1080x1770,
				// the area the cropper has to show.
				int reqWidth = BaseApplication.mScreenWidth;
				int reqHeight = BaseApplication.mScreenHeight - bottomHeight;
				BaseApplication.mCameraBM = CommonUtil.resizeImage(albumBytes, reqWidth, reqHeight);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						CropperFragment.add(mRootFragmentId, mPictureType, orientation);
					}
				}, 300);
			} catch (Exception e) {
				// This pick only happens when no camera fragment was added, so a failure while
				// reading or scaling leaves nothing to return to and closes the activity.
				finish();
			}
		} else if (requestCode == 32973) {
			
		} else if (requestCode == 101) {
			// Only a cancelled pick of this activity's own closes it; CameraFragment's picks come here
			// with the fragment's index in the high bits and are handled by the fragment.
			finish();
		}
	}
}
