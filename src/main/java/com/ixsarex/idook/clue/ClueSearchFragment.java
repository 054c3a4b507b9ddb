/*
 * Searches clues for a typed word in a list that also shows the search history, swapping its
 * adapter between SearchHistoryAdapter and ClueListAdapter. searchAction takes the text, saves a
 * non-empty word to history and starts a load_first request. Scrolling to the end appends further
 * pages. Each request's handler is stored in mLoadingResponse, and answers from any other handler
 * are ignored, so a new search replaces one in flight. Pull-to-refresh is turned off, so pages
 * arrive only through a search or load-more.
 */
package com.ixsarex.idook.clue;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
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
import com.ixsarex.idook.manager.SearchHistoryManager;
import com.ixsarex.idook.mode.Clue;
import com.ixsarex.idook.mode.SearchHistory;
import com.ixsarex.idook.mode.response.ClueParser;
import com.ixsarex.idook.utils.CommonUtil;
import com.ixsarex.idook.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.apache.http.Header;
import org.json.JSONObject;

@EFragment(R.layout.clue_search)
@SuppressLint("InflateParams")
public class ClueSearchFragment extends BaseFragment {
	/**
	 * Unlike the list fragment, add always builds a new instance and adds it with add rather than
	 * addInTab.
	 */
	static String TAG = "clue_search";
	boolean mIsFirstLoad =true; 
	LayoutInflater mInflater;
	Handler mHandler;
	/**
	 * The label of the extra last row that setSearchHistoryData appends to a non-empty history.
	 */
	@StringRes(R.string.search_history_clear)
	String clearStr;
	@ViewById(R.id.clue_search_root)
    RelativeLayout mRootLayout;
	@ViewById(R.id.clue_search_ext)
    EditText mSearchExt;
	@ViewById(R.id.clue_search_list)
	PullToRefreshListView mPullToRefreshListView;
	@ViewById(R.id.clue_search_empty_layout)
	RelativeLayout mEmptyLayout;
	@ViewById(R.id.clue_search_progress)
    RelativeLayout mProgressLayout;
	ClueListAdapter mClueListAdapter;
	CONSTANT.LoadType mLoadType;
	SearchHistoryAdapter mSearchHistoryAdapter;
	BaseOnScrollListener mBaseOnScrollListener;
	/** The handler of the request in flight; the answer to a request it replaced is ignored. */
	JsonHttpResponseHandler mLoadingResponse;
	boolean isSearch;
	int mIndexMargin =CommonUtil.dip2px(6.0F);
	/**
	 * Captured in searchAction and sent with every load, load-more included, so later pages belong
	 * to the query that started them even if the text box has changed since.
	 */
	String mWord;
	/**
	 * Replaced by each call to setSearchHistoryData.
	 */
	List<SearchHistory> mSearchHistory = new ArrayList<SearchHistory>();
    List<Clue> mClues = new ArrayList<Clue>();
    
    
    
	public static void add(int containerViewId) {
        Bundle args = new Bundle();
        args.putInt("fragment_id", containerViewId);
        Fragment fragment = Fragment.instantiate(BaseApplication.mContext, ClueSearchFragment_.class.getName(), args);
        ((BaseActivity)BaseApplication.mCurrentActivity).add(containerViewId, fragment,TAG);
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	 mHandler = new Handler();
    	super.onCreate(savedInstanceState);
    }
    @Override
    public void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart("\u7ebf\u7d22\u67e5\u8be2"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("\u7ebf\u7d22\u67e5\u8be2");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
 	    
 	    mInflater = inflater;
 	    super.onCreateView(inflater, container, savedInstanceState);
 	    LogUtil.d("--mBaseLayout=="+mRootLayout);
 	    
 	   mIsFirstLoad = (mRootLayout == null);
 	   // 如果mRootLayout != null 表示需要到view 总的数据进行还原
		if(mRootLayout != null){
			((ViewGroup)mRootLayout.getParent()).removeAllViews();
		}
      return mRootLayout;
    }
  
