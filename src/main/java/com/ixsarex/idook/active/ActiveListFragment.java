/*
 * Shows the current user's entries in a pull-to-refresh list with paging, and lets each row be
 * viewed, edited, reported, shared or deleted. One request path, getActiveList, serves the first
 * load, pull-down refresh and scroll-triggered paging. mLoadType tells it and afterLoading which
 * of these is running, and mIsLoading lets only one request run at a time. Results build up in
 * mActives, which is handed to the adapter after each change. Share and delete go through dialogs
 * built from inflated layouts, and an upload event opens the detail page and reloads the first
 * page.
 */
package com.ixsarex.idook.active;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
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
import com.sina.weibo.sdk.component.view.CommentComponentView;
import com.umeng.analytics.MobclickAgent;
import com.ixsarex.idook.R;
import com.ixsarex.idook.base.BaseActivity;
import com.ixsarex.idook.base.BaseApplication;
import com.ixsarex.idook.base.BaseFragment;
import com.ixsarex.idook.base.BaseOnScrollListener;
import com.ixsarex.idook.base.CONSTANT;
import com.ixsarex.idook.base.HttpManager;
import com.ixsarex.idook.event.ActiveEvent;
import com.ixsarex.idook.event.ActiveUploadEvent;
import com.ixsarex.idook.mode.Active;
import com.ixsarex.idook.mode.Dictionary;
import com.ixsarex.idook.mode.response.ActiveListResponse;
import com.ixsarex.idook.mode.response.ActiveParser;
import com.ixsarex.idook.mode.response.BaseResponse;
import com.ixsarex.idook.share.WrapWechat;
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

@SuppressLint("InflateParams")
@EFragment(R.layout.active_list)
public class ActiveListFragment extends BaseFragment{
 
	/**
	 * Tag under which the fragment is added to the tab, so add can find and reuse an existing
	 * instance instead of creating another.
	 */
	static String TAG = "active_list";

    @ViewById(R.id.active_list_root) RelativeLayout mRootLayout;
    @ViewById(R.id.active_list_title_layout) RelativeLayout mTitleLayout;
    @ViewById(R.id.active_list_title) TextView mTitleTxt;
	@ViewById(R.id.active_list_list) PullToRefreshListView mPullToRefreshListView;
	@ViewById(R.id.active_list_progress) RelativeLayout mProgressLayout;
	@ViewById(R.id.active_list_empty) RelativeLayout mEmptyLayout;

    LayoutInflater mInflater; 
	ActiveListAdapter mActiveListAdapter;
	/**
	 * Which kind of load the current or last request is; it is set before each getActiveList call
	 * and read again when that request's response arrives.
	 */
	CONSTANT.LoadType mLoadType;
	/**
	 * Scroll listener that calls back when more rows are wanted; the response handler sets its
	 * mIsEnd flag to stop further paging.
	 */
	BaseOnScrollListener mBaseOnScrollListener;
	/**
	 * Dialog fields are kept so that a second tap while a dialog is still showing does not open
	 * another one.
	 */
	Dialog mDeleteDialog;
	Dialog mShareDialog;
	Handler mHandler;
	
	public static final int BANNER_DURATION = 3000;
	/**
	 * True until the root view exists; it makes initView set up the list and send the first
	 * request only once per fragment instance.
	 */
	boolean mIsFirstLoad = true;
	int mCurrentPosition = 0;
	List<View> mViewList = new ArrayList<View>();
	/**
	 * All rows loaded so far, across pages; this same list object is passed to the adapter on
	 * every update, so row positions index into it.
	 */
	List<Active> mActives = new ArrayList<Active>();
	Dictionary mSelectProvince;
	Dictionary mSelectPrice;
	CommentComponentView.Category mSelectCategory;
	/**
	 * Adds the list to the tab container rootId. An existing fragment found by TAG is reused as it
	 * is, so the bundle holding fragment_id only reaches a newly instantiated one, which is the
	 * generated ActiveListFragment_ subclass.
	 */
	public static void add(int rootId) {
	    
		Bundle bundle = new Bundle();
        bundle.putInt("fragment_id", rootId);
        
		Fragment fragment = ((BaseActivity)BaseApplication.mCurrentActivity).getFragmentByTag(TAG);
		if (fragment == null) {
			fragment = Fragment.instantiate(BaseApplication.mContext,  ActiveListFragment_.class.getName(), bundle);
		}
        ((BaseActivity)BaseApplication.mCurrentActivity).addInTab(rootId, fragment, TAG);
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
	    mHandler = new Handler();
		// Registered here and unregistered in onDestroy, so upload events reach the fragment for
		// its whole life, even while its view is being rebuilt.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
	    super.onResume();
        MobclickAgent.onPageStart("图片列表"); 
	}
	
