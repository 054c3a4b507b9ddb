/*
 * Shows the shared bitmap from BaseApplication.mCameraBM in a square crop view and lets the user
 * rotate it. On crop it saves the result to the upload path, posts it on EventBus and closes the
 * whole host activity. The view is inflated once and kept in mRootLayout. When the fragment's view
 * is created again, the same crop view comes back and the image is not loaded a second time.
 */
package com.ixsarex.idook.camera;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.edmodo.cropper.CropImageView;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.idook.R;
import com.ixsarex.idook.base.BaseActivity;
import com.ixsarex.idook.base.BaseApplication;
import com.ixsarex.idook.base.BaseFragment;
import com.ixsarex.idook.event.SelectPictureEvent;
import com.ixsarex.idook.event.UploadAvatarEvent;
import com.ixsarex.idook.utils.CommonUtil;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.cropper)
public class CropperFragment extends BaseFragment {
	public static String TAG = "cropper";
	/**
	 * Passed as both width and height, so the crop box keeps a 1:1 ratio.
	 */
	private static final int DEFAULT_ASPECT_RATIO_VALUES = 60;

	@ViewById(R.id.cropper_root)
	View mRootLayout;
	@ViewById(R.id.cropper_imageview)
	CropImageView mCropImageView;
	RelativeLayout mBottomLayout;

	String mPictureType;
	int mOrientation;
	private Bitmap mCroppedBitmap;
	Handler mHandler;
	boolean mIsFirstLoad = true;

	/**
	 * The orientation goes to the crop view when the image is first shown: 90 for camera shots,
	 * and the stored value for album picks.
	 */
	public static void add(int containerViewId, String pictureType,
			int orientation) {
		Bundle args = new Bundle();
		args.putString("type", pictureType);
		args.putInt("fragment_id", containerViewId);
		args.putInt("orientation", orientation);
		Fragment fragment = Fragment.instantiate(BaseApplication.mContext,
				CropperFragment_.class.getName(), args);
		((BaseActivity) BaseApplication.mCurrentActivity).add(containerViewId,
				fragment, TAG);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mHandler = new Handler();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("裁剪");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("裁剪");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// True only before the first inflation. After that, the cached root is detached from its
		// old parent and returned, so the generated subclass does not inflate again.
		mIsFirstLoad = mRootLayout == null;
		if (mRootLayout != null) {
			((ViewGroup) mRootLayout.getParent()).removeAllViews();
		}
		return mRootLayout;
	}

	@AfterViews
	public void initView() {
		// Only the first load sets the image, so a rotation or crop box made before the view was
		// rebuilt is kept.
		if (mIsFirstLoad) {
			mCropImageView.setImageBitmap(BaseApplication.mCameraBM,
					mOrientation);
			mCropImageView.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES,
					DEFAULT_ASPECT_RATIO_VALUES);
			mCropImageView.setGuidelines(2);
			mCropImageView.setLeft(0);
		}
	}

	@Click({ R.id.cropper_button_rotate, R.id.cropper_button_crop,
			R.id.cropper_button_cancel })
	public void clickAction(View v) {
		switch (v.getId()) {
		case R.id.cropper_button_rotate:
			// Each press feeds the crop view's current bitmap back in with 90, instead of starting
			// again from the original shot.
			mCropImageView.setImageBitmap(mCropImageView.getImageBitMap(), 90);
			break;
		case R.id.cropper_button_crop:
			mCroppedBitmap = mCropImageView.getCroppedImage();
			// A null path means the save failed: a toast is shown and the cropper stays open for
			// another try.
			String filePath = CommonUtil.saveImage(
					CommonUtil.getUploadPicturePath(), mCroppedBitmap);
			if (filePath != null) {
				// The avatar type posts an upload event with type profile. Any other type, null
				// included, is forwarded in a SelectPictureEvent. Finishing the activity then
				// closes the camera and the cropper together.
				if("avatar".equals(mPictureType)){
					UploadAvatarEvent event = new UploadAvatarEvent();
					event.type = "profile";
					event.filePath = filePath;
					EventBus.getDefault().post(event);
				} else {
					SelectPictureEvent event = new SelectPictureEvent();
					event.filePath = filePath;
					event.type = mPictureType;
					EventBus.getDefault().post(event);
				}
				getActivity().finish();
			} else {
				BaseApplication.showToast("picture cropper failed");
			}
			break;
		case R.id.cropper_button_cancel:
			backAction(mFragmentId);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void clear() {
		mCropImageView.setImageBitmap(null);
	}

	@Override
	public void initArgs(Bundle args) {
		if (args != null) {
			mPictureType = args.getString("type");
			mFragmentId = args.getInt("fragment_id");
			// A missing orientation reads as 0.
			mOrientation = args.getInt("orientation");
		}
	}
}