	@AfterViews
	public void initView() {
		if (mIsFirstLoad) {
			mRootLayout.setOnClickListener(null);

			mClueListAdapter = new ClueListAdapter();
			mPullToRefreshListView.setAdapter(mClueListAdapter);
			mClueListAdapter.setAdatperCallBack(new ClueListAdapter.AdapterCallBack() {

				@Override
				public void onViewClick(Clue clue, int position) {
					// Tapping a result opens CardFragment in this same container.
					CardFragment.add(mFragmentId, clue.fromId);
				}
			});
			// Pull gestures are disabled, so the refresh listener set below is not reached by
			// pulling.
			mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			
			mSearchHistoryAdapter = new SearchHistoryAdapter();
			mSearchHistoryAdapter.setAdatperCallBack(new SearchHistoryAdapter.AdapterCallBack(){
				
				@Override
				public void onViewClick(String name) {
					// A history tap fills the box and runs the same path as a typed search.
					mSearchExt.setText(name);
					searchAction();
				}

			});
			mSearchExt.setFocusable(true);
			mSearchExt.setFocusableInTouchMode(true);
			mSearchExt.requestFocus();
			setSearchHistoryData();
			mSearchExt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mSearchExt.setFocusable(true);
					// Tapping the box brings the history back in place of the results. mClues is
					// kept and shows again when the next answer swaps the adapter back.
					setSearchHistoryData();
				}
			});
			mSearchExt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Actions from the soft keyboard's action button arrive with a null event. A
					// hardware key event is not acted on here. Returning false leaves the default
					// handling in place.
					if (event == null) {
						searchAction();
					}
					return false;
				}
			});
			// 自动弹出键盘
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showSoftKeyBoard(mSearchExt, true);
				}
			}, 300);

			mBaseOnScrollListener = new BaseOnScrollListener(new BaseOnScrollListener.LoadMoreCallBack() {
				@Override
				public void loadMore() {
					if (!mIsLoading) {
						mPullToRefreshListView.startLoadMore();
						mLoadType = CONSTANT.LoadType.load_more;
						getClueList();
					}
				}
			},pageSize);
			mPullToRefreshListView.setOnScrollListener(mBaseOnScrollListener);
			mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					mLoadType = CONSTANT.LoadType.load_refresh;
					getClueList();
				}
			});
			

		}
	}

   @Click(R.id.clue_search_back)
   public void back(){
	    // Leaves through backAction with the container id and hides the keyboard.
	    backAction(mFragmentId);
	    showSoftKeyBoard(mSearchExt, false);
   }
   
	public void setSearchHistoryData(){
	    // Reads history stored under type "active", the same type searchAction saves under. The
	    // clear row, with time 0, is added only when at least one record exists.
	    mSearchHistory = SearchHistoryManager.getInstance().queryByField("type","active");
	    if(mSearchHistory != null && mSearchHistory.size() > 0){
	    	SearchHistory clearObj =new SearchHistory(clearStr, 0L, "active");
	    	mSearchHistory.add(clearObj);
	    }
        mPullToRefreshListView.setAdapter(mSearchHistoryAdapter);
        mSearchHistoryAdapter.setData(mSearchHistory);
	}
	
			private void getClueList() {
				// A load-more asked for while a load is in flight is dropped. A new search
				// (load_first) replaces the load in flight and puts its load-more footer away.
				if (!mIsLoading || mLoadType == CONSTANT.LoadType.load_first) {
					if (mIsLoading) {
						mPullToRefreshListView.stopLoadMore();
					}
					// A load_first that replaces one in flight leaves mIsLoading true. The
					// replaced request's late answer cannot clear it, because of the
					// mLoadingResponse checks.
					mIsLoading = true;
					 JsonHttpResponseHandler response = new JsonHttpResponseHandler() {
			                @Override
			                public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
			                    super.onSuccess(statusCode, headers, response);
			                    LogUtil.d("get clue list response=="+response);
			                    // Returns before the try block, so a replaced answer neither
			                    // changes mClues nor calls afterLoading. The newer request's
			                    // handler does both.
			                    if (this != mLoadingResponse) {
			                    	return;
			                    }
			                    try {
									if(CommonUtil.responseSuccess(response)){
									    JSONObject dataObj = response.optJSONObject("data");
										 
										if (mLoadType == CONSTANT.LoadType.load_more) {
											// The comparison runs before the page is added. For
											// example, with a count of 30 and 20 held, this page
											// makes 30, and the following load-more finds 30 == 30
											// and marks the end.
											if (mClues.size() == dataObj.optInt("count")) {
												mBaseOnScrollListener.mIsEnd = true;
											}
										} else {
											mBaseOnScrollListener.mIsEnd = false;
											mClues.clear();
										}
										if (dataObj != null) {
										   List<Clue> list = ClueParser.getInstance().parseList(dataObj.optJSONArray("list"));
											if (list != null){
												mClues.addAll(list);
											}
									
											// The history adapter may be showing, so the results
											// adapter is put back before the data is set.
											mPullToRefreshListView.setAdapter(mClueListAdapter);
											mClueListAdapter.setData(mClues);
											
											 
											if (mClues.size() > 0) {
												mEmptyLayout.setVisibility(View.GONE);
											} else {
												mEmptyLayout.setVisibility(View.VISIBLE);
											}
											LogUtil.d("get clue list size=="+mClues.size());
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}finally{
									// Always runs for the current request, so mIsLoading is
									// released whether parsing succeeds, fails or the response is
									// not a success.
									afterLoading();
								}
			                    
			                }
			                @Override
			                public void onFailure(int statusCode, Header[] headers,String responseString, java.lang.Throwable throwable) {
			                	// A replaced request's failure must not clear mIsLoading, which
			                	// now belongs to the newer request.
			                	if (this == mLoadingResponse) {
			                		afterLoading();
			                	}
			                	super.onFailure(statusCode, headers, responseString, throwable);
			                }
			                // A network error (no body) or a JSON error body arrives here.
			                @Override
			                public void onFailure(int statusCode, Header[] headers, java.lang.Throwable throwable, JSONObject errorResponse) {
			                	if (this == mLoadingResponse) {
			                		afterLoading();
			                	}
			                	super.onFailure(statusCode, headers, throwable, errorResponse);
			                }
			            };
			            // This handler becomes the current one, so only its answer is applied.
			            mLoadingResponse = response;
			            
			            // Load-more continues from the results held, e.g. 20 held gives start 20, so
			            // a failed page is asked for again. limit keeps its earlier value.
			            if(mLoadType== CONSTANT.LoadType.load_more){
			            	start = mClues.size();
			            	
			            }else{
			            	start =0;
			            	limit =pageSize;
			            }
			            // mWord may be an empty string. searchAction still sends the request and
			            // only skips saving it to history.
			            HttpManager.getInstance().getClueList(BaseApplication.mUid, mWord, start, limit, response);
			}
		}
			
		public void afterLoading(){
			mIsLoading = false;
			hideProgressBar(mProgressLayout);
			// Only load-more touches the footer. Other loads leave it alone, apart from the
			// stopLoadMore in getClueList when a load_first replaces one in flight.
			if (mLoadType == CONSTANT.LoadType.load_more) {
				if (mBaseOnScrollListener.mIsEnd) {
					mPullToRefreshListView.endLoadMore(BaseApplication.getResString(R.string.active_no_more_data));
				} else {
					mPullToRefreshListView.stopLoadMore();
				}
			}
			if(mPullToRefreshListView != null){
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(mPullToRefreshListView!=null){
							mPullToRefreshListView.onRefreshComplete();
							LogUtil.d("--onRefreshComplete afterloading");
						}
						
					}
				}, 1000);
			}
			
		}
	    
	//搜索历史行事按钮事件
		public void searchAction(){
			mSearchExt.clearFocus();
			mSearchExt.requestFocus();
			showSoftKeyBoard(mSearchExt, false);
			// The text is read once here. Later load-more pages reuse this value rather than the
			// box.
			mWord = mSearchExt.getText().toString();
			if(!TextUtils.isEmpty(mWord)){
				//记录历史搜索
				SearchHistory searchHistory =new SearchHistory(mWord, System.currentTimeMillis(), "active");
				SearchHistoryManager.getInstance().insertOrUpdate(searchHistory);
			}
			// Marking the load as load_first lets getClueList start it even when another load is
			// in flight.
			mLoadType = CONSTANT.LoadType.load_first;
			getClueList();
		}
		@Override
		public void clear() {
			showSoftKeyBoard(mSearchExt, false);
		}
		@Override
		public void initArgs(Bundle args) {
			// Reads the container id put by add. back and the result-tap handler both pass
			// mFragmentId on.
			if(args != null){
				mFragmentId = args.getInt("fragment_id");
			}
			
		}
 
		
}
