/* Stand-in for the app's fork of the handmark pull-to-refresh library (not served by any registry):
 * the ListView flavour, with the fork's load-more footer. startLoadMore shows the footer with a
 * spinner and "加载中...", stopLoadMore hides it once a page has arrived, endLoadMore(text) shows only
 * the text (no more data), dissmissLoadMore takes the footer out of the list. The pull header is in the
 * list's first (header) row, so a full page of n items makes n + 1 list rows: the app's paging listener
 * counts on that (it loads more only when the list holds more rows than a page). */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	LinearLayout mFooter;
	LinearLayout mFooterRow;
	ProgressBar mFooterProgress;
	TextView mFooterText;
	boolean mFooterAdded;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		removeView(mHeader);
		// The header sits in a row of its own, so a closed (0 high) header takes no room in the list.
		LinearLayout headerRow = new LinearLayout(context);
		headerRow.addView(mHeader, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mRefreshableView.addHeaderView(headerRow, null, false);
		// The footer goes into the list on first use; its row sits in a wrapper, so hiding the row leaves
		// no gap.
		mFooter = new LinearLayout(context);
		mFooterRow = new LinearLayout(context);
		mFooterRow.setGravity(Gravity.CENTER);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		mFooterRow.setPadding(0, pad, 0, pad);
		mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterRow.addView(mFooterProgress);
		mFooterText = new TextView(context);
		mFooterRow.addView(mFooterText);
		mFooter.addView(mFooterRow, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The layout's list attributes (divider, selector...) apply to the list itself.
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected boolean isReadyForPull() {
		ListView list = mRefreshableView;
		return list.getChildCount() == 0 || list.getFirstVisiblePosition() == 0
				&& list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mRefreshableView.setOnScrollListener(listener);
	}

	public void startLoadMore() {
		showFooter(true, "加载中...");
	}

	public void stopLoadMore() {
		mFooterRow.setVisibility(GONE);
	}

	public void endLoadMore(String text) {
		showFooter(false, text);
	}

	public void dissmissLoadMore() {
		mRefreshableView.removeFooterView(mFooter);
		mFooterAdded = false;
	}

	void showFooter(boolean loading, String text) {
		if (!mFooterAdded) {
			mRefreshableView.addFooterView(mFooter, null, false);
			mFooterAdded = true;
		}
		mFooterProgress.setVisibility(loading ? VISIBLE : GONE);
		mFooterText.setText(text);
		mFooterRow.setVisibility(VISIBLE);
	}
}
