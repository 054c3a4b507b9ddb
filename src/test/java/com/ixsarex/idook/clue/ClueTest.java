/*
 * Tests the clue tab end to end against the fake server behind AppRunner. Helpers find list rows,
 * simulate pulls, flings and taps, seed unread messages in the local table, and read text from
 * views. The tests then compare what the screens show with the seeded people, the server's records
 * read through app.call, the local message and search-history tables, and Robolectric's contacts
 * provider. Most tests start from home() as the demo user on the default seed, while the paging
 * tests restart the runner on a generated seed of 25 readers. app.unreachable is switched on
 * around a load to check that the screens recover. The last tests call RelationAdapter, the
 * parsers, ContactUtil and CommonUtil directly.
 */
package com.ixsarex.idook.clue;

import com.ixsarex.idook.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsarex.idook.AppRunner;
import com.ixsarex.idook.manager.IdookMessageManager;
import com.ixsarex.idook.manager.SearchHistoryManager;
import com.ixsarex.idook.custom.CircleView;
import com.ixsarex.idook.mode.Clue;
import com.ixsarex.idook.mode.History;
import com.ixsarex.idook.mode.IdookMessage;
import com.ixsarex.idook.mode.Relation;
import com.ixsarex.idook.mode.response.ClueParser;
import com.ixsarex.idook.mode.response.HistoryParser;
import com.ixsarex.idook.mode.response.RelationParser;
import com.ixsarex.idook.utils.CommonUtil;
import com.ixsarex.idook.utils.Contact;
import com.ixsarex.idook.utils.ContactUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The clue tab: the list, search, a person's card, its edits, saving to contacts, history and relation chains. */
public class ClueTest extends AppTest {

	void home() {
		home("wx-demo-openid");
	}

	void home(String openId) {
		// Signs in with the given openid and waits on the home screen; the two null arguments are
		// passed through unchanged.
		app.home(openId, null, null);
	}

	ListView list(String id) {
		// The pull-to-refresh widget wraps the real ListView, whose header views include the pull
		// header.
		return ((PullToRefreshListView) app.view(id)).getRefreshableView();
	}

	/** The list row showing item i (0 = first item after the pull header), scrolled into view. */
	View row(String listId, int i) {
		// The item index is turned into a list position by adding the header count, and the list
		// is scrolled there. After 100 ms of layout, the child is found relative to the first
		// visible position. For example, with one header, i = 19 gives p = 20, and if position 15
		// is first on screen the row is child 5.
		ListView l = list(listId);
		int p = i + l.getHeaderViewsCount();
		l.setSelection(p);
		app.run(100);
		return l.getChildAt(p - l.getFirstVisiblePosition());
	}

	int items(String listId) {
		ListView l = list(listId);
		// Counts data items only. For example, 27 positions with one header and one footer gives
		// 25.
		return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	View clueRow(String listId, String nickname) {
		ListView l = list(listId);
		// Every position is scanned, and only Clue items are compared by nickname; headers and
		// footers are skipped. The match's position is turned back into an item index for row.
		for (int p = 0; p < l.getCount(); p++) {
			Object o = l.getItemAtPosition(p);
			if (o instanceof Clue && nickname.equals(((Clue) o).user.nickname)) {
				return row(listId, p - l.getHeaderViewsCount());
			}
		}
		throw new AssertionError("no row for " + nickname);
	}

	/** A finger pulls the list down from its top and lets go. */
	void pull(String id) {
		drag(id);
		app.run(1500);
	}

	/** The pull's touches, with no time passing after them (its load is still on its way). */
	void drag(String id) {
		View v = app.view(id);
		long t = android.os.SystemClock.uptimeMillis();
		// All four events share one timestamp: down at y 10, moves to 60 and 400, and up at 400.
		// That is a 390 px downward drag at x 50.
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
	}

	/** A fling to the list's end, with no time passing after it (a load-more it starts is still on its way). */
	void fling(String id) {
		// Twenty scrolls of 10000 px each reach the end of any of these lists, and the looper is
		// not run in between.
		for (int i = 0; i < 20; i++) {
			list(id).scrollListBy(10000);
		}
	}

	String text(String id) {
		return ((TextView) app.view(id)).getText().toString();
	}

	static String text(View root, String id) {
		return ((TextView) root.findViewById(idOf(id))).getText().toString();
	}

	/**
	 * A depth-first search through the view tree for a TextView whose text equals the given text
	 * exactly.
	 */
	static boolean shows(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
		}
		return false;
	}

