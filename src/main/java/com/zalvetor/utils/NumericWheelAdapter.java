/*
 * Presents the integers from minValue to maxValue to a wheel as decimal strings. Each item is
 * computed from its index on demand, not stored.
 */
package com.zalvetor.utils;

import com.zalvetor.newview.WheelAdapter;

/**
 * Wheel adapter for the whole numbers from min to max (both included); item index 0 is min.
 */
public class NumericWheelAdapter implements WheelAdapter {

	private final int minValue;
	private final int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		// 5..9 gives 5 items and a max below min gives 0; for very wide ranges the int subtraction
		// can overflow.
		return Math.max(0, maxValue - minValue + 1);
	}

	/** Null for an index outside the range. */
	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return Integer.toString(minValue + index);
	}

	@Override
	public int getMaximumLength() {
		// The minus sign counts, so -10..5 gives 3.
		return Math.max(Integer.toString(minValue).length(), Integer.toString(maxValue).length());
	}
}
