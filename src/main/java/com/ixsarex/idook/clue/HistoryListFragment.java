/*
 * Shows the history records sent to the current user from one source and one active entry, with
 * pull-to-refresh, paging on scroll, and a dropdown that filters the list by category code. add()
 * packs the arguments into a Bundle that initArgs reads back, and initView starts the first load
 * only when the root view is new. getHistoryList is the single entry for all three load kinds:
 * mLoadType picks whether the page replaces or extends mHistorys. mLoadingResponse marks the
 * request whose answer counts, and afterLoading clears mIsLoading and resets the list footer after
 * success or failure.
 */
package com.ixsarex.idook.clue;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.idook.R;
import com.ixsarex.idook.base.BaseActivity;
import com.ixsarex.idook.base.BaseApplication;
import com.ixsarex.idook.base.BaseFragment;
import com.ixsarex.idook.base.BaseOnScrollListener;
import com.ixsarex.idook.base.CONSTANT;
import com.ixsarex.idook.base.HttpManager;
import com.ixsarex.idook.manager.DictionaryManager;
import com.ixsarex.idook.manager.IdookMessageManager;
import com.ixsarex.idook.mode.Dictionary;
import com.ixsarex.idook.mode.History;
import com.ixsarex.idook.mode.IdookMessage;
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
import org.androidannotations.annotations.res.StringRes;
import org.apache.http.Header;
import org.json.JSONObject;

@EFragment(R.layout.history_list)
@SuppressLint("InflateParams")
public class HistoryListFragment extends BaseFragment {
	
	static String TAG = "history_list";
	
	@StringRes(R.string.title_all)
	public String mAllStr;
	
	@StringRes(R.string.history_list_sub_title)
	public String mTitleStr;
	
	@ViewById(R.id.history_list_root)
	RelativeLayout mRootLayout;
	
	@ViewById(R.id.history_list_title_layout)
	RelativeLayout mTitleLayout;
	@ViewById(R.id.history_list_title)
	TextView mTitleTxt;
	@ViewById(R.id.history_list_sub_title_category)
	TextView mCategoryTxt;
	@ViewById(R.id.history_list_list)
	PullToRefreshListView mPullToRefreshListView;

	@ViewById(R.id.history_list_progress)
	RelativeLayout mProgressLayout;
	LayoutInflater mInflater;
	
	/**
	 * Sender name used to build the title; may be empty, in which case the title is left as laid
	 * out.
	 */
	String mFmUser;
	String mFmId;
	String mDycId;
	/** 是否第一次加载 */
	boolean mIsFirstLoad = true;

	ImageView mEmptyView;
	
	/** 日志类型 **/
	int md;
	
	List<History> mHistorys = new ArrayList<History>();
	HistoryListAdapter mHistoryListAdapter;
	
	CONSTANT.LoadType mLoadType;
	
	BaseOnScrollListener mBaseOnScrollListener;
	/** The handler of the request in flight; the answer to a request it replaced is ignored. */
	JsonHttpResponseHandler mLoadingResponse;
	
	private PopupWindow mCategoryPopup;
	int mPopMargin = CommonUtil.dip2px(5);
	DictionaryAdapter adapter = new DictionaryAdapter();
	
	Handler mHandler;
	/**
	 * The bundle keys here must match those read in initArgs; the current activity must be a
	 * BaseActivity, since the fragment is added through its add method under TAG.
	 */
	public static void add(String name, String fmId, String dycId,int containerViewId) {
		Bundle bundle = new Bundle();

		bundle.putString("name", name);
		bundle.putString("from_id", fmId);
		bundle.putString("active_id", dycId);
		bundle.putInt("fragment_id", containerViewId);

		Fragment contentFragment = Fragment.instantiate(BaseApplication.mContext,
				HistoryListFragment_.class.getName(), bundle);

		((BaseActivity) BaseApplication.mCurrentActivity).add(containerViewId, contentFragment,TAG);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// EventBus registration needs at least one onEvent method on the subscriber;
		// onEventMainThread supplies one and ignores what it gets.
		mHandler = new Handler();
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing for analytics opens here and closes in onPause, so the two calls stay paired
		// with the fragment's visible span.
		MobclickAgent.onPageStart("历史痕迹");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("历史痕迹"); 
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mInflater = inflater;
		super.onCreateView(inflater, container, savedInstanceState);
		LogUtil.d("--mBaseLayout=="+mRootLayout);
		// A non-null root means the fragment's view survived an earlier onCreateView; it is reused
		// as is and detached from its old parent so it can be attached again.
		mIsFirstLoad = mRootLayout == null;
		
		if (mRootLayout != null) {
			// 防止父容器中添加子组件重复
			((ViewGroup) mRootLayout.getParent()).removeAllViews();
		}

		return mRootLayout;
	}
	
