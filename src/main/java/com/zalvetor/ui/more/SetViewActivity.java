/*
 * Hosts SetView as its whole content, passing itself as both context and activity so the close
 * button finishes it; onResume refreshes the settings each time.
 */
package com.zalvetor.ui.more;

import android.app.Activity;
import android.os.Bundle;

import com.zalvetor.ui.base.BaseApplication;

/**
 * 设置（左侧菜单进入），内容即 SetView
 */
public class SetViewActivity extends Activity {
	public SetView setView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView = new SetView((BaseApplication) getApplication(), this, this);
		setContentView(setView.getView());
	}

	@Override
	protected void onResume() {
		super.onResume();
		setView.notfiyFileNum();
	}
}
