/*
 * Runs the camera screen: it opens the device camera and shows its preview. A taken picture or an
 * album pick is turned into a scaled bitmap in BaseApplication.mCameraBM, and then CropperFragment
 * is added to the same container. The camera is opened in initView and released in onPause and
 * onDestroyView. releaseCamera also nulls mPreview, which tells onResume to open the camera again.
 * When the save-photo setting is on, each shot is also saved to the gallery in the background.
 */
package com.ixsarex.idook.camera;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.umeng.analytics.MobclickAgent;
import com.ixsarex.idook.R;
import com.ixsarex.idook.base.BaseActivity;
import com.ixsarex.idook.base.BaseApplication;
import com.ixsarex.idook.base.BaseFragment;
import com.ixsarex.idook.utils.CommonUtil;
import com.ixsarex.idook.utils.LogUtil;
import com.ixsarex.idook.utils.SharedPreferencesUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.camera)
public class CameraFragment extends BaseFragment {
	public static String TAG = "camera";
	@ViewById(R.id.camera_root)
	View mRootLayout;
	@ViewById(R.id.camera_preview)
	FrameLayout mPreviewLayout;
	@ViewById(R.id.camera_button_layout)
	ViewGroup mButtonLayout;

	private String mPictureType;
	private Camera mCamera = null;
	private CameraPreview mPreview;
	private AutoFocusCallback mAutoFocusCallback;
	private Parameters myParameters;
	int bottomHeight = (int) BaseApplication.mContext.getResources().getDimension(R.dimen.camera_bottom_height);
	Handler mHandler;
	
	/**
	 * Builds the fragment with the container id and picture type as arguments, which initArgs
	 * reads back, and adds it through the current BaseActivity.
	 */
	public static void add(int containerViewId, String pictureType) {
		Bundle args = new Bundle();
		args.putInt("fragment_id", containerViewId);
		args.putString("type", pictureType);
		Fragment fragment = Fragment.instantiate(BaseApplication.mContext,
				CameraFragment_.class.getName(), args);
		((BaseActivity) BaseApplication.mCurrentActivity).add(containerViewId,
				fragment, TAG, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mHandler = new Handler();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// When a root view already exists, its parent's children are removed. Returning null
		// leaves the inflating of the camera layout to the generated subclass.
		if (mRootLayout != null) {
			((ViewGroup) mRootLayout.getParent()).removeAllViews();
		}
		return null;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("相机");
		// Back from the background: the camera released in onPause is opened again for a new preview.
		if (mPreview == null) {
			mPreviewLayout.removeAllViews();
			initView();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("相机");
		// The camera is released while the screen is away, so other apps can use it.
		releaseCamera();
	}

	@AfterViews
	public void initView() {
		// The focus callback must exist before initCamera starts auto-focus, and the camera must
		// be open before CameraPreview gets it. A failed open leaves mCamera null, and the preview
		// is then built with null.
		initAutoFocusCallback();
		initCamera();
		mPreview = new CameraPreview(getActivity(), mCamera);
		mPreviewLayout.addView(mPreview);
	}

	@Click(R.id.camera_button_cancel)
	public void cancelClick() {
		getActivity().finish();
	}

	@Click(R.id.camera_button_take)
	public void takePhoto() {
		// Without an open camera a press does nothing. The shutter and raw callbacks are empty, so
		// all the work happens in the JPEG callback.
		if (mCamera != null) {
			mCamera.takePicture(myShutterCallback, myRawCallback, myjpegCalback);
		}
	}

	@Click(R.id.camera_button_album)
	public void openLibrary() {
		Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
		getImage.addCategory(Intent.CATEGORY_OPENABLE);
		getImage.setType("image/jpeg");
		startActivityForResult(getImage, 101);
	}

	PictureCallback myRawCallback = new PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
		}
	};

