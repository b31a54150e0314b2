/*
 * Wheel adapter over a list of strings.
 */
package com.example.bangnifuwu.wheel;

import java.util.List;

/**
 * 字符串列表的滚轮适配器
 */
public class ArrayWheelAdapter implements WheelAdapter {

	private final List<String> items;

	public ArrayWheelAdapter(List<String> items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public String getItem(int index) {
		// Out-of-range indexes give null; WheelView draws neighbours past both ends and skips
		// nulls.
		return index >= 0 && index < items.size() ? items.get(index) : null;
	}

	@Override
	public int getMaximumLength() {
		// Length of the longest item, or 0 for an empty list.
		int max = 0;
		for (String item : items) {
			max = Math.max(max, item.length());
		}
		return max;
	}
}
