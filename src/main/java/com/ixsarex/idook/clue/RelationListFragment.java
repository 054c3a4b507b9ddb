/*
 * Shows the relation chains for one clue in a pull-to-refresh list. add() packs the parent
 * container id and two ids into the arguments, initArgs reads them back, and getRelationList sends
 * them with the current user id to the server; the parsed list replaces the adapter's data and the
 * sender's nickname fills the sub-title. The first fetch starts 300 ms after the views are
 * injected, later ones come from pulling down, and mIsLoading keeps only one request in flight
 * until afterLoading clears it. Tapping an avatar opens a CardFragment for that user in the same
 * container.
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

import com.google.gson.Gson;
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
import com.ixsarex.idook.mode.Relation;
import com.ixsarex.idook.mode.User;
import com.ixsarex.idook.mode.response.RelationParser;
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
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InflateParams")
@EFragment(R.layout.relation_list)
public class RelationListFragment extends BaseFragment {
    static String TAG = "relation_list";
    @ViewById(R.id.relation_list_root)
    RelativeLayout mRootLayout;
    @ViewById(R.id.relation_list_title_layout)
    RelativeLayout mTitleLayout;
    @ViewById(R.id.relation_list_title)
    TextView mTitleTxt;
    @ViewById(R.id.relation_list_sub_title)
    TextView mSubTitleTxt;
    @ViewById(R.id.relation_list_sub_name)
    TextView mSubNameTxt;
    @ViewById(R.id.relation_list_list)
    PullToRefreshListView mPullToRefreshListView;
    @ViewById(R.id.relation_list_progress)
    RelativeLayout mProgressLayout;
    RelativeLayout mEmptyLayout;
    ImageView mEmptyView;
    RelationAdapter mRelationAdapter;
    /**
     * True until a root layout exists; onCreateView recomputes it so that initView wires the list
     * only once per fragment instance.
     */
    boolean mIsFirstLoad = true;
    CONSTANT.LoadType mLoadType;
    Handler mHandler;
    LayoutInflater mInflater;
    BaseOnScrollListener mBaseOnScrollListener;
    public String mFmId;
    public String mUqId;
    public List<Relation> mRelations = new ArrayList<Relation>();

    User fromUser;

    /**
     * Builds the fragment from the generated RelationListFragment_ subclass, which performs the
     * annotation-based view injection, and adds it under TAG to the current activity, which must
     * be a BaseActivity.
     */
    public static void add(int parentLayoutId, String fmId, String uqId) {
        Bundle bundle = new Bundle();
        bundle.putInt("fragment_id", parentLayoutId);
        bundle.putString("from_id", fmId);
        bundle.putString("uq_id", uqId);
        Fragment fragment = Fragment.instantiate(BaseApplication.mContext, RelationListFragment_.class.getName(), bundle);
        ((BaseActivity) BaseApplication.mCurrentActivity).add(parentLayoutId, fragment, TAG);
    }

    @Override
    public void initArgs(Bundle bundle) {
        if (bundle != null) {
            mFragmentId = bundle.getInt("fragment_id");
            mFmId = bundle.getString("from_id");
            mUqId = bundle.getString("uq_id");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created in onCreate, which runs on the main thread, so the delayed first fetch also runs
        // there.
        mHandler = new Handler();
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts analytics timing for this page; onPause ends it with the same page name, so the
        // two strings must stay equal.
        MobclickAgent.onPageStart("\u5173\u7cfb\u5217\u8868");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("\u5173\u7cfb\u5217\u8868");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mInflater = inflater;
        super.onCreateView(inflater, container, savedInstanceState);
        LogUtil.d("--mBaseLayout==" + mRootLayout);
        // reuse the already built layout when the fragment view is recreated
        mIsFirstLoad = mRootLayout == null;
        // A view can have only one parent, so the kept root is detached from its old container
        // before it is returned for reuse.
        if (mRootLayout != null) {
            ((ViewGroup) mRootLayout.getParent()).removeAllViews();
        }
        return mRootLayout;
    }

    @AfterViews
    public void initView() {
        if (mIsFirstLoad) {
            // setOnClickListener marks the root clickable even with a null listener, so taps on
            // its empty areas stop at this layer instead of reaching views beneath it.
            mRootLayout.setOnClickListener(null);
            mRelationAdapter = new RelationAdapter();
            mPullToRefreshListView.setAdapter(mRelationAdapter);
            mRelationAdapter.setAdatperCallBack(new RelationAdapter.AdapterCallBack() {
                @Override
                public void onAvatorClick(String uId, int pos) {
                    // The card opens in the same container this list was added to.
                    CardFragment.add(mFragmentId, uId);
                }
            });

            mLoadType = CONSTANT.LoadType.load_first;
            showProgressBar(mProgressLayout);
            // The first fetch runs 300 ms later on the main thread, while the progress layout is
            // already showing.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getRelationList();
                }
            }, 300);
            mPullToRefreshListView.setOnScrollListener(mBaseOnScrollListener);
            mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    mLoadType = CONSTANT.LoadType.load_refresh;
                    getRelationList();
                }
            });
        }
    }

    /**
     * EventBus of this generation finds handlers by the onEvent name prefix; this empty one gives
     * register() a subscriber method and ignores every event posted to it.
     */
    public void onEventMainThread(Object object) {

    }

    @Click(R.id.relation_list_title_back)
    public void actionClick(View view) {
        switch (view.getId()) {
            case R.id.relation_list_title_back:
                backAction(mFragmentId);
                break;
        }
    }

    private void getRelationList() {
        // Calls made while a request is in flight are dropped, for example a pull to refresh
        // during the first load; that load's afterLoading then ends the refresh indicator.
        if (!mIsLoading) {
            mIsLoading = true;
            JsonHttpResponseHandler response = new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    LogUtil.d("get article list response==" + response);
                    try {
                        // On a response not marked successful, the current list stays as it is.
                        if (CommonUtil.responseSuccess(response)) {
                            JSONObject dataObj = response.optJSONObject("data");
                            JSONArray json_list = dataObj.optJSONArray("list");
                            JSONObject fromObj = dataObj.optJSONObject("from");
                            if (fromObj != null) {
                                fromUser = new Gson().fromJson(fromObj.toString(), User.class);
                                if (fromUser != null && fromUser.entity != null)
                                    mSubNameTxt.setText(fromUser.entity.nickname);
                            }
                            // The parsed list replaces the previous one entirely, so a refresh
                            // never appends.
                            mRelations = RelationParser.getInstance().parseList(json_list);
                            mRelationAdapter.setData(mRelations);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // finally resets the loading state on every success path, including when
                        // the code above throws.
                        afterLoading();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String responseString, Throwable throwable) {
                    afterLoading();
                    super.onFailure(statusCode, headers, responseString, throwable);
                }

                // A network error (no body) or a JSON error body arrives here.
                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      Throwable throwable, JSONObject errorResponse) {
                    afterLoading();
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }
            };
            HttpManager.getInstance().getClueRelation(BaseApplication.mUid, mUqId, mFmId, response);
        }
    }

    /**
     * Shared by all outcomes: allows the next fetch, hides the progress layout and stops the
     * pull-to-refresh indicator.
     */
    public void afterLoading() {
        mIsLoading = false;
        hideProgressBar(mProgressLayout);
        mPullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void clear() {

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
