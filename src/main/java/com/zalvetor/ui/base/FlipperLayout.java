/*
 * Keeps a side menu under a full-screen content view and moves the content with translationX
 * rather than by relayout. onMeasure gives the menu the width minus the edge and the content the
 * full width. onLayout puts both at the origin and reapplies the offset for screenState whenever
 * nothing is moving. slideTo records the target state at once and animates toward it. The touch
 * methods take over touches on the visible content strip while open, follow horizontal drags and
 * settle on release. setOffset is the only code that moves the content.
 */
package com.zalvetor.ui.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * Root of the main screen. Child 0 is the menu (added with addView(View)), child 1 the content
 * (added with addView(View, LayoutParams)) lying over it. open() slides the content to the right
 * until only its left edge stays on screen; a tap on that edge, or a drag back to the left,
 * slides it home again.
 */
public class FlipperLayout extends ViewGroup {

	/** Content covers the screen. */
	public static final int SCREEN_STATE_CLOSE = 0;
	/** Content slid aside, menu visible. */
	public static final int SCREEN_STATE_OPEN = 1;

	/** Width of the content's left edge that stays visible while the menu is open. */
	private static final int EDGE_DP = 60;
	private static final int ANIMATION_MS = 300;

	/**
	 * Implemented by the screen hosting this layout; the content view calls it to ask for the
	 * menu.
	 */
	public interface OnOpenListener {
		void open();
	}

	/**
	 * Holds the target state, not the current position: slideTo sets it before its animation runs,
	 * so it already reads OPEN while the content is still sliding.
	 */
	private int screenState = SCREEN_STATE_CLOSE;
	private final int edge;
	private final int touchSlop;
	/**
	 * Non-null only while a slide runs; onLayout leaves the offset alone then, so it does not
	 * fight the animation.
	 */
	private ValueAnimator animator;

	private float downX;
	private float downY;
	/**
	 * Translation at the moment the finger went down; drag distances are added to it, so a drag
	 * carries on from wherever the content was, even mid-slide.
	 */
	private float downTranslation;
	/**
	 * Set on ACTION_DOWN on the visible content strip while open, and cleared when that gesture
	 * ends; it decides whether this layout intercepts and handles the gesture.
	 */
	private boolean tracking;
	private boolean dragging;

	public FlipperLayout(Context context) {
		super(context);
		// Converts the edge to pixels; a density of 2.0 gives 120 px.
		edge = (int) (EDGE_DP * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public int getScreenState() {
		return screenState;
	}

	/** Slides the content aside to show the menu. */
	public void open() {
		slideTo(SCREEN_STATE_OPEN);
	}

	private View menu() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	private View content() {
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	/** How far the content moves when open. */
	private int openOffset() {
		// A width of 1080 with a 120 px edge gives 960; a width below the edge clamps to 0.
		return Math.max(0, getWidth() - edge);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		int hSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		View menu = menu();
		if (menu != null) {
			// The menu is only as wide as the area the open content uncovers, so none of it sits
			// under the remaining edge.
			menu.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - edge),
					MeasureSpec.EXACTLY), hSpec);
		}
		View content = content();
		if (content != null) {
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), hSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int h = b - t;
		View menu = menu();
		if (menu != null) {
			menu.layout(0, 0, menu.getMeasuredWidth(), h);
		}
		View content = content();
		if (content != null) {
			// The content is always laid out at 0; its visible position comes only from
			// translationX.
			content.layout(0, 0, r - l, h);
			if (animator == null && !dragging) {
				// Keeps the content in place for the current state after a size change, and
				// applies an open() made before the first layout.
				setOffset(screenState == SCREEN_STATE_OPEN ? openOffset() : 0);
			}
		}
	}

	private void setOffset(float x) {
		View content = content();
		if (content != null) {
			content.setTranslationX(x);
		}
		View menu = menu();
		if (menu != null) {
			// The menu is hidden whenever the content is fully home, so it is not drawn while
			// covered.
			menu.setVisibility(x > 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	private void slideTo(final int state) {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		// Recorded before the early returns, so onLayout can apply the state when the view has no
		// size yet.
		screenState = state;
		View content = content();
		float to = state == SCREEN_STATE_OPEN ? openOffset() : 0;
		if (content == null || getWidth() == 0) {
			// Not laid out yet: onLayout applies the state.
			return;
		}
		float from = content.getTranslationX();
		// Nothing to animate, but setOffset still runs to set the menu's visibility.
		if (from == to) {
			setOffset(to);
			return;
		}
		final ValueAnimator a = ValueAnimator.ofFloat(from, to);
		a.setDuration(ANIMATION_MS);
		a.setInterpolator(new DecelerateInterpolator());
		a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue());
			}
		});
		a.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (animator == a) {
					animator = null;
					setOffset(screenState == SCREEN_STATE_OPEN ? openOffset() : 0);
				}
			}
		});
		animator = a;
		a.start();
	}

	/** True when x lies on the part of the content still on screen. */
	private boolean onContent(float x) {
		View content = content();
		// Anything left of the content's translated left edge is menu; with the content open at
		// 960, a touch at x 1000 is on the strip and one at x 500 is on the menu.
		return content != null && x >= content.getTranslationX();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			// While open, touches on the visible edge of the content are ours (tap or drag
			// closes); the content's own views do not get them.
			tracking = screenState == SCREEN_STATE_OPEN && onContent(downX);
			View content = content();
			downTranslation = content != null ? content.getTranslationX() : 0;
			// Returning true takes the whole gesture from the content's children from its first
			// event; a touch on the menu returns false and passes through.
			return tracking;
		}
		return tracking;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches not claimed at ACTION_DOWN are refused, so they are not consumed here.
		if (!tracking) {
			return false;
		}
		View content = content();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			// A drag starts only when horizontal travel passes the touch slop and also exceeds
			// vertical travel, so a tap or a small jitter still counts as a tap.
			if (!dragging && Math.abs(dx) > touchSlop
					&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				dragging = true;
				if (animator != null) {
					animator.cancel();
					animator = null;
				}
			}
			if (dragging && content != null) {
				// Clamped between home and fully open; with the content open at 960, a 300 px drag
				// to the left gives 660.
				setOffset(Math.max(0, Math.min(openOffset(), downTranslation + dx)));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging && content != null) {
				// A drag back past half way closes; a shorter one springs open again.
				boolean close = content.getTranslationX() < openOffset() / 2f;
				dragging = false;
				slideTo(close ? SCREEN_STATE_CLOSE : SCREEN_STATE_OPEN);
			} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				slideTo(SCREEN_STATE_CLOSE);
			}
			// Both flags are reset on every way out of the gesture, so the next ACTION_DOWN starts
			// clean.
			dragging = false;
			tracking = false;
			return true;
		default:
			return true;
		}
	}
}
