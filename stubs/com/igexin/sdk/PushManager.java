/* Stand-in for the Getui push SDK (not served by any registry). The real service talks to the app
 * only through broadcasts to its receiver (base/PushGetuiReceiver), and so does this one: the Intent
 * has the action ACTION, is limited to the app's package, and carries an int extra "action":
 * 10002 hands over the client id ("clientid"), 10001 a pass-through message ("taskid",
 * "messageid", "payload" bytes). initialize() hands over the client id from the Java system
 * property getui.clientid when it is set; sendPayload() is what the launcher and tests call to
 * deliver a message, as the service would. */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PushManager {
	public static final String ACTION = "com.igexin.sdk.action.idook";
	static final int GET_MSG_DATA = 10001;
	static final int GET_CLIENTID = 10002;
	static final String TAG = "GetuiPush";

	private static final PushManager sInstance = new PushManager();

	public static PushManager getInstance() {
		return sInstance;
	}

	public void initialize(Context context) {
		String clientId = System.getProperty("getui.clientid");
		if (clientId != null) {
			Intent intent = newIntent(context, GET_CLIENTID);
			intent.putExtra("clientid", clientId);
			context.sendBroadcast(intent);
		}
	}

	/** The receipt is only logged; it always counts as sent. */
	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		Log.d(TAG, "feedback task=" + taskid + " message=" + messageid + " action=" + actionid);
		return true;
	}

	public static void sendPayload(Context context, String taskid, String messageid, byte[] payload) {
		Intent intent = newIntent(context, GET_MSG_DATA);
		intent.putExtra("taskid", taskid);
		intent.putExtra("messageid", messageid);
		intent.putExtra("payload", payload);
		context.sendBroadcast(intent);
	}

	static Intent newIntent(Context context, int action) {
		Intent intent = new Intent(ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", action);
		return intent;
	}
}
