/*
 * Shows the user's clues in a pull-to-refresh list inside a tab, loading them page by page with
 * HttpManager.getClueList and drawing them with ClueListAdapter. add puts the fragment into a tab,
 * reusing one already registered under TAG. onCreateView keeps the root view when the view is
 * created again, so initView sets up the adapter and listeners only on first creation. The first
 * load runs 300 ms after setup, load-more runs from scrolling and refresh runs from pulling. Each
 * load sets mIsLoading, and its response handler merges the page into mClues and then calls
 * afterLoading, which clears the flag and settles the footer and header.
 */
package com.ixsarex.idook.clue;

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
import com.sina.weibo.sdk.component.view.CommentComponentView;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.idook.R;
import com.ixsarex.idook.active.ActivePublishActivity;
import com.ixsarex.idook.base.BaseActivity;
import com.ixsarex.idook.base.BaseApplication;
import com.ixsarex.idook.base.BaseFragment;
import com.ixsarex.idook.base.BaseOnScrollListener;
import com.ixsarex.idook.base.CONSTANT;
import com.ixsarex.idook.base.HttpManager;
import com.ixsarex.idook.manager.IdookMessageManager;
import com.ixsarex.idook.mode.Clue;
import com.ixsarex.idook.mode.Dictionary;
import com.ixsarex.idook.mode.IdookMessage;
import com.ixsarex.idook.mode.response.ClueParser;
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

@EFragment(R.layout.clue_list)
@SuppressLint("InflateParams")
public class ClueListFragment extends BaseFragment {
	/**
	 * add looks up an existing fragment under this tag and registers it again under the same tag,
	 * so a second add reuses that instance instead of building another.
	 */
	static String TAG = "clue_list";
	/**
	 * Set in onCreateView and read by initView, which skips all setup when it is false so the
	 * adapter and listeners are not attached twice to a reused view.
	 */
	boolean mIsFirstLoad =true; 
	LayoutInflater mInflater;
	Handler mHandler;
	public static final int BANNER_DURATION = 3000;
	
	@ViewById(R.id.clue_list_root)
    RelativeLayout mRootLayout;
	@ViewById(R.id.clue_list_title_layout)
    RelativeLayout mTitleLayout;
	@ViewById(R.id.clue_list_empty)
    RelativeLayout mEmptyLayout;
	@ViewById(R.id.clue_empty_action)
	TextView mEmptyAction;
	@ViewById(R.id.clue_list_progress)
    RelativeLayout mProgressLayout;
	@ViewById(R.id.clue_list_title)
	TextView mTitleTxt;
	@ViewById(R.id.clue_list_list)
	PullToRefreshListView mPullToRefreshListView;
	ImageView mEmptyView;
	ClueListAdapter mClueListAdapter;
	CONSTANT.LoadType mLoadType;
	BaseOnScrollListener mBaseOnScrollListener;
	List<View> mViewList =new ArrayList<View>();
	int mCurrentPosition =0;
	
	CommentComponentView.Category mSelectCategory;
	Dictionary mSelectProvince;
	Dictionary mSelectPrice;
	
    /**
     * Holds every page loaded so far, in order. Load-more appends to it and any other load clears
     * it first. Its size is both the next start offset and the figure compared with the server's
     * total count.
     */
    List<Clue> mClues = new ArrayList<Clue>();
    
    
    
	/**
	 * The bundle carries the container id that initArgs reads back into mFragmentId. A new
	 * instance is built only when the current activity has none under TAG. This assumes
	 * BaseApplication.mCurrentActivity is a BaseActivity.
	 */
	public static void add(int containerViewId) {
        Bundle args = new Bundle();
        args.putInt("fragment_id", containerViewId);
        Fragment fragment = ((BaseActivity)BaseApplication.mCurrentActivity).getFragmentByTag(TAG);
        if(fragment==null){
        	fragment = Fragment.instantiate(BaseApplication.mContext, ClueListFragment_.class.getName(), args);
        }
        ((BaseActivity)BaseApplication.mCurrentActivity).addInTab(containerViewId,fragment,TAG);
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	 // The Handler is created on the main thread so the delayed first load posted from
    	 // initView runs there. Registration pairs with the unregister in onDestroy.
    	 mHandler = new Handler();
    	EventBus.getDefault().register(this);
    	 super.onCreate(savedInstanceState);
    }
    @Override
    public void onResume() {
    	super.onResume();
    	// Starts analytics page timing under a fixed page name. onPause ends it with the same
    	// string, so the two must stay equal.
    	MobclickAgent.onPageStart("\u7ebf\u7d22\u5217\u8868"); //统计页面
    }

    
   @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("\u7ebf\u7d22\u5217\u8868");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
 	    
 	    mInflater = inflater;
 	    super.onCreateView(inflater, container, savedInstanceState);
 	    LogUtil.d("--mBaseLayout=="+mRootLayout);
 	   
 	   // mRootLayout is injected after the first inflation, so it is null only on first creation.
 	   // When it is already set, the old view is detached from its previous parent before being
 	   // returned, because a view can have only one parent.
 	   mIsFirstLoad = (mRootLayout == null);
 	   // 如果mRootLayout != null 表示需要到view 总的数据进行还原
		if(mRootLayout != null){
			((ViewGroup)mRootLayout.getParent()).removeAllViews();
		}
       
