/*
 * Presents an array to a wheel as strings. getItem returns each element's toString(). The longest
 * such string length is computed once in the constructor and reported by getMaximumLength.
 */
package com.zalvetor.utils;

import com.zalvetor.newview.WheelAdapter;

/**
 * Wheel adapter over an array; each item shows as its toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private final T[] items;
	private final int length;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
		// Null elements are skipped, and a null or empty array leaves the maximum at 0; for {"a",
		// "ccc", null} it is 3.
		int max = 0;
		if (items != null) {
			for (T item : items) {
				if (item != null) {
					max = Math.max(max, item.toString().length());
				}
			}
		}
		this.length = max;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	/** Null for an index outside the array. */
	@Override
	public String getItem(int index) {
		// A null element also gives null, the same as an out-of-range index.
		if (items == null || index < 0 || index >= items.length || items[index] == null) {
			return null;
		}
		return items[index].toString();
	}

	@Override
	public int getMaximumLength() {
		return length;
	}
}
