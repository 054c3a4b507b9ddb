/*
 * Drives the profile tab of the running app through the runner that each test inherits, then
 * checks both what the screens show and what the backend and local stores hold afterwards. Most
 * tests begin with openProfile, which passes the openid that prepare also sets as a system
 * property and asks for the profile tab and fragment. open then taps a row and waits until the
 * index activity shows the named fragment. Waits use runUntil on a condition rather than fixed
 * sleeps, because navigation, uploads and server calls finish asynchronously. Two tests replace
 * the runner with a fresh one, on a custom seed or the default seed, to get other data or a cold
 * start.
 */
package com.ixsarex.idook.profile;

import com.ixsarex.idook.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsarex.idook.AppRunner;
import com.ixsarex.idook.R;
import com.ixsarex.idook.base.BaseApplication;
import com.ixsarex.idook.manager.UserManager;
import com.ixsarex.idook.mode.History;
import com.ixsarex.idook.mode.User;
import com.ixsarex.idook.mode.UserInfo;
import com.ixsarex.idook.utils.CommonUtil;
import com.ixsarex.idook.utils.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The third tab: my info and its edits, the large avatar, my actions, settings, password form, log out. */
public class ProfileTest extends AppTest {

	@Before
	public void prepare() {
		// The same openid string is passed to app.home in openProfile, so the property and that
		// argument name one account.
		System.setProperty("wechat.openid", "wx-demo-openid");
	}

	void openProfile() {
		app.home("wx-demo-openid", "index_tab_profile_layout", "ProfileFragment_");
	}

	/**
	 * Waits for the screen name to read IndexActivity_/ followed by the page, then runs the app
	 * another 1000 ms so the fragment's first loads can finish; tests that read list rows or field
	 * texts straight after open rely on that extra time.
	 */
	void open(String row, String page) {
		app.click(row);
		app.runUntil(() -> app.screen().equals("IndexActivity_/" + page));
		app.run(1000);
	}

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView.
	 */
	String text(String id) {
		return ((TextView) app.view(id)).getText().toString();
	}