      // On first creation this is null, and the @EFragment-generated subclass inflates
      // R.layout.clue_list instead.
      return mRootLayout;
    }
   @AfterViews
   public void initView() {
	   
	   if(mIsFirstLoad){
		 // Setting any click listener, even null, makes the root clickable, so touches on it are
		 // consumed and do not reach views behind the fragment.
		 mRootLayout.setOnClickListener(null);
		 
		 mClueListAdapter = new ClueListAdapter();
		 mPullToRefreshListView.setAdapter(mClueListAdapter);
		 mClueListAdapter.setAdatperCallBack(new ClueListAdapter.AdapterCallBack() {
			
			@Override
			public void onViewClick(Clue clue,int position) {
				// Tapping a row opens CardActivity for the clue's fromId.
				CardActivity.show(clue.fromId);
			}
		});
		 mLoadType = CONSTANT.LoadType.load_first;
		 mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					getClueList();
				}
			}, 300);
         
	       // mLoadType is set before getClueList because the response handler reads it to choose
	       // between appending and replacing; a load asked for while one is in flight is dropped
	       // and leaves it as it is.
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
 				if (!mIsLoading) {
 					mLoadType = CONSTANT.LoadType.load_refresh;
 					getClueList();
 				}
 			}
 		});
           
	   }
   }
   @Click(R.id.clue_list_title_search)
   public void searchAction(){
		    ClueSearchFragment.add(mFragmentId);
	}
   
   @Click(R.id.clue_empty_action)
   public void activePublish(){
	   ActivePublishActivity.show(null);
	}
	
   public void onEventMainThread(Object object) {
		
   }
   
		private void getClueList() {
			if (!mIsLoading) {
				if(mLoadType == CONSTANT.LoadType.load_first){
					// The full-screen progress is shown only for the first load. Refresh and
					// load-more rely on the list's own header and footer.
					showProgressBar(mProgressLayout);
				}
				mIsLoading = true;
				 JsonHttpResponseHandler response = new JsonHttpResponseHandler() {
		                @Override
		                public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
		                    super.onSuccess(statusCode, headers, response);
		                    LogUtil.d("get clue list response=="+response);
		                    try {
								if(CommonUtil.responseSuccess(response)){
									JSONObject dataObj = response.optJSONObject("data");
									if (mLoadType == CONSTANT.LoadType.load_more) {
										// This check runs before the new page is added. For
										// example, with a count of 45 and 40 held, the page brings
										// the total to 45, and only the next load-more sees 45 ==
										// 45 and marks the end.
										if (mClues.size() == dataObj.optInt("count")) {
											mBaseOnScrollListener.mIsEnd = true;
										}
									} else {
										// Any load other than load-more starts over. It re-enables
										// load-more, drops the held clues, clears contact messages
										// and posts an IdookMessage with mod "contact" on
										// EventBus.
										mBaseOnScrollListener.mIsEnd = false;
										mClues.clear();
										IdookMessageManager.getInstance().clearContactMessage();
										IdookMessage message = new IdookMessage();
										message.mod = "contact";
										EventBus.getDefault().post(message);
									}
									if (dataObj != null) {
									   List<Clue> list = ClueParser.getInstance().parseList(dataObj.optJSONArray("list"));
										if (list != null){
											mClues.addAll(list);
										}
										// The empty layout is shown only when no clue is held
										// after the merge.
										if (mClues.size() > 0) {
											mEmptyLayout.setVisibility(View.GONE);
										} else {
											mEmptyLayout.setVisibility(View.VISIBLE);
										}
										LogUtil.d("get clue list size=="+mClues.size());
										 
										mClueListAdapter.setData(mClues);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}finally{
								// Runs even when parsing throws or the response is not a success,
								// so mIsLoading is always released after an answer.
								afterLoading();
							}
		                    
		                }
		                @Override
		                public void onFailure(int statusCode, Header[] headers,String responseString, java.lang.Throwable throwable) {
		                	// Both failure paths must call afterLoading. Otherwise mIsLoading
		                	// stays true and every later load request is dropped.
		                	afterLoading();
		                	super.onFailure(statusCode, headers, responseString, throwable);
		                }
		                // A network error (no body) or a JSON error body arrives here.
		                @Override
		                public void onFailure(int statusCode, Header[] headers, java.lang.Throwable throwable, JSONObject errorResponse) {
		                	afterLoading();
		                	super.onFailure(statusCode, headers, throwable, errorResponse);
		                }
		            };
		            if(mLoadType== CONSTANT.LoadType.load_more){
		            	if(mClues != null){
		            		// Load-more continues from the clues already held, for example start
		            		// 20 when 20 are held, and keeps the earlier limit.
		            		start =mClues.size();
		            	}
		            	
		            }else{
		            	start =0;
		            	limit =pageSize;
		            }
		            
		            // The word argument is null here. ClueSearchFragment passes its query in the
		            // same slot.
		            HttpManager.getInstance().getClueList(BaseApplication.mUid, null, start, limit, response);
			}
		}
	public void afterLoading(){
		mIsLoading = false;
		hideProgressBar(mProgressLayout);
		// After load-more the footer shows the no-more-data text when mIsEnd is set, and otherwise
		// just stops. After a first load or refresh the footer is dismissed.
		if (mLoadType == CONSTANT.LoadType.load_more) {
			if (mBaseOnScrollListener.mIsEnd) {
				mPullToRefreshListView.endLoadMore(BaseApplication.getResString(R.string.clue_no_more_data));
			} else {
				mPullToRefreshListView.stopLoadMore();
			}
		}else{
			mPullToRefreshListView.dissmissLoadMore();
		}
		if(mPullToRefreshListView != null){
			// Ends the pull-to-refresh header one second later. The check is repeated inside the
			// runnable because it runs after the delay.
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
		@Override
		public void clear() {
				
		}
		
		@Override
		public void onDestroy() {
			EventBus.getDefault().unregister(this);
			super.onDestroy();
		}
		@Override
		public void initArgs(Bundle args) {
			// Reads the container id put by add. searchAction passes mFragmentId on so the search
			// screen opens in the same container.
			if(args != null){
				mFragmentId = args.getInt("fragment_id");
			}
			
		}
 
		
}
