/*
 * Keeps the position as currentItem plus scrollingOffset and draws from those two values alone.
 * All movement goes through doScroll, which turns whole rows of offset into changes of
 * currentItem: a drag calls it straight from the gesture listener, while a fling, a snap or a
 * tapped row runs the Scroller and animationStep feeds it the per-frame deltas. A finished fling
 * leads to justify and its snap; a finished snap leads to finishScrolling, which zeroes the offset
 * and sends the finished notice.
 */
package com.zalvetor.newview;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Vertical wheel picker drawn on the canvas. The current item sits in the middle band with
 * visibleItems rows in all; dragging moves the rows with the finger, a fling keeps them going,
 * and when the wheel stops it snaps to the nearest row. A cyclic wheel wraps around at its ends.
 * Changing listeners hear every change of the current item, scrolling listeners the start and
 * the end of each scroll.
 */
public class WheelView extends View {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int TEXT_SIZE_SP = 20;
	private static final int PADDING_DP = 10;
	private static final int SNAP_DURATION = 400;
	private static final int ITEM_COLOR = 0xFF555555;
	private static final int CURRENT_ITEM_COLOR = 0xFF000000;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private boolean isCyclic = false;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bandPaint = new Paint();
	private final Paint shadePaint = new Paint();
	/**
	 * Fixed at construction as 1.8 times the text size: where 20sp is 40 pixels a row is 72 pixels
	 * tall, and every offset below is measured against it.
	 */
	private final int itemHeight;
	private final int padding;

	/** Rows are drawn this many pixels below their resting place (negative = above). */
	private int scrollingOffset;
	/**
	 * True from the first drag, fling or tap scroll until the motion is stopped or finished; it
	 * pairs each started notice with one finished notice.
	 */
	private boolean isScrollingPerformed;
	/**
	 * True while the Scroller runs a snap or a tap scroll rather than a fling; when the Scroller
	 * finishes, animationStep ends the scroll if set and snaps otherwise.
	 */
	private boolean justifying;

