package com.ixsarex.idook.custom;

/**
 * Source of the items a WheelView shows. The view asks it how many items there are and for each
 * item's text.
 */
public interface WheelAdapter {
    /**
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount(); // 条目数目

    /**
     * Gets a wheel item by index.
     * 
     * @param index
     *            the item index
     * @return the wheel item text or null
     */
    public String getItem(int index); // 获取当前条目

    /**
     * Gets maximum item length. It is used to determine the wheel width. If -1
     * is returned there will be used the default wheel width.
     * 
     * @return the maximum item length or -1
     */
    public int getMaximumLength(); // 得到最大长度
}
