/*
 * Serves the integers from minValue to maxValue, one per index, as text for a wheel; until setDate
 * runs both bounds are 0, so there is a single item.
 */
package com.ixsarex.idook.custom;

/**
 * 数字滚轮数据: min 到 max 的整数, 小于 10 的补成两位
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter() {
	}

	public void setDate(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index;
		// Only 0 to 9 are padded: 7 gives "07", while -3 stays "-3".
		return value >= 0 && value < 10 ? "0" + value : String.valueOf(value);
	}

	@Override
	public int getMaximumLength() {
		return Math.max(String.valueOf(maxValue).length(), Math.max(String.valueOf(minValue).length(), 2));
	}
}
