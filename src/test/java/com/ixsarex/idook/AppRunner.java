package com.ixsarex.idook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import backend.IdookServer;

import com.ixsarex.idook.base.BaseActivity;
import com.ixsarex.idook.base.BaseApplication;
import com.ixsarex.idook.base.CONSTANT;
import com.ixsarex.idook.base.HttpManager;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

/**
 * The host's part, shared by the launcher and the tests: the backend replacement, the app's activities
 * started and followed as Android would, the main looper run, and the user's taps and typing.
 */
public class AppRunner {
	public final IdookServer server;
	final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

	public AppRunner(String seedPath) {
		this(IdookServer.start(0, seedPath), null);
	}

	/** With a server of its own, or (server null) with the backend at the address given. */
	public AppRunner(IdookServer server, String address) {
		this.server = server;
		// The native graphics library sets itself up on the first thread that uses it: the main thread, not a
		// background decoder (there its JNI class lookups fail and abort the process).
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
		Robolectric.setupContentProvider(host.ContactsProvider.class, android.provider.ContactsContract.AUTHORITY);
		host.MediaStoreProvider.install();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
		CONSTANT.SERVER_URL = server == null ? address : server.baseUrl();
		BaseApplication.mUid = null;
		BaseApplication.mCurrentUser = null;
	}

	public static String seed() {
		return new File("stubs/backend/seed.json").getAbsolutePath();
	}