	static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	static int idOf(String name) {
		// getIdentifier returns 0 when no id of that name exists in the app package.
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
	}

	/**
	 * Stores an unread message in the local table. The tests use mod "contact" and mod "new" with
	 * an fm_id, and expect some screens to delete them.
	 */
	static void message(String id, String mod, String fmId) {
		IdookMessage m = new IdookMessage();
		m.id = id;
		m.mod = mod;
		m.fm_id = fmId;
		IdookMessageManager.getInstance().insertObject(m);
	}

	void tap(View v) {
		// performClick returns true only when the view has a click listener, so a row without one
		// fails here rather than silently doing nothing.
		assertTrue(v.performClick());
		app.run(1500);
	}

	void openCard(String nickname) {
		tap(clueRow("clue_list_list", nickname));
		app.runUntil(() -> app.screen().equals("CardActivity/CardFragment_"));
		// The extra second lets the card's data load after the fragment appears.
		app.run(1000);
	}

	@Test
	public void listShowsEachPersonsLastActionAndLeadsToSearchAndCards() {
		home();
		// The default seed gives five clues. A pull must reload the same five and delete the
		// "contact" message stored just before it.
		assertEquals(5, items("clue_list_list"));
		message("m1", "contact", null);
		pull("clue_list_list");
		assertEquals(5, items("clue_list_list"));
		assertTrue(text(clueRow("clue_list_list", "刘洋"), "clue_list_item_content").endsWith("评论了你的e传单。"));
		assertTrue(text(clueRow("clue_list_list", "王强"), "clue_list_item_content").endsWith("分享了你的e传单。"));
		assertEquals(0, IdookMessageManager.getInstance().queryByField("mod", "contact").size());

		app.click("clue_list_title_search");
		app.runUntil(() -> app.screen().equals("IndexActivity_/ClueSearchFragment_"));
		app.click("clue_search_back");
		app.runUntil(() -> app.screen().equals("IndexActivity_/ClueListFragment_"));
		app.run(1500);
		openCard("赵磊");
		assertEquals("赵磊", text("card_name"));
	}

	@Test
	public void cardShowsThePersonTheChainAndTheUnreadBadge() throws Exception {
		// Two unread "new" messages for p-wangq make the card's badge show 2. The badge text sits
		// in CircleView's private mText field, which is read through reflection.
		message("n1", "new", "p-wangq");
		message("n2", "new", "p-wangq");
		home();
		openCard("王强");
		assertEquals("王强", text("card_name"));
		assertEquals("北京 北京", text("card_address"));
		assertEquals("2", text("card_relation_distance"));
		assertEquals(View.VISIBLE, app.view("card_message_icon").getVisibility());
		java.lang.reflect.Field badge = CircleView.class.getDeclaredField("mText");
		badge.setAccessible(true);
		assertEquals("2", badge.get(app.view("card_message_icon")));
		ViewGroup chain = (ViewGroup) app.view("card_relation_image_layout");
		// Two people in the chain; tapping the first must open 李娜's card.
		assertEquals(2, chain.getChildCount());
		tap(chain.getChildAt(0));
		assertEquals("李娜", text("card_name"));
	}

