/* Stand-in for the Baidu push SDK (not served by any registry): the app never starts Baidu push,
 * so stopping it only logs. */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {
	public static void stopWork(Context context) {
		Log.d("BaiduPush", "stop work");
	}
}