	PictureCallback myjpegCalback = new PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// The previous shared bitmap is handed to recycleBm before it is replaced.
			CommonUtil.recycleBm(BaseApplication.mCameraBM);
			// Example: on a 1080x1920 screen with a 150 px bottom bar, the shot is scaled for
			// 1080x1770.
			BaseApplication.mCameraBM = CommonUtil.resizeImage(data,
					BaseApplication.mScreenWidth, BaseApplication.mScreenHeight
							- bottomHeight);
			if (SharedPreferencesUtil.getSavePhoto()) {
				// Saving runs on a background thread with the same bitmap that the cropper will
				// show.
				new SaveTakePhotoTask().execute(BaseApplication.mCameraBM);
			}
			LogUtil.d("onPictureTaken... width:%d...height:%d",
					BaseApplication.mCameraBM.getWidth(),
					BaseApplication.mCameraBM.getHeight());
			// setDisplayOrientation turns only the preview and not the JPEG, so 90 is passed for
			// the cropper to turn the shot the way the preview showed it.
			showCropper(90);
		}
	};

	private ShutterCallback myShutterCallback = new ShutterCallback() {
		@Override
		public void onShutter() {

		}
	};

	private void showCropper(final int orientation) {
		mButtonLayout.setVisibility(View.INVISIBLE);
		mPreviewLayout.setVisibility(View.INVISIBLE);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// mFragmentId is the container id from initArgs, so the cropper goes into the same
				// layout as this fragment.
				CropperFragment.add(mFragmentId, mPictureType, orientation);
			}
		}, 500);
	}

	public void initAutoFocusCallback() {
		mAutoFocusCallback = new AutoFocusCallback() {
			@Override
			public void onAutoFocus(boolean success, Camera camera) {
				// On a successful focus any one-shot preview callback is cleared. A failure here
				// is only printed.
				if (success) {
					try {
						mCamera.setOneShotPreviewCallback(null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
	}

	public void initCamera() {
		if (mCamera == null) {
			try {
				// Camera.open() returns null when there is no back-facing camera and throws when
				// it cannot connect. The error is printed and mCamera stays null.
				mCamera = Camera.open();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (mCamera != null) {
			try {
				myParameters = mCamera.getParameters();
				myParameters.setPictureFormat(PixelFormat.JPEG);
				// The display is turned 90 degrees for the portrait screen, and autoFocus runs
				// once at start. Any error in this block is printed, and the open camera is kept.
				myParameters.set("orientation", "portrait");
				mCamera.setDisplayOrientation(90);
				mCamera.setParameters(myParameters);
				mCamera.autoFocus(mAutoFocusCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		releaseCamera();
		mPreviewLayout.removeAllViews();
		super.onDestroyView();
	}

	// The preview is stopped and the camera released, so the device can be opened again later.
	// The fields are nulled so no released camera is reused.
	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
			mPreview = null;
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
	public void initArgs(Bundle args) {
		if (args != null) {
			mPictureType = args.getString("type");
			// fragment_id is the container id that showCropper later adds the cropper to.
			mFragmentId = args.getInt("fragment_id");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d("--CameraFragment requestCode=="+requestCode+"--resultCode=="+resultCode);
		ContentResolver cr = BaseApplication.mContext.getContentResolver();
		// Album results are scaled like camera shots and passed on with their own orientation. A
		// failure is told in a toast and the camera stays open.
		if (requestCode == 101 && data != null) {
			try {
				Uri originalUri = data.getData();
				// Unlike camera shots, an album image uses its own stored orientation instead of
				// the fixed 90.
				int orientation = CommonUtil.getAlbumOrientation(originalUri);
				LogUtil.d("--orientation=="+orientation+"--path=="+originalUri.getPath());
				byte[] albumBytes = CommonUtil.readStream(cr.openInputStream(Uri.parse(originalUri.toString())));
				int reqWidth = BaseApplication.mScreenWidth;
				int reqHeight = BaseApplication.mScreenHeight - bottomHeight;
				BaseApplication.mCameraBM = CommonUtil.resizeImage(albumBytes, reqWidth, reqHeight);
				showCropper(orientation);
			} catch (Exception e) {
				BaseApplication.showToast("读取图片失败");
			}
		}
	}


	// 保存图片后的添加到媒体库
	class SaveTakePhotoTask extends AsyncTask<Bitmap, Object, Boolean> {

		@Override
		protected Boolean doInBackground(Bitmap... params) {
			// Only a non-empty path is added to the media library. The task's result is true when
			// saveImage returned null.
			String result = CommonUtil.saveImage(CommonUtil.getTakePhotoSavePath(), params[0]);
			if (!TextUtils.isEmpty(result)) {
				CommonUtil.inserMideaLibrary(BaseApplication.mContext, result);
			}
			return result == null;
		}
	}
}