	/** Starts the manifest's launcher activity. */
	public Activity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(intent);
	}

	@SuppressWarnings("unchecked")
	Activity start(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
			if (!stack.isEmpty()) {
				stack.get(stack.size() - 1).pause();
			}
			stack.add(controller);
			controller.setup();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Runs the app for ms of its clock (real time passes too, for the network), following started activities. */
	public void run(long ms) {
		for (long t = 0; t <= ms; t += 50) {
			step();
		}
	}

	/** Runs the app until its HTTP calls have all been answered and handled (the first loads wait 300 ms). */
	public void settle() {
		for (int i = 0; i < 200; i++) {
			run(400);
			if (!busy()) {
				run(100);
				return;
			}
		}
		throw new AssertionError("the app's calls did not end; now on " + screen());
	}

	static Object field(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether the app's background work is running: HTTP calls and their parsing, image loads or AsyncTasks. */
	static boolean busy() {
		List<Object> pools = new ArrayList<>(List.of(((AsyncHttpClient) field(HttpManager.getInstance(), "mClient")).getThreadPool(),
				AsyncTask.THREAD_POOL_EXECUTOR));
		Object images = field(ImageLoader.getInstance(), "engine");
		if (images != null) {
			for (String name : new String[] { "taskExecutor", "taskExecutorForCachedImages", "taskDistributor" }) {
				pools.add(field(images, name));
			}
		}
		for (Object pool : pools) {
			if (pool instanceof ThreadPoolExecutor p && (p.getActiveCount() > 0 || !p.getQueue().isEmpty())) {
				return true;
			}
		}
		// loopj's JSON handlers parse each answer on a new thread of their own, outside the pools
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			if (t.getValue().length == 0 && t.getKey().getName().startsWith("Thread-")) {
				return true; // just started
			}
			for (StackTraceElement frame : t.getValue()) {
				if (frame.getClassName().startsWith("com.loopj.android.http.")) {
					return true;
				}
			}
		}
		return false;
	}

	/** Runs the app until the condition holds (at most 10 s of app time). */
	public void runUntil(BooleanSupplier done) {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			step();
		}
		if (!done.getAsBoolean()) {
			throw new AssertionError("the app did not get there; now on " + screen());
		}
	}

	/** One step of 50 ms of the app's clock, taken once its background work has ended (the network and disk are quick). */
	void step() {
		long end = System.currentTimeMillis() + 30000;
		do {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while (busy() && System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		shadowOf(Looper.getMainLooper()).idle();
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (next.getComponent() != null) {
				start(next);
			}
		}
		drawAnimations();
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().isFinishing()) {
				boolean top = i == stack.size() - 1;
				stack.remove(i);
				if (top) {
					c.pause();
					if (!stack.isEmpty()) {
						stack.get(stack.size() - 1).resume();
					}
				}
				c.stop().destroy();
			}
		}
	}

	/** View animations (the pages' slides) advance only when drawn, as a screen's frames would draw them. */
	void drawAnimations() {
		if (stack.isEmpty()) {
			return;
		}
		View root = current().getWindow().getDecorView();
		if (animating(root) && root.getWidth() > 0 && root.getHeight() > 0) {
			root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		}
	}

	static boolean animating(View v) {
		if (v.getAnimation() != null) {
			return true;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (animating(g.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * From a start on the login screen: WeChat sign-in as openId, the home screen, then (tabId not null) that
	 * tab with its page, each loaded.
	 */
	public void home(String openId, String tabId, String page) {
		System.setProperty("wechat.openid", openId);
		launch();
		runUntil(() -> screen().equals("LoginActivity/LoginFragment_"));
		click("login_title_layout");
		runUntil(() -> screen().equals("IndexActivity_/ClueListFragment_"));
		settle();
		if (tabId != null) {
			click(tabId);
			runUntil(() -> screen().equals("IndexActivity_/" + page));
			settle();
		}
	}

	/** The current screen: its activity and its top fragment. */
	public String screen() {
		Activity a = current();
		if (a == null) {
			return "(none)";
		}
		String name = a.getClass().getSimpleName();
		Fragment top = topFragment();
		return top == null ? name : name + "/" + top.getClass().getSimpleName();
	}

	/** The page on top: the last one pushed, else the tab shown in the activity's root container. */
	public Fragment topFragment() {
		if (!(current() instanceof BaseActivity)) {
			return null;
		}
		BaseActivity a = (BaseActivity) current();
		if (!a.mFragmentStack.isEmpty()) {
			return a.mFragmentStack.get(a.mFragmentStack.size() - 1);
		}
		return a.getSupportFragmentManager().findFragmentById(a.mRootFragmentId);
	}

	public View view(String idName) {
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id",
				RuntimeEnvironment.getApplication().getPackageName());
		View v = current().getWindow().getDecorView().findViewById(id);
		if (v == null) {
			throw new AssertionError("no view " + idName + " on " + screen());
		}
		return v;
	}

	public void click(String idName) {
		View v = view(idName);
		if (!v.performClick()) {
			throw new AssertionError(idName + " did nothing on " + screen());
		}
		run(100);
	}

	public void type(String idName, String text) {
		((EditText) view(idName)).setText(text);
	}

	/** With true the app's calls go where nothing listens (they fail with no answer); with false back to the backend. */
	public void unreachable(boolean yes) {
		CONSTANT.SERVER_URL = yes ? "http://127.0.0.1:1" : server.baseUrl();
	}

	/** Writes a PNG of the current screen to dir/name.png. */
	public File screenshot(File dir, String name) throws Exception {
		View root = current().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** A photo on the device's storage, in DCIM/folder: left half red, right half blue. */
	public static File photo(String folder, String name, int w, int h) throws Exception {
		File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folder + "/" + name);
		f.getParentFile().mkdirs();
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				img.setRGB(x, y, x < w / 2 ? 0xCC3333 : 0x3333CC);
			}
		}
		ImageIO.write(img, name.endsWith("png") ? "png" : "jpg", f);
		return f;
	}

	/** Asks the backend directly, as another client would: POST <server>/<name> with a JSON body. */
	public org.json.JSONObject call(String name, String json) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + "/" + name).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		c.getOutputStream().write(json.getBytes("UTF-8"));
		try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8")) {
			return new org.json.JSONObject(in.useDelimiter("\\A").next());
		}
	}

	/** Lets answers still on their way arrive, then ends the activities and the backend. */
	public void close() {
		settle();
		for (int i = stack.size() - 1; i >= 0; i--) {
			stack.get(i).pause().stop().destroy();
		}
		stack.clear();
		if (server != null) {
			server.stop();
		}
	}
}
