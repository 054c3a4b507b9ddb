/* Stand-in for the app's fork of the handmark pull-to-refresh library (not served by any registry).
 * A vertical LinearLayout holding a header and the refreshable view. Pulling down while the view is
 * at its top opens the header ("下拉刷新", then "松开刷新" past the threshold); releasing past the
 * threshold keeps it open ("正在刷新...") and calls onRefresh until onRefreshComplete closes it. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public enum Mode {
		DISABLED, PULL_FROM_START
	}

	static final float FRICTION = 2f;

	T mRefreshableView;
	LinearLayout mHeader;
	ProgressBar mHeaderProgress;
	TextView mHeaderText;
	OnRefreshListener<T> mOnRefreshListener;
	Mode mMode = Mode.PULL_FROM_START;
	boolean mRefreshing;
	boolean mDragging;
	float mDownY;
	final int mTouchSlop;
	final int mThreshold;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);

		mHeader = new LinearLayout(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setVisibility(GONE);
		mHeader.addView(mHeaderProgress);
		mHeaderText = new TextView(context);
		mHeaderText.setText("下拉刷新");
		mHeader.addView(mHeaderText);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its very top, so a pull opens the header. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeaderProgress.setVisibility(GONE);
		setHeaderHeight(0, "下拉刷新");
	}

	boolean canPull() {
		return mMode != Mode.DISABLED && !mRefreshing && isReadyForPull();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && event.getY() - mDownY > mTouchSlop && canPull()) {
				mDragging = true;
			}
			break;
		default:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when the child did not take the touch, e.g. an empty list.
			mDownY = event.getY();
			return canPull();
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mDownY;
			if (!mDragging && dy > mTouchSlop && canPull()) {
				mDragging = true;
			}
			if (mDragging) {
				int height = (int) (Math.max(0, dy) / FRICTION);
				setHeaderHeight(height, height >= mThreshold ? "松开刷新" : "下拉刷新");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				if (mHeader.getLayoutParams().height >= mThreshold) {
					mRefreshing = true;
					mHeaderProgress.setVisibility(VISIBLE);
					setHeaderHeight(mThreshold, "正在刷新...");
					if (mOnRefreshListener != null) {
						mOnRefreshListener.onRefresh(this);
					}
				} else {
					setHeaderHeight(0, "下拉刷新");
				}
			}
			return true;
		}
		return false;
	}

	void setHeaderHeight(int height, String text) {
		mHeaderText.setText(text);
		mHeader.getLayoutParams().height = height;
		mHeader.requestLayout();
	}
}
