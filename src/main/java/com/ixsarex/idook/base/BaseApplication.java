/*
 * Application object that holds process-wide state in static fields and sets up shared services at
 * start-up. onCreate starts crash reporting, stores the application Context in mContext,
 * initializes the Baidu map SDK, records screen size, density and status bar height, creates the
 * location client, and sets up HttpManager. The toast and resource helpers all read mContext, so
 * they work only after onCreate has run. BaseActivity keeps activityStack up to date through
 * addStack and removeStack, and each of these points mCurrentActivity at the topmost remaining
 * activity. Login state lives in mUid and mCurrentUser; checkLogin restores it on demand and clear
 * wipes it.
 */
package com.ixsarex.idook.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.crashlytics.android.Crashlytics;
import com.ixsarex.idook.manager.UserManager;
import com.ixsarex.idook.mode.Address;
import com.ixsarex.idook.mode.User;
import com.ixsarex.idook.utils.LogUtil;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;

/**
 * 1. 全局Application基类
 * 
 */
public class BaseApplication extends FrontiaApplication {

	public static int mMessageCount;
	public static Bitmap mCameraBM;
	public static Bitmap mHeaderBM;
	public static int mThemeColor;
	public static int mTitleBarHeight;
	public static int mStatusBarHeight;
	public static int mScreenHeight;
	public static int mScreenWidth;
	public static int mDensityDPI;
	public static float mDensity;
	public static String mFilterParam;
	public static String mSortParam;
	public static String mUAInfo;
	public static int mSourceTotal;
	public static String mResetPasswordSmsId;
	public static String mRegistSmsId;
	public static String mUid;
	public static String mPushUserId;
	public static String mPushChannelId;
	public static String mBindMobileSmsId;
	public static JSONArray mSourceConditionArray;
	public static String[] mColorArray;
	public static User mCurrentUser;
	public static LinkedList<String> mBookMarkIds;
	public static LinkedList<String> mFollowingIds;

	public static BaseApplication mInstance = null;
	
	public static Context mContext;

	public static Activity mCurrentActivity;

	/**
	 * A single shared instance whose fields MyLocationListener overwrites on every fix, so readers
	 * always see the latest location.
	 */
	public static  Address mCurrentAddress=new Address();

	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	public GeofenceClient mGeofenceClient;

	/**
	 * mUid acts as the login cache: when it is empty, the stored login user is loaded and its uId
	 * copied. For example, after clear sets mUid to null, the next call reloads it. The call
	 * returns false only when UserManager has no login user or that user's uId is empty.
	 */
	public static boolean checkLogin() {
		if(TextUtils.isEmpty(mUid)){
			mCurrentUser = UserManager.getInstance().getLoginUser();
			if(mCurrentUser != null){
				mUid = mCurrentUser.uId;
			}
		}
		
		return !TextUtils.isEmpty(mUid);
	}
	
	/**
	 * Resets the session: message count, Qzone token fields, uid, current user and following ids.
	 */
	public static void clear(){
		mMessageCount = 0;
		QzoneOAuthInfo.accessToken = null;
		QzoneOAuthInfo.openId = null;
		QzoneOAuthInfo.expiresIn = null;
		mUid = null;
		mCurrentUser = null;
		mFollowingIds = null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		//使用fabric
		Fabric.with(this, new Crashlytics());
		
		// mContext must be set before initScreenInfo, because initStatusBar reads resources
		// through it.
		mContext = this.getApplicationContext();
		mInstance = this;
		SDKInitializer.initialize(this);
		initScreenInfo();
		initEngineManager();
		HttpManager.getInstance().initHttpInfo();
		
	}
	
	public static void setAppActivity(Activity activity) {
		mCurrentActivity = activity;
	}

	/**
	 * Screen metrics are read once at start-up from the application resources.
	 */
	private void initScreenInfo() {
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		mDensity = dm.density;
		mDensityDPI = dm.densityDpi;
		LogUtil.d("--w==" + mScreenWidth + ",h==" + mScreenHeight + ",d=="
				+ mDensity + ",dpi==" + mDensityDPI);
		initStatusBar();
	}
	
