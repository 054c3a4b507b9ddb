/*
 * Main tabbed screen that hosts three tab fragments (clue list, active list, profile) in a shared
 * root container and highlights the chosen tab in a bottom bar. onCreate registers with EventBus,
 * loads dictionary data on a background task and starts the application's shared location client.
 * initView then adds the first fragment and acts on a push bundle carried in the launch intent.
 * Tab clicks add the tab's fragment through static add helpers and call changeTabBg, which keeps
 * mCurrentIndex as the record of the highlighted tab. Contact messages arriving over EventBus
 * update the badge, and the back key pops stacked fragments before a two-press exit.
 */
package com.ixsarex.idook.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateConfig;
import com.ixsarex.idook.R;
import com.ixsarex.idook.active.ActiveListFragment;
import com.ixsarex.idook.clue.CardFragment;
import com.ixsarex.idook.clue.ClueListFragment;
import com.ixsarex.idook.custom.CircleView;
import com.ixsarex.idook.event.ClueRefreshEvent;
import com.ixsarex.idook.manager.DictionaryManager;
import com.ixsarex.idook.manager.IdookMessageManager;
import com.ixsarex.idook.mode.IdookMessage;
import com.ixsarex.idook.profile.ProfileFragment;
import com.ixsarex.idook.share.WrapWechat;
import com.ixsarex.idook.utils.CommonUtil;
import com.ixsarex.idook.utils.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

