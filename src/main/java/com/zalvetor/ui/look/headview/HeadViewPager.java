/*
 * A ViewPager that, on every dispatched touch event, tells its parent whether it may take over the
 * gesture, based on the swipe direction and the isfirst and islast flags that callers set.
 */
package com.zalvetor.ui.look.headview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HeadViewPager extends ViewPager {

	/**
	 * Both start true, which lets the parent intercept every swipe until a caller clears one of
	 * them.
	 */
	public boolean islast = true;
	public boolean isfirst = true;

	public HeadViewPager(Context context, AttributeSet atts) {
		super(context, atts);
	}

	public HeadViewPager(Context context) {
		super(context);
	}

	/**
	 * x is the ACTION_DOWN position and x1 the latest one, so x - x1 > 0 means the finger moved
	 * left.
	 */
	float x;
	float x1;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = event.getX();
			x1 = x;
			break;
		case MotionEvent.ACTION_UP:
			x1 = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			x1 = event.getX();
			break;
		default:
			break;
		}

		// Keep the parent from intercepting unless the swipe goes past the first or last page
		if (!((islast && isfirst)
				|| (islast && (x - x1 > 0))
				|| (isfirst && (x1 - x > 0)))) {
			getParent().requestDisallowInterceptTouchEvent(true);
		} else {
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		return super.dispatchTouchEvent(event);
	}

}
