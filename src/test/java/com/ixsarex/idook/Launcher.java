package com.ixsarex.idook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app under Robolectric as its host would: the application from the manifest, the manifest's
 * launcher activity, the main looper run and each started activity followed. It prints each screen it
 * reaches and writes a PNG of it to target/screens/. The backend replacement is started on a free port
 * with the seed given by -Dseed (default stubs/backend/seed.json) unless -Didook.server names one.
 * -Dsteps gives the user's taps and typing, separated by ';': "click:<view id>", "type:<view id>=<text>",
 * "swipe:<pager id>" (to its next page), "push:<payload JSON>" (a message as the push service delivers it),
 * "wait:<ms>". Run with: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostCamera.class)
public class Launcher {

	@Test
	public void run() throws Exception {
		String server = System.getProperty("idook.server");
		AppRunner app = server != null ? new AppRunner(null, server)
				: new AppRunner(System.getProperty("seed", AppRunner.seed()));
		File dir = new File("target/screens");
		int n = 0;
		String last = "";
		app.launch();
		String[] steps = System.getProperty("steps", "").split(";");
		for (int i = 0; i <= steps.length; i++) {
			for (int t = 0; t < 120; t++) {
				app.run(50);
				if (!app.screen().equals(last) || (t == 119 && i > 0 && steps[i - 1].startsWith("push:"))) {
					app.settle();
					last = app.screen();
					File png = app.screenshot(dir, String.format("%02d-%s", ++n, last.replace('/', '-')));
					System.out.println("screen: " + last + "  (" + png + ")");
				}
			}
			if (i < steps.length && !steps[i].isEmpty()) {
				String step = steps[i];
				System.out.println("step: " + step);
				if (step.startsWith("click:")) {
					app.click(step.substring(6));
				} else if (step.startsWith("type:")) {
					String[] kv = step.substring(5).split("=", 2);
					app.type(kv[0], kv[1]);
				} else if (step.startsWith("swipe:")) {
					android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) app.view(step.substring(6));
					pager.setCurrentItem(pager.getCurrentItem() + 1);
				} else if (step.startsWith("push:")) {
					com.igexin.sdk.PushManager.sendPayload(org.robolectric.RuntimeEnvironment.getApplication(), "task",
							"msg" + i, step.substring(5).getBytes("UTF-8"));
				} else if (step.startsWith("wait:")) {
					app.run(Long.parseLong(step.substring(5)));
				}
			}
		}
		app.close();
	}
}
