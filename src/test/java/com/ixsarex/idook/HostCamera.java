package com.ixsarex.idook;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.nio.file.Files;

/** The host's camera (a device): taking a picture hands over a 640x480 photo, as a camera's JPEG. */
@Implements(Camera.class)
public class HostCamera extends ShadowCamera {
	@RealObject
	Camera camera;

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		try {
			jpeg.onPictureTaken(Files.readAllBytes(AppRunner.photo("Film", "shot.jpg", 640, 480).toPath()), camera);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
