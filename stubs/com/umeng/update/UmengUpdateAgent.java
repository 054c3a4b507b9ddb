/* Stand-in for the Umeng update SDK (not served by any registry): every check answers "no update"
 * (status 1) to the listener set last, on the main thread as the real agent does. */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UmengUpdateAgent {
	static final String TAG = "UmengUpdateAgent";
	static final int STATUS_NO_UPDATE = 1;

	static UmengUpdateListener sListener;

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}

	/** Nothing is ever downloaded, so the kind of network does not matter. */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		Log.d(TAG, "only wifi " + onlyWifi);
	}

	public static void update(Context context) {
		final UmengUpdateListener listener = sListener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "no update");
				if (listener != null) {
					listener.onUpdateReturned(STATUS_NO_UPDATE, null);
				}
			}
		});
	}

	/** There is never an update to offer, so no dialog is shown. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
		Log.d(TAG, "update dialog: no update to show");
	}
}
