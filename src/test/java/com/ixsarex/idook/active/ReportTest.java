/*
 * Opens the report screen from the profile (all flyers) and from one flyer's row, and checks the
 * four totals and the charts. Each chart's values are read by reflection from the single chart
 * view in its layout. A title chooser switches between one flyer and all, and the date wheels move
 * the start back a year, which turns the charts from days to months. A last test checks the report
 * parser, the day count of a month, and how the day wheel clamps when the month or year changes.
 */
package com.ixsarex.idook.active;

import com.ixsarex.idook.AppTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarex.idook.R;
import com.ixsarex.idook.base.BaseApplication;
import com.ixsarex.idook.custom.BirthdaySelectView;
import com.ixsarex.idook.custom.WheelView;
import com.ixsarex.idook.mode.Report;
import com.ixsarex.idook.mode.response.ReportParser;
import com.ixsarex.idook.utils.CommonUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.function.Predicate;

/** The report: opened from the profile (all flyers) and from a flyer row, the flyer chooser and the date wheels. */
public class ReportTest extends AppTest {

	void signInAndOpen(String tab, String fragment) {
		app.home("wx-demo-openid", tab, fragment);
	}

	/**
	 * Waits for the report screen, then for the read total to be filled, since the numbers arrive
	 * after the screen opens.
	 */
	void awaitReport() {
		app.runUntil(() -> app.screen().equals("IndexActivity_/ReportFragment_"));
		app.run(300);
		app.runUntil(() -> text("report_read_title_count").length() > 0);
	}

	String text(String id) {
		return ((TextView) app.view(id)).getText().toString();
	}

	/** The totals shown for read, raise (like), reply and share. */
	String totals() {
		return text("report_read_title_count") + text("report_raise_title_count") + text("report_reply_title_count")
				+ text("report_share_title_count");
	}

	/** The values the chart in that layout draws. */
	float[] series(String layoutId) throws Exception {
		// The layout must hold exactly one chart, whose private mValues holds the points it draws.
		LinearLayout layout = (LinearLayout) app.view(layoutId);
		assertEquals(1, layout.getChildCount());
		Field values = layout.getChildAt(0).getClass().getDeclaredField("mValues");
		values.setAccessible(true);
		return (float[]) values.get(layout.getChildAt(0));
	}

	/** A running total's last point: the whole range's count. */
	static float last(float[] values) {
		return values[values.length - 1];
	}

	/**
	 * Depth-first search from root, parent before children, returning the first view that matches,
	 * or null when none does.
	 */
	static View find(View root, Predicate<View> p) {
		if (p.test(root)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), p);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the view with that id in the row showing title (the row itself when id is 0). */
	static void tapInRow(View root, String title, int id) {
		View row = find(root, v -> v instanceof TextView && title.equals(((TextView) v).getText().toString()));
		while (id != 0 && row.findViewById(id) == null) {
			row = (View) row.getParent();
		}
		(id == 0 ? (View) row.getParent() : row.findViewById(id)).performClick();
	}