	public  void initStatusBar(){
		try {
			// Reads the resource id of the system status_bar_height dimension by reflection on an
			// internal class, then converts it to pixels. Any failure is only printed, which
			// leaves mStatusBarHeight at 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int dimenId = Integer.parseInt(field.get(obj).toString());
			mStatusBarHeight = mContext.getResources().getDimensionPixelSize(dimenId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void initEngineManager() {
		// 初始化定位管理器		
		mLocationClient = new LocationClient(getApplicationContext());
		// 注册定位监听
		mMyLocationListener = new MyLocationListener();
		// The listener is registered here, so each location fix it receives updates
		// mCurrentAddress.
		mLocationClient.registerLocationListener(mMyLocationListener);
		mGeofenceClient = new GeofenceClient(getApplicationContext());
	}

	public static void showToast(String msg){
		// Shows a long toast through the application Context, so it works without an activity.
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}
	
	public static void showToast(String msg, int timeLength){
		Toast.makeText(mContext, msg, timeLength).show();
	}
	
	public static void showToast(int msgId){
		showToast(msgId, "");
	}
	
	public static void showToast(int msgId, String msg){
		// The resource text and msg are joined by a single space; for example, "Saved" and "3
		// items" give "Saved 3 items".
		Toast.makeText(mContext, mContext.getResources().getString(msgId) +" "+ msg, Toast.LENGTH_LONG).show();
	}
	
	public static String getResString(int msgId){
		return  mContext.getResources().getString(msgId);
	}

	public static int getResDimen(int dimenId) {
		// getDimension returns pixels as a float, and the cast drops the fraction; for example,
		// 12.75 becomes 12.
		return (int) mContext.getResources().getDimension(dimenId);
	}

	public static int getResColor(int colorId) {
		return mContext.getResources().getColor(colorId);
	}

	/**
	 * Activity栈
	 */
	private static List<Activity> activityStack = new ArrayList<Activity>();

	/**
	 * clear all activity in stack
	 */
	public static void clearStack() {
		// Finishes every activity, oldest first, before emptying the list. When these activities
		// later call removeStack from onDestroy, there is nothing left to remove.
		int size = activityStack.size();
		for (int i = 0; i < size; i++) {
			activityStack.get(i).finish();
		}
		activityStack.clear();
	}

	/**
	 * add a activity to the stack
	 */
	public static void addStack(Activity activity) {
		// The newly added activity is last in the list, so it becomes mCurrentActivity.
		activityStack.add(activity);
		mCurrentActivity = getTopActivity();
	}

	/**
	 * remove a activity from the stack
	 */
	public  static  void removeStack(Activity activity) {
		activityStack.remove(activity);
		mCurrentActivity = getTopActivity();
	}

	/**
	 * finish a activity by logic id
	 */
	public static  void finishActivityInStack(int logicId) {
		// logicId counts from the bottom, with 0 as the oldest activity; indexes outside the list
		// are ignored.
		if (logicId < 0 || logicId >= activityStack.size())
			return;
		activityStack.get(logicId).finish();
		activityStack.remove(logicId);
	}

	/**
	 * get current activity number of the stack
	 */
	public static int getActivitySize() {
		return activityStack.size();
	}

	/**
	 * get a activity by logic id
	 */
	public static Activity getActivityInStack(int logicId) {
		// Returns null instead of throwing when the index is out of range.
		if (logicId < 0 || logicId >= activityStack.size())
			return null;
		return activityStack.get(logicId);
	}

	public static Activity getTopActivity() {
		// On an empty list the index is -1, so this returns null.
		return getActivityInStack(activityStack.size() - 1);
	}

	/**
	 * 实现定位回调
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			StringBuffer sb = new StringBuffer(256);
			sb.append("time : ");
			sb.append(location.getTime());
			sb.append("\nerror code : ");
			sb.append(location.getLocType());
			sb.append("\nlatitude : ");
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(location.getLongitude());
			sb.append("\nradius : ");
			sb.append("\ncityCode : ");
			sb.append(location.getCityCode());
			sb.append("\nCountryCode:");
			sb.append(location.getCountryCode());
			sb.append("\nCountry:");
			sb.append(location.getCountry());
			sb.append("\nDistrict:");
			sb.append(location.getDistrict());
			sb.append("\nStreet:");
			sb.append(location.getStreet());
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());
				sb.append("\ndirection : ");
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				sb.append(location.getDirection());
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				// 运营商信息
				sb.append("\noperationers : ");
				sb.append(location.getOperators());
			}
			LogUtil.d("baidu location str===" + sb.toString());
			// 记录位置
			mCurrentAddress.province = location.getProvince();
			mCurrentAddress.city = location.getCity();
			mCurrentAddress.county= location.getDistrict();
			mCurrentAddress.address=location.getAddrStr();
			mCurrentAddress.latitude=location.getLatitude();
			mCurrentAddress.longitude=location.getLongitude();
		}
	}
	
	/**
	 * Qzone login values kept statically for the session; clear sets all three to null.
	 */
	public static class QzoneOAuthInfo {

		public static String accessToken; // 授权码 (必要)

		public static String openId; // 用户唯一标识 (必要)

		public static String expiresIn;

	}
}
