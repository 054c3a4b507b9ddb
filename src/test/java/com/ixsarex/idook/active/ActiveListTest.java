/*
 * Drives the flyer tab end to end: each test signs in through the shared runner, opens the list
 * and checks rows, dialogs and pages against the seed backend. The tests also change data by
 * calling the backend directly, as another client would. The app sees those changes only after it
 * reloads, so tests follow each call with a tap or gesture and then a run of the app clock. Share
 * results are read from the requests recorded in WXAPIFactory.SHARED.
 */
package com.ixsarex.idook.active;

import com.ixsarex.idook.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsarex.idook.R;
import com.ixsarex.idook.event.ActiveUploadEvent;
import com.ixsarex.idook.mode.Active;
import com.ixsarex.idook.mode.response.ActiveParser;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The flyer list (second tab), delete, the detail page and sharing to WeChat, against the seed. */
public class ActiveListTest extends AppTest {

	@Before
	public void prepare() {
		System.setProperty("wechat.openid", "wx-demo-openid");
		WXAPIFactory.SHARED.clear();
	}

	void openTab() {
		app.home("wx-demo-openid", "index_tab_active_layout", "ActiveListFragment_");
	}

	/**
	 * The pull-to-refresh widget wraps a plain ListView; rows, headers and scroll positions are
	 * read from that inner view.
	 */
	ListView list() {
		return ((PullToRefreshListView) app.view("active_list_list")).getRefreshableView();
	}

	/**
	 * Child views exist only for visible rows, so the adapter position is shifted by the header
	 * count and the first visible position. With one header and the list at its top, position 1 is
	 * child 2; a row scrolled out of view gives null.
	 */
	View row(int position) {
		ListView l = list();
		return l.getChildAt(position + l.getHeaderViewsCount() - l.getFirstVisiblePosition());
	}

