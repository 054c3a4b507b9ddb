/*
 * Receives push SDK broadcasts, branching on the integer "action" extra. Action 10001 carries a
 * JSON payload: receipt feedback is sent, then the "message" object is dispatched by its "mod".
 * "contact" and "new" messages are stored and raised as notifications; "lanuch" refreshes the
 * stored launch images through HttpManager and LoadImageTask. Action 10002 carries the client id,
 * which is saved and, when the user is logged in, bound on the server at once. Notifications fire
 * a broadcast intent whose bundle NotificationReceiver reads back.
 */
package com.ixsarex.idook.base;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ixsarex.idook.R;
import com.ixsarex.idook.manager.IdookMessageManager;
import com.ixsarex.idook.manager.LaunchManager;
import com.ixsarex.idook.mode.IdookMessage;
import com.ixsarex.idook.mode.Launch;
import com.ixsarex.idook.utils.CommonUtil;
import com.ixsarex.idook.utils.LogUtil;
import com.ixsarex.idook.utils.SharedPreferencesUtil;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushGetuiReceiver extends BroadcastReceiver {

    public static StringBuilder payloadData = new StringBuilder();
    /**
     * Assigned from the context just before each use, in the "contact" and "new" branches.
     */
    NotificationManager mNotificationManager;

    @Override
    public void onReceive(final Context context, final Intent intent) {

        Bundle bundle = intent.getExtras();
        // getExtras must not be null. A missing action reads as 0 and reaches the default branch.
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

        switch (bundle.getInt("action")) {

            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");
                LogUtil.d("getui taskId==" + taskid + "messageId==" + messageid);
                // Reports receipt of the message to the push SDK with feedback code 90001. The
                // boolean result is only logged.
                boolean result = PushManager.getInstance().sendFeedbackMessage(
                        context, taskid, messageid, 90001);
                String resultStr = "成功";
                if (!result) {
                    resultStr = "失败";
                }
                LogUtil.d("getui 第三方回执接口调用" + resultStr);

                if (payload != null) {
                    // Decoded with the platform default charset, which is UTF-8 on Android.
                    String data = new String(payload);

                    LogUtil.d("GetuiSdkDemoreceiver payload : " + data);
                    try {
                        JSONObject object = new JSONObject(data);
                        JSONObject messageObj = object.optJSONObject("message");
                        if (messageObj != null) {
                            String mod = messageObj.optString("mod");
                            // optInt gives 0 and optString gives an empty string for absent
                            // fields, so a message missing these still builds a bundle.
                            int md = messageObj.optInt("md");
                            int num = messageObj.optInt("num");
                            String fmId = messageObj.optString("fm_id");
                            String createTime = messageObj.optString("createTime");
                            String launchId = messageObj.optString("id");
                            // The keys md, mod and from_id here are the ones NotificationReceiver
                            // reads when the notification is tapped.
                            Bundle intentBundle = new Bundle();
                            intentBundle.putInt("md", md);
                            intentBundle.putInt("num", num);
                            intentBundle.putString("from_id", fmId);
                            intentBundle.putString("mod", mod);
                            intentBundle.putString("create_time", createTime);
                            // "contact" messages are stored, notified (while push is on in settings)
                            // and posted on EventBus for live screens. "new" messages are stored and
                            // notified the same way but not posted.
                            if ("contact".equals(mod)) {
                                IdookMessage idookMessage = new Gson()
                                        .fromJson(messageObj.toString(),
                                                IdookMessage.class);
                                IdookMessageManager.getInstance()
                                        .insertObject(idookMessage);
                                mNotificationManager = (NotificationManager) context
                                        .getSystemService(Context.NOTIFICATION_SERVICE);
                                // Request code 0 and notification id 0 are shared by every
                                // message. Each new message therefore replaces the previous
                                // notification, and a tap delivers only the latest bundle.
                                Notification notification = buildNotification(
                                        context, 0, idookMessage.title,
                                        idookMessage.body, null,
                                        intentBundle);
                                // The notification is built and the message stored whatever the
                                // push setting; the setting only decides whether it is shown.
                                if (SharedPreferencesUtil.getPush()) {
                                    mNotificationManager.notify(0, notification);
                                }
                                // Posted whether or not the notification was shown, so open
                                // screens still receive the message.
                                EventBus.getDefault().post(idookMessage);
                            } else if ("new".equals(mod)) {
                                IdookMessage idookMessage = new Gson()
                                        .fromJson(messageObj.toString(),
                                                IdookMessage.class);
                                IdookMessageManager.getInstance()
                                        .insertObject(idookMessage);
                                mNotificationManager = (NotificationManager) context
                                        .getSystemService(Context.NOTIFICATION_SERVICE);
                                Notification notification = buildNotification(
                                        context, 0, idookMessage.title,
                                        idookMessage.body, null,
                                        intentBundle);
                                if (SharedPreferencesUtil.getPush()) {
                                    mNotificationManager.notify(0, notification);
                                }
                            } else if ("lanuch".equals(mod)) {
                                //launch image api
                                if (TextUtils.isEmpty(launchId)) {
                                    LaunchManager.getInstance().clearTable(
                                            Launch.class);
                                } else {
                                    HttpManager
                                            .getInstance()
                                            .getAppLaunch(
                                                    launchId,
                                                    new JsonHttpResponseHandler() {
                                                        @Override
                                                        public void onSuccess(
                                                                int statusCode,
                                                                Header[] headers,
                                                                JSONObject response) {

                                                            new LoadImageTask()
                                                                    .execute(response);
                                                        }

                                                    });
                                }
                            }

                        }
                    } catch (JSONException e) {
                        // A malformed payload is only printed; nothing is stored or shown.
                        e.printStackTrace();
                    }

                }
                break;

            case 10002:
                // 获取ClientID(CID)
                String clientid = bundle.getString("clientid");
                LogUtil.d("--getui clientId==" + clientid);
                // An empty client id changes nothing. A non-empty one is kept in memory and in
                // preferences, where LoginFragment.afterLogin finds it after a later login.
                if (!TextUtils.isEmpty(clientid)) {
                    BaseApplication.mPushUserId = clientid;
                    SharedPreferencesUtil.saveClientId(BaseApplication.mContext, BaseApplication.mPushUserId);
                    LogUtil.d("--onbind islogin userid==" + BaseApplication.checkLogin());
                    if (BaseApplication.checkLogin()) {
                        HttpManager
                                .getInstance()
                                .bindPush(
                                        true,
                                        new JsonHttpResponseHandler() {
                                            // Only the JSONArray form of onSuccess is overridden,
                                            // so the status toast appears only when the reply body
                                            // parses as a JSON array.
                                            @Override
                                            public void onSuccess(
                                                    int statusCode,
                                                    Header[] headers,
                                                    JSONArray response) {
                                                BaseApplication.showToast("bind result :"
                                                        + statusCode);
                                                super.onSuccess(statusCode,
                                                        headers, response);
                                            }

                                        });
                    }
                }

                break;

            default:
                break;
        }
    }

    /**
     * requestCode goes to the PendingIntent. With FLAG_UPDATE_CURRENT, every call using the same
     * code replaces the extras of the earlier intent, so only the latest bundle survives. The
     * notification auto-cancels when tapped and plays the default sound.
     */
    @SuppressLint("NewApi")
    public Notification buildNotification(Context context, int requestCode, String title,
                                          String content, String bigContent, Bundle args) {
        // Builds the notification with the logo icon, the title as ticker text and the current
        // time.
        Notification notification = new Notification(R.drawable.logo, title, System.currentTimeMillis());

        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_SOUND;
        // Tapping sends a broadcast with this custom action instead of starting an activity. args
        // is passed through unchanged and may carry a null bundle.
        Intent intent = new Intent("idook_message_push_notification_action");
        intent.putExtra("bundle", args);
        PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, title, content, pi);
        return notification;
    }

    /**
     * Takes the launch response as its single parameter, downloads each listed image, saves it to
     * disk and records a Launch row for it. Its Integer result is not used.
     */
    public class LoadImageTask extends
            AsyncTask<JSONObject, Integer, Integer> {

        public LoadImageTask() {

        }

        @Override
        protected Integer doInBackground(JSONObject... params) {
            JSONObject response = null;
            // Only params[0] is read; any further responses passed in are ignored.
            if (params != null) {
                response = params[0];
            }

            if (CommonUtil.responseSuccess(response)) {
                JSONObject dataObj = response.optJSONObject("data");

                if (dataObj != null) {
                    // The expected shape is data.id plus data.entity, an array of objects with
                    // "href" and "imgurl". An empty id clears the stored entries instead.
                    JSONArray imagesObj = dataObj.optJSONArray("entity");
                    String id = dataObj.optString("id");
                    if (TextUtils.isEmpty(id)) {
                        LaunchManager
                                .getInstance().clear(Launch.class);

                    } else {
                        Launch launch = null;
                        if (imagesObj != null) {
                            int length = imagesObj.length();
                            // Old rows are cleared only when at least one image is listed, so an
                            // empty array keeps the previous launch images.
                            if (length > 0) {
                                LaunchManager.getInstance().clear(
                                        Launch.class);
                            }
                            for (int i = 0; i < length; i++) {
                                JSONObject object = imagesObj.optJSONObject(i);
                                String href = object.optString("href");
                                String imgUrl = object.optString("imgurl");

                                // Each image is fetched synchronously. A null bitmap skips that
                                // entry, so no file or row is written for it.
                                Bitmap bitmap = HttpManager.getInstance()
                                        .loadImageSync(imgUrl);
                                if (bitmap != null) {
                                    // String concatenation runs left to right, so i=0 gives
                                    // "lanuch01" and i=1 gives "lanuch12".
                                    String fileName = CommonUtil.saveImage(
                                            CommonUtil.getUploadPicturePath(),
                                            "lanuch" + i + (i + 1), bitmap);
                                    launch = new Launch();
                                    launch.href = href;
                                    launch.imgUrl = imgUrl;
                                    launch.fileName = fileName;
                                    LaunchManager.getInstance().insert(
                                            launch);
                                }
                            } // end for

                        }
                    }
                }
            }
            // Always returns null, and onPostExecute does nothing beyond its super call.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
        }

    }
}
