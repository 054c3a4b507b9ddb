package com.ixsarex.idook;

import com.ixsarex.idook.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A test of the app as its user drives it: the app under Robolectric, the seed's backend, the first open done. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected AppRunner app;

	@Before
	public void startApp() {
		app = new AppRunner(AppRunner.seed());
		SharedPreferencesUtil.setFirstOpen(false);
	}

	@After
	public void endApp() {
		app.close();
		System.clearProperty("wechat.openid");
		System.clearProperty("wechat.nickname");
		System.clearProperty("getui.clientid");
	}
}
