/*
 * Measures how many pixels wide a string is when drawn at a given sp size on the activity's
 * display.
 */
package com.zalvetor.utils;

import android.app.Activity;
import android.graphics.Paint;
import android.util.TypedValue;

public class DisplayUtil {

	/** 文字在 sp 字号下的像素宽度 */
	public static int width4Char(Activity activity, int sp, String text) {
		Paint paint = new Paint();
		// Converting sp with the display metrics makes the width follow the user's font scale as
		// well as screen density.
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, activity.getResources().getDisplayMetrics()));
		// The float width is truncated, not rounded.
		return (int) paint.measureText(text);
	}
}
