/*
 * Screens that extend this class record themselves in a static field on resume and clear it on
 * pause, so other code can reach the screen currently in front.
 */
package com.lansatro.mytvremote.ui;

import android.app.Activity;

/**
 * Base screen that remembers which of its activities is in front.
 */
public class BaseScreen extends Activity {
	private static Activity topActivity;

	/**
	 * May be null when no screen is showing.
	 */
	public static Activity getTopActivity() {
		return topActivity;
	}

	@Override
	protected void onResume() {
		super.onResume();
		topActivity = this;
	}

	@Override
	protected void onPause() {
		// The field is cleared only if this activity is still the one recorded, so a newer
		// activity that resumed first is not wiped out.
		if (topActivity == this)
			topActivity = null;
		super.onPause();
	}
}
