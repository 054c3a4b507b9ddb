/*
 * Takes pictures through the camera screen, with a host camera shadow, and through the system
 * picker, whose result is injected into the activity. Both paths end in the cropper, which can
 * turn the image and cuts it square. The cut is saved either as a flyer picture or, from the share
 * settings, as the flyer's cover. One test pauses and stops the camera activity through the
 * runner's activity stack, to show the camera is released while away and a fresh one is opened on
 * return.
 */
package com.ixsarex.idook.active;

import com.ixsarex.idook.AppRunner;
import com.ixsarex.idook.HostCamera;
import com.ixsarex.idook.camera.CameraFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;

import com.edmodo.cropper.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.List;


/** A picture from the camera or the system picker, cropped square, as a flyer picture or its cover. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostCamera.class)
public class CameraTest extends PublishBase {

	Bitmap shown() {
		return ((CropImageView) app.view("cropper_imageview")).getImageBitMap();
	}

	/**
	 * Reads a private field by reflection. It is used for the fragment's camera and for the
	 * runner's stack of activity controllers.
	 */
	static Object field(Class<?> owner, String name, Object of) throws Exception {
		Field f = owner.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(of);
	}

	boolean released(Object camera) {
		return ((ShadowCamera) Shadow.extract(camera)).isReleased();
	}

	/** Taps a picture cell of the publish grid and chooses the camera. */
	void openCamera(int cell) {
		cell(cell).performClick();
		app.run(200);
		tapInDialog("camera_select_dialog_camera");
		app.runUntil(() -> app.screen().equals("CameraActivity/CameraFragment_"));
	}

	@Test
	public void theCameraIsFreedWhileTheAppIsAwayAndShootsAgainOnReturn() throws Exception {
		openPublish();
		openCamera(0);
		Object camera = field(CameraFragment.class, "mCamera", app.topFragment());
		List<?> stack = (List<?>) field(AppRunner.class, "stack", app);
		// The last controller on the runner's stack is the activity in front, here the camera
		// activity.
		ActivityController<?> screen = (ActivityController<?>) stack.get(stack.size() - 1);
		screen.pause().stop();
		assertTrue(released(camera));
		screen.restart().resume();
		// The camera is read again after resume, because the fragment holds a new instance while
		// the stopped one stays released.
		assertFalse(released(field(CameraFragment.class, "mCamera", app.topFragment())));
		app.click("camera_button_take");
		app.runUntil(() -> app.screen().equals("CameraActivity/CropperFragment_"));
	}

	@Test
	public void aPhotoIsCroppedSquareTurnedAndAddedToTheFlyer() throws Exception {
		openPublish();
		openCamera(0);
		app.click("camera_button_take");
		app.runUntil(() -> app.screen().equals("CameraActivity/CropperFragment_"));
		// The 640 by 480 shot is shown 480 wide, turned upright. One turn of the rotate button
		// makes it 640 wide again.
		assertEquals(480, shown().getWidth()); // turned upright
		app.click("cropper_button_rotate");
		assertEquals(640, shown().getWidth());
		app.click("cropper_button_crop");
		app.runUntil(() -> app.screen().equals("ActivePublishActivity/ActivePublishFragment_"));

		ActivePublishFragment publish = (ActivePublishFragment) app.topFragment();
		assertEquals(1, publish.mFilePathList.size());
		Bitmap saved = BitmapFactory.decodeFile(publish.mFilePathList.get(0));
		// Cropping keeps the short side, so the saved picture is 480 by 480.
		assertEquals(480, saved.getWidth());
		assertEquals(480, saved.getHeight());
		// turned twice by 90 and cut square from the middle: blue left, red right
		assertTrue(Color.blue(saved.getPixel(20, 240)) > 150 && Color.red(saved.getPixel(460, 240)) > 150);

		// With one picture in the grid, cell 1 is the add cell.
		openCamera(1);
		app.click("camera_button_album");
		pick(2);
		app.click("cropper_button_cancel");
		app.run(300);
		assertEquals("CameraActivity/CameraFragment_", app.screen());
		app.click("camera_button_cancel");
		app.runUntil(() -> app.screen().equals("ActivePublishActivity/ActivePublishFragment_"));
		// Cancelling the cropper and then the camera leaves the flyer with its single picture.
		assertEquals(1, publish.mFilePathList.size());
	}

	/** The system picker hands back the media store's image id. */
	void pick(int id) {
		// The request must equal the intent the activity started for the picker, so that
		// receiveResult can match it to its request code and deliver the chosen content URI.
		Intent picker = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/jpeg");
		shadowOf(app.current()).receiveResult(picker, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/" + id)));
		app.runUntil(() -> app.screen().equals("CameraActivity/CropperFragment_"));
	}

	@Test
	public void aPictureFromTheSystemPickerBecomesTheCover() throws Exception {
		openPublish();
		app.type("active_publish_content", "封面来自相册");
		app.click("active_publish_share_layaout");
		app.runUntil(() -> app.screen().endsWith("/ShareSettingFragment_"));
		app.click("share_setting_cover_img");
		tapInDialog("camera_select_dialog_album");
		app.runUntil(() -> app.screen().equals("CameraActivity"));
		pick(2);
		// The picked image is shown at its full height of 640. After the square crop the cover is
		// 480 high.
		assertEquals(640, shown().getHeight());
		app.click("cropper_button_crop");
		app.runUntil(() -> app.screen().equals("ActivePublishActivity/ShareSettingFragment_"));
		ShareSettingFragment share = (ShareSettingFragment) app.topFragment();
		assertEquals(480, BitmapFactory.decodeFile(share.mFilePath).getHeight());
		app.click("share_setting_title_action");
		ActivePublishFragment publish = (ActivePublishFragment) app.topFragment();
		// Confirming the share settings hands the cover path to the publish fragment. The title
		// comes from the content typed before, since it was not edited.
		assertEquals(share.mFilePath, publish.mCoverPath);
		assertEquals("封面来自相册", publish.mActive.title);
	}
}
