/* Stand-in for the Baidu map SDK (not served by any registry): there is no native map engine to
 * load, so initialising only logs. */
package com.baidu.mapapi;

import android.content.Context;
import android.util.Log;

public class SDKInitializer {
	public static void initialize(Context context) {
		Log.d("SDKInitializer", "initialize");
	}
}