	private final GestureDetector gestureDetector;
	private Scroller scroller;
	private int lastScrollY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
				context.getResources().getDisplayMetrics());
		itemPaint.setTextSize(textSize);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemHeight = (int) (textSize * 1.8f);
		padding = (int) (PADDING_DP * context.getResources().getDisplayMetrics().density);
		bandPaint.setColor(0x3300AAFF);

		gestureDetector = new GestureDetector(context, gestureListener);
		// Without this, GestureDetector stops reporting moves after a long press, so a finger held
		// still before dragging would not scroll.
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context, new DecelerateInterpolator());
	}

	// ---- members used by the app ------------------------------------------------------------

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/** A new adapter keeps the current index if it still fits, else starts at 0. */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Stops any motion, zeroes the offset and, if a scroll was running, sends its finished
		// notice.
		stopScrolling();
		// Changing listeners are not told of this reset; with a null adapter the count is 0, so
		// the index goes back to 0.
		if (currentItem >= itemsCount()) {
			currentItem = 0;
		}
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	/** Used for the snap to the nearest row when a scroll ends. */
	public void setInterpolator(Interpolator interpolator) {
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes index the current item at once. A cyclic wheel wraps indexes outside the items; a
	 * plain wheel ignores them.
	 */
	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Example with 10 items: -1 becomes 9 and 23 becomes 3; the double modulo keeps
			// negative indexes in range.
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			// The new item is drawn centred; setting the index it already has leaves the offset
			// and listeners untouched.
			scrollingOffset = 0;
			int old = currentItem;
			currentItem = index;
			notifyChanged(old, currentItem);
			invalidate();
		}
	}

	// ---- listeners ----------------------------------------------------------------------------

	private void notifyChanged(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private void notifyScrollingStarted() {
		for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			listener.onScrollingStarted(this);
		}
	}

	private void notifyScrollingFinished() {
		for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			listener.onScrollingFinished(this);
		}
	}

	// ---- size -----------------------------------------------------------------------------------

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int contentWidth() {
		int max = 0;
		if (adapter != null) {
			int length = adapter.getMaximumLength();
			if (length > 0) {
				// Reserves room for getMaximumLength characters as wide as a 0, e.g. 3 times a
				// 22-pixel digit gives 66 pixels, then widens for the real text of the first 100
				// items.
				max = (int) Math.ceil(itemPaint.measureText("0") * length);
			}
			int n = Math.min(adapter.getItemsCount(), 100);
			for (int i = 0; i < n; i++) {
				String text = adapter.getItem(i);
				if (text != null) {
					max = Math.max(max, (int) Math.ceil(itemPaint.measureText(text)));
				}
			}
		}
		return max + 2 * padding;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize(Math.max(contentWidth(), getSuggestedMinimumWidth()), widthMeasureSpec);
		int height = resolveSize(Math.max(itemHeight * visibleItems, getSuggestedMinimumHeight()),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	// ---- drawing ------------------------------------------------------------------------------

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		int centerY = height / 2;

		// middle band for the current item
		canvas.drawRect(0, centerY - itemHeight / 2, width, centerY + itemHeight / 2, bandPaint);

		int count = itemsCount();
		if (count > 0) {
			Paint.FontMetrics fm = itemPaint.getFontMetrics();
			// Shifts the baseline so the text's middle sits on y: with ascent -37 and descent 9
			// the shift is 14.
			float baselineShift = -(fm.ascent + fm.descent) / 2;
			// One extra row beyond the visible ones on each side, so rows sliding in during a
			// scroll are already drawn: 5 visible items draw k from -3 to 3.
			int half = visibleItems / 2 + 1;
			for (int k = -half; k <= half; k++) {
				int index = currentItem + k;
				if (isCyclic) {
					index = ((index % count) + count) % count;
				} else if (index < 0 || index >= count) {
					continue;
				}
				String text = adapter.getItem(index);
				if (text == null) {
					continue;
				}
				float y = centerY + k * itemHeight + scrollingOffset;
				// The middle row is dark only while within half a row of rest; further out all
				// rows are light until doScroll passes a whole row.
				itemPaint.setColor(k == 0 && Math.abs(scrollingOffset) < itemHeight / 2
						? CURRENT_ITEM_COLOR : ITEM_COLOR);
				canvas.drawText(text, width / 2f, y + baselineShift, itemPaint);
			}
		}

		// fade towards top and bottom
		int shade = Math.min(itemHeight * 2, height / 3);
		if (shade > 0) {
			shadePaint.setShader(new LinearGradient(0, 0, 0, shade, 0xCCFFFFFF, Color.TRANSPARENT,
					Shader.TileMode.CLAMP));
			canvas.drawRect(0, 0, width, shade, shadePaint);
			shadePaint.setShader(new LinearGradient(0, height - shade, 0, height,
					Color.TRANSPARENT, 0xCCFFFFFF, Shader.TileMode.CLAMP));
			canvas.drawRect(0, height - shade, width, height, shadePaint);
		}
	}

	// ---- scrolling ----------------------------------------------------------------------------

	/**
	 * Moves the rows by delta pixels (positive = down, towards earlier items), changing the
	 * current item for each whole row passed.
	 */
	private void doScroll(int delta) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		scrollingOffset += delta;
		// Java division truncates toward zero: with rows of 72, item 5 and offset 0, a delta of
		// 100 gives passed 1, item 4 and a remaining offset of 28; a delta of -100 gives item 6
		// and -28.
		int passed = scrollingOffset / itemHeight;
		int pos = currentItem - passed;
		if (isCyclic) {
			pos = ((pos % count) + count) % count;
		} else {
			// A plain wheel stops at its first and last item, with a little give past them.
			int limit = itemHeight / 3;
			// Here passed becomes the whole way back to item 0 and the offset is capped at a third
			// of a row beyond it: from item 0, a delta of 50 with 72-pixel rows leaves an offset
			// of 24.
			if (pos <= 0) {
				passed = currentItem;
				pos = 0;
				scrollingOffset = Math.min(scrollingOffset, passed * itemHeight + limit);
			} else if (pos >= count - 1) {
				passed = currentItem - count + 1;
				pos = count - 1;
				scrollingOffset = Math.max(scrollingOffset, passed * itemHeight - limit);
			}
		}
		int offset = scrollingOffset - passed * itemHeight;
		if (pos != currentItem) {
			int old = currentItem;
			currentItem = pos;
			notifyChanged(old, currentItem);
		}
		scrollingOffset = offset;
		invalidate();
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			notifyScrollingStarted();
		}
	}

	private void stopScrolling() {
		scroller.forceFinished(true);
		removeCallbacks(animationStep);
		justifying = false;
		scrollingOffset = 0;
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			notifyScrollingFinished();
		}
	}

	/** Snaps to the nearest row; ends the scroll when already there. */
	private void justify() {
		int offset = scrollingOffset;
		int count = itemsCount();
		boolean atStart = !isCyclic && currentItem == 0 && offset > 0;
		boolean atEnd = !isCyclic && currentItem == count - 1 && offset < 0;
		int target;
		// Within half a row, or pulled past a plain wheel's end, the snap returns to the current
		// row: offset 28 gives -28. Otherwise it moves to the neighbour: offset 50 gives 22, and
		// doScroll then passes one full row.
		if (atStart || atEnd || Math.abs(offset) <= itemHeight / 2) {
			target = -offset;
		} else {
			target = offset > 0 ? itemHeight - offset : -itemHeight - offset;
		}
		if (Math.abs(target) > 1) {
			justifying = true;
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, target, SNAP_DURATION);
			postOnAnimation(animationStep);
		} else {
			if (target != 0) {
				doScroll(target);
			}
			finishScrolling();
		}
	}

	private void finishScrolling() {
		justifying = false;
		scrollingOffset = 0;
		invalidate();
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			notifyScrollingFinished();
		}
	}

	/** One frame of a fling or a snap. */
	private final Runnable animationStep = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			// A plain wheel stopped at an end stops the fling there.
			if (more && !justifying && !isCyclic
					&& ((currentItem == 0 && scrollingOffset >= itemHeight / 3)
					|| (currentItem == itemsCount() - 1 && scrollingOffset <= -itemHeight / 3))) {
				// doScroll has clamped the offset at a third of a row past the end, so the fling
				// would only hold it there; stopping lets justify pull it back.
				scroller.forceFinished(true);
				more = false;
			}
			// A finished fling is followed by a snap; a finished snap or tap scroll ends the whole
			// scroll.
			if (more) {
				postOnAnimation(this);
			} else if (justifying) {
				finishScrolling();
			} else {
				justify();
			}
		}
	};

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// Catching a moving wheel stops the Scroller but keeps isScrollingPerformed and the
			// offset, so the same scroll goes on without a second started notice and is snapped on
			// release.
			if (isScrollingPerformed) {
				scroller.forceFinished(true);
				removeCallbacks(animationStep);
				justifying = false;
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is the previous y minus the current one, so its negation is the finger's
			// downward travel; the cast drops the fraction of each event.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			lastScrollY = 0;
			// The int limits leave the distance to Scroller's own deceleration; only a plain
			// wheel's end check in animationStep cuts it short.
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
			removeCallbacks(animationStep);
			postOnAnimation(animationStep);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// A tap on a row above or below the middle scrolls that row into the middle.
			int rows = Math.round((e.getY() - getHeight() / 2f) / itemHeight);
			if (rows != 0 && itemsCount() > 0) {
				startScrolling();
				justifying = true;
				lastScrollY = 0;
				scroller.startScroll(0, 0, 0, -rows * itemHeight - scrollingOffset, SNAP_DURATION);
				removeCallbacks(animationStep);
				postOnAnimation(animationStep);
			}
			return true;
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || !isEnabled()) {
			return super.onTouchEvent(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// A fling or tap scroll leaves the Scroller running or justifying set, so only a plain
		// release is snapped here; a touch with no movement and no offset leaves everything as is.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& scroller.isFinished() && !justifying) {
			// Released without a fling: snap now.
			if (isScrollingPerformed || scrollingOffset != 0) {
				justify();
			}
		}
		return true;
	}
}
