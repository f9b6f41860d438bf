/*
 * Extends HorizontalScrollView with a list of observers, which are called in the order they were
 * added, after the base class has handled each scroll change.
 */
package com.zalvetor.ui.lives.mk;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller that reports every change of its scroll position to its observers. The
 * live grid's header registers one observer per row, which scrolls that row to the same place.
 */
public class MyHScrollView extends HorizontalScrollView {

	/** Same arguments as View.onScrollChanged: new and old scroll positions. */
	public static interface OnScrollChangedListener {
		public void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	private final List<OnScrollChangedListener> mObservers = new ArrayList<OnScrollChangedListener>();

	public MyHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHScrollView(Context context) {
		super(context);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Each registered listener is called once per change by index, and null entries are
		// skipped. A listener added twice is called twice, since add() does not check for
		// duplicates.
		for (int i = 0; i < mObservers.size(); i++) {
			OnScrollChangedListener listener = mObservers.get(i);
			if (listener != null) {
				listener.onScrollChanged(l, t, oldl, oldt);
			}
		}
	}

	public void AddOnScrollChangedListener(OnScrollChangedListener listener) {
		mObservers.add(listener);
	}
}