@EActivity(R.layout.index)
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class IndexActivity extends BaseActivity implements
		IWXAPIEventHandler, OnGetPoiSearchResultListener, OnGetSuggestionResultListener {
	// Each constant is both a tab's child position in mIndexTabLayout and the value its layout's
	// tag must parse to, since the click handlers pass the parsed tag straight to changeTabBg as a
	// child index.
	public static final int INDEX_TAB_CLUE = 0;
	public static final int INDEX_TAB_ACTIVE = 1;
	public static final int INDEX_TAB_PROFILE = 2;
	// Static, so it is shared by all instances. The first back press sets it, and a timer thread
	// clears it 2000 ms later and then ends.
	private static Boolean isExit = false;
	int mTabIndex;
	long mExitTime;
	long mPressTwiceTime;

	// -1 means no tab is highlighted yet, which makes changeTabBg skip unselecting a previous tab.
	public int mCurrentIndex = -1;
	public int mLastIndex = -1;
	// Defaults to a launch into the active tab through the three-argument overload.
	public static void show(boolean isNewUser) {
		show(isNewUser, true, INDEX_TAB_ACTIVE);
	}
	
	// The intent is built on the application context, so FLAG_ACTIVITY_NEW_TASK lets a
	// non-activity context start it. gotoMessage reads the "bundle" extra. Nothing starts when
	// context is null.
	public static void messageShow(Context context,Bundle bundle) {
		Intent intent = new Intent(BaseApplication.mContext, IndexActivity_.class);
        intent.putExtra("bundle", bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(context != null) {
            context.startActivity(intent);
        }
	}
	
	// Does nothing when no activity is current; the intent is started from that activity, so no
	// new-task flag is added.
	public static void show(boolean isNewUser, boolean isLaunch, int tabIndex) {
		Intent intent = new Intent(BaseApplication.mContext, IndexActivity_.class);
		intent.putExtra("is_new_user", isNewUser);
		intent.putExtra("tab_index", tabIndex);
		intent.putExtra("is_launch", isLaunch);
		if(BaseApplication.mCurrentActivity != null) {
			BaseApplication.mCurrentActivity.startActivity(intent);
		}
	}
	
	public static void show(boolean isNewUser, boolean isLaunch) {
		show(isNewUser, isLaunch, INDEX_TAB_ACTIVE);
	}

	boolean mIsNewUser, mIsLaunch;
	@ViewById(R.id.index_root)
	public RelativeLayout mRootLayout;

	@ViewById(R.id.index_fragment_root)
	public RelativeLayout mFragmentLayout;
	@ViewById(R.id.index_tab_layout)
	public LinearLayout mIndexTabLayout;

	@ViewById(R.id.index_tab_clue_layout)
	public RelativeLayout mTabClueLayout;

	@ViewById(R.id.index_tab_active_layout)
	public RelativeLayout mTabActiveLayout;

	@ViewById(R.id.index_tab_profile_layout)
	public RelativeLayout mTabProfileLayout;
	@ViewById(R.id.index_tab_contact_message_icon)
	public CircleView mNewMessageIcon;

	@ColorRes(R.color.text_color_gray)
	int unSelectTabTextColor;

	@ColorRes(R.color.text_color_theme)
	int selectTabTextColor;

	LayoutInflater mInflater;

	PopupWindow mPopUp;
	TextView mOfficialIcon;
	TextView mMyGroupMore;
	TextView mGroupEmptyTxt, mGroupEmptyUnderLine;
	RelativeLayout mMyGroupLayout, mGroupEmptyLayout;

	TextView mRecommendMore;
	RelativeLayout mRecommendGroupLayout;
	// True only when onCreate got no saved state, so initView adds the clue fragment only on a
	// first creation and not when the activity is recreated.
	boolean mIsFirstCreate;
	Handler mHandler;
	boolean mShowMessage;
	PoiSearch mPoiSearch;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		EventBus.getDefault().register(this);
		mInflater = LayoutInflater.from(IndexActivity.this);
		BaseApplication.checkLogin();

		if (savedInstanceState == null) {
			mIsFirstCreate = true;
		} else {
			mIsFirstCreate = false;
		}
		
		// Dictionary loading runs off the main thread, and nothing here waits for it to finish.
		new InitDictionaryTask().execute();

		LogUtil.d("channel value=="+CommonUtil.getChannelValue());

		// The client belongs to the application and must be fetched before initLocation sets its
		// options; the options are set before start.
		mLocationClient = ((BaseApplication) getApplication()).mLocationClient;

		initLocation();
		mLocationClient.start();
		

		// Allows the update check on any network type, not only wifi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		UpdateConfig.setDebug(true);

		WrapWechat.getInstance().registAppId(this);
		mHandler = new Handler();
	}
	
	@Override
    protected void onResume() {

        super.onResume();
        // Paired with the onPause call so the analytics library sees each visit to this screen
        // begin and end.
        MobclickAgent.onResume(this, "首页", "首页");

    }
	
    @Override
    protected void onPause() {
        
        MobclickAgent.onPause(this);
        super.onPause();

    }
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved so onRestoreInstanceState can highlight the same tab after the activity is
		// recreated.
		outState.putInt("current_index", mCurrentIndex);
		LogUtil.d("--IndexActivity execute onSaveInstanceState:"+mCurrentIndex);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		if (savedInstanceState != null) {
			// mCurrentIndex is set before changeTabBg, so that call first unselects and then
			// reselects the same tab.
			mCurrentIndex = savedInstanceState.getInt("current_index");
			changeTabBg(mCurrentIndex);
		}
		LogUtil.d("--IndexActivity execute onRestoreInstanceState:"+savedInstanceState+","+mCurrentIndex);
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	public void pushAction() {
		// Counts stored messages whose mod field is "contact"; a null or empty result leaves the
		// badge as it is rather than hiding it.
		List<IdookMessage> countList = IdookMessageManager.getInstance().queryByField("mod", "contact");
		if(countList != null && countList.size() > 0) {
			showMessageIcon(countList.size());
		}
	}
	
	public void showMessageIcon(int count) {
		// Visibility only toggles between VISIBLE and INVISIBLE, so a badge set to GONE stays
		// hidden. Example: count 3 while INVISIBLE shows it with text 3; count 0 while VISIBLE
		// hides it and still sets the text to 0.
		if (count > 0 && mNewMessageIcon.getVisibility() == View.INVISIBLE) {
			mNewMessageIcon.setVisibility(View.VISIBLE);
		}
		if (count == 0 && mNewMessageIcon.getVisibility() == View.VISIBLE) {
			mNewMessageIcon.setVisibility(View.INVISIBLE);
		}

		mNewMessageIcon.setNotifiText(count);
		mNewMessageIcon.setBackgroundColor(BaseApplication.getResColor(R.color.theme_red));
	}

	@AfterViews
	public void initView() {
		LogUtil.d("--initView execute:"+mCurrentIndex);
		// Every fragment add in this class targets mRootId, so it must be set before any tab or
		// card fragment is added.
		mRootId = mRootLayout.getId();
		mRootFragmentId = mFragmentLayout.getId();
		// On recreation no fragment is added and no tab is highlighted here.
		if (mIsFirstCreate) {
			
			changeTabBg(INDEX_TAB_CLUE);
			ClueListFragment.add(mRootId);
			
		}
		// Runs on every view setup, so the badge reflects stored contact messages and a push
		// bundle in the intent is handled once views exist.
		pushAction();
		gotoMessage();
	}
	
	@Click(R.id.index_tab_active_layout)
	public void gotoActive() {
		// The tag must be a numeric string; a missing tag throws NullPointerException and a
		// non-numeric one NumberFormatException.
		int tag = Integer.valueOf(mTabActiveLayout.getTag().toString());
		// Tapping the already selected tab does nothing, so no duplicate fragment is added.
		if (mCurrentIndex != tag) {
			ActiveListFragment.add(mRootId);
			changeTabBg(tag);
		}
	}
	
	public void gotoMessage() {

		if(getIntent() != null) {
			Bundle bundle = getIntent().getBundleExtra("bundle");
			
			if(bundle!=null){
				
				// md defaults to -1, which matches no case, so a bundle without it opens nothing.
				int md = bundle.getInt("md",-1);
				String mod = bundle.getString("mod");
				String fmId = bundle.getString("from_id");
	
				LogUtil.d("-- onReceiver getui push message initArgs mod=="+mod+"--md=="+md);
				// Push routing only happens while the app is in the foreground; each handled code
				// opens a card for the sender id in the top activity's root container, and that
				// activity must be a BaseActivity for the cast to succeed.
				if (CommonUtil.isRunningForeground(BaseApplication.mContext)) {
					
					switch (md) {

					case 1000:
						CardFragment.add(((BaseActivity)BaseApplication.getTopActivity()).mRootId, fmId);
						break;

					case 1001:
						CardFragment.add(((BaseActivity)BaseApplication.getTopActivity()).mRootId, fmId);
						break;
	
					case 1002:
						CardFragment.add(((BaseActivity)BaseApplication.getTopActivity()).mRootId, fmId);
						break;
						
					case 1003:
						CardFragment.add(((BaseActivity)BaseApplication.getTopActivity()).mRootId, fmId);
						break;
					}
				}
			}
		}
	}
	
	@Click(R.id.index_tab_clue_layout)
	public void gotoClue() {
		int tag = Integer.valueOf(mTabClueLayout.getTag().toString());
		if (mCurrentIndex != tag) {
			ClueListFragment.add(mRootId);
			changeTabBg(tag);
		} else {
			if(mNewMessageIcon.getVisibility() == View.VISIBLE) {
				EventBus.getDefault().post(new ClueRefreshEvent());
				showMessageIcon(0);
			}
		}
	}
	
	@Click(R.id.index_tab_profile_layout)
	public void gotoProfile() {
		int tag = Integer.valueOf(mTabProfileLayout.getTag().toString());
		// Unlike the other tabs, changeTabBg runs even when the profile tab is already selected,
		// which just reselects it.
		if (tag != mCurrentIndex) {
			ProfileFragment.add(mRootId);
		}
		changeTabBg(tag);
	}

	public void changeTabBg(int tag) {
		LogUtil.d("--changeTabBg=="+tag);
		// With no previous tab there is nothing to unselect. Each tab layout holds its icon at
		// child 0, which takes the selected state, and its label at child 1, which takes the
		// color.
		if(mCurrentIndex != -1) {
			RelativeLayout lastTab = (RelativeLayout)mIndexTabLayout.getChildAt(mCurrentIndex);
			lastTab.getChildAt(0).setSelected(false);
			if(mCurrentIndex==INDEX_TAB_PROFILE) {
				((TextView)lastTab.getChildAt(1)).setTextColor(unSelectTabTextColor);
			} else {
				((TextView)lastTab.getChildAt(1)).setTextColor(unSelectTabTextColor);
			}
		}
		
		// tag must be a valid child index of mIndexTabLayout, otherwise getChildAt returns null.
		RelativeLayout currentTab = (RelativeLayout)mIndexTabLayout.getChildAt(tag);
		currentTab.getChildAt(0).setSelected(true);
		if(tag==INDEX_TAB_PROFILE) {
			((TextView)currentTab.getChildAt(1)).setTextColor(selectTabTextColor);
		} else {
			((TextView)currentTab.getChildAt(1)).setTextColor(selectTabTextColor);

		}

		// Recorded last so the next call knows which tab to unselect.
		mCurrentIndex = tag;
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode==KeyEvent.KEYCODE_BACK) {
			
			// A stacked fragment is removed first; only with an empty stack does back count
			// towards exiting. super.onKeyDown is not called for any key.
			if(mFragmentStack.size() > 0) {

				remove(mRootId, mFragmentStack.get(mFragmentStack.size()-1));
			} 
			else {
				exitByDoubleClick();
			}
		}
			
		return false;
	}

	@Override
	public void initArgs() {
		// Missing extras fall back to false and the clue tab; no show method in this class sets
		// "show_message".
		mIsNewUser = getIntent().getBooleanExtra("is_new_user", false);
		mTabIndex = getIntent().getIntExtra("tab_index", INDEX_TAB_CLUE);
		mIsLaunch = getIntent().getBooleanExtra("is_launch", false);
		mShowMessage = getIntent().getBooleanExtra("show_message", false);
		
	}

	@Override
	public void clear() {
		// Drops the tab fragment reference, empties the fragment stack and clears the static
		// cookie store in HttpManager.
		mTabCurrentFragment = null;
		mFragmentStack.clear();
		
		HttpManager.mCookiStore.clear();
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
			
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		
	}

	Dialog mUpdateDialog;
	
	private void exitByDoubleClick() {
		
		final Timer tExit;
		// Example: back at 0 ms shows the toast and sets the flag, back at 1500 ms finishes; a
		// second press at 2500 ms would only show the toast again.
		if (isExit == false) {
			isExit = true; // 准备退出
			BaseApplication.showToast(R.string.show_exit_desc);
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
					tExit.cancel();
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

		} else {
			finish();
		}
	}
	private LocationClient mLocationClient;
	private LocationClientOption.LocationMode mLocationMode = LocationClientOption.LocationMode.Hight_Accuracy;
	// Starts as gcj02, but initLocation replaces it with bd09ll before the client is configured.
	private String mCoorType="gcj02";
	
	// Repeats the login check and loads dictionary data on a worker thread; the pre and post hooks
	// only call their defaults.
	private class InitDictionaryTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... args) {
			BaseApplication.checkLogin();
			DictionaryManager.getInstance().initDictionaryData();
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}
	/**
	 * 实现定位
	 */
	private void initLocation(){
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(mLocationMode);//设置定位模式
		mCoorType = "bd09ll";
		option.setCoorType(mCoorType);//返回的定位结果是百度经纬度，默认值gcj02
		option.setScanSpan(50000);//设置发起定位请求的间隔时间为50000ms
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}

	
	/**
	 * Receives posted events on the main thread; refreshes the message icon
	 * when a contact message arrives.
	 */
	public void onEventMainThread(Object object) {
		// Every posted event type reaches this method; only an IdookMessage with mod "contact"
		// triggers a badge refresh.
		if(object instanceof IdookMessage) {
			IdookMessage message = (IdookMessage)object;
			if("contact".equals(message.mod)) {
				pushAction();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the shared location client and unregisters from EventBus, undoing what onCreate
		// started.
		mLocationClient.stop();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		//获取Place详情页检索结果
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(
					IndexActivity.this,
					result.getName() + ": "
							+ result.getAddress(), Toast.LENGTH_SHORT).show();}
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
	    // A null result or not-found code shows a toast and returns; a plain success returns
	    // without acting on the results.
	    if (result == null
	            || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
	        Toast.makeText(IndexActivity.this, "未找到结果", Toast.LENGTH_LONG)
	               .show();
	        return;
	    }
	    if (result.error == SearchResult.ERRORNO.NO_ERROR) {
	        return;

	    }
	    if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

	        // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
	        String strInfo = "在";
	        // For suggested cities A and B the message reads 在A,B,找到结果, with a comma after each
	        // city.
	        for (CityInfo cityInfo : result.getSuggestCityList()) {
	            strInfo += cityInfo.city;
	            strInfo += ",";
	        }
	        strInfo += "找到结果";
	        Toast.makeText(IndexActivity.this, strInfo, Toast.LENGTH_LONG)
	               .show();
	    }
	}
	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// Only guards against null; the suggestions themselves are not used.
		if (res == null || res.getAllSuggestions() == null) {
            return;
        }
	}
}
