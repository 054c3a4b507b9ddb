/*
 * Keeps one process-wide registry, created lazily under the class lock, that maps each registered
 * activity's decor view to its class name.
 */
package com.ixsarex.idook.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 调试用的窗口登记: 记录每个打开的 Activity 的根视图和名称, 不开任何端口
 */
public class ViewServer {

	private static ViewServer sServer;

	private final Map<View, String> mWindows = new HashMap<View, String>();

	private ViewServer() {
	}

	/**
	 * The context is not used: every call returns the same instance.
	 */
	public static synchronized ViewServer get(Context context) {
		if (sServer == null) {
			sServer = new ViewServer();
		}
		return sServer;
	}

	public synchronized void addWindow(Activity activity) {
		mWindows.put(activity.getWindow().getDecorView(), activity.getClass().getName());
	}

	/**
	 * Removal is keyed on the decor view, so it must be the same window that addWindow registered.
	 */
	public synchronized void removeWindow(Activity activity) {
		mWindows.remove(activity.getWindow().getDecorView());
	}
}