	@Override
	public void initArgs(Bundle bundle) {
		
		if(bundle != null){
			
			mFragmentId = bundle.getInt("fragment_id");
			mFmId = bundle.getString("from_id");
			mDycId = bundle.getString("active_id");
			mFmUser = bundle.getString("name");
		}
	}
	
	/**
	 * Tapping the category label toggles the popup; each opening builds a new popup window.
	 */
	public void showCategoryPop(View view) {
		
		if (mCategoryPopup != null && mCategoryPopup.isShowing()) {
			mCategoryPopup.dismiss();
		} else {
			mCategoryPopup = initPopupWindowView("category");
			// The popup is mScreenWidth / 3 - 2 * mPopMargin wide, and the negative x offset moves
			// it left so its right edge lines up with the label's right edge. For example, with a
			// 1080 px screen, a 15 px margin and a 100 px label, the width is 330 and the offset
			// is -230.
			mCategoryPopup.showAsDropDown(mCategoryTxt, -(BaseApplication.mScreenWidth / 3 - mPopMargin * 2 - mCategoryTxt.getMeasuredWidth()), CommonUtil.dip2px(1));
		}
	}
	
	@SuppressLint({ "InflateParams","ClickableViewAccessibility" })
	public PopupWindow initPopupWindowView(String type) {
		// # 获取自定义布局文件的视图
		View popupWindow_view = mInflater.inflate(R.layout.dictionary_popup,
				null, false);

		ListView listView = (ListView) popupWindow_view
				.findViewById(R.id.dictionary_popup_list);

		if("category".equals(type)){
			// The list from DictionaryManager gets a leading "all" entry with code 0, so choosing
			// it sets md to 0.
			List<Dictionary> dictionarys =  DictionaryManager.getInstance().queryByField("type",type);
			
			listView.setAdapter(adapter);
			Dictionary dictionary = new Dictionary(0, mAllStr, "category");
			dictionarys.add(0, dictionary);
			adapter.setData(dictionarys);
			
			adapter.setActionCallBack(new DictionaryAdapter.ActionCallBack() {
				
				@Override
				public void onItemClick(Dictionary dictionary, int position){
					
					// A category choice always reloads from the first page, as load_first, even
					// while another load is running.
					md = dictionary.code;
					mLoadType = CONSTANT.LoadType.load_first;
					getHistoryList();
					mCategoryPopup.dismiss();
					mCategoryTxt.setText(dictionary.name);
				}
			});
		}

		// # 创建PopupWindow实例
		PopupWindow popupWindow = new PopupWindow(popupWindow_view,
				BaseApplication.mScreenWidth / 3 - mPopMargin * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable with a background drawable and outside touches enabled, the popup closes
		// when the user taps outside it.
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		popupWindow.setFocusable(true);
		BitmapDrawable background = new BitmapDrawable();
		// # 设置弹出窗体的背景
		popupWindow.setBackgroundDrawable(background);
		// # 设置弹出窗体外部可点击
		popupWindow.setOutsideTouchable(true);

		// # 返回PopupWindow实例
		return popupWindow;
	}
	
	@AfterViews
	public void initView() {
		
		// On a reused view the adapter, listeners and first load are already in place, so all of
		// this is skipped.
		if (mIsFirstLoad) {
			
			// setOnClickListener makes the root clickable even with a null listener, so touches on
			// the page are consumed here and do not reach views beneath it.
			mRootLayout.setOnClickListener(null);
			
			mHistoryListAdapter = new HistoryListAdapter();
			
			mPullToRefreshListView.setAdapter(mHistoryListAdapter);
			
			mHistoryListAdapter.setAdatperCallBack(new HistoryListAdapter.AdapterCallBack() {
				
				@Override
				public void onAvatorClick(String uId, int position) {
					
					CardFragment.add(mFragmentId, uId);
				}
			});

			mLoadType = CONSTANT.LoadType.load_first;
			
			if(!TextUtils.isEmpty(mFmUser)){
				mTitleTxt.setText(new StringBuilder(mFmUser).append(mTitleStr).toString());
			}
			
			showProgressBar(mProgressLayout);
			
			// The first request runs 300 ms after the views are set up, while the progress overlay
			// is shown.
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {

					getHistoryList();
				}
			}, 300);
			
			// The scroll listener calls loadMore near the list end, using pageSize; it is skipped
			// while a load is running, and mIsEnd stops further calls.
			mBaseOnScrollListener = new BaseOnScrollListener(new BaseOnScrollListener.LoadMoreCallBack() {

						@Override
						public void loadMore() {
							
							if (!mIsLoading) {
								mPullToRefreshListView.startLoadMore();
								mLoadType = CONSTANT.LoadType.load_more;
								getHistoryList();
							}
						}
					}, pageSize);
			
			mPullToRefreshListView.setOnScrollListener(mBaseOnScrollListener);
			
			mPullToRefreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							
							if (!mIsLoading) {
								mLoadType = CONSTANT.LoadType.load_refresh;
								
								getHistoryList();
							}
						}
					});
		}
	}
	
	public void onEventMainThread(Object event) {}
	
	
	
	/**
	 * On load_more, start is the number of records already held, so the next page follows on;
	 * every other load type restarts at 0 with pageSize as the limit.
	 */
	private void getHistoryList() {
		
		// Only one request runs at a time; a load-more or refresh asked for while one is in flight
		// is dropped, not queued, and a new category (load_first) replaces it. afterLoading clears
		// the flag on both success and failure.
		if(!mIsLoading || mLoadType == CONSTANT.LoadType.load_first){

			mIsLoading = true;
			
			JsonHttpResponseHandler response = new JsonHttpResponseHandler(){
	
				@Override
				public void onSuccess(int statusCode,
						org.apache.http.Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					// An answer from a handler that a later load_first replaced is dropped without
					// touching the list or the loading state.
					if (this != mLoadingResponse) {
						return;
					}
	
					try {
						if (CommonUtil.responseSuccess(response)) {
							
							JSONObject dataObj = response.optJSONObject("data");
							if(mLoadType == CONSTANT.LoadType.load_more){
								
								// Paging ends when the number of records already held equals the
								// total count the server reports.
								if(mHistorys.size() == dataObj.optInt("count")){
									mBaseOnScrollListener.mIsEnd = true;
								}
							}else{
								// A first load or refresh replaces the list, clears new-message
								// marks for this source, and posts an IdookMessage with mod "new"
								// over EventBus.
								mBaseOnScrollListener.mIsEnd = false;
								mHistorys.clear();
								
								IdookMessageManager.getInstance().clearNewMessageByFmId(mFmId);
								IdookMessage message = new IdookMessage();
								message.mod = "new";
								EventBus.getDefault().post(message);
							}
							
							if(dataObj != null){
								
								List<History> list = HistoryParser.getInstance().parseList(dataObj.optJSONArray("list"));
								
								if(list != null){
									
									mHistorys.addAll(list);
								}
								
								mHistoryListAdapter.setData(mHistorys);
							}
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						
						// Run in finally so that a parse error still clears mIsLoading and the
						// footer.
						afterLoading();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					
					if (this == mLoadingResponse) {
						afterLoading();
					}
					super.onFailure(statusCode, headers, responseString, throwable);
				}
				
				// A network error (no body) or a JSON error body arrives here.
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					
					if (this == mLoadingResponse) {
						afterLoading();
					}
					super.onFailure(statusCode, headers, throwable, errorResponse);
				}
			};
			mLoadingResponse = response;
			
			if(mLoadType == CONSTANT.LoadType.load_more){
				
				if(mHistorys != null){
					
					start = mHistorys.size();
				}
			}else{
				start = 0;
				limit = pageSize;
			}
			

			HttpManager.getInstance().getHistoryToMe(BaseApplication.mUid, mDycId, mFmId, md, start, limit, response);
		}
	}
	
	@Click({  R.id.history_list_title_back, R.id.history_list_sub_title_category})
	public void actionClick(View view) {
		switch (view.getId()) {
		case R.id.history_list_title_back:
			backAction(mFragmentId);
			
			break;
		case R.id.history_list_sub_title_category:
			showCategoryPop(view);
			
			break;
		default:
			break;
		}
	}

	/**
	 * Must run after every finished request; otherwise mIsLoading stays true and refresh and
	 * load-more are ignored from then on.
	 */
	public void afterLoading() {

		mIsLoading = false;

		hideProgressBar(mProgressLayout);
		
		// After load_more the footer shows "no more data" once paging has ended and is reset
		// otherwise; after a first load or refresh the footer is set to its end text and then
		// dismissed.
		if(mLoadType == CONSTANT.LoadType.load_more){
			if (mBaseOnScrollListener.mIsEnd) {

				mPullToRefreshListView.endLoadMore(BaseApplication.getResString(R.string.history_no_more_data));
			}else{
				mPullToRefreshListView.stopLoadMore();
			}
			
		}else{
			mPullToRefreshListView.endLoadMore(BaseApplication.getResString(R.string.history_no_more_data));
			mPullToRefreshListView.dissmissLoadMore();
		}
		
		if (mPullToRefreshListView != null) {
			
			// The refresh header is closed 1000 ms later.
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

	@Override
	public void clear() {
	}
	
	
	@Override
	public void onDestroy() {
		
		// Unregistering here matches the registration in onCreate; without it EventBus would keep
		// a reference to the destroyed fragment.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