	@Test
	public void searchKeepsWordsInHistoryAndOpensCards() {
		home();
		app.click("clue_list_title_search");
		app.runUntil(() -> app.screen().equals("IndexActivity_/ClueSearchFragment_"));
		// An empty box shows no rows. "李" matches one person, and a word with no match shows the
		// empty layout.
		assertEquals(0, items("clue_search_list"));
		search("李");
		assertEquals(1, items("clue_search_list"));
		search("无此人");
		assertEquals(0, items("clue_search_list"));
		assertEquals(View.VISIBLE, app.view("clue_search_empty_layout").getVisibility());

		// Tapping the box lists 3 history rows. Row 0 refills the box with "李" and leaves 2
		// "active" records in the history table.
		app.click("clue_search_ext");
		assertEquals(3, items("clue_search_list"));
		tap(row("clue_search_list", 0));
		assertEquals("李", text("clue_search_ext"));
		assertEquals(2, SearchHistoryManager.getInstance().queryByField("type", "active").size());
		tap(row("clue_search_list", 0));
		app.runUntil(() -> app.screen().equals("IndexActivity_/CardFragment_"));
		app.run(1000);
		assertEquals("李娜", text("card_name"));

		// Coming back from the card keeps the last result, one row.
		app.click("card_title_back");
		app.runUntil(() -> app.screen().equals("IndexActivity_/ClueSearchFragment_"));
		app.run(500);
		assertEquals(1, items("clue_search_list"));
		app.click("clue_search_ext");
		assertEquals(3, items("clue_search_list"));
		// History row 2 empties both the list and the table.
		tap(row("clue_search_list", 2));
		assertEquals(0, items("clue_search_list"));
		assertEquals(0, SearchHistoryManager.getInstance().queryByField("type", "active").size());
	}

	/** A seed with an owner (wx-many) whose flyer 25 people read, and an owner (wx-none) with no readers. */
	static String manySeed() throws Exception {
		// Builds users u-many and u-none, then readers r0 to r24, each with one md 1003 event on
		// flyer f1. The comma goes before every event but the first. org.json accepts the unquoted
		// keys and single quotes, and toString writes strict JSON to the temp file.
		String users = "{_id:'u-many',openid:'wx-many',email:'m@x.cn'},{_id:'u-none',openid:'wx-none',email:'n@x.cn'}", events = "";
		for (int i = 0; i < 25; i++) {
			users += ",{_id:'r" + i + "',nickname:'读者" + i + "'}";
			events += (i == 0 ? "" : ",") + "{md:1003,dycId:'f1',createTime:'-" + (i + 1) + "m',chain:['r" + i + "']}";
		}
		java.io.File f = java.io.File.createTempFile("seed", ".json");
		java.nio.file.Files.write(f.toPath(), new JSONObject("{users:[" + users + "],actives:[{_id:'f1',uId:'u-many',title:'传单'}],events:[" + events + "]}").toString().getBytes("UTF-8"));
		return f.getPath();
	}

	/** Starts the app again on the manySeed backend, signed in as openId. */
	void startWithManySeed(String openId) throws Exception {
		// The old runner is closed before the new one replaces it.
		app.close();
		app = new AppRunner(manySeed());
		home(openId);
	}

	@Test
	public void pagesLoadUntilTheCount() throws Exception {
		startWithManySeed("wx-many");
		// The first page has 20 items. Showing item 19 loads the remaining 5, and showing item 24
		// loads nothing more. Position 25 holds item 24 because the pull header takes position 0.
		assertEquals(20, items("clue_list_list"));
		row("clue_list_list", 19);
		app.run(1500);
		assertEquals(25, items("clue_list_list"));
		assertEquals("读者24", ((Clue) list("clue_list_list").getItemAtPosition(25)).user.nickname);
		row("clue_list_list", 24);
		app.run(1500);
		assertEquals(25, items("clue_list_list"));
		list("clue_list_list").scrollListBy(10000);
		app.run(100);
		assertTrue(shows(list("clue_list_list"), "没有更多线索了"));
	}

	@Test
	public void aPageAskedForDuringARefreshLeavesTheRefreshAsOne() throws Exception {
		startWithManySeed("wx-many");
		// The refresh is started and the next page is requested before any time passes. Both must
		// end with each of the 25 readers exactly once.
		drag("clue_list_list");
		fling("clue_list_list");
		app.run(1500);
		// the refresh's page, then (the list being at its end) the next: each reader once
		assertEquals(25, items("clue_list_list"));
	}

