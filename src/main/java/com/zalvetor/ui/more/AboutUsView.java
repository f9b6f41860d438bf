/*
 * Shows an about screen with the app version and two active buttons: back closes the activity, and
 * the web button hands a fixed address to whatever activity handles ACTION_VIEW. onCreate sets the
 * layout first, then looks up the views and registers this activity as the click listener for both
 * buttons.
 */
package com.zalvetor.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvetor.R;
import com.zalvetor.ui.base.BaseApplication;

public class AboutUsView extends Activity implements View.OnClickListener{
	private Button btnBack ;
	private Button btnWww;
	private Button btnTel;
	public TextView aboutVersion;
	
	public BaseApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutusview);
	
		// The layout must already be set, or each lookup returns null and the setText call on the
		// version label fails.
		findViewById();
		setOnListener();
		
	}

	private void findViewById() {
		btnBack = (Button)findViewById(R.id.about_back);
		btnWww = (Button)findViewById(R.id.about_www);
		
		aboutVersion= (TextView)findViewById(R.id.about_version);
		// Reads the static version name once at creation, so the label shows whatever value the
		// field holds at that moment.
		aboutVersion.setText("version " + BaseApplication.versionName +" 版");
		
	}

	private void setOnListener() {
		btnBack.setOnClickListener(this);
		btnWww.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_back:
			finish();
			break;
		case R.id.about_www:
			Intent wwwIntent = new Intent(Intent.ACTION_VIEW);
			wwwIntent.setData(Uri.parse("http://www.company.example"));
			startActivity(wwwIntent);
			break;
		default:
			break;
		}
	}
}
