/*
 * Exercises push handling by feeding payloads through PushManager.sendPayload, then checking
 * stored IdookMessage rows, the notification posted under id 0, tab and card badges, and what a
 * tapped notification opens. message builds payloads under the "message" key, the key the handler
 * reads; payloadRules shows that other keys, bad JSON and some mod values are dropped.
 * startSignedIn stores a login user, clears the uid, launches and waits for the clue list, so the
 * tests that use it begin on the home screen. Several tests replace the runner to stand for a new
 * start or for the user having left the app.
 */
package com.ixsarex.idook.push;

import com.ixsarex.idook.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.igexin.sdk.PushManager;
import com.ixsarex.idook.AppRunner;
import com.ixsarex.idook.base.BaseApplication;
import com.ixsarex.idook.manager.IdookMessageManager;
import com.ixsarex.idook.manager.UserManager;
import com.ixsarex.idook.mode.IdookMessage;
import com.ixsarex.idook.mode.User;
import com.ixsarex.idook.mode.UserInfo;
import com.ixsarex.idook.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The Getui client id and its binding, pushed messages, their notifications, badges and taps. */
public class PushTest extends AppTest {

	/** Delivers a pass-through message as the push service would. */
	static void push(String json) {
		// The task and message ids are fixed; only the payload bytes vary between calls.
		PushManager.sendPayload(RuntimeEnvironment.getApplication(), "task", "msg", json.getBytes());
	}

	static String message(String id, String mod, int md, String fmId) {
		// The title is "线索 " followed by the id, which the notification title check relies on;
		// fm_id ties the message to a person card.
		return "{\"message\":{\"id\":\"" + id + "\",\"title\":\"线索 " + id + "\",\"body\":\"有人看了你的e传单\",\"md\":" + md
				+ ",\"mod\":\"" + mod + "\",\"num\":1,\"fm_id\":\"" + fmId + "\",\"createTime\":\"2024-05-01T08:00:00Z\"}}";
	}

