/*
 * Adds nothing to HeadViewPager; it only provides the two-argument constructor that is used when
 * the view is inflated from layout XML.
 */
package com.zalvetor.ui.look;

import android.content.Context;
import android.util.AttributeSet;

import com.zalvetor.ui.look.headview.HeadViewPager;

/**
 * 看点页的分类翻页，与头部翻页相同
 */
public class WatchLookViewPager extends HeadViewPager {

	public WatchLookViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
