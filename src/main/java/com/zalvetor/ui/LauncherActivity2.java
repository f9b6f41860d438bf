/*
 * Shows the launcher layout with the cached welcome picture and closes when it is tapped; unlike
 * LauncherActivity, it performs no login or navigation.
 */
package com.zalvetor.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalvetor.R;
import com.zalvetor.bean.WelcomePage;
import com.zalvetor.business.WelcomePagetService;
import com.zalvetor.db.manager.WelcomePageDBManager;

public class LauncherActivity2 extends Activity {
	public RelativeLayout layout;
	public WelcomePageDBManager welcomePageDBManager;
	public WelcomePage welcomePage;
	public WelcomePagetService welcomePagetService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.launcher);
		ImageView start_app_imageview = (ImageView) findViewById(R.id.start_app_imageview);
		layout = (RelativeLayout) findViewById(R.id.start_app_layout);
		// Tapping anywhere on the root layout finishes the activity and returns to whatever
		// started it.
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LauncherActivity2.this.finish();
			}
		});
		welcomePagetService = new WelcomePagetService(getApplicationContext());
		welcomePageDBManager = new WelcomePageDBManager(getApplicationContext());
		welcomePage = welcomePageDBManager.getWelcomePage();
		// With no stored welcome page, or no drawable for its picture, the layout's default look
		// stays.
		if (welcomePage != null) {
			Drawable drawable = welcomePagetService.getWelcomePage(welcomePage
					.getPic());
			if (drawable != null) {
				// Here the picture becomes the view's background, while LauncherActivity uses
				// setImageDrawable.
				start_app_imageview.setBackgroundDrawable(drawable);
			}
		}
	}

}
