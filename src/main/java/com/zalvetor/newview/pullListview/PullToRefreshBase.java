/*
 * Implements the pull gesture as a small state machine on top of LinearLayout touch handling.
 * onInterceptTouchEvent watches a touch meant for the wrapped view and takes it over once the
 * finger moves vertically past the touch slop toward an end the subclass reports as reachable;
 * onTouchEvent then feeds each move to pullEvent, which scrolls the wrapper and flips state
 * between PULL_TO_REFRESH and RELEASE_TO_REFRESH. Release either starts REFRESHING or animates
 * back, and onRefreshComplete returns to idle. Negative scrollY reveals the header, positive the
 * footer.
 */
package com.zalvetor.newview.pullListview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalvetor.R;

/**
 * Vertical wrapper holding a header LoadingLayout, the refreshable view and a footer
 * LoadingLayout. The header and footer sit outside the visible area (negative padding); dragging
 * down while the view shows its top, or up while it shows its end, scrolls the wrapper to reveal
 * them. Released past the header's height the pull starts a refresh: the listener gets 1 for a
 * pull from the top, 2 for a pull from the bottom, and the header stays shown until
 * onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Refresh listener. refreshDirection is MODE_PULL_DOWN_TO_REFRESH or MODE_PULL_UP_TO_REFRESH. */
	public static interface OnRefreshListener {
		public void onRefresh(int refreshDirection);
	}

	/**
	 * Bit flags: MODE_BOTH is the two others together, and mode is always tested with &.
	 */
	public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;
	public static final int MODE_PULL_UP_TO_REFRESH = 0x2;
	public static final int MODE_BOTH = 0x3;

	/**
	 * Values of state: idle or short pull, pulled past the header or footer height, and
	 * refreshing.
	 */
	static final int PULL_TO_REFRESH = 0x0;
	static final int RELEASE_TO_REFRESH = 0x1;
	static final int REFRESHING = 0x2;

	/** Finger travel divided by this gives the header's travel. */
	static final float FRICTION = 2.0f;
	static final int ANIMATION_MS = 250;

	/**
	 * Set when a pull takes over a touch; cleared at the start of the next touch. Lists read it to
	 * tell a row tap from the end of a pull.
	 */
	public static boolean isPulled = false;

	private final int touchSlop;

	/**
	 * Touch y where the gesture began; pull distance is always measured from it, so travel within
	 * the slop counts too.
	 */
	private float initialMotionY;
	private float lastMotionX;
	private float lastMotionY;
	private boolean isBeingDragged = false;

	private int state = PULL_TO_REFRESH;
	private int mode = MODE_BOTH;
	/** Direction of the pull in progress or of the running refresh. */
	private int currentMode;

	T refreshableView;
	private FrameLayout refreshableViewHolder;
	private LoadingLayout headerLayout;
	private LoadingLayout footerLayout;
	private int headerHeight;
	private int footerHeight;

	private OnRefreshListener onRefreshListener;
	private ValueAnimator scrollAnimator;

	public PullToRefreshBase(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		init(context, attrs);
	}

	/** Builds the view that is wrapped (a ListView for PullToRefreshListView). */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the wrapped view shows its very first row at its top. */
	protected abstract boolean isReadyForPullDown();

	/** True when the wrapped view shows its very last row at its bottom. */
	protected abstract boolean isReadyForPullUp();

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);

		int headerTextColor = 0;
		boolean hasHeaderTextColor = false;
		Drawable headerBackground = null;
		Drawable adapterViewBackground = null;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
			mode = a.getInteger(R.styleable.PullToRefresh_modes, MODE_BOTH);
			if (a.hasValue(R.styleable.PullToRefresh_headerTextColor)) {
				hasHeaderTextColor = true;
				headerTextColor = a.getColor(R.styleable.PullToRefresh_headerTextColor, 0);
			}
			headerBackground = a.getDrawable(R.styleable.PullToRefresh_headerBackground);
			adapterViewBackground = a.getDrawable(R.styleable.PullToRefresh_adapterViewBackground);
			a.recycle();
		}
		// A mode with neither bit set, such as 0 or 4, falls back to both directions.
		if ((mode & MODE_BOTH) == 0) {
			mode = MODE_BOTH;
		}

		refreshableView = createRefreshableView(context, attrs);
		if (adapterViewBackground != null) {
			refreshableView.setBackgroundDrawable(adapterViewBackground);
		}
		refreshableViewHolder = new FrameLayout(context);
		refreshableViewHolder.addView(refreshableView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		headerLayout = new LoadingLayout(context, MODE_PULL_DOWN_TO_REFRESH,
				context.getString(R.string.pull_to_refresh_release_label),
				context.getString(R.string.pull_to_refresh_pull_label),
				context.getString(R.string.pull_to_refresh_refreshing_label));
		footerLayout = new LoadingLayout(context, MODE_PULL_UP_TO_REFRESH,
				context.getString(R.string.pull_up_release),
				context.getString(R.string.pull_up_loadMore),
				context.getString(R.string.pull_up_loading));
		if (hasHeaderTextColor) {
			headerLayout.setTextColor(headerTextColor);
			footerLayout.setTextColor(headerTextColor);
		}
		if (headerBackground != null) {
			setBackgroundDrawable(headerBackground);
		}
		headerLayout.reset();
		footerLayout.reset();

		addView(headerLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Zero height with weight 1 gives the holder all the space left after header and footer,
		// which the negative padding then pushes out of sight.
		addView(refreshableViewHolder, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(footerLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		headerLayout.setVisibility((mode & MODE_PULL_DOWN_TO_REFRESH) != 0 ? View.VISIBLE : View.GONE);
		footerLayout.setVisibility((mode & MODE_PULL_UP_TO_REFRESH) != 0 ? View.VISIBLE : View.GONE);

		// Runs after the views are added and their visibility set, so a gone header or footer
		// measures 0 and gets no padding.
		hideLoadingViews();
	}

	/**
	 * Measures header and footer and moves them out of sight with negative padding.
	 */
	private void hideLoadingViews() {
		headerHeight = measureHeight(headerLayout);
		footerHeight = measureHeight(footerLayout);
		// Negative padding puts the header above the top edge and the footer below the bottom;
		// scrollY of -headerHeight or footerHeight shows either one exactly.
		setPadding(0, -headerHeight, 0, -footerHeight);
	}

	private static int measureHeight(View v) {
		if (v.getVisibility() == View.GONE) {
			return 0;
		}
		// An unspecified width is only a first guess; onLayout corrects the heights once real
		// widths are known.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		v.measure(unspecified, unspecified);
		return v.getMeasuredHeight();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int h = headerLayout.getVisibility() == View.GONE ? 0 : headerLayout.getHeight();
		int f = footerLayout.getVisibility() == View.GONE ? 0 : footerLayout.getHeight();
		if (h != headerHeight || f != footerHeight) {
			// Heights measured at full width may differ from the first guess.
			headerHeight = h;
			footerHeight = f;
			// Posted because setPadding asks for a new layout, and doing that inside onLayout
			// would fall in the pass already running.
			post(new Runnable() {
				@Override
				public void run() {
					setPadding(0, -headerHeight, 0, -footerHeight);
				}
			});
		}
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	/** Container of the refreshable view; an empty view is put beside it here. */
	protected FrameLayout getRefreshableViewHolder() {
		return refreshableViewHolder;
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public final boolean isRefreshing() {
		return state == REFRESHING;
	}

	/**
	 * Ends the refresh: header and footer go back to their idle look and out of sight.
	 */
	public final void onRefreshComplete() {
		if (state != PULL_TO_REFRESH) {
			resetHeader();
		}
	}

	private void resetHeader() {
		state = PULL_TO_REFRESH;
		isBeingDragged = false;
		headerLayout.reset();
		footerLayout.reset();
		smoothScrollTo(0);
	}

	private void smoothScrollTo(int y) {
		// Cancels a running animation so two animators never fight over scrollY.
		if (scrollAnimator != null) {
			scrollAnimator.cancel();
			scrollAnimator = null;
		}
		if (getScrollY() == y) {
			return;
		}
		// Before the first layout there is nothing to animate, so the position is set at once.
		if (getHeight() == 0) {
			scrollTo(0, y);
			return;
		}
		ValueAnimator a = ValueAnimator.ofInt(getScrollY(), y);
		a.setDuration(ANIMATION_MS);
		a.setInterpolator(new DecelerateInterpolator());
		a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		scrollAnimator = a;
		a.start();
	}

	private void setRefreshingInternal() {
		state = REFRESHING;
		if (currentMode == MODE_PULL_DOWN_TO_REFRESH) {
			headerLayout.refreshing();
			smoothScrollTo(-headerHeight);
		} else {
			footerLayout.refreshing();
			smoothScrollTo(footerHeight);
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		final int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			isBeingDragged = false;
			return false;
		}
		// Once a pull has taken the touch, every later move is intercepted without testing again.
		if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			isPulled = false;
			lastMotionY = initialMotionY = event.getY();
			lastMotionX = event.getX();
			isBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// No new pull starts during a refresh; the touch stays with the wrapped view.
			if (state == REFRESHING) {
				break;
			}
			final float y = event.getY();
			// lastMotionY only changes when a pull starts, so dy is travel from the down point:
			// with a slop of 16, two moves of 10 pixels give 20 and start the pull.
			final float dy = y - lastMotionY;
			final float dx = event.getX() - lastMotionX;
			// The move must be mostly vertical, so sideways swipes stay with the child.
			if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
				if ((mode & MODE_PULL_DOWN_TO_REFRESH) != 0 && dy > 0 && isReadyForPullDown()) {
					currentMode = MODE_PULL_DOWN_TO_REFRESH;
				} else if ((mode & MODE_PULL_UP_TO_REFRESH) != 0 && dy < 0 && isReadyForPullUp()) {
					currentMode = MODE_PULL_UP_TO_REFRESH;
				} else {
					break;
				}
				lastMotionY = y;
				isBeingDragged = true;
				isPulled = true;
			}
			break;
		}
		return isBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the touch (e.g. an empty list): a pull may start
			// from here.
			if (state == REFRESHING) {
				return false;
			}
			isPulled = false;
			lastMotionY = initialMotionY = event.getY();
			lastMotionX = event.getX();
			// Claims the touch only if some enabled end can be pulled now, so later moves arrive
			// here.
			return (mode & MODE_PULL_DOWN_TO_REFRESH) != 0 && isReadyForPullDown()
					|| (mode & MODE_PULL_UP_TO_REFRESH) != 0 && isReadyForPullUp();
		case MotionEvent.ACTION_MOVE:
			if (!isBeingDragged) {
				// Same test as in onInterceptTouchEvent, for touches this view got first.
				onInterceptTouchEvent(event);
				// When the test still fails, moves are kept while not refreshing so the next one
				// can try again.
				if (!isBeingDragged) {
					return state != REFRESHING;
				}
			}
			pullEvent(event.getY());
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isBeingDragged) {
				isBeingDragged = false;
				// Released past the height with a listener: the header or footer stays shown and
				// the listener learns the direction, 1 or 2. Without a listener it resets; a short
				// pull only scrolls back.
				if (state == RELEASE_TO_REFRESH && onRefreshListener != null) {
					setRefreshingInternal();
					onRefreshListener.onRefresh(currentMode);
				} else if (state == RELEASE_TO_REFRESH) {
					resetHeader();
				} else {
					smoothScrollTo(0);
				}
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Moves the header (or footer) with the finger and switches its label when the pull passes
	 * its height.
	 */
	private void pullEvent(float y) {
		final int scroll;
		if (currentMode == MODE_PULL_UP_TO_REFRESH) {
			// Pull-up travel is clamped at 0 and halved: down at 500 and finger at 300 scrolls 100
			// pixels; pulling down clamps the other way, so reversing past the start never reveals
			// the opposite loading view.
			scroll = Math.round(Math.max(initialMotionY - y, 0) / FRICTION);
		} else {
			scroll = Math.round(Math.min(initialMotionY - y, 0) / FRICTION);
		}
		scrollTo(0, scroll);
		lastMotionY = y;

		LoadingLayout layout = currentMode == MODE_PULL_UP_TO_REFRESH ? footerLayout : headerLayout;
		int height = currentMode == MODE_PULL_UP_TO_REFRESH ? footerHeight : headerHeight;
		if (scroll != 0) {
			// With an 80-pixel header, a scroll of -100 passes it and switches to release; coming
			// back to -80 returns to pull.
			if (state == PULL_TO_REFRESH && height < Math.abs(scroll)) {
				state = RELEASE_TO_REFRESH;
				layout.releaseToRefresh();
			} else if (state == RELEASE_TO_REFRESH && height >= Math.abs(scroll)) {
				state = PULL_TO_REFRESH;
				layout.pullToRefresh();
			}
		}
	}
}
