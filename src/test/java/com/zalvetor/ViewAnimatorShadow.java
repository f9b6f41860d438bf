/*
 * As a ViewAnimator shadow, it maps the requested index into range before ShadowViewAnimator
 * stores it.
 */
package com.zalvetor;

import android.view.ViewGroup;
import android.widget.ViewAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewAnimator;

/**
 * Stands in for the phone's ViewAnimator.setDisplayedChild: Robolectric's own shadow keeps an
 * index past the last child, while the phone wraps it (past the end to 0, below 0 to the last).
 * ViewAnimator.addView(child, 0) relies on that wrap to keep the first page shown.
 */
@Implements(ViewAnimator.class)
public class ViewAnimatorShadow extends ShadowViewAnimator {

	@Implementation
	@Override
	protected void setDisplayedChild(int whichChild) {
		int count = ((ViewGroup) realView).getChildCount();
		// The index wraps by one step only: with 3 children, 3 becomes 0, -1 becomes 2, and 5 also
		// becomes 0; with no children, non-negative indexes become 0 and negative ones become -1.
		super.setDisplayedChild(whichChild >= count ? 0 : whichChild < 0 ? count - 1 : whichChild);
	}
}
