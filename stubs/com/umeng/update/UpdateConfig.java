/* Stand-in for the Umeng update SDK (not served by any registry): its settings. */
package com.umeng.update;

import android.util.Log;

public class UpdateConfig {
	public static void setDebug(boolean debug) {
		Log.d(UmengUpdateAgent.TAG, "debug " + debug);
	}
}
