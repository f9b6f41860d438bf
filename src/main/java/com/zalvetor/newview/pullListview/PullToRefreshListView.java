/*
 * Adapts PullToRefreshBase to a ListView: createRefreshableView builds the inner list, and
 * isReadyForPullDown and isReadyForPullUp report when the list sits at its top or bottom edge. An
 * empty view set on either the list or this wrapper goes through setEmptyView. That method parents
 * the view in the frame from getRefreshableViewHolder, then hands it to ListView's own empty-view
 * logic through setEmptyViewInternal, so the list still switches between itself and the empty
 * view.
 */
package com.zalvetor.newview.pullListview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Pull-to-refresh wrapper around a ListView. getRefreshableView() returns the list; rows,
 * headers and adapters go there.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	/**
	 * The wrapped list. Its empty view is placed in the wrapper, next to the list, so it moves
	 * with the pull as well.
	 */
	class InternalListView extends ListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Redirects to the wrapper, so a caller holding only the list still gets the empty
			// view placed in the holder frame.
			PullToRefreshListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			// Bypasses the override above; calling setEmptyView here would loop back into the
			// wrapper.
			super.setEmptyView(emptyView);
		}
	}

	private View emptyView;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new InternalListView(context, attrs);
		// The wrapper carries the XML id; the list gets its own so the two never clash.
		lv.setId(View.NO_ID);
		return lv;
	}

	/** Shows emptyView in place of the list while the list's adapter is empty. */
	public final void setEmptyView(View newEmptyView) {
		FrameLayout holder = getRefreshableViewHolder();
		// The previous empty view is removed first, so repeated calls never leave two in the
		// holder.
		if (emptyView != null) {
			holder.removeView(emptyView);
		}
		if (newEmptyView != null) {
			// A view can have only one parent and addView throws if it still has one, so a view
			// taken from another layout is detached first.
			ViewGroup parent = (ViewGroup) newEmptyView.getParent();
			if (parent != null) {
				parent.removeView(newEmptyView);
			}
			holder.addView(newEmptyView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Passing null clears both this field and the list's empty view.
		emptyView = newEmptyView;
		((InternalListView) refreshableView).setEmptyViewInternal(newEmptyView);
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView lv = refreshableView;
		Adapter adapter = lv.getAdapter();
		// With no rows, or no children laid out yet, there is nothing to scroll, so a pull is
		// always allowed.
		if (adapter == null || adapter.isEmpty() || lv.getChildCount() == 0) {
			return true;
		}
		if (lv.getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = lv.getChildAt(0);
		// At position 0 the pull may start only once the first row's top reaches the top padding;
		// with padding 0, a top of -5 means the row is partly scrolled off, so this returns false.
		return first.getTop() >= lv.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView lv = refreshableView;
		Adapter adapter = lv.getAdapter();
		if (adapter == null || adapter.isEmpty() || lv.getChildCount() == 0) {
			return true;
		}
		// For 20 items this is 19; the pull may start only when that row is visible and its bottom
		// lies within the bottom padding.
		int last = adapter.getCount() - 1;
		if (lv.getLastVisiblePosition() < last) {
			return false;
		}
		View lastChild = lv.getChildAt(lv.getChildCount() - 1);
		return lastChild.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
	}
}
