/*
 * Shows a toast by passing the text, a null second argument and the context to
 * DialogUtil.showToast.
 */
package com.zalvetor.utils;

import android.content.Context;

public class MyToast {

	public static void showToast(Context context, String text) {
		DialogUtil.showToast(text, null, context);
	}
}
