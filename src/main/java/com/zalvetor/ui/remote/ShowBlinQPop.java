/*
 * Builds a popup that points the user to a purchase page, with three buttons sharing one click
 * listener. The constructor inflates remote_blinq_window and prepares the PopupWindow once.
 * showPopwindow displays it unless the application's noRerome flag is set, and the no-remind
 * button sets that flag, so later calls show nothing.
 */
package com.zalvetor.ui.remote;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zalvetor.R;
import com.zalvetor.ui.base.BaseApplication;

public class ShowBlinQPop {
	private Button buyButton = null;
	private Button knowButton = null;
	private Button noremindButton = null;
	private Context mContext = null;
	private View voiceView = null;
	private PopupWindow popupWindow = null;
	private View MainvoiceView = null;
	private Display display = null;
	private BaseApplication application;
	/**
	 * Buy starts a VIEW intent for the shop address. FLAG_ACTIVITY_NEW_TASK is added because
	 * startActivity from a non-Activity context requires it.
	 */
	private View.OnClickListener blinqTouchListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_buy:// 前往购买
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri uri = Uri.parse("http://shop.example");
				intent.setData(uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				popupWindow.dismiss();
				break;
			case R.id.button_know:// 知道的
				popupWindow.dismiss();
				break;
			case R.id.button_noremind://不再提醒
				popupWindow.dismiss();
				// The flag lives on the shared application object, so every ShowBlinQPop built
				// with that object stops appearing.
				application.noRerome = true;
				break;
			}
		}
	};

	public ShowBlinQPop(Context context, BaseApplication Application) {
		application = Application;
		mContext = context;
		voiceView = LinearLayout.inflate(context,
				R.layout.remote_blinq_window, null);
		popupWindow = new PopupWindow(voiceView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable together with a non-null background let a tap outside
		// the popup or the back key dismiss it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		buyButton = (Button) voiceView.findViewById(R.id.button_buy);
		knowButton = (Button) voiceView.findViewById(R.id.button_know);
		noremindButton = (Button) voiceView.findViewById(R.id.button_noremind);
		buyButton.setOnClickListener(blinqTouchListener);
		knowButton.setOnClickListener(blinqTouchListener);
		noremindButton.setOnClickListener(blinqTouchListener);
	}

	/**
	 * The anchor view only supplies the window token; the position comes from CENTER_HORIZONTAL
	 * gravity with zero offsets.
	 */
	public void showPopwindow(View v) {
		if (!application.noRerome) {
			popupWindow.showAtLocation(v, Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	public void dissPopwindow() {
		popupWindow.dismiss();
	}

}
