/*
 * Paged list of History entries for one of three types, 1000, 1001 or 1002, opened through add
 * with the type and an id in its arguments. On first view creation, initView sets the title,
 * attaches a HistoryListAdapter and wires three triggers: a delayed first load, load-more at the
 * list end, and pull-to-refresh. Each trigger sets mLoadType and calls getHistoryList.
 * getHistoryList sends one request at a time, and its handler replaces or extends mHistorys and
 * calls afterLoading on every response path to clear the busy flag and settle the load-more state.
 */
package com.ixsarex.idook.profile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ixsarex.idook.R;
import com.ixsarex.idook.base.BaseActivity;
import com.ixsarex.idook.base.BaseApplication;
import com.ixsarex.idook.base.BaseFragment;
import com.ixsarex.idook.base.BaseOnScrollListener;
import com.ixsarex.idook.base.CONSTANT;
import com.ixsarex.idook.base.HttpManager;
import com.ixsarex.idook.clue.HistoryListAdapter;
import com.ixsarex.idook.mode.History;
import com.ixsarex.idook.mode.response.HistoryParser;
import com.ixsarex.idook.utils.CommonUtil;
import com.ixsarex.idook.utils.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;
import org.json.JSONObject;

/**
 * MY RASIE CLUE 
 * 
 */
@EFragment(R.layout.history_list)
@SuppressLint("InflateParams")
public class MyRaiseFragment extends BaseFragment {

	static String TAG = "history_list";

	@ViewById(R.id.history_list_root)
	RelativeLayout mRootLayout;

	@ViewById(R.id.history_list_list)
	PullToRefreshListView mPullToRefreshListView;

	@ViewById(R.id.history_list_progress)
	RelativeLayout mProgressLayout;
	
	@ViewById(R.id.history_list_title_layout)
	RelativeLayout mTitleLayout;
	@ViewById(R.id.history_list_title)
	TextView mTitleTxt;

	HistoryListAdapter mHistoryListAdapter;

	LayoutInflater mInflater;
	ImageView mEmptyView;

	CONSTANT.LoadType mLoadType;
	boolean mIsFirstLoad = true;
	BaseOnScrollListener mBaseOnScrollListener;
	String mDycId;
	/**
	 * Defaults to 1000 but is overwritten by initArgs. A bundle without a type gives 0, which
	 * keeps the layout's own title.
	 */
	int mType = 1000;
	
	Handler mHandler;
	/**
	 * Holds all loaded entries in load order, and its size is the next load-more offset.
	 */
	List<History> mHistorys = new ArrayList<History>();

	/**
	 * Packs the id, type and container id into the arguments that initArgs reads back.
	 */
	public static void add(String dycId, int type, int containerViewId) {
		Bundle bundle = new Bundle();
		bundle.putString("active_id", dycId);
		bundle.putInt("type", type);
		bundle.putInt("fragment_id", containerViewId);
		Fragment fragment = Fragment.instantiate(BaseApplication.mContext,
				MyRaiseFragment_.class.getName(), bundle);
		((BaseActivity) BaseApplication.mCurrentActivity).add(containerViewId,
				fragment, TAG);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The handler must exist before initView posts the first load. Registration is undone in
		// onDestroy.
		mHandler = new Handler();
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		super.onCreateView(inflater, container, savedInstanceState);
		LogUtil.d("--mBaseLayout==" + mRootLayout);
		// mIsFirstLoad is true only when no views were bound before. initView checks it so that
		// list setup and the first request are not repeated when the retained root is reused.
		mIsFirstLoad = mRootLayout == null;
		if (mRootLayout != null) {
			((ViewGroup) mRootLayout.getParent()).removeAllViews();
		}
		return mRootLayout;
	}

