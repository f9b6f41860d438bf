/*
 * A Dialog that only passes its context and theme resource to the base constructor.
 */
package com.zalvetor.utils;

import android.app.Dialog;
import android.content.Context;

public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}
}