	/**
	 * Waits 300 ms so the dialog is shown and laid out before its views are searched.
	 */
	View latestDialog() {
		app.run(300);
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	@Test
	public void profileReportShowsAllFlyersOverTheLastSevenDaysAndAFlyerPickedFromTheTitles() throws Exception {
		signInAndOpen("index_tab_profile_layout", "ProfileFragment_");
		app.click("profile_report");
		awaitReport();
		assertEquals("全部", text("report_title"));
		// The default range is the last seven days, today included, so each chart has seven
		// points.
		assertEquals(LocalDate.now().minusDays(6).toString(), text("report_time_start"));
		assertEquals(LocalDate.now().toString(), text("report_time_end"));
		// u-demo's flyers a1 and a2: 6 reads, 2 likes, 3 comments, 2 shares (a3 is someone else's)
		assertEquals("合计6次合计2次合计3次合计2次", totals());
		assertEquals("浏览累计折线图(天)", text("report_read_title"));
		assertEquals(7, series("report_chart_read").length);
		assertEquals(6, last(series("report_chart_read")), 0);
		assertEquals(2, last(series("report_chart_raise")), 0);
		assertEquals(3, last(series("report_chart_reply")), 0);
		assertEquals(2, last(series("report_chart_share")), 0);

		app.click("report_title");
		View dialog = latestDialog();
		tapInRow(dialog, "周末读书会", 0);
		// Choosing one flyer reloads the totals and closes the chooser.
		app.runUntil(() -> totals().equals("合计3次合计2次合计1次合计2次"));
		assertEquals("周末读书会", text("report_title"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, last(series("report_chart_reply")), 0);
	}

	@Test
	public void aFlyerRowsReportIconOpensThatFlyersReportAndAllCanBePicked() {
		signInAndOpen("index_tab_active_layout", "ActiveListFragment_");
		tapInRow(app.current().getWindow().getDecorView(), "新店开业优惠", R.id.active_list_item_action_report);
		awaitReport();
		assertEquals("新店开业优惠", text("report_title"));
		// The totals are those of that single flyer, so likes and shares read zero.
		assertEquals("合计3次合计0次合计2次合计0次", totals());

		// the titles are fetched when the chooser first opens
		app.click("report_title");
		View dialog = latestDialog();
		tapInRow(dialog, "全部", 0);
		app.runUntil(() -> totals().equals("合计6次合计2次合计3次合计2次"));
		assertEquals("全部", text("report_title"));
	}

	@Test
	public void aStartDateAYearBackFromTheWheelsReloadsTheReportByMonth() throws Exception {
		signInAndOpen("index_tab_profile_layout", "ProfileFragment_");
		app.click("profile_report");
		awaitReport();
		LocalDate start = LocalDate.now().minusYears(1);
		app.click("report_time_start");
		View dialog = latestDialog();
		((WheelView) dialog.findViewById(R.id.date_select_dialog_year)).setCurrentItem(0);
		((WheelView) dialog.findViewById(R.id.date_select_dialog_month)).setCurrentItem(start.getMonthValue() - 1);
		((WheelView) dialog.findViewById(R.id.date_select_dialog_day)).setCurrentItem(start.getDayOfMonth() - 1);
		dialog.findViewById(R.id.date_select_dialog_confirm).performClick();
		app.runUntil(() -> text("report_read_title").endsWith("(月份)"));
		assertEquals(start.toString(), text("report_time_start"));
		assertEquals("点赞累计折线图(月份)", text("report_raise_title"));
		// A range of one year back to today, counted by month, includes both end months, so it
		// spans thirteen points.
		assertEquals(13, series("report_chart_read").length);
		assertEquals(6, last(series("report_chart_read")), 0);
		assertEquals("合计6次合计2次合计3次合计2次", totals());
	}

	@Test
	public void reportParserDayCountsAndTheWheelsDayCountFollowingTheMonth() throws Exception {
		// The numeric keys map to raise, reply and read counts. The non-number "x" is read as 0,
		// and the empty 1002 list leaves shareCount null.
		Report r = ReportParser.getInstance().parse(new JSONObject("{\"lbl\":\"week\",\"labels\":[\"12-01\",\"12-08\"],"
				+ "\"md_data\":{\"1000\":[1,2],\"1001\":[0,3],\"1003\":[4,\"x\"],\"1002\":[]}}"));
		assertEquals("week", r.lbl);
		assertArrayEquals(new String[] {"12-01", "12-08"}, r.labels);
		assertArrayEquals(new int[] {1, 2}, r.raiseCount);
		assertArrayEquals(new int[] {0, 3}, r.replyCount);
		assertArrayEquals(new int[] {4, 0}, r.readCount);
		assertNull(r.shareCount);
		// parseNum uses the same keys, and the missing 1002 gives a share total of 0.
		ReportParser.getInstance().parseNum(r, new JSONObject("{\"1000\":3,\"1001\":3,\"1003\":4}"));
		assertArrayEquals(new int[] {3, 3, 4, 0},
				new int[] {r.raiseTotalCount, r.replyTotalCount, r.readTotalCount, r.shareTotalCount});

		assertEquals(29, CommonUtil.getDayCount(2024, 2));
		assertEquals(28, CommonUtil.getDayCount(2025, 2));
		// 1900 is a century not divisible by 400, so its February has 28 days, while 2000 is
		// divisible by 400 and has 29.
		assertEquals(28, CommonUtil.getDayCount(1900, 2));
		assertEquals(29, CommonUtil.getDayCount(2000, 2));
		assertEquals(30, CommonUtil.getDayCount(2025, 4));
		assertEquals(31, CommonUtil.getDayCount(2025, 12));

		View view = LayoutInflater.from(BaseApplication.mContext).inflate(R.layout.date_select_dialog, null);
		BirthdaySelectView wheels = new BirthdaySelectView(view);
		wheels.initDate();
		WheelView year = (WheelView) view.findViewById(R.id.date_select_dialog_year);
		WheelView month = (WheelView) view.findViewById(R.id.date_select_dialog_month);
		WheelView day = (WheelView) view.findViewById(R.id.date_select_dialog_day);
		int y = LocalDate.now().getYear();
		// The wheels start on the first of January of the current year.
		assertEquals(y + "-01-01", wheels.getTime());
		day.setCurrentItem(30);
		assertEquals(y + "-01-31", wheels.getTime());
		month.setCurrentItem(1);
		// Moving from the 31st to February clamps the day to that February's last day, 28 or 29.
		assertEquals(y + "-02-" + YearMonth.of(y, 2).lengthOfMonth(), wheels.getTime());
		year.setCurrentItem(0);
		day.setCurrentItem(28);
		// Day item 28 is the 29th, clamped to the length of last year's February.
		assertEquals((y - 1) + "-02-" + YearMonth.of(y - 1, 2).lengthOfMonth(), wheels.getTime());
		month.setCurrentItem(3);
		day.setCurrentItem(30);
		// Day item 30 is the 31st, clamped to April's 30 days.
		assertEquals((y - 1) + "-04-30", wheels.getTime());
	}
}
