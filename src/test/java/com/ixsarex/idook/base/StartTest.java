/*
 * Checks the cold start under Robolectric: splash, the first-run guide, and the screen the splash
 * hands over to. Each test gets a new AppRunner in setUp, and tearDown closes it. The guide test
 * and routeFor replace or relaunch it in between, so tearDown closes whichever runner is current.
 * routeFor rewrites the stored user before each launch, which lets the three routing cases share
 * one runner. The skip test drives the main looper's clock directly so the splash timer and the
 * skip button fall in the same window.
 */
package com.ixsarex.idook.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixsarex.idook.AppRunner;
import com.ixsarex.idook.manager.LaunchManager;
import com.ixsarex.idook.manager.UserManager;
import com.ixsarex.idook.mode.Launch;
import com.ixsarex.idook.mode.User;
import com.ixsarex.idook.mode.UserInfo;
import com.ixsarex.idook.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

/** The start: splash, the first-run guide and the splash's routing. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Replaced mid-test when a test restarts the app; tearDown closes the current one.
	 */
	AppRunner app;

	@Before
	public void setUp() {
		app = new AppRunner(AppRunner.seed());
	}

	@After
	public void tearDown() {
		app.close();
	}

	@Test
	public void newInstallGoesThroughTheGuideToLoginAndTheNextStartSkipsIt() {
		app.launch();
		assertEquals("SplashActivity_", app.screen());
		app.runUntil(() -> app.screen().equals("GuideActivity_"));
		// The guide's action button stays hidden until the last page. Item 3 is the fourth page,
		// so the fourth indicator must be selected.
		assertEquals(View.GONE, app.view("guide_viewpager_action").getVisibility());
		((ViewPager) app.view("guide_viewpager")).setCurrentItem(3);
		app.run(100);
		assertTrue(app.view("guide_viewpager_select4").isSelected());
		app.click("guide_viewpager_action");
		app.runUntil(() -> app.screen().equals("LoginActivity/LoginFragment_"));
		assertEquals(View.VISIBLE, app.view("login_title_layout").getVisibility());
		assertTrue(app.view("login_title_layout").isClickable());

		// On the second start the guide is skipped and login shows directly, so the first run's
		// completion of the guide has to persist.
		app.close();
		app = new AppRunner(AppRunner.seed());
		app.launch();
		app.runUntil(() -> app.screen().equals("LoginActivity/LoginFragment_"));
	}

	@Test
	public void splashRoutesBySignInAndEmail() {
		// Marks the guide as seen so the splash routes straight to its target.
		SharedPreferencesUtil.setFirstOpen(false);
		// No stored user goes to login, a user with an empty e-mail goes to the e-mail page, and a
		// user with an address goes to the clue list.
		assertEquals("LoginActivity/LoginFragment_", routeFor(null));
		assertEquals("LoginActivity/LoginSuccessFragment_", routeFor(""));
		assertEquals("IndexActivity_/ClueListFragment_", routeFor("me@example.com"));
	}

	@Test
	public void skipPressedJustBeforeTheSplashEndsOpensTheNextScreenOnce() {
		SharedPreferencesUtil.setFirstOpen(false);
		Launch launch = new Launch();
		launch.Id = 1;
		launch.fileName = "none.png";
		// A Launch row with Id 1 is stored before the app starts.
		LaunchManager.getInstance().insertOrUpdate(launch);
		app.launch();
		// 3600 ms in, the skip is pressed. One more second lets the splash's own timer run too.
		// Each getNextStartedActivity call removes one started intent, so non-null then null means
		// exactly one activity was opened.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
		app.view("splash_skip").performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
		assertNotNull(host.getNextStartedActivity());
		assertNull(host.getNextStartedActivity());
	}

	String routeFor(String email) {
		// Logs out any user from an earlier routeFor call so only this call's state decides the
		// route.
		if (BaseApplication.checkLogin()) {
			UserManager.getInstance().logoutAction(BaseApplication.mUid);
		}
		if (email != null) {
			User user = new User();
			user._id = "u-demo";
			user.entity = new UserInfo();
			user.entity.email = email;
			UserManager.getInstance().loginAction(user);
		}
		// Clearing the in-memory id makes the route depend on the stored user alone. The wait ends
		// only when the screen has left the splash and a fragment is attached.
		BaseApplication.mUid = null;
		app.launch();
		app.run(1600);
		app.runUntil(() -> !app.screen().startsWith("Splash") && app.topFragment() != null);
		return app.screen();
	}
}