	@Test
	public void searchPagesAgainAfterAFailedPageAndANewSearchReplacesAPageOnItsWay() throws Exception {
		startWithManySeed("wx-many");
		app.click("clue_list_title_search");
		app.runUntil(() -> app.screen().equals("IndexActivity_/ClueSearchFragment_"));
		// "读者" fills the first page of 20. The fling asks for the next page, but a new search
		// starts at once. "读者1" matches 读者1 and 读者10 to 读者19, which is 11 people, so the fling's
		// page must not be added.
		search("读者");
		assertEquals(20, items("clue_search_list"));
		fling("clue_search_list");
		search("读者1");
		assertEquals(11, items("clue_search_list"));

		search("读者");
		// The page asked for while the server is unreachable fails. Scrolling back to the top and
		// down again must ask again, which brings the total to 25.
		app.unreachable(true);
		row("clue_search_list", 19);
		app.run(1500);
		app.unreachable(false);
		row("clue_search_list", 0);
		row("clue_search_list", 19);
		app.run(1500);
		assertEquals(25, items("clue_search_list"));
	}

	@Test
	public void anEmptyListOffersPublishing() throws Exception {
		startWithManySeed("wx-none");
		// wx-none's flyer has no readers, so the empty view shows, and its action opens
		// publishing.
		assertEquals(View.VISIBLE, app.view("clue_list_empty").getVisibility());
		app.click("clue_empty_action");
		app.runUntil(() -> app.screen().startsWith("ActivePublishActivity"));
	}

	@Test
	public void cardEditsAreSavedOnTheServerAndShown() throws Exception {
		home();
		openCard("王强");
		app.click("card_mobile_layout");
		app.runUntil(() -> app.screen().equals("CardActivity/UpdateUserFragment_"));
		// Confirming with an empty field shows the toast and stays on the page. A value is shown
		// on the card and stored in the server's clue detail.
		app.click("update_user_confirm");
		assertEquals("手机不能为空", ShadowToast.getTextOfLatestToast());
		app.type("update_user_new", "13700000000");
		app.click("update_user_confirm");
		app.runUntil(() -> app.screen().equals("CardActivity/CardFragment_"));
		app.run(1500);
		assertEquals("13700000000", text("card_mobile_value"));
		JSONObject detail = app.call("getClueDetail", "{\"uId\":\"u-demo\",\"fmId\":\"p-wangq\"}");
		assertEquals("13700000000", detail.getJSONObject("data").getJSONObject("entity").getString("mobile"));

		// an edit on a card opened from the chain stays on that person's card
		tap(((ViewGroup) app.view("card_relation_image_layout")).getChildAt(0));
		app.click("card_mobile_layout");
		app.runUntil(() -> app.screen().equals("CardActivity/UpdateUserFragment_"));
		app.type("update_user_new", "13911112222");
		app.click("update_user_confirm");
		app.runUntil(() -> app.screen().equals("CardActivity/CardFragment_"));
		app.run(1500);
		assertEquals("13911112222", text("card_mobile_value"));
		// Back leaves the chain person's card for 王强's, whose number must still be the one saved
		// first.
		app.click("card_title_back");
		app.run(1500);
		assertEquals("王强", text("card_name"));
		assertEquals("13700000000", text("card_mobile_value"));
	}

	@Test
	public void aCardThatFailsToLoadStopsLoadingAndItsTapsWait() {
		home();
		// "p-gone" is an id the seed is not expected to hold. The progress bar must hide after the
		// failed load, and taps on the avatar, relation and history must keep the card open.
		CardActivity.show("p-gone");
		app.runUntil(() -> app.screen().equals("CardActivity/CardFragment_"));
		app.run(1500);
		assertEquals(View.GONE, app.view("card_progress").getVisibility());
		app.click("card_avatar_layout");
		app.click("card_relation_layout");
		app.click("card_history_record");
		assertEquals("CardActivity/CardFragment_", app.screen());
	}

	@Test
	public void aCardFindsTheContactSavedUnderTheNameItShows() throws Exception {
		// The server-side name is changed and a phone contact with that name is saved before
		// start. The card must show the server's name and offer an update, because a contact
		// exists under the shown name.
		app.call("updateContactInfo", "{\"uId\":\"u-demo\",\"fmId\":\"p-liuy\",\"entity\":{\"name\":\"刘小洋\"}}");
		Contact saved = new Contact();
		saved.setName("刘小洋");
		saved.setNumber("13600000000");
		new ContactUtil(resolver()).updateContact("刘小洋", saved);
		home();
		openCard("刘洋");
		assertEquals("刘小洋", text("card_name"));
		assertEquals("更新到通讯录", text("card_add_contact"));
	}