	@AfterViews
	public void initView() {
		if (mIsFirstLoad) {
			mRootLayout.setOnClickListener(null);
			
			switch (mType) {
			case 1000:
				mTitleTxt.setText(R.string.profile_love);
				break;
			case 1001:
				mTitleTxt.setText(R.string.profile_replay);
				break;
			case 1002:
				mTitleTxt.setText(R.string.profile_share);
				break;
			default:
				break;
			}
			
			mHistoryListAdapter = new HistoryListAdapter();
			mPullToRefreshListView.setAdapter(mHistoryListAdapter);
			mLoadType = CONSTANT.LoadType.load_first;
			// The first load runs 300 ms later on mHandler with mLoadType load_first, so it resets
			// the list like a refresh does.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					getHistoryList();
				}
			}, 300);

			// The callback runs when scrolling reaches the list end and is built with pageSize.
			// The response handler sets mIsEnd on this listener.
			mBaseOnScrollListener = new BaseOnScrollListener(
					new BaseOnScrollListener.LoadMoreCallBack() {
						@Override
						public void loadMore() {
							mPullToRefreshListView.startLoadMore();
							mLoadType = CONSTANT.LoadType.load_more;
							getHistoryList();
						}
					}, pageSize);
			mPullToRefreshListView.setOnScrollListener(mBaseOnScrollListener);
			mPullToRefreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							mLoadType = CONSTANT.LoadType.load_refresh;
							getHistoryList();
						}
					});
		}
	}

	@Click(R.id.history_list_title_back)
	public void actionClick(View view) {
		switch (view.getId()) {
		case R.id.history_list_title_back:
			backAction(mFragmentId);
			break;
		default:
			break;
		}
	}

	/**
	 * Empty subscriber method. greenrobot EventBus requires a registered object to declare at
	 * least one onEvent method, so this keeps the register call in onCreate from failing.
	 */
	public void onEventMainThread(Object o) {

	}

	private void getHistoryList() {
		// mIsLoading blocks overlapping requests, and every response path clears it through
		// afterLoading.
		if (mIsLoading) {
			return;
		}
		mIsLoading = true;
		JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (CommonUtil.responseSuccess(response)) {
					try {
						JSONObject data = response.optJSONObject("data");

						if (mLoadType == CONSTANT.LoadType.load_more) {
							// End is flagged when the entries held before this page already equal
							// the data's count, for example count 40 with 40 held. The new page is
							// still appended.
							if (data != null && mHistorys.size() == data.optInt("count")) {
								mBaseOnScrollListener.mIsEnd = true;
							}
						} else {
							// First load and refresh drop the old entries before the new page is
							// added.
							mHistorys.clear();
						}

						if (data != null) {
							List<History> historys = HistoryParser
									.getInstance().parseList(
											data.optJSONArray("list"));
							if (historys != null) {
								mHistorys.addAll(historys);
							}
							LogUtil.d("mHistorys.size==" + mHistorys.size());
							mHistoryListAdapter.setData(mHistorys);
						}
					} catch (Exception e) {
						// A parse error still reaches afterLoading through finally, and mHistorys
						// stays as it was at that point.
						e.printStackTrace();
					} finally {
						afterLoading();
					}

				} else {
					afterLoading();
				}
			}

			// Both failure overloads only clear the loading state, and the list keeps its current
			// entries.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				afterLoading();
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				afterLoading();
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		};
		// Offset example with pageSize 20: the first load or a refresh sends start 0 and limit 20.
		// Each load-more then sends start 20, 40 and so on, the count already shown, so a failed
		// load-more asks for the same page again. limit changes only on a reset.
		if (mLoadType == CONSTANT.LoadType.load_more) {
			start = mHistorys.size();
		} else {
			start = 0;
			limit = pageSize;
		}
		HttpManager.getInstance().getHistoryMeTo(BaseApplication.mUid, mDycId,
				mType, start, limit, handler);
	}

	public void afterLoading() {
		mIsLoading = false;
		hideProgressBar(mProgressLayout);
		// load_more calls endLoadMore with the no-more-data text once mIsEnd is set, and
		// stopLoadMore otherwise. Other load types call endLoadMore with that text when any
		// entries exist, and dissmissLoadMore when there are none.
		if (mLoadType == CONSTANT.LoadType.load_more) {
			if (mBaseOnScrollListener.mIsEnd) {
				mPullToRefreshListView.endLoadMore(BaseApplication
						.getResString(R.string.common_no_more_data));
			} else {
				mPullToRefreshListView.stopLoadMore();
			}
		} else {
			if (mHistorys.size() > 0) {
				mPullToRefreshListView.endLoadMore(BaseApplication
						.getResString(R.string.common_no_more_data));
			} else {
				mPullToRefreshListView.dissmissLoadMore();
			}
		}
		if (mPullToRefreshListView != null) {
			// The pull-to-refresh state completes 1 s later through a new Handler on the calling
			// thread's looper. The view is checked for null again when the task runs.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mPullToRefreshListView != null) {
						mPullToRefreshListView.onRefreshComplete();
						LogUtil.d("--onRefreshComplete afterloading");
					}
				}
			}, 1000);

		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ixsarex.idook.base.BaseFragment#clear()
	 */
	@Override
	public void clear() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ixsarex.idook.base.BaseFragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// Pairs with the register call in onCreate so the bus drops its reference to this
		// fragment.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/*
	 * @see com.ixsarex.idook.base.BaseFragment#initArgs(android.os.Bundle)
	 */
	@Override
	public void initArgs(Bundle argsBundle) {
		// The arguments come from add, and without a bundle the field defaults stay.
		if (argsBundle != null) {
			mFragmentId = argsBundle.getInt("fragment_id");
			mDycId = argsBundle.getString("active_id");
			mType = argsBundle.getInt("type");
		}
	}
}