	@Override
	public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("e传单列表");
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for inflating the delete and share dialog layouts later.
        mInflater = inflater;

        super.onCreateView(inflater, container, savedInstanceState);
        
        LogUtil.d("--mBaseLayout=="+mRootLayout);
        // mRootLayout is only bound after the first inflation, so null here means the view has
        // never been built. On that pass null is returned and the layout named in the EFragment
        // annotation is inflated instead. On later passes the kept root is detached from its old
        // parent so it can be returned again with its list and data intact.
        mIsFirstLoad = mRootLayout == null;
       
        if(mRootLayout != null){
            ((ViewGroup)mRootLayout.getParent()).removeAllViews();
        }
        
        return mRootLayout;
    }
    
	@AfterViews
	public void initView(){
	    if(mIsFirstLoad){
            mRootLayout.setOnClickListener(null);
	        /**
	         * 设置列表数据源
	         */
	        mActiveListAdapter = new ActiveListAdapter();
            mPullToRefreshListView.setAdapter(mActiveListAdapter);
            // Callbacks receive the row position, which indexes mActives because the adapter was
            // given that same list.
            mActiveListAdapter.setAdatperCallBack(new ActiveListAdapter.AdapterCallBack() {
				@Override
				public void onReportClick(String activeId, int position) {
					ReportFragment.add(mFragmentId, activeId, mActives.get(position).title);
				}
				
				@Override
				public void onEditClick(Active active, int position) {
					ActivePublishActivity.show(active._id);
				}
				
				@Override
				public void onShareClick(Active active, int position, ImageView actionView) {
					// The drawing cache has to be built before getDrawingCache returns the icon
					// bitmap used as the share thumbnail. The preview shows the first cover, if
					// any.
					actionView.buildDrawingCache();
					String cover = active.cover != null && active.cover.size() > 0 ? active.cover.get(0).url : null;
					showShareDialog(cover, active.title, active.desc, active.url, actionView.getDrawingCache());
				}
				
				@Override
				public void onViewClick(String activeId, int position) {
					ActiveDetailFragment.add(mFragmentId, activeId, false);
				}
				
				@Override
				public void onDeleteClick(String activeId, int position) {
					String title = BaseApplication.getResString(R.string.delete_active_dialog_title);
	                String content = BaseApplication.getResString(R.string.delete_active_dialog_content);
				    showDeleteDialog(activeId, position, title, content);
				}
			});
        
            /**
             * 请求列表数据
             */
	        mLoadType = CONSTANT.LoadType.load_first;
            // The first request is posted 300 ms later on the main-thread handler, after the rest
            // of the view setup here has finished.
            mHandler.postDelayed(new Runnable(){
                @Override
                public void run(){
                    getActiveList();
                }
            },300);
            
            /**
             * 设置列表加载更多
             */
            mBaseOnScrollListener = new BaseOnScrollListener(new BaseOnScrollListener.LoadMoreCallBack(){
    			@Override
    			public void loadMore(){
    			    // Shows the footer loading state; afterLoading later either stops it or marks
    			    // the end of the data.
    			    mPullToRefreshListView.startLoadMore();
    				mLoadType = CONSTANT.LoadType.load_more;
    				getActiveList();
    			}
            }, pageSize);
            // The pageSize given to the listener is the same value used as the limit for first and
            // refresh loads.
            mPullToRefreshListView.setOnScrollListener(mBaseOnScrollListener);
            
            /**
             * 设置下拉刷新
             */
            mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pull-down refresh reloads from offset 0 and replaces the list, just like a
                    // first load, but without the full progress layout.
                    mLoadType = CONSTANT.LoadType.load_refresh;
                    getActiveList();
                }
            });
	    }
	}

	@SuppressLint("InflateParams")
	public void showDeleteDialog(final String activeId, final int position, String title, String content){
	    // The layout is inflated on every call but only used when no delete dialog is showing;
	    // otherwise the call does nothing.
	    final RelativeLayout dialogView = (RelativeLayout)mInflater.inflate(R.layout.delete_active_pop,null);
	    if(mDeleteDialog == null || !mDeleteDialog.isShowing()){
	        mDeleteDialog = buildAlertDialog(dialogView, CommonUtil.dip2px(80));
	        
	        TextView confirmTxt = (TextView)dialogView.findViewById(R.id.delete_active_action);

	        confirmTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
		            // The dialog is dismissed before the request starts. position is the one
		            // captured when the dialog opened, and it is what deleteActive removes from
		            // mActives on success.
		            mDeleteDialog.dismiss();
 					deleteActive(activeId, position);
				}
			});
	        
	        mDeleteDialog.show();
	    }
	}
	
	@SuppressLint("InflateParams")
    public void showShareDialog(final String imgUrl, final String title, final String content, final String url, final Bitmap thumb){
        final RelativeLayout dialogView = (RelativeLayout)mInflater.inflate(R.layout.share_pop,null);
        if(mShareDialog == null || !mShareDialog.isShowing()){
            mShareDialog = buildAlertDialog(dialogView, CommonUtil.dip2px(30));
            
            ImageView preViewImg = (ImageView)dialogView.findViewById(R.id.share_pop_preview_img);
            TextView preViewTitle = (TextView)dialogView.findViewById(R.id.share_pop_priview_title);
            TextView preViewContent = (TextView)dialogView.findViewById(R.id.share_pop_preview_introduce);
            ImageView timelineIcon = (ImageView)dialogView.findViewById(R.id.share_pop_action_wechat_timeline_icon);
            ImageView friendIcon = (ImageView)dialogView.findViewById(R.id.share_pop_action_wechat_friend_icon);
            ImageView cancelTxt = (ImageView)dialogView.findViewById(R.id.share_pop_cancel);

            // The preview image loads from the first cover URL, which is null when the entry has
            // no cover.
            HttpManager.getInstance().loadCommonImage(preViewImg, imgUrl);
            preViewTitle.setText(title);
            preViewContent.setText(content);
            timelineIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShareDialog.dismiss();
                    // Going by the icon ids, true shares to the timeline and false, below, shares
                    // to a single friend.
                    WrapWechat.getInstance().shareWebPageToWechat(title, content, url, thumb, true);
                }
            });
          
            friendIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShareDialog.dismiss();
                    WrapWechat.getInstance().shareWebPageToWechat(title, content, url, thumb, false);
                }
            });

            cancelTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mShareDialog.dismiss();
                }
            });
            
            mShareDialog.show();
        }
    }
	
	@Click(R.id.active_empty_action)
	public void publish(){
        // Both the empty-state action and the title action open the publisher with no id, which
        // starts a new entry rather than editing one.
        ActivePublishActivity.show(null);
	}

    @Click(R.id.active_list_title_action)
    public void activePublish(){
        ActivePublishActivity.show(null);
    }
	
    /************************************************************
     * event
     ***********************************************************/
    public void onEventMainThread(ActiveEvent activeEvent) {
        // Only upload events are handled; other ActiveEvent kinds are ignored.
        if(activeEvent instanceof ActiveUploadEvent){
        	final ActiveUploadEvent event = (ActiveUploadEvent)activeEvent;
        	// The detail page for the uploaded item opens after 1 second, while the list reloads
        	// straight away from offset 0.
        	mHandler.postDelayed(new Runnable(){
				@Override
				public void run() {
					ActiveDetailFragment.add(mFragmentId, event.dycId, true);
				}
        	}, 1000);
            mLoadType = CONSTANT.LoadType.load_first;
            // If a request is already running, mIsLoading makes this call return without
            // reloading.
            getActiveList();
        }
    }

	/************************************************************
	 * http
	 ***********************************************************/
	private void getActiveList(){
	    // Calls made while a request is in flight are dropped, not queued; afterLoading clears the
	    // flag on both success and failure.
	    if(!mIsLoading){
            mIsLoading = true;
            BaseListJsonHandler<ActiveListResponse> response = new  BaseListJsonHandler<ActiveListResponse>(){
                @Override
                public void onStart() {
                    // Only the first load shows the full progress layout; refresh and paging rely
                    // on the list's own indicators.
                    if(mLoadType == CONSTANT.LoadType.load_first){
                        showProgressBar(mProgressLayout);
                    }
                }       
                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ActiveListResponse response) {
                    super.onSuccess(statusCode, headers, rawJsonResponse, response);
                    if(CommonUtil.responseSuccess(response) && response.getData() != null){
                        //是否滚动到底部
                        if(mLoadType == CONSTANT.LoadType.load_more){
                            // End of data is decided by comparing the rows held before this page
                            // is appended with the total count from the server; when the two are
                            // equal, mIsEnd stops further paging.
                            if(mActives.size() == response.getData().getCount()){
                                mBaseOnScrollListener.mIsEnd = true;
                            }
                        }else{
                            // First and refresh loads replace the whole list and turn paging back
                            // on.
                            mActives.clear();
                            mBaseOnScrollListener.mIsEnd = false;
                        }
                        
                        /**
                         * 增加活动列表
                         */
                        if(response.getData() != null){
                            List<Active> list = response.getData().getList();
                            if(list != null){
                            	// parseNums is given the raw JSON along with the parsed rows,
                            	// before the rows are appended.
                            	ActiveParser.getInstance().parseNums(list, rawJsonResponse);
								mActives.addAll(list);
							}
                            // The empty layout shows whenever no rows remain after the update, for
                            // example when a refresh returns an empty list.
                            if(mActives.size() > 0){
                                mEmptyLayout.setVisibility(View.GONE);
                            }else{
                                mEmptyLayout.setVisibility(View.VISIBLE);
                            }
                            mActiveListAdapter.setData(mActives);
                        }
                    }
                    // Runs even when the response reports failure or carries no data, so the
                    // loading flag and indicators are reset on every success callback.
                    afterLoading();
                }

				@Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ActiveListResponse errorResponse) {
                    // A failure also resets the loading state, before the base handler does its
                    // own handling.
                    afterLoading();
                    super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                }
                    
                @Override
                protected ActiveListResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    // Success and failure bodies are both parsed with the same Gson mapping.
                    return mGson.fromJson(rawJsonData, ActiveListResponse.class);
                }
            };
            // Paging starts at the number of rows already loaded and keeps the current limit, so
            // 20 rows held gives start = 20. Other loads restart at 0 with pageSize as the limit.
            if(mLoadType == CONSTANT.LoadType.load_more){
                if(mActives != null){
                    start = mActives.size();
                }
            }else{
                start = 0;
                limit = pageSize;
            }
            HttpManager.getInstance().activeList(BaseApplication.mUid, start, limit, response);
	    }
	}
	
	public void afterLoading(){
        mIsLoading = false;
        hideProgressBar(mProgressLayout);
        
        // For paging, the footer shows the no-more-data text once mIsEnd is set, or returns to
        // idle otherwise. For first and refresh loads the footer is dismissed.
        if(mLoadType == CONSTANT.LoadType.load_more){
            if(mBaseOnScrollListener.mIsEnd){
                mPullToRefreshListView.endLoadMore(BaseApplication.getResString(R.string.active_no_more_data));
            }else{
                mPullToRefreshListView.stopLoadMore();
            }
        }else{
            mPullToRefreshListView.dissmissLoadMore();
        }
        
        if(mPullToRefreshListView != null){
            // The pull-to-refresh header is closed 1 second later on a new main-thread handler,
            // and the null check is repeated inside the delayed task.
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    if(mPullToRefreshListView != null){
                        mPullToRefreshListView.onRefreshComplete();
                        LogUtil.d("--onRefreshComplete afterloading");
                    }
                }
            }, 1000);
        }
    }
	
	private void deleteActive(String activeId, final int position){
	    BaseListJsonHandler<BaseResponse> response = new  BaseListJsonHandler<BaseResponse>(){
            @Override
            public void onStart() {
               
            }       
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResponse response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if(CommonUtil.responseSuccess(response)){
                	// Removes the row by the position captured when the dialog opened, so it
                	// relies on mActives not having changed in between.
                	mActives.remove(position);
					mActiveListAdapter.setData(mActives);
                    // Keeps the list near the deleted row. Deleting position 5 of 6 rows leaves 5
                    // rows and selects min(5, 4) = 4, the new last row.
                    mPullToRefreshListView.getRefreshableView().setSelection(Math.min(position, mActives.size() - 1));
                }
            }
                
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResponse errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }
            @Override
            protected BaseResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return mGson.fromJson(rawJsonData, BaseResponse.class);
            }
	    };
	    
	    HttpManager.getInstance().activeDelete(BaseApplication.mUid, activeId, response);
	}
    
	@Override
	public void clear() {
	}
	
	@Override
    public void onDestroy(){
	    EventBus.getDefault().unregister(this);
	    super.onDestroy();
	}
	
    @Override
    public void initArgs(Bundle bundle) {
        if(bundle != null){
            // Reads the tab container id that add stored; the callbacks use it to open the report,
            // detail and upload fragments in the same container.
            mFragmentId = bundle.getInt("fragment_id");
        }
    }
   

}
