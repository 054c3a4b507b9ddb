/* Stand-in for the Umeng analytics SDK (not served by any registry): nothing is reported
 * anywhere; each page and session event is only written to the log. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	static final String TAG = "MobclickAgent";

	public static void onPageStart(String page) {
		Log.d(TAG, "page start " + page);
	}

	public static void onPageEnd(String page) {
		Log.d(TAG, "page end " + page);
	}

	public static void onResume(Context context) {
		Log.d(TAG, "resume " + context.getClass().getSimpleName());
	}

	public static void onResume(Context context, String appKey, String channel) {
		Log.d(TAG, "resume " + context.getClass().getSimpleName() + " " + appKey + " " + channel);
	}

	public static void onPause(Context context) {
		Log.d(TAG, "pause " + context.getClass().getSimpleName());
	}

	public static void updateOnlineConfig(Context context) {
		Log.d(TAG, "online config: none");
	}

	public static void openActivityDurationTrack(boolean open) {
		Log.d(TAG, "activity duration track " + open);
	}
}
