package com.zalvetor.ui.more;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zalvetor.ui.base.BaseApplication;

public class SetView {

	public SetView(BaseApplication baseApplication, Context context, Activity activity) {
	}

	public View getView() {
		return null;
	}

	public void notfiyFileNum() {
	}
}
