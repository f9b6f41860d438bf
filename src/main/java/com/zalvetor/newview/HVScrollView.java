/*
 * A horizontal scroll view that keeps several instances scrolling together through a shared
 * ScrollViewObserver. The view the user touches marks itself as the source, and its scroll changes
 * go to the observer. The observer points each other view's startlistener at the source and calls
 * its onScrollChanged, so it smoothScrolls to the same offset. An optional FlingListener hears
 * when the horizontal scroll hits an edge.
 */
package com.zalvetor.newview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class HVScrollView extends HorizontalScrollView {
	public void setStartlistener(HVScrollView startlistener) {
		this.startlistener = startlistener;
	}

	private HVScrollView startlistener = null;

	private FlingListener mFlingListener;
	private ScrollViewObserver mScrollViewObserver;

	public HVScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public HVScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewObserver getmScrollViewObserver() {
		return mScrollViewObserver;
	}

	public void setmScrollViewObserver(ScrollViewObserver mScrollViewObserver) {
		this.mScrollViewObserver = mScrollViewObserver;
	}

	public HVScrollView(Context context) {
		super(context);

	}

	@Override
	public boolean onTouchEvent(MotionEvent aEvent) {
		// A touch makes this view the source, so its own scroll changes are broadcast rather than
		// followed.
		startlistener = this;
		return super.onTouchEvent(aEvent);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The view that started the scroll notifies the others; they follow it
		if (startlistener == this) {
			if (mScrollViewObserver != null) {
				mScrollViewObserver.NotifyOnScrollChanged(l, t, oldl, oldt, this);
			}
			super.onScrollChanged(l, t, oldl, oldt);
		} else {
			// A follower animates to the source's offset without calling super or notifying the
			// observer.
			this.smoothScrollTo(l, t);
		}
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

		if (clampedX) {
			// Clamped at the left edge with scrollX 0 reports false; clamped at the right end of a
			// row wider than 100 px plus the view reports true.
			if (scrollX <= 100) {
				if (mFlingListener != null) {
					mFlingListener.Fling(false);
				}
			} else {
				if (mFlingListener != null) {
					mFlingListener.Fling(true);
				}
			}
		}
	}

	/**
	 * setmScrollViewObserver must be called first, because no observer is created here.
	 */
	public void AddOnScrollChangedListener(HVScrollView onScrollChangedListener) {
		mScrollViewObserver.AddOnScrollChangedListener(onScrollChangedListener);
	}

	public void RemoveOnScrollChangedListener(HVScrollView onScrollChangedListener) {
		mScrollViewObserver.RemoveOnScrollChangedListener(onScrollChangedListener);
	}

	public interface FlingListener {
		// Called when the horizontal scroll is clamped at an edge;
		// true when the scroll position is past 100
		public void Fling(boolean doIt);
	}

	public void setFlingListener(FlingListener flingListener) {
		this.mFlingListener = flingListener;
	}

}
