/*
 * Callback with a wheel's old and new values; BirthdaySelectView uses newValue as an item
 * position.
 */
package com.ixsarex.idook.custom;

// 滚轮数值改变监听器
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
