/* Stand-in for the SlidingMenu library's SlidingMenu view (content above, left/right menus behind); only the members the app calls. */
package com.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * Holds the content above and a left and a right menu behind it. Opening a menu slides the content
 * aside until only the behind offset of it stays on screen; a tap on that strip, a drag back or a
 * second toggle() closes it again. Which menus exist follows the mode; where a drag may start
 * follows the touch mode.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	/** Drags that start near the content's edge open a menu. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** Drags anywhere on the content open a menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** Only toggle() opens a menu. */
	public static final int TOUCHMODE_NONE = 2;

	private static final int STATE_CLOSED = 0;
	private static final int STATE_LEFT = 1;
	private static final int STATE_RIGHT = 2;

	private static final int MARGIN_DP = 48;
	private static final int ANIMATION_MS = 250;
	private static final int MIN_FLING_DP = 400;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout leftMenu;
	private final FrameLayout rightMenu;
	private final FrameLayout content;

	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private float fadeDegree = 0.33f;
	private boolean fadeEnabled = true;

	private OnOpenedListener onOpenedListener;
	private OnClosedListener onClosedListener;

	/** State the content is at or is heading for. */
	private int state = STATE_CLOSED;
	private ValueAnimator animator;

	private final Paint fadePaint = new Paint();
	private final int touchSlop;
	private final int margin;
	private final int minFlingVelocity;

	private float downX;
	private float downY;
	private float downTranslation;
	private boolean dragging;
	private boolean tracking;
	private VelocityTracker velocityTracker;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		margin = (int) (MARGIN_DP * density);
		minFlingVelocity = (int) (MIN_FLING_DP * density);
		fadePaint.setColor(Color.BLACK);

		leftMenu = new FrameLayout(context);
		rightMenu = new FrameLayout(context);
		content = new FrameLayout(context);
		leftMenu.setVisibility(View.INVISIBLE);
		rightMenu.setVisibility(View.INVISIBLE);
		addView(leftMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(rightMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
	}

	// ---- setup -------------------------------------------------------------------------------

	/** Puts v above the menus (the activity's content). */
	public void setContent(View v) {
		content.removeAllViews();
		if (v != null) {
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			content.addView(v, lp != null ? new LayoutParams(lp) : new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	/** Fills the left menu. */
	public void setMenu(View v) {
		fill(leftMenu, v);
	}

	public void setMenu(int layoutRes) {
		setMenu(LayoutInflater.from(getContext()).inflate(layoutRes, leftMenu, false));
	}

	/** Fills the right menu. */
	public void setSecondaryMenu(int layoutRes) {
		fill(rightMenu, LayoutInflater.from(getContext()).inflate(layoutRes, rightMenu, false));
	}

	private static void fill(FrameLayout frame, View v) {
		frame.removeAllViews();
		if (v != null) {
			frame.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	public void setMode(int mode) {
		if (mode != LEFT && mode != RIGHT && mode != LEFT_RIGHT) {
			throw new IllegalStateException("SlidingMenu mode must be LEFT, RIGHT, or LEFT_RIGHT");
		}
		this.mode = mode;
		// A menu the new mode does not offer is closed at once.
		if ((state == STATE_LEFT && !hasLeft()) || (state == STATE_RIGHT && !hasRight())) {
			settle(STATE_CLOSED, false);
		}
	}

	public void setTouchModeAbove(int touchMode) {
		if (touchMode != TOUCHMODE_MARGIN && touchMode != TOUCHMODE_FULLSCREEN
				&& touchMode != TOUCHMODE_NONE) {
			throw new IllegalStateException(
					"TouchMode must be set to either TOUCHMODE_FULLSCREEN or TOUCHMODE_MARGIN or TOUCHMODE_NONE.");
		}
		touchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	@SuppressWarnings("deprecation")
	public void setShadowDrawable(int resId) {
		shadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/** Width of the content that stays on screen while a menu is open. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelOffset(resId);
		requestLayout();
	}

	public void setFadeDegree(float degree) {
		if (degree < 0 || degree > 1) {
			throw new IllegalStateException("The BehindFadeDegree must be between 0.0f and 1.0f");
		}
		fadeDegree = degree;
	}

	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		onOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		onClosedListener = listener;
	}

	/**
	 * Closes the open menu, or opens the left menu (the right one when the mode has only that).
	 */
	public void toggle() {
		if (state != STATE_CLOSED) {
			settle(STATE_CLOSED, true);
		} else if (hasLeft()) {
			settle(STATE_LEFT, true);
		} else if (hasRight()) {
			settle(STATE_RIGHT, true);
		}
	}

	// ---- geometry ----------------------------------------------------------------------------

	private boolean hasLeft() {
		return mode == LEFT || mode == LEFT_RIGHT;
	}

	private boolean hasRight() {
		return mode == RIGHT || mode == LEFT_RIGHT;
	}

	/** How far the content moves to show a whole menu. */
	private int menuWidth() {
		return Math.max(0, getWidth() - behindOffset);
	}

	private float translationFor(int target) {
		switch (target) {
		case STATE_LEFT:
			return menuWidth();
		case STATE_RIGHT:
			return -menuWidth();
		default:
			return 0;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(width, widthMeasureSpec),
				getDefaultSize(height, heightMeasureSpec));
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		int menuW = Math.max(0, w - behindOffset);
		int hSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		content.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hSpec);
		leftMenu.measure(MeasureSpec.makeMeasureSpec(menuW, MeasureSpec.EXACTLY), hSpec);
		rightMenu.measure(MeasureSpec.makeMeasureSpec(menuW, MeasureSpec.EXACTLY), hSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		int h = b - t;
		content.layout(0, 0, w, h);
		leftMenu.layout(0, 0, leftMenu.getMeasuredWidth(), h);
		rightMenu.layout(w - rightMenu.getMeasuredWidth(), 0, w, h);
		if (animator == null && !dragging) {
			// Keeps an open menu open when the size changes (or when toggled before layout).
			setContentTranslation(translationFor(state));
		}
	}

	private void setContentTranslation(float tx) {
		content.setTranslationX(tx);
		leftMenu.setVisibility(tx > 0 ? View.VISIBLE : View.INVISIBLE);
		rightMenu.setVisibility(tx < 0 ? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}

	/**
	 * Moves the content to the target state, animated when asked and possible, and reports the
	 * end to the listeners.
	 */
	private void settle(final int target, boolean animate) {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		state = target;
		float from = content.getTranslationX();
		float to = translationFor(target);
		if (!animate || getWidth() == 0 || from == to) {
			setContentTranslation(to);
			notifySettled(target);
			return;
		}
		final ValueAnimator a = ValueAnimator.ofFloat(from, to);
		a.setDuration(ANIMATION_MS);
		a.setInterpolator(new DecelerateInterpolator());
		a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setContentTranslation((Float) animation.getAnimatedValue());
			}
		});
		a.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (animator == a) {
					animator = null;
				}
				if (!cancelled) {
					setContentTranslation(translationFor(target));
					notifySettled(target);
				}
			}
		});
		animator = a;
		a.start();
	}

	private void notifySettled(int target) {
		if (target == STATE_CLOSED) {
			if (onClosedListener != null) {
				onClosedListener.onClosed();
			}
		} else if (onOpenedListener != null) {
			onOpenedListener.onOpened();
		}
	}

	// ---- drawing -----------------------------------------------------------------------------

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		if (fadeEnabled && (child == leftMenu || child == rightMenu)
				&& child.getVisibility() == View.VISIBLE && menuWidth() > 0) {
			// The menu darkens as the content covers it.
			float open = Math.min(1f, Math.abs(content.getTranslationX()) / menuWidth());
			int alpha = (int) (fadeDegree * 255 * (1 - open));
			if (alpha > 0) {
				fadePaint.setAlpha(alpha);
				canvas.drawRect(child.getLeft(), child.getTop(), child.getRight(),
						child.getBottom(), fadePaint);
			}
		}
		return result;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float tx = content.getTranslationX();
		if (shadowDrawable != null && shadowWidth > 0 && tx != 0) {
			int edge = (int) (tx > 0 ? tx : getWidth() + tx);
			int left = tx > 0 ? edge - shadowWidth : edge;
			shadowDrawable.setBounds(left, 0, left + shadowWidth, getHeight());
			shadowDrawable.draw(canvas);
		}
	}

	// ---- touch -------------------------------------------------------------------------------

	/** True when x lies on the part of the content that is still on screen. */
	private boolean onContent(float x) {
		float tx = content.getTranslationX();
		return x >= tx && x <= tx + getWidth();
	}

	/** True when a drag starting at x may open a menu while the content covers the screen. */
	private boolean mayOpenFrom(float x) {
		switch (touchModeAbove) {
		case TOUCHMODE_FULLSCREEN:
			return true;
		case TOUCHMODE_MARGIN:
			return (hasLeft() && x <= margin) || (hasRight() && x >= getWidth() - margin);
		default:
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downTranslation = content.getTranslationX();
			dragging = false;
			if (state != STATE_CLOSED || animator != null) {
				// While a menu shows, the content's strip belongs to the menu: a tap closes it.
				tracking = onContent(downX);
			} else {
				tracking = mayOpenFrom(downX);
			}
			return tracking && state != STATE_CLOSED;
		case MotionEvent.ACTION_MOVE:
			if (tracking && startDragIfMoved(ev)) {
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	private boolean startDragIfMoved(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
			if (downTranslation == 0 && ((dx > 0 && !hasLeft()) || (dx < 0 && !hasRight()))) {
				tracking = false;
				return false;
			}
			dragging = true;
			if (animator != null) {
				animator.cancel();
				animator = null;
			}
			downTranslation = content.getTranslationX();
			downX = ev.getX();
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!tracking) {
				// Nothing below took the touch and it did not start where a drag may begin.
				downX = ev.getX();
				downY = ev.getY();
				downTranslation = content.getTranslationX();
				tracking = state != STATE_CLOSED ? onContent(downX) : mayOpenFrom(downX);
			}
			return tracking;
		case MotionEvent.ACTION_MOVE:
			if (!tracking) {
				return false;
			}
			if (!dragging && !startDragIfMoved(ev)) {
				return true;
			}
			float tx = downTranslation + (ev.getX() - downX);
			float max = hasLeft() ? menuWidth() : 0;
			float min = hasRight() ? -menuWidth() : 0;
			setContentTranslation(Math.max(min, Math.min(max, tx)));
			return true;
		case MotionEvent.ACTION_UP:
			if (tracking) {
				if (dragging) {
					velocityTracker.computeCurrentVelocity(1000);
					finishDrag(velocityTracker.getXVelocity());
				} else if (state != STATE_CLOSED) {
					settle(STATE_CLOSED, true);
				}
			}
			endTouch();
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				finishDrag(0);
			}
			endTouch();
			return true;
		default:
			return tracking;
		}
	}

	/** A fling decides the direction; otherwise the nearer end wins. */
	private void finishDrag(float velocityX) {
		float tx = content.getTranslationX();
		int half = menuWidth() / 2;
		int target;
		if (tx > 0) {
			if (velocityX > minFlingVelocity) {
				target = STATE_LEFT;
			} else if (velocityX < -minFlingVelocity) {
				target = STATE_CLOSED;
			} else {
				target = tx > half ? STATE_LEFT : STATE_CLOSED;
			}
		} else if (tx < 0) {
			if (velocityX < -minFlingVelocity) {
				target = STATE_RIGHT;
			} else if (velocityX > minFlingVelocity) {
				target = STATE_CLOSED;
			} else {
				target = -tx > half ? STATE_RIGHT : STATE_CLOSED;
			}
		} else {
			target = STATE_CLOSED;
		}
		dragging = false;
		settle(target, true);
	}

	private void endTouch() {
		dragging = false;
		tracking = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
}