	String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * A drag straight down at x 100 from y 10 to 400, all events stamped with one time, pulls far
	 * enough to start a refresh. The 1500 ms run lets the reload answer and redraw.
	 */
	void pull() {
		View v = app.view("active_list_list");
		long t = SystemClock.uptimeMillis();
		for (float[] e : new float[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
		}
		app.run(1500);
	}

	/**
	 * Waits for the publish activity and returns the flyer id it was started with, which is null
	 * when it was opened to create one. It then finishes that activity and waits for the list tab,
	 * so the next step starts from the list.
	 */
	String publishActivityOpened() {
		app.runUntil(() -> app.screen().startsWith("ActivePublishActivity"));
		String id = app.current().getIntent().getStringExtra("active_id");
		app.current().finish();
		app.runUntil(() -> app.screen().equals("IndexActivity_/ActiveListFragment_"));
		return id;
	}

	/**
	 * The press is held for 1000 ms of app time between down and up, so the long-press timeout
	 * passes before the up event arrives.
	 */
	void longPress(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		app.run(1000);
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, 50, 0));
		app.run(300);
	}

	void shareDialogShows() {
		app.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
	}

	/** Shares through the open share dialog, checking its preview, and answers what WeChat got. */
	SendMessageToWX.Req share(String title, String intro, boolean timeline) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(title, text(d.findViewById(R.id.share_pop_preview_layout), R.id.share_pop_priview_title));
		assertEquals(intro, text(d.findViewById(R.id.share_pop_preview_layout), R.id.share_pop_preview_introduce));
		d.findViewById(timeline ? R.id.share_pop_action_wechat_timeline_icon : R.id.share_pop_action_wechat_friend_icon).performClick();
		app.run(500);
		assertTrue(!d.isShowing());
		// The last recorded request is taken as the one this click sent; prepare clears the record
		// before each test.
		SendMessageToWX.Req req = WXAPIFactory.SHARED.get(WXAPIFactory.SHARED.size() - 1);
		assertEquals(title, req.message.title);
		assertEquals(intro, req.message.description);
		assertEquals(timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession, req.scene);
		return req;
	}

	/**
	 * This is the fragment's own loaded list, not the drawn rows; the cast fails unless the list
	 * tab is the top page.
	 */
	List<Active> held() {
		return ((ActiveListFragment) app.topFragment()).mActives;
	}

	void scrollTo(int position) {
		// setSelection counts headers as positions, so they are added; the run lets rows lay out
		// and their pictures load.
		list().setSelection(position + list().getHeaderViewsCount());
		app.run(1500);
	}

	void scrollToEnd() {
		// Forty scrolls of one list height reach the end of anything these tests load; the run
		// then gives the next-page request time to answer.
		for (int i = 0; i < 40; i++) {
			list().scrollListBy(list().getHeight());
		}
		app.run(1500);
	}

	String publish(String title) throws Exception {
		String cover = app.server.baseUrl() + "/files/cover-a1.png";
		// Publishes as u-demo with a cover the backend serves itself and returns the new dycId;
		// the title goes into the JSON unescaped.
		return app.call("activePublic", "{\"Uid\":\"u-demo\",\"title\":\"" + title + "\",\"desc\":\"简介\",\"content\":\"正文\","
				+ "\"cover\":[{\"id\":\"c\",\"key\":\"cover-a1.png\",\"url\":\"" + cover + "\"}]}").getJSONObject("data").getString("dycId");
	}

	@Test
	public void listShowsFlyersWithServerCountsAndItsButtonsOpenTheirScreens() {
		// The seed gives two flyers, newest first: row 0 is a2 and row 1 is a1. That is why
		// editing row 1 opens the publish screen with a1, while the title action opens it with no
		// id.
		openTab();
		assertEquals(2, held().size());
		assertEquals("新店开业优惠", text(row(0), R.id.active_list_item_title));
		assertEquals("阅读 3", text(row(0), R.id.active_list_item_read_count));
		assertEquals("分享 0", text(row(0), R.id.active_list_item_share_count));
		assertNotNull(((ImageView) row(0).findViewById(R.id.active_list_item_pic)).getDrawable());
		scrollTo(1);
		assertEquals("周末读书会", text(row(1), R.id.active_list_item_title));
		assertEquals("阅读 3", text(row(1), R.id.active_list_item_read_count));
		assertEquals("分享 2", text(row(1), R.id.active_list_item_share_count));

		app.click("active_list_title_action");
		assertEquals(null, publishActivityOpened());
		row(1).findViewById(R.id.active_list_item_action_edit).performClick();
		app.run(100);
		assertEquals("a1", publishActivityOpened());
		row(1).findViewById(R.id.active_list_item_action_report).performClick();
		app.runUntil(() -> app.screen().equals("IndexActivity_/ReportFragment_"));
	}

	@Test
	public void pullToRefreshShowsServerChangesAndTheEmptyViewPublishes() throws Exception {
		openTab();
		// Deleting on the backend leaves the loaded list as it was. Opening a row shows the toast,
		// and held still has 2 until the pull reloads it to 0 and the empty view appears.
		app.call("activeDelete", "{\"uId\":\"u-demo\",\"dycId\":\"a1\"}");
		app.call("activeDelete", "{\"uId\":\"u-demo\",\"dycId\":\"a2\"}");
		row(0).performClick();
		app.runUntil(() -> "传单不存在".equals(ShadowToast.getTextOfLatestToast()));
		app.click("active_detail_back");
		assertEquals(2, held().size());
		pull();
		assertEquals(0, held().size());
		assertEquals(View.VISIBLE, app.view("active_list_empty").getVisibility());
		app.click("active_empty_action");
		publishActivityOpened();
	}

	@Test
	public void loadMorePagesUntilTheCountAndDeleteKeepsThePosition() throws Exception {
		// The 23 flyers plus the seed's 2 make 25. The first load holds 20, one scroll to the end
		// loads the other 5, and a second scroll finds none, so the footer shows the no-more-data
		// text.
		for (int i = 0; i < 23; i++) {
			publish("传单" + i);
		}
		openTab();
		assertEquals(20, held().size());
		scrollToEnd();
		assertEquals(25, held().size());
		scrollToEnd();
		assertEquals(25, held().size());
		// The footer is the adapter's last position, and its text is the second child of its first
		// child.
		ViewGroup footer = (ViewGroup) ((ViewGroup) list().getAdapter().getView(list().getCount() - 1, null, list())).getChildAt(0);
		assertEquals(app.current().getString(R.string.active_no_more_data), ((TextView) footer.getChildAt(1)).getText().toString());
		scrollTo(24);

		// Row 24 is the oldest flyer, a1. After the delete, 24 remain and the first visible
		// position is 23, so the list stays at its end instead of returning to the top. The
		// backend call then checks that the delete reached the server.
		longPress(row(24));
		assertEquals("IndexActivity_/ActiveListFragment_", app.screen());
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.delete_active_action).performClick();
		app.run(1500);
		assertEquals(24, held().size());
		assertEquals(23, list().getFirstVisiblePosition());
		JSONArray left = app.call("activeList", "{\"uId\":\"u-demo\",\"start\":0,\"limit\":100}").getJSONObject("data").getJSONArray("list");
		assertEquals(24, left.length());
		assertTrue(!left.toString().contains("\"a1\""));
	}

	@Test
	public void detailLoadsTheFlyersPageAndSharesItToTheTimeline() throws Exception {
		// The detail page shows the backend's page for a2, which is also fetched directly to check
		// its content. The detail share sends the full text as its description, while a row's
		// share sends the short summary.
		openTab();
		row(0).performClick();
		app.runUntil(() -> app.screen().equals("IndexActivity_/ActiveDetailFragment_"));
		app.run(500);
		String url = app.server.baseUrl() + "/page/a2";
		assertEquals(url, shadowOf((WebView) app.view("active_detail_info")).getLastLoadedUrl());
		try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
			String html = in.useDelimiter("\\A").next();
			assertTrue(html.contains("<h1>新店开业优惠</h1>") && html.contains("小店开业啦") && html.contains("/files/pic-a2-1.png"));
		}
		// the cover thumbnail's download waits while a garbage collection runs, and still answers
		ImageLoader.getInstance().pause();
		app.view("active_detail_title_action").performClick();
		System.gc();
		ImageLoader.getInstance().resume();
		shareDialogShows();
		SendMessageToWX.Req req = share("新店开业优惠", "小店开业啦，开业三天全场八折，进店有小礼品。", true);
		assertEquals(url, req.message.mediaObject.webpageUrl);
		assertNotNull(req.message.thumbData);
		// Sharing leaves the user on the detail page.
		assertEquals("IndexActivity_/ActiveDetailFragment_", app.screen());
		app.click("active_detail_back");
		app.runUntil(() -> app.screen().equals("IndexActivity_/ActiveListFragment_"));
	}

	@Test
	public void aRowSharesToAFriend() {
		// A row's share carries the same page URL and a thumbnail, but its description is the
		// flyer's summary.
		openTab();
		row(0).findViewById(R.id.active_list_item_action_share).performClick();
		app.run(300);
		SendMessageToWX.Req req = share("新店开业优惠", "开业三天全场八折", false);
		assertEquals(app.server.baseUrl() + "/page/a2", req.message.mediaObject.webpageUrl);
		assertNotNull(req.message.thumbData);
	}

	@Test
	public void aFlyerWithoutACoverSharesWithoutAPictureAndARowReusedForItShowsNone() throws Exception {
		// The coverless flyer becomes row 0, ahead of the seed's covered a2. A view built for
		// position 1 gets a picture, and rebinding that same view to position 0 must clear it, so
		// a reused row never keeps another flyer's cover.
		app.call("activePublic", "{\"Uid\":\"u-demo\",\"title\":\"无封面\",\"desc\":\"简介\",\"content\":\"正文\"}");
		openTab();
		ActiveListAdapter adapter = ((ActiveListFragment) app.topFragment()).mActiveListAdapter;
		View reused = adapter.getView(1, null, list());
		// The wait lets the cover download and bind.
		app.run(500);
		ImageView pic = (ImageView) reused.findViewById(R.id.active_list_item_pic);
		assertNotNull(pic.getDrawable());
		adapter.getView(0, reused, list());
		assertNull(pic.getDrawable());
		row(0).findViewById(R.id.active_list_item_action_share).performClick();
		app.run(300);
		share("无封面", "简介", false);
		row(0).performClick();
		app.runUntil(() -> app.screen().equals("IndexActivity_/ActiveDetailFragment_"));
		app.run(500);
		app.click("active_detail_title_action");
		// With no cover, the detail page's share carries no thumbnail, and its description is the
		// content rather than the summary.
		assertNull(share("无封面", "正文", true).message.thumbData);
	}

	@Test
	public void afterAPublishTheListReloadsAndTheNewFlyerOpensWithTheShareDialog() throws Exception {
		// Publishing happens on the backend while the publish activity is open. Posting
		// ActiveUploadEvent with the new id and finishing the activity makes the list reload to 3,
		// with the new flyer first. The app then opens its detail page and share dialog by itself.
		openTab();
		app.click("active_list_title_action");
		app.runUntil(() -> app.screen().startsWith("ActivePublishActivity"));
		String id = publish("新传单");
		ActiveUploadEvent event = new ActiveUploadEvent();
		event.dycId = id;
		EventBus.getDefault().post(event);
		app.current().finish();
		app.run(300);
		assertEquals(3, held().size());
		assertEquals("新传单", text(row(0), R.id.active_list_item_title));
		app.runUntil(() -> app.screen().equals("IndexActivity_/ActiveDetailFragment_"));
		shareDialogShows();
		SendMessageToWX.Req req = share("新传单", "正文", false);
		assertEquals(app.server.baseUrl() + "/page/" + id, req.message.mediaObject.webpageUrl);
	}

	@Test
	public void parseNumsCopiesTheCountsByPosition() {
		Active first = new Active(), second = new Active();
		second.readCount = 9;
		List<Active> list = Arrays.asList(first, second);
		ActiveParser.getInstance().parseNums(list, "{\"data\":{\"list\":[{\"nums\":{\"1000\":1,\"1001\":2,\"1002\":3,\"1003\":4}},{}]}}");
		assertEquals(1, first.raiseCount);
		assertEquals(2, first.replyCount);
		assertEquals(3, first.shareCount);
		assertEquals(4, first.readCount);
		assertEquals(9, second.readCount);
		ActiveParser.getInstance().parseNums(list, "{\"data\":{\"list\":[{\"nums\":{\"1003\":5}}]}}");
		assertEquals(5, first.readCount);
		assertEquals(0, first.shareCount);
		ActiveParser.getInstance().parseNums(list, "{\"data\":{}}");
		assertEquals(5, first.readCount);
	}
}
