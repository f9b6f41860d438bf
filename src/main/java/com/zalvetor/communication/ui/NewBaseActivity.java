/*
 * Base activity for sliding-menu screens: onCreate runs the parent setup first, then calls
 * initService, an empty hook that subclasses can override.
 */
package com.zalvetor.communication.ui;

import android.os.Bundle;

import com.slidingmenu.lib.app.SlidingFragmentActivity;

public class NewBaseActivity extends SlidingFragmentActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initService();
	}

	
	/**
	 * 初始化当前activity的需要后台执行的service
	 */
	public void initService() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}



}
