package com.ixsarex.idook.active;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ixsarex.idook.AppRunner;
import com.ixsarex.idook.AppTest;
import com.ixsarex.idook.base.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;


/** The demo user signed in on the flyer list, with photos in the media store and a location fix. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class PublishBase extends AppTest {

	@Before
	public void prepare() throws Exception {
		AppRunner.photo("Camera", "a.jpg", 640, 480);
		AppRunner.photo("Camera", "b.jpg", 480, 640);
		AppRunner.photo("Screenshots", "c.png", 300, 300);
		System.setProperty("baidu.location.lat", "22.54");
		System.setProperty("baidu.location.city", "深圳市");
		System.setProperty("baidu.location.addr", "广东省深圳市福田区深南大道");
		app.home("wx-demo-openid", "index_tab_active_layout", "ActiveListFragment_");
	}

	@After
	public void cleanUp() {
		System.clearProperty("baidu.location.lat");
	}

	void openPublish() {
		app.click("active_list_title_action");
		app.runUntil(() -> app.screen().equals("ActivePublishActivity/ActivePublishFragment_"));
	}


	void tapInDialog(String idName) {
		ShadowDialog.getLatestDialog().findViewById(app.view("fragment_activity_root").getResources()
				.getIdentifier(idName, "id", BaseApplication.mContext.getPackageName())).performClick();
		app.run(300);
	}

	/** The picture grid's cell i; the add cell follows the pictures. */
	View cell(int i) {
		return app.view("active_publish_img_layout").findViewById(i + 1);
	}

	String text(String idName) {
		return ((TextView) app.view(idName)).getText().toString();
	}

	/** A finger at the bottom of the screen (or dy above it) pressing, moving or lifting on the view. */
	void touch(String idName, int action, float dy) {
		app.view(idName).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, BaseApplication.mScreenHeight - 5 - dy, 0));
	}

	void openAlbum() {
		ViewGroup cells = (ViewGroup) app.view("active_publish_img_layout");
		cells.getChildAt(cells.getChildCount() - 1).performClick();
		app.run(200);
		tapInDialog("camera_select_dialog_album");
		app.runUntil(() -> app.screen().endsWith("/AlbumFragment_"));
	}

	/** Taps the album's picture at p, scrolled into view. */
	void tapPicture(int p) {
		GridView grid = (GridView) app.view("album_grid_view");
		grid.setSelection(p);
		app.run(100);
		grid.getChildAt(p - grid.getFirstVisiblePosition()).performClick();
		app.run(100);
	}

	void pickFromAlbum(int... positions) {
		openAlbum();
		for (int p : positions) {
			tapPicture(p);
		}
		app.click("album_finish");
		app.run(500);
	}
}
