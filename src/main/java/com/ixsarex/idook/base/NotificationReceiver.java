/*
 * Handles taps on push notifications by reading the "bundle" extra, the same extra name that
 * PushGetuiReceiver.buildNotification puts on its broadcast intent. While the app is in the
 * foreground, md codes 1000 to 1003 all open CardFragment for the "from_id" value in the top
 * activity's root container, and other codes are ignored. Otherwise the bundle is handed to
 * IndexActivity.messageShow.
 */
package com.ixsarex.idook.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixsarex.idook.clue.CardFragment;
import com.ixsarex.idook.utils.CommonUtil;
import com.ixsarex.idook.utils.LogUtil;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getBundleExtra("bundle");
        // A missing md reads as -1 and falls to the default branch. The bundle itself must be
        // present, or this call throws.
        int md = bundle.getInt("md", -1);
        String mod = bundle.getString("mod");
        String fmId = bundle.getString("from_id");
        LogUtil.d("-- onReceiver getui push message initArgs mod==" + mod
                + "--md==" + md);
        if (CommonUtil.isRunningForeground(BaseApplication.mContext)) {
            switch (md) {
                case 1000:
                    // The top activity must be a BaseActivity for this cast.
                    CardFragment.add(
                            ((BaseActivity) BaseApplication.getTopActivity()).mRootId,
                            fmId);
                    break;
                case 1001:
                    CardFragment.add(
                            ((BaseActivity) BaseApplication.getTopActivity()).mRootId,
                            fmId);
                    break;
                case 1002:
                    CardFragment.add(
                            ((BaseActivity) BaseApplication.getTopActivity()).mRootId,
                            fmId);
                    break;
                case 1003:
                    CardFragment.add(
                            ((BaseActivity) BaseApplication.getTopActivity()).mRootId,
                            fmId);
                    break;

                default:
                    break;
            }
        } else {
            IndexActivity.messageShow(context, bundle);
        }
    }
}