	/**
	 * Resolves a string resource against the Robolectric application, so expected texts follow the
	 * resources instead of hard-coded copies.
	 */
	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Returns the latest toast of the whole test, so it can be a stale one when the current action
	 * shows none; the password test resets toasts before counting for that reason.
	 */
	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void profileTabShowsMeAndMyInfoEditsAFieldEverywhere() throws Exception {
		// Clears the avatar URL and mobile on the server first, so the tab shows the default
		// avatar drawable and the mobile row shows the bind prompt instead of a number.
		app.call("updateUserInfo", "{\"uId\":\"u-demo\",\"entity\":{\"headimgurl\":\"\",\"mobile\":\"\"}}");
		openProfile();
		assertEquals("小明", text("profile_nick"));
		assertEquals("xiaoming@example.com", text("profile_login_status"));
		ImageView avatar = (ImageView) app.view("profile_avatar");
		assertEquals(R.drawable.profile_avatar_default, shadowOf(avatar.getDrawable()).getCreatedFromResId());
		// With no avatar URL the tap leaves the profile screen in place, unlike
		// tappingMyAvatarShowsItLargeUntilATap where the seeded avatar opens the large view.
		app.click("profile_avatar");
		assertEquals("IndexActivity_/ProfileFragment_", app.screen());

		open("profile_account_layout", "UserInfoFragment_");
		assertEquals("小明", text("user_info_nick_value"));
		assertEquals("王小明", text("user_info_name_value"));
		assertEquals(str(R.string.user_info_account_bind), text("user_info_mobile_value"));
		assertEquals("xiaoming@example.com", text("user_info_email_value"));
		open("user_info_nick_layout", "UpdateUserFragment_");
		// The edit page title is built from the modify string followed by the field name.
		assertEquals(str(R.string.common_modify) + str(R.string.user_info_nick), text("update_user_title"));
		assertEquals("小明", text("update_user_new"));
		// An empty nickname is refused with a toast and must not reach the server, which
		// getUserInfo confirms by still returning the old name.
		app.type("update_user_new", "");
		app.click("update_user_confirm");
		assertEquals(str(R.string.user_info_nick) + "不能为空", toast());
		assertEquals("小明", app.call("getUserInfo", "{\"uId\":\"u-demo\"}").getJSONObject("data")
				.getJSONObject("entity").getString("nickname"));
		// A valid nickname closes the edit page and must then appear in four places: the user info
		// row, the server record, the stored login user and, after going back, the profile tab.
		app.type("update_user_new", "大明");
		app.click("update_user_confirm");
		app.runUntil(() -> app.screen().equals("IndexActivity_/UserInfoFragment_"));
		app.runUntil(() -> text("user_info_nick_value").equals("大明"));
		assertEquals("大明", app.call("getUserInfo", "{\"uId\":\"u-demo\"}").getJSONObject("data")
				.getJSONObject("entity").getString("nickname"));
		assertEquals("大明", UserManager.getInstance().getLoginUser().entity.nickname);
		// Updating the stored login user must keep its uId.
		assertEquals("u-demo", UserManager.getInstance().getLoginUser().uId);
		app.click("user_info_back");
		app.runUntil(() -> app.screen().equals("IndexActivity_/ProfileFragment_"));
		assertEquals("大明", text("profile_nick"));

		// Only checks that the report row opens its page.
		open("profile_report", "ReportFragment_");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void myAvatarIsChangedFromTheAlbum() throws Exception {
		// A 640 by 480 photo is prepared first; the crop later must turn it into a square avatar,
		// so width and height must end up equal.
		AppRunner.photo("Camera", "me.jpg", 640, 480);
		// The old URL is kept so the wait further down can tell when the uploaded avatar has
		// replaced it.
		String before = app.call("getUserInfo", "{\"uId\":\"u-demo\"}").getJSONObject("data").getJSONObject("entity")
				.getString("headimgurl");
		openProfile();
		open("profile_account_layout", "UserInfoFragment_");
		app.click("user_info_avatar_layout");
		Dialog ask = ShadowDialog.getLatestDialog();
		// Cancel in the camera or album dialog only closes it; the user info page stays on screen.
		ask.findViewById(R.id.camera_select_dialog_cancel).performClick();
		assertFalse(ask.isShowing());
		assertEquals("IndexActivity_/UserInfoFragment_", app.screen());

		app.click("user_info_avatar_layout");
		ShadowDialog.getLatestDialog().findViewById(R.id.camera_select_dialog_album).performClick();
		app.runUntil(() -> app.screen().equals("CameraActivity"));
		// receiveResult looks up the pending request by intent, so this action, category and type
		// must match the intent CameraActivity started; otherwise no request is found and the
		// result never arrives.
		Intent picker = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/jpeg");
		shadowOf(app.current()).receiveResult(picker, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// Returning a content URI moves the camera activity on to its crop fragment.
		app.runUntil(() -> app.screen().equals("CameraActivity/CropperFragment_"));
		app.click("cropper_button_crop");
		app.runUntil(() -> app.screen().equals("IndexActivity_/UserInfoFragment_"));
		// The current user's avatar URL changes only after the upload; the new one must point
		// under the server's /files/ path and equal what getUserInfo returns.
		app.runUntil(() -> !before.equals(BaseApplication.mCurrentUser.entity.headimgurl));
		String url = BaseApplication.mCurrentUser.entity.headimgurl;
		assertTrue(url.startsWith(app.server.baseUrl() + "/files/"));
		assertEquals(url, app.call("getUserInfo", "{\"uId\":\"u-demo\"}").getJSONObject("data").getJSONObject("entity")
				.getString("headimgurl"));
		ImageView avatar = (ImageView) app.view("user_info_avatar");
		// Waits for a bitmap wider than 16 pixels, so a tiny placeholder bitmap does not pass the
		// check.
		app.runUntil(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() > 16);
		Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
		assertEquals(shown.getWidth(), shown.getHeight());
		// Samples the pixel two columns from the left edge at half height and expects its red
		// channel above 150.
		assertTrue(Color.red(shown.getPixel(2, shown.getHeight() / 2)) > 150);
	}

	@Test
	public void tappingMyAvatarShowsItLargeUntilATap() {
		openProfile();
		app.click("profile_avatar");
		// With the seeded avatar URL, a tap on the avatar opens BigHeaderActivity.
		app.runUntil(() -> app.current() instanceof BigHeaderActivity);
		Activity big = app.current();
		// The image must be set and the progress view gone before the touch, so the touch is not
		// sent while still loading.
		app.runUntil(() -> ((ImageView) app.view("big_header_image")).getDrawable() != null
				&& app.view("big_header_progress").getVisibility() == View.GONE);
		// MotionEvent.obtain takes down time 0, event time 0, ACTION_DOWN, x 10, y 10 and meta
		// state 0; only the down event is sent, so closing must not need a full tap.
		big.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		app.runUntil(() -> app.screen().equals("IndexActivity_/ProfileFragment_"));
		assertTrue(big.isFinishing());
	}

	@Test
	public void myLikesCommentsAndSharesListMyOwnActions() {
		openProfile();
		// Likes, comments and shares all open MyRaiseFragment from different rows; the seed holds
		// one like with md 1000, one comment with text and no shares.
		open("profile_love", "MyRaiseFragment_");
		assertEquals(str(R.string.profile_love), text("history_list_title"));
		// Reads the fragment's list field directly, because the rows do not show md.
		List<History> likes = ((MyRaiseFragment) app.topFragment()).mHistorys;
		assertEquals(1, likes.size());
		assertEquals("户外徒步活动", likes.get(0).activeTitle);
		assertEquals(1000, likes.get(0).md);
		assertEquals("户外徒步活动", text("history_list_item_name"));
		app.click("history_list_title_back");
		app.runUntil(() -> app.screen().equals("IndexActivity_/ProfileFragment_"));
		open("profile_replay", "MyRaiseFragment_");
		assertEquals("算我一个！", text("history_list_item_content"));
		app.click("history_list_title_back");
		app.runUntil(() -> app.screen().equals("IndexActivity_/ProfileFragment_"));
		open("profile_share", "MyRaiseFragment_");
		assertEquals(0, ((MyRaiseFragment) app.topFragment()).mHistorys.size());
	}

	@Test
	public void myLikesLoadTheNextPageAtTheEndOfTheList() throws Exception {
		StringBuilder events = new StringBuilder();
		// Builds 25 like events on one activity with times 1 to 25 hours back; the comma goes
		// before every entry after the first, so the JSON array has no trailing comma.
		for (int i = 1; i <= 25; i++) {
			events.append(i > 1 ? "," : "").append("{\"md\":1000,\"dycId\":\"a\",\"createTime\":\"-" + i + "h\",\"chain\":[\"u-demo\"]}");
		}
		File seed = File.createTempFile("seed", ".json");
		// The seed has the signed-in user, one other person who owns the activity and the 25
		// events, enough for more than one page.
		Files.write(seed.toPath(), ("{\"users\":[{\"_id\":\"u-demo\",\"openid\":\"wx-demo-openid\",\"nickname\":\"小明\","
				+ "\"email\":\"m@example.com\"},{\"_id\":\"p\",\"nickname\":\"P\"}],\"actives\":[{\"_id\":\"a\",\"uId\":\"p\","
				+ "\"title\":\"t\",\"createTime\":\"-2d\"}],\"events\":[" + events + "]}").getBytes("UTF-8"));
		app.close();
		// The runner is replaced so the app starts on this seed instead of the default one.
		app = new AppRunner(seed.getPath());
		openProfile();
		open("profile_love", "MyRaiseFragment_");
		MyRaiseFragment raise = (MyRaiseFragment) app.topFragment();
		// The first page holds 20 of the 25 rows.
		assertEquals(20, raise.mHistorys.size());
		ListView list = ((PullToRefreshListView) app.view("history_list_list")).getRefreshableView();
		// The network is cut while the list is scrolled near its end; after 500 ms it is restored
		// and the scroll repeated, so a failed page load must not stop later paging.
		app.unreachable(true);
		// Selecting the second-to-last row puts the list end on screen, which is what asks for the
		// next page.
		list.setSelection(list.getCount() - 2);
		app.run(500);
		app.unreachable(false);
		list.setSelection(list.getCount() - 2);
		app.runUntil(() -> raise.mHistorys.size() == 25);
		// A third scroll on the full list finds nothing more, so the scroll listener's end flag is
		// set and the size stays at 25.
		list.setSelection(list.getCount() - 2);
		app.runUntil(() -> raise.mBaseOnScrollListener.mIsEnd);
		assertEquals(25, raise.mHistorys.size());
		seed.delete();
	}

	@Test
	public void settingsKeepThePushSwitchClearTheCacheAndCheckTheVersion() {
		openProfile();
		String avatar = app.server.baseUrl() + "/files/avatar-1.png";
		// Waits until the seeded avatar is in the disk cache, so clearing the cache later has a
		// file to remove.
		app.runUntil(() -> ImageLoader.getInstance().getDiscCache().get(avatar).exists());
		open("profile_setting", "SettingFragment_");
		assertEquals(CommonUtil.getVersion(), text("setting_check_version_value"));
		assertEquals("1.0", CommonUtil.getVersion());
		// The starting push value comes from preferences, the switch must mirror it and a tap must
		// flip the stored value; reopening settings at the end must show the flipped value.
		boolean push = SharedPreferencesUtil.getPush();
		assertEquals(push, app.view("setting_push_switch").isSelected());
		app.click("setting_push_switch");
		assertEquals(!push, SharedPreferencesUtil.getPush());

		app.click("setting_check_cache_layout");
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(str(R.string.setting_clear_cache_tip),
				((TextView) ask.findViewById(R.id.common_alert_dialog_content)).getText().toString());
		// Cancel must keep the cached file; confirm must delete it and empty the memory cache too.
		ask.findViewById(R.id.common_alert_dialog_cancel).performClick();
		assertFalse(ask.isShowing());
		assertTrue(ImageLoader.getInstance().getDiscCache().get(avatar).exists());
		app.click("setting_check_cache_layout");
		ShadowDialog.getLatestDialog().findViewById(R.id.common_alert_dialog_confirm).performClick();
		assertFalse(ImageLoader.getInstance().getDiscCache().get(avatar).exists());
		assertTrue(ImageLoader.getInstance().getMemoryCache().keys().isEmpty());

		app.click("setting_check_version_layout");
		// The version check shows its toast only after 200 ms of running.
		app.run(200);
		// The trailing space is part of the expected toast text.
		assertEquals(str(R.string.setting_latest_version) + " ", toast());

		app.click("setting_back");
		app.runUntil(() -> app.screen().equals("IndexActivity_/ProfileFragment_"));
		open("profile_setting", "SettingFragment_");
		assertEquals(!push, app.view("setting_push_switch").isSelected());
	}

	@Test
	public void thePasswordFormChecksItsFields() {
		openProfile();
		open("profile_setting", "SettingFragment_");
		open("setting_change_password", "ModifyPasswordFragment_");
		// Old and new are filled but confirm is left empty, which gives the empty-field toast.
		app.type("modify_password_old", "old");
		app.type("modify_password_new", "abc123");
		app.click("modify_password_action");
		assertEquals(str(R.string.reset_password_not_null) + " ", toast());
		// abc124 against abc123 gives the mismatch toast.
		app.type("modify_password_confirm", "abc124");
		app.click("modify_password_action");
		assertEquals(str(R.string.regist_error_password_not_confirmed) + " ", toast());
		// Reset so the count below sees only toasts from the matching submit.
		ShadowToast.reset();
		app.type("modify_password_confirm", "abc123");
		app.click("modify_password_action");
		assertEquals(0, ShadowToast.shownToastCount());
		app.click("modify_password_back");
		app.runUntil(() -> app.screen().equals("IndexActivity_/SettingFragment_"));
	}

	@Test
	public void logOutForgetsTheUserAndTheNextStartGoesToLogin() {
		openProfile();
		// A message count of 3 is saved first, so the check after logout shows it is reset to 0.
		SharedPreferencesUtil.saveMessageCount(BaseApplication.mContext, 3);
		open("profile_setting", "SettingFragment_");
		app.click("setting_logout");
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(str(R.string.logout_dialog_content),
				((TextView) ask.findViewById(R.id.common_alert_dialog_content)).getText().toString());
		// Confirming logout clears the login user, the uid and the current user, and sends a
		// broadcast that removes a launcher shortcut.
		ask.findViewById(R.id.common_alert_dialog_confirm).performClick();
		app.runUntil(() -> app.screen().equals("LoginActivity/LoginFragment_"));
		assertNull(UserManager.getInstance().getLoginUser());
		assertNull(BaseApplication.mUid);
		assertNull(BaseApplication.mCurrentUser);
		assertEquals(0, SharedPreferencesUtil.getMessageCount(BaseApplication.mContext));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.android.launcher.action.UNINSTALL_SHORTCUT".equals(i.getAction())));

		// A fresh runner on the default seed must start on the login screen, which shows the
		// logout was stored and not only held in memory.
		app.close();
		app = new AppRunner(AppRunner.seed());
		app.launch();
		app.runUntil(() -> app.screen().equals("LoginActivity/LoginFragment_"));
	}

	@Test
	public void storedUserAndAccountRules() {
		User user = new User();
		user._id = "u-1";
		user.entity = new UserInfo();
		// A user with only _id gets that _id copied into uId when stored.
		assertTrue(UserManager.getInstance().insertOrUpdate(user));
		assertEquals("u-1", user.uId);
		User other = new User();
		other._id = "x";
		other.uId = "u-2";
		other.entity = new UserInfo();
		// A user that already has a uId keeps it even when its _id differs.
		UserManager.getInstance().insertOrUpdate(other);
		assertEquals("u-2", other.uId);
		BaseApplication.mCurrentUser = user;
		BaseApplication.mUid = "u-1";
		// Logging out u-1 clears the global current user and uid; getLoginUser then returns the
		// other stored user.
		UserManager.getInstance().logoutAction("u-1");
		assertNull(BaseApplication.mCurrentUser);
		assertNull(BaseApplication.mUid);
		assertEquals("u-2", UserManager.getInstance().getLoginUser().uId);

		Context ctx = BaseApplication.mContext;
		SharedPreferencesUtil.saveMessageCount(ctx, 5);
		SharedPreferencesUtil.saveClientId(ctx, "cid");
		// clearAccount resets the message count but keeps the client id, and isFirstOpen reads
		// false afterwards.
		SharedPreferencesUtil.clearAccount();
		assertEquals(0, SharedPreferencesUtil.getMessageCount(ctx));
		assertEquals("cid", SharedPreferencesUtil.getClientId(ctx));
		assertFalse(SharedPreferencesUtil.isFirstOpen());
	}
}
