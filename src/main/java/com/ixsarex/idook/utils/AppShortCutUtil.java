package com.ixsarex.idook.utils;

import android.content.Context;
import android.content.Intent;

import com.ixsarex.idook.R;

/**
 * 桌面快捷方式
 */
public class AppShortCutUtil {

	/** Asks the launcher to remove the app's shortcut that opens the given activity. */
	public static void deleteShortCut(Context context, Class<?> clazz) {
		Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.setClass(context, clazz);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		context.sendBroadcast(shortcut);
	}
}