	@Test
	public void savingToContactsAddsThePersonThenUpdatesIt() {
		home();
		openCard("李娜");
		// Adding requires a name, a phone number and an e-mail. 李娜 starts without an e-mail, so
		// the first try only shows a toast. Once the e-mail is set, the add stores the number, the
		// e-mail and a photo row with a non-null data15 blob. A second click updates, and the
		// provider still holds one contact.
		assertEquals("添加到通讯录", text("card_add_contact"));
		app.click("card_add_contact");
		assertEquals("名字，手机号，邮箱不能为空", ShadowToast.getTextOfLatestToast());
		app.click("card_email_layout");
		app.runUntil(() -> app.screen().equals("CardActivity/UpdateUserFragment_"));
		app.type("update_user_new", "lina@example.com");
		app.click("update_user_confirm");
		app.runUntil(() -> app.screen().equals("CardActivity/CardFragment_"));
		app.run(1500);
		app.click("card_add_contact");
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals("更新到通讯录", text("card_add_contact"));
		ContactUtil contacts = new ContactUtil(resolver());
		Contact saved = contacts.searchContact("李娜");
		assertEquals("13900000001", saved.getNumber());
		assertEquals("lina@example.com", saved.getEmail());
		Cursor photo = resolver().query(ContactsContract.Data.CONTENT_URI, new String[] {"data15"}, "mimetype='vnd.android.cursor.item/photo'", null, null);
		assertTrue(photo.moveToFirst());
		assertNotNull(photo.getBlob(0));
		photo.close();
		app.click("card_add_contact");
		assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, resolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null).getCount());
	}

	@Test
	public void historyListsThePersonsActionsFiltersByCategoryAndClearsNewMessages() {
		message("n1", "new", "p-wangq");
		home();
		openCard("王强");
		app.click("card_history_record");
		app.runUntil(() -> app.screen().equals("CardActivity/HistoryListFragment_"));
		app.run(1500);
		assertEquals("王强的历史痕迹", text("history_list_title"));
		// Three actions; opening the history also deletes the unread "new" messages for this
		// person.
		assertEquals(3, items("history_list_list"));
		assertEquals("我也想参加！可以带孩子吗？", text(row("history_list_list", 1), "history_list_item_content"));
		assertEquals(0, IdookMessageManager.getInstance().queryByField("fm_id", "p-wangq").size());

		app.click("history_list_sub_title_category");
		ListView categories = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(idOf("dictionary_popup_list"));
		// The popup has 5 categories. Row 2 is chosen by building its view straight from the
		// adapter, and it filters the list to one action. category(0) reopens the popup without
		// waiting, then row 3 is tapped.
		assertEquals(5, categories.getCount());
		View comment = categories.getAdapter().getView(2, null, categories);
		assertEquals("评论", text(comment, "dictionary_item_name"));
		tap(comment);
		assertEquals("评论", text("history_list_sub_title_category"));
		assertEquals(1, items("history_list_list"));
		category(0).performClick();
		tap(category(3));
		assertEquals("分享", text("history_list_sub_title_category"));
		assertEquals(1, items("history_list_list"));
		tap(row("history_list_list", 0).findViewById(idOf("history_list_item_pic")));
		assertEquals("王强", text("card_name"));
	}

	/** The category popup opened again (no time passing), and its row i. */
	View category(int i) {
		// Reopens the popup by clicking the category title and builds row i from the popup's
		// adapter with no recycled view.
		assertTrue(app.view("history_list_sub_title_category").performClick());
		ListView categories = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(idOf("dictionary_popup_list"));
		return categories.getAdapter().getView(i, null, categories);
	}

	@Test
	public void relationChainsShowEachPathAndOpenCards() {
		home();
		openCard("王强");
		app.click("card_relation_layout");
		app.runUntil(() -> app.screen().equals("CardActivity/RelationListFragment_"));
		app.run(1500);
		assertEquals("王强", text("relation_list_sub_name"));
		// One flyer with one chain of two avatars. After a pull, the pull header's height must be
		// back to 0 and the row count unchanged.
		assertEquals(1, items("relation_list_list"));
		View flyer = row("relation_list_list", 0);
		assertEquals("周末读书会", text(flyer, "relation_item_value"));
		ViewGroup chains = (ViewGroup) flyer.findViewById(idOf("relation_item_clue_layout"));
		assertEquals(1, chains.getChildCount());
		assertEquals("经过了2度人脉传播", text(chains.getChildAt(0), "view_source_item_distance"));
		ViewGroup avatars = (ViewGroup) chains.getChildAt(0).findViewById(idOf("view_source_item_user_layout"));
		assertEquals(2, avatars.getChildCount());
		pull("relation_list_list");
		View header = ((ViewGroup) list("relation_list_list").getChildAt(0)).getChildAt(0);
		assertEquals("the pull header closes", 0, header.getLayoutParams().height);
		assertEquals(1, items("relation_list_list"));
		avatars = (ViewGroup) row("relation_list_list", 0).findViewById(idOf("view_source_item_user_layout"));
		tap(avatars.getChildAt(0));
		assertEquals("李娜", text("card_name"));
	}

	@Test
	public void aRelationListThatFailsToLoadCanBePulledAgainAndRowsShowOnlyTheirOwnChains() throws Exception {
		home();
		openCard("王强");
		// The first load fails: its progress bar must hide, and a pull after reconnecting must
		// load the one flyer.
		app.unreachable(true);
		app.click("card_relation_layout");
		app.runUntil(() -> app.screen().equals("CardActivity/RelationListFragment_"));
		app.run(1500);
		assertEquals(View.GONE, app.view("relation_list_progress").getVisibility());
		app.unreachable(false);
		pull("relation_list_list");
		assertEquals(1, items("relation_list_list"));

		RelationAdapter adapter = new RelationAdapter();
		// Item 0 has one chain and item 1 has none. The view built for item 0 is reused for item
		// 1, so its one chain view has to be removed, leaving 0.
		adapter.setData(RelationParser.getInstance().parseList(new org.json.JSONArray("[{view_source:[[{ref:{from:{entity:{}}}}]]},{}]")));
		View recycled = adapter.getView(0, null, list("relation_list_list"));
		ViewGroup chains = (ViewGroup) recycled.findViewById(idOf("relation_item_clue_layout"));
		assertEquals(1, chains.getChildCount());
		adapter.getView(1, recycled, list("relation_list_list"));
		assertEquals(0, chains.getChildCount());
	}

	@Test
	public void contactUtilAddsByNameOrUpdatesTheRowsThatExist() {
		ContactUtil util = new ContactUtil(resolver());
		Contact c = new Contact();
		c.setName("张三");
		c.setNumber("111");
		// An unknown name has id "0". updateContact on an absent name returns true, and adding the
		// same name afterwards returns false.
		assertEquals("0", util.getContactID("张三"));
		assertTrue(util.updateContact("张三", c));
		assertFalse(util.addContact(c));
		c.setNumber("222");
		c.setEmail("z@example.com");
		// The number is updated, but the e-mail stays "" because this contact had no e-mail row.
		// For 李四, who was added with an e-mail, an update changes it and keeps the mobile and
		// other types.
		assertTrue(util.updateContact("张三", c));
		Contact found = util.searchContact("张三");
		assertEquals("222", found.getNumber());
		assertEquals("", found.getEmail());
		assertEquals(String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE), found.getNumberType());
		Contact li = new Contact();
		li.setName("李四");
		li.setNumber("333");
		li.setEmail("l@example.com");
		assertTrue(util.addContact(li));
		String types = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE + " " + ContactsContract.CommonDataKinds.Email.TYPE_OTHER;
		assertEquals(types, util.searchContact("李四").getNumberType() + " " + util.searchContact("李四").getEmailType());
		li.setEmail("s@example.com");
		assertTrue(util.updateContact("李四", li));
		found = util.searchContact("李四");
		assertEquals("s@example.com " + types, found.getEmail() + " " + found.getNumberType() + " " + found.getEmailType());
		Contact blank = new Contact();
		blank.setName(" ");
		// A blank name is refused.
		assertFalse(util.addContact(blank));
	}

	@Test
	public void parsersReadTheServersShapesAndDatesFormatForTheTimeline() throws Exception {
		// The distance comes from relation.distance (2), not the top-level 5. createTime comes
		// from dynamic ("B") and activeCreateTime from the top level ("A"). The ids come from $id.
		// Only the view_source entry with ref.from is kept, 1 of 3.
		Clue clue = ClueParser.getInstance().parse(new JSONObject("{distance:5,relation:{distance:2},createTime:'A',"
				+ "dynamic:{md:1001,createTime:'B',uq:true},entity:{nickname:'n'},ref:{from:{$id:'f'},uq:{$id:'q'}},"
				+ "view_source:[{ref:{from:{_id:'v',entity:{}}}},{ref:{}},{}]}"));
		assertEquals(2, clue.distance);
		assertEquals("B" + "A" + "f" + "q", clue.createTime + clue.activeCreateTime + clue.fromId + clue.uqId);
		assertEquals(1, clue.viewSource.size());
		assertEquals("v", clue.viewSource.get(0)._id);

		// The content comes from entity.value and the title from ref.dynamic. fromUser is built
		// from ref.uq (_id "b"), not ref.from.
		History h = HistoryParser.getInstance().parse(new JSONObject("{md:1001,entity:{value:'hi'},"
				+ "ref:{dynamic:{_id:'d',title:'t'},from:{_id:'a'},uq:{_id:'b'}}}"));
		assertEquals("hi t b", h.content + " " + h.activeTitle + " " + h.fromUser._id);

		// Each inner array is one chain, which gives 2 chains. The first chain has 2 users, and
		// its createTime is its last entry's "2".
		Relation r = RelationParser.getInstance().parse(new JSONObject("{dynamic:{title:'t'},view_source:"
				+ "[[{ref:{from:{_id:'a'}},createTime:'1'},{ref:{from:{_id:'b'}},createTime:'2'}],[{ref:{from:{_id:'c'}}}]]}"));
		assertEquals(2, r.viewSources.size());
		assertEquals(2, r.viewSources.get(0).viewUser.size());
		assertEquals("2", r.viewSources.get(0).createTime);

		// Timestamps with and without milliseconds give the same epoch millis. An empty string or
		// any other format gives 0.
		assertEquals(1796891400000L, CommonUtil.parseUTCDate("2026-12-10T08:30:00.000Z"));
		assertEquals(1796891400000L, CommonUtil.parseUTCDate("2026-12-10T08:30:00Z"));
		assertEquals(0, CommonUtil.parseUTCDate(""));
		assertEquals(0, CommonUtil.parseUTCDate("10 Dec"));
		long now = System.currentTimeMillis();
		// 30 s ago and 5 min ago get relative texts, yesterday at 12:00 gets the yesterday form,
		// and two years back falls to yyyy-MM-dd.
		assertEquals("刚刚", CommonUtil.timelineDateStr(now - 30000));
		assertEquals("5分钟前", CommonUtil.timelineDateStr(now - 300000));
		Calendar noon = Calendar.getInstance();
		noon.add(Calendar.DAY_OF_YEAR, -1);
		noon.set(Calendar.HOUR_OF_DAY, 12);
		noon.set(Calendar.MINUTE, 0);
		assertEquals("昨天 12:00", CommonUtil.timelineDateStr(noon.getTimeInMillis()));
		noon.add(Calendar.YEAR, -2);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(noon.getTime()), CommonUtil.timelineDateStr(noon.getTimeInMillis()));
	}

	void search(String word) {
		EditText box = (EditText) app.view("clue_search_ext");
		box.setText(word);
		// Fires the search action on the box directly, as the keyboard's search key would, then
		// waits 1500 ms for the results.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		app.run(1500);
	}
}
