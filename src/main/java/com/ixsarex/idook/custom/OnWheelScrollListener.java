/*
 * Callbacks for when a wheel starts and stops scrolling.
 */
package com.ixsarex.idook.custom;

// 滚动监听器
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
