/*
 * Shows a purchase screen: back closes the activity, and the buy-now area opens a fixed shop
 * address through ACTION_VIEW. onCreate sets the layout before the two view lookups, so they find
 * their views, and then makes this activity the click listener for both.
 */
package com.zalvetor.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalvetor.R;
import com.zalvetor.ui.base.BaseApplication;

public class BuyBlinQView extends Activity implements View.OnClickListener{
	private Button btnback;
	private LinearLayout lnGoToBuy;
	public BaseApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buyblinq);
		
		findViewById();
		setOnListener();
		
	}

	private void findViewById() {
		btnback = (Button)findViewById(R.id.buy_back);
		// This target is a LinearLayout rather than a button. It becomes clickable once
		// setOnListener attaches a click listener to it.
		lnGoToBuy = (LinearLayout)findViewById(R.id.buy_now_id);
		
	}

	private void setOnListener() {
		btnback.setOnClickListener(this);
		lnGoToBuy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buy_back:
			finish();
			break;
		case R.id.buy_now_id:
			Intent wwwIntent = new Intent(Intent.ACTION_VIEW);
			// The address goes to whatever installed activity handles ACTION_VIEW for http URLs,
			// and the system picks it.
			wwwIntent.setData(Uri.parse("http://shop.example"));
			startActivity(wwwIntent);
			break;
		default:
			break;
		}
	}
}