	static Notification notification() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// After two pushes, the check below sees the second one's title under id 0.
		return shadowOf(nm).getNotification(0);
	}

	/** The number a badge shows, or "" while it is hidden. */
	String badge(String idName) throws Exception {
		return badge(app.view(idName));
	}

	static String badge(View v) throws Exception {
		// The field is looked up on the view's own class, so a view whose class does not declare
		// mText throws NoSuchFieldException.
		java.lang.reflect.Field text = v.getClass().getDeclaredField("mText");
		text.setAccessible(true);
		return v.getVisibility() == View.VISIBLE ? (String) text.get(v) : "";
	}

	void startSignedIn() {
		User user = new User();
		user._id = "u-demo";
		user.entity = new UserInfo();
		user.entity.email = "xiaoming@example.com";
		UserManager.getInstance().loginAction(user);
		// Clears the uid that loginAction may have set, so the launch starts from the stored user
		// alone.
		BaseApplication.mUid = null;
		app.launch();
		waitForClues();
	}

	/** Waits for the home screen's clue list to be loaded. */
	void waitForClues() {
		app.runUntil(() -> app.screen().equals("IndexActivity_/ClueListFragment_"));
		ListView clues = ((PullToRefreshListView) app.view("clue_list_list")).getRefreshableView();
		// The adapter must hold more rows than its headers and footers, so at least one real clue
		// row has loaded.
		app.runUntil(() -> clues.getAdapter() != null
				&& clues.getAdapter().getCount() > clues.getHeaderViewsCount() + clues.getFooterViewsCount());
	}

	void waitForCard() {
		// The card counts as loaded once its address text is not empty.
		app.runUntil(() -> ((TextView) app.view("card_address")).length() > 0);
	}

	int stored(String field, String value) {
		return IdookMessageManager.getInstance().queryByField(field, value).size();
	}

	@Test
	public void theClientIdIsKeptBoundAtSignInAndBoundAtOnceWhenSignedIn() {
		// The client id comes from this property; it is stored at launch but not bound to u-demo
		// until the WeChat sign-in completes.
		System.setProperty("getui.clientid", "cid-1");
		System.setProperty("wechat.openid", "wx-demo-openid");
		app.launch();
		app.runUntil(() -> app.screen().equals("LoginActivity/LoginFragment_"));
		assertEquals("cid-1", SharedPreferencesUtil.getClientId(BaseApplication.mContext));
		assertNull(app.server.pushIdOf("u-demo"));
		app.click("login_title_layout");
		app.runUntil(() -> "cid-1".equals(app.server.pushIdOf("u-demo")));
		waitForClues();

		app.close();
		// A new runner with another client id must bind it at once for the already signed-in user
		// and keep it in mPushUserId.
		System.setProperty("getui.clientid", "cid-2");
		app = new AppRunner(AppRunner.seed());
		app.launch();
		app.runUntil(() -> "cid-2".equals(app.server.pushIdOf("u-demo")));
		assertEquals("cid-2", BaseApplication.mPushUserId);
		waitForClues();
	}

	@Test
	public void contactMessagesAreNotifiedBadgeTheClueTabAndATapOpensTheCard() throws Exception {
		startSignedIn();
		assertEquals("", badge("index_tab_contact_message_icon"));
		push(message("c1", "contact", 1003, "p-lina"));
		push(message("c2", "contact", 1000, "p-zhaol"));
		app.run(200);
		// Two contact messages are stored, the clue tab badge reads 2 and the notification shows
		// the second message.
		assertEquals(2, stored("mod", "contact"));
		assertEquals("2", badge("index_tab_contact_message_icon"));
		assertEquals("线索 c2", shadowOf(notification()).getContentTitle());
		assertEquals("有人看了你的e传单", shadowOf(notification()).getContentText());

		// Tapping the notification opens the card of the person the message names.
		notification().contentIntent.send();
		app.runUntil(() -> app.screen().equals("IndexActivity_/CardFragment_"));
		waitForCard();

		// the next start's clue list load clears them
		app.close();
		app = new AppRunner(AppRunner.seed());
		app.launch();
		app.runUntil(() -> app.screen().equals("IndexActivity_/ClueListFragment_"));
		// On the next start the badge first still reads 2, and the stored contact messages go only
		// once the clue list has loaded.
		assertEquals("2", badge("index_tab_contact_message_icon"));
		app.runUntil(() -> stored("mod", "contact") == 0);
	}

	@Test
	public void newMessagesAreCountedOnTheCardThatATapOpensFromTheBackgroundAndTheHistoryClearsThem() throws Exception {
		startSignedIn();
		push(message("n1", "new", 1001, "p-lina"));
		push(message("n2", "new", 1003, "p-lina"));
		app.run(200);
		// New messages are stored under their fm_id and do not badge the clue tab.
		assertEquals(2, stored("fm_id", "p-lina"));
		assertEquals("", badge("index_tab_contact_message_icon"));

		app.close(); // the user has left the app
		app = new AppRunner(AppRunner.seed());
		// The notification is tapped after the runner is replaced, so the card must open without
		// the earlier app state and show a badge of 2.
		notification().contentIntent.send();
		app.runUntil(() -> app.screen().equals("IndexActivity_/CardFragment_"));
		View cardBadge = app.view("card_message_icon");
		assertEquals("2", badge(cardBadge));
		waitForCard();
		app.click("card_history_record");
		// The history row hides the card badge at once; the stored messages are removed only after
		// the history list opens.
		assertEquals("", badge(cardBadge));
		app.runUntil(() -> app.screen().equals("IndexActivity_/HistoryListFragment_"));
		app.runUntil(() -> stored("fm_id", "p-lina") == 0);
	}

	@Test
	public void withPushOffInSettingsMessagesAreStoredButNotNotified() {
		startSignedIn();
		app.click("index_tab_profile_layout");
		app.runUntil(() -> app.screen().equals("IndexActivity_/ProfileFragment_"));
		app.click("profile_setting");
		app.runUntil(() -> app.screen().equals("IndexActivity_/SettingFragment_"));
		// The switch is tapped once, so the test relies on push starting switched on.
		app.click("setting_push_switch");
		push(message("c1", "contact", 1003, "p-lina"));
		push(message("n1", "new", 1001, "p-lina"));
		app.run(200);
		// Both messages are still stored, but no notification is posted.
		assertEquals(2, stored("fm_id", "p-lina"));
		assertNull(notification());
	}

	@Test
	public void payloadRules() {
		// Bad JSON, a "msg" key instead of "message" and the mod value "recomm" all leave nothing
		// stored and no notification.
		push("not json");
		push("{\"msg\":{\"id\":\"x\",\"mod\":\"contact\"}}");
		push(message("r1", "recomm", 1000, "p-lina"));
		app.run(200);
		assertEquals(0, IdookMessageManager.getInstance().getCount());
		assertNull(notification());

		// This payload has no md field, so md is stored as 0.
		push("{\"message\":{\"id\":\"m9\",\"title\":\"t\",\"body\":\"b\",\"mod\":\"new\",\"fm_id\":\"p-lina\",\"createTime\":\"c\"}}");
		app.run(200);
		IdookMessage stored = IdookMessageManager.getInstance().queryByField("id", "m9").get(0);
		assertEquals("p-lina", stored.fm_id);
		assertEquals(0, stored.md);
		// The tap intent's bundle carries from_id, mod, create_time and md taken from the message.
		Bundle tap = shadowOf(notification().contentIntent).getSavedIntent().getBundleExtra("bundle");
		assertEquals("p-lina", tap.getString("from_id"));
		assertEquals("new", tap.getString("mod"));
		assertEquals("c", tap.getString("create_time"));
		// The default of -1 tells a missing md apart from a stored 0.
		assertEquals(0, tap.getInt("md", -1));
		// FLAG_AUTO_CANCEL makes the notification go away when tapped.
		assertTrue((notification().flags & Notification.FLAG_AUTO_CANCEL) != 0);
	}
}
