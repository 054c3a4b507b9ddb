/*
 * Tests launch images that a push message brings: pushLaunch sends a message carrying only an id
 * and mod through PushTest.push, and launches counts stored Launch rows. One test follows a
 * downloaded image onto the splash screen, its skip button and, on a later start, its web page;
 * the other shows that an unknown or empty id removes stored launches.
 */
package com.ixsarex.idook.push;

import com.ixsarex.idook.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;

import com.ixsarex.idook.AppRunner;
import com.ixsarex.idook.manager.LaunchManager;
import com.ixsarex.idook.mode.Launch;

import java.io.File;

import org.junit.Test;

/** The splash launch image a push message brings, and its web page. */
public class LaunchTest extends AppTest {

	static void pushLaunch(String id) {
		// Only id and mod are sent; the image and page URLs checked below are not in the payload,
		// so they reach the app by another route.
		PushTest.push("{\"message\":{\"id\":\"" + id + "\",\"mod\":\"lanuch\"}}");
	}

	int launches() {
		return LaunchManager.getInstance().getCount();
	}

	@Test
	public void aLaunchMessageBringsAnImageTheNextStartsShowWithSkipAndItsPage() {
		pushLaunch("launch-1");
		app.runUntil(() -> launches() == 1);
		Launch launch = (Launch) LaunchManager.getInstance().queryAll().get(0);
		String base = app.server.baseUrl();
		assertEquals(base + "/files/launch-1.png", launch.imgUrl);
		assertEquals(base + "/page/a1", launch.href);
		// The image file must be on disk and not empty before the next start uses it.
		assertTrue(new File(launch.fileName).length() > 0);

		app.launch();
		// The splash shows the skip button and the stored image as the root background, 16 pixels
		// wide; after 2500 ms it is still on splash, so only skip moves on here.
		assertEquals(View.VISIBLE, app.view("splash_skip").getVisibility());
		assertEquals(16, ((BitmapDrawable) app.view("splash_root").getBackground()).getBitmap().getWidth());
		app.run(2500);
		assertEquals("SplashActivity_", app.screen());
		app.click("splash_skip");
		// Skip shows a progress bar and hides itself before login opens.
		assertEquals(View.VISIBLE, app.view("skip_loading_progressbar").getVisibility());
		assertEquals(View.INVISIBLE, app.view("splash_skip").getVisibility());
		app.runUntil(() -> app.screen().equals("LoginActivity/LoginFragment_"));

		// The launch row survives a new runner; tapping the background opens AdvertiseActivity
		// loading the stored href, and back returns to splash.
		app.close();
		app = new AppRunner(AppRunner.seed());
		app.launch();
		app.click("splash_root");
		assertEquals("AdvertiseActivity", app.screen());
		assertEquals(launch.href, shadowOf((WebView) app.view("advertise_webview")).getLastLoadedUrl());
		app.click("advertise_back");
		app.run(100);
		assertEquals("SplashActivity_", app.screen());
	}

	@Test
	public void anEmptyOrUnknownLaunchIdClearsTheImages() {
		pushLaunch("launch-1");
		app.runUntil(() -> launches() == 1);
		// An unknown id drops the stored launch back to 0.
		pushLaunch("launch-unknown");
		app.runUntil(() -> launches() == 0);
		pushLaunch("launch-1");
		app.runUntil(() -> launches() == 1);
		pushLaunch("");
		// Runs a fixed 100 ms and asserts, so an empty id must clear the launch within that time.
		app.run(100);
		assertEquals(0, launches());
	}
}
