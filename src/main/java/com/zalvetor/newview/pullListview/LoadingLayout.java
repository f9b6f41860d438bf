/*
 * Inflates either the footer or the header pull-to-refresh layout into this frame and shows its
 * state through an arrow, a label and a progress bar. A caller drives it by calling reset,
 * pullToRefresh, releaseToRefresh and refreshing as the gesture changes. The label setters only
 * store text, which appears at the next state call that uses it.
 */
package com.zalvetor.newview.pullListview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvetor.R;

/**
 * Widget that handles the header of the Pull-to-Refresh library. The header is
 * shown in different states by the visibility of it's containing views.
 */
public class LoadingLayout extends FrameLayout {

	/**
	 * Duration in milliseconds, shared by both arrow rotations.
	 */
	static final int DEFAULT_ROTATION_ANIMATION_DURATION = 250;

	private final ImageView headerImage;
	private final ProgressBar headerProgress;
	private final TextView headerText;

	private String pullLabel;
	private String refreshingLabel;
	private String releaseLabel;

	/**
	 * The first animation turns the arrow from 0 to -180 degrees about its centre, and the second
	 * turns it back; fillAfter keeps the end angle after each one finishes.
	 */
	private final Animation rotateAnimation, resetRotateAnimation;

	public LoadingLayout(Context context, int mode, String releaseLabel,
			String pullLabel, String refreshingLabel) {
		super(context);

		// mode 2 uses the footer layout, any other mode the header layout
		ViewGroup header;
		// Any mode other than 2, including 0 or 1, falls through to the header layout.
		if (mode == 2) {
			header = (ViewGroup) LayoutInflater.from(context).inflate(
					R.layout.xlistview_footer, this);
		} else {
			header = (ViewGroup) LayoutInflater.from(context).inflate(
					R.layout.xlistview_header, this);
		}

		// Both layouts are searched with the footer IDs, so the header layout must define the same
		// IDs for these fields to be found.
		headerText = (TextView) header
				.findViewById(R.id.xlistview_footer_hint_textview);
		headerImage = (ImageView) header.findViewById(R.id.xlistview_footer_arrow);
		headerProgress = (ProgressBar) header
				.findViewById(R.id.xlistview_footer_progressbar);

		// One linear interpolator is shared by both animations, giving a constant turning speed.
		final Interpolator interpolator = new LinearInterpolator();
		rotateAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setInterpolator(interpolator);
		rotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
		rotateAnimation.setFillAfter(true);

		resetRotateAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		resetRotateAnimation.setInterpolator(interpolator);
		resetRotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
		resetRotateAnimation.setFillAfter(true);

		this.releaseLabel = releaseLabel;
		this.pullLabel = pullLabel;
		this.refreshingLabel = refreshingLabel;

		// Mode 2 gets the up arrow, matching the footer layout chosen above.
		switch (mode) {
		case 2:
			headerImage.setImageResource(R.drawable.xlistview_arrow_up);
			break;
		default:
			headerImage.setImageResource(R.drawable.xlistview_arrow);
			break;
		}
	}

	/**
	 * Undoes what refreshing changed: restores the arrow, hides the spinner and shows the pull
	 * label.
	 */
	public void reset() {
		headerText.setText(pullLabel);
		headerImage.setVisibility(View.VISIBLE);
		headerProgress.setVisibility(View.GONE);

	}

	/**
	 * Clearing first restarts the half turn from 0 even if a previous animation is still running.
	 */
	public void releaseToRefresh() {
		headerText.setText(releaseLabel);
		headerImage.clearAnimation();
		headerImage.startAnimation(rotateAnimation);

	}

	/**
	 * Only stores the text; it appears on the next reset or pullToRefresh.
	 */
	public void setPullLabel(String pullLabel) {
		this.pullLabel = pullLabel;
	}

	/**
	 * INVISIBLE rather than GONE keeps the arrow's space, so the label does not shift while the
	 * spinner shows.
	 */
	public void refreshing() {
		headerText.setText(refreshingLabel);
		headerImage.clearAnimation();
		headerImage.setVisibility(View.INVISIBLE);
		headerProgress.setVisibility(View.VISIBLE);
	}

	public void setRefreshingLabel(String refreshingLabel) {
		this.refreshingLabel = refreshingLabel;

	}

	public void setReleaseLabel(String releaseLabel) {
		this.releaseLabel = releaseLabel;

	}

	/**
	 * Plays the reverse half turn, from -180 back to 0, which flips the arrow back after
	 * releaseToRefresh.
	 */
	public void pullToRefresh() {
		headerText.setText(pullLabel);
		headerImage.clearAnimation();
		headerImage.startAnimation(resetRotateAnimation);
	}

	/**
	 * Affects only the label, not the arrow or the progress bar.
	 */
	public void setTextColor(int color) {
		headerText.setTextColor(color);
	}
}
