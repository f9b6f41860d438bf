package com.zalvetor.ui.lives;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zalvetor.ui.base.BaseApplication;

public class Live {
	public static float density = 1;
	public Live(BaseApplication baseApplication, Context context, Activity activity) {
	}

	public View getView() {
		return null;
	}

	public void start() {
	}
}
