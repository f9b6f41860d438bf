/*
 * Shows the offline download screen for up to seven watch categories read from a local database,
 * and drives a single start/pause/resume button for that download. The download's progress
 * (outlineindex), status code (outlinestatus) and active category ids (outlineflag) live on the
 * BaseApplication instance, so the screen can rebuild its state whenever it is opened. onCreate
 * loads the category list and registers a broadcast receiver before it builds the views.
 * setViewDate1 draws the first state, and MyBroadcastReceiver redraws from the same application
 * fields each time an OUTLINEDOWNLOAD_ACTION broadcast arrives.
 */
package com.zalvetor.ui.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvetor.R;
import com.zalvetor.db.manager.WatchClassifyDBManager;
import com.zalvetor.model.ClassifyModel;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.ui.download.DownLoadApi;
import com.zalvetor.utils.HttpCheck;

import java.util.ArrayList;

public class DownLoadActivity extends Activity implements View.OnClickListener {

	/**
	 * Only broadcasts with this action trigger a redraw; the receiver reads no intent extras and
	 * takes all values from the application fields.
	 */
	public static String OUTLINEDOWNLOAD_ACTION = "outlinedownload";
	public BaseApplication application;

	public ProgressBar progressBar;
	public Button btnDown, btnback;

	/**
	 * Index i of these three arrays is the row for classifyModelList index i, and each array has
	 * exactly seven slots.
	 */
	public RelativeLayout[] relativeLayouts;
	public TextView[] name;
	public TextView textPro;
	public ImageView[] icon;
	public ArrayList<ClassifyModel> classifyModelList;

	public MyBroadcastReceiver broadcastReceiver;
	public ArrayList<String> downList;
	/**
	 * This field has the same name as its type, so inside this class calls such as
	 * DownLoadApi.downLoad() resolve to this instance, because a variable name takes precedence
	 * over a type name.
	 */
	public DownLoadApi DownLoadApi;
	public WatchClassifyDBManager watchClassifyDBManager;
	public WindowManager wm = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (BaseApplication) getApplication();
		setContentView(R.layout.download_layout);
		// initData must run before initView, because initView and setViewDate1 read
		// classifyModelList and the receiver must be registered before any broadcast can update
		// the views.
		initData();
		initView();
		setOnClickListener();

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Pairs with the registerReceiver call made from initData during onCreate.
		unregisterReceiver(broadcastReceiver);

	}

	public void setOnClickListener() {
		btnDown.setOnClickListener(this);
		btnback.setOnClickListener(this);
	}

	public void initData() {
		watchClassifyDBManager = new WatchClassifyDBManager(
				getApplicationContext());
		classifyModelList = watchClassifyDBManager.getWatchClassifys();
		// The download helper gets the same list, so category order here matches the row order on
		// screen.
		DownLoadApi = new DownLoadApi(getApplicationContext(),
				classifyModelList);
		broadcastReceiver = new MyBroadcastReceiver();
		registerBoradcastReceiver();
	}

	public void initView() {
		btnDown = (Button) findViewById(R.id.download_btn);
		btnback = (Button) findViewById(R.id.down_back);
		progressBar = (ProgressBar) findViewById(R.id.download_progressBar);
		textPro = (TextView) findViewById(R.id.text_pro);
		relativeLayouts = new RelativeLayout[7];
		name = new TextView[7];
		icon = new ImageView[7];
		relativeLayouts[0] = (RelativeLayout) findViewById(R.id.outline_layout0);
		relativeLayouts[1] = (RelativeLayout) findViewById(R.id.outline_layout1);
		relativeLayouts[2] = (RelativeLayout) findViewById(R.id.outline_layout2);
		relativeLayouts[3] = (RelativeLayout) findViewById(R.id.outline_layout3);
		relativeLayouts[4] = (RelativeLayout) findViewById(R.id.outline_layout4);
		relativeLayouts[5] = (RelativeLayout) findViewById(R.id.outline_layout5);
		relativeLayouts[6] = (RelativeLayout) findViewById(R.id.outline_layout6);
		name[0] = (TextView) findViewById(R.id.downtext_list0);
		name[1] = (TextView) findViewById(R.id.downtext_list1);
		name[2] = (TextView) findViewById(R.id.downtext_list2);
		name[3] = (TextView) findViewById(R.id.downtext_list3);
		name[4] = (TextView) findViewById(R.id.downtext_list4);
		name[5] = (TextView) findViewById(R.id.downtext_list5);
		name[6] = (TextView) findViewById(R.id.downtext_list6);

		icon[0] = (ImageView) findViewById(R.id.outline_icon0);
		icon[1] = (ImageView) findViewById(R.id.outline_icon1);
		icon[2] = (ImageView) findViewById(R.id.outline_icon2);
		icon[3] = (ImageView) findViewById(R.id.outline_icon3);
		icon[4] = (ImageView) findViewById(R.id.outline_icon4);
		icon[5] = (ImageView) findViewById(R.id.outline_icon5);
		icon[6] = (ImageView) findViewById(R.id.outline_icon6);

		// Rows are made visible only for categories that exist. For example, three categories show
		// rows 0 to 2, and entries past the seventh are skipped.
		if (classifyModelList != null) {
			for (int i = 0; i < classifyModelList.size(); i++) {
				if (i < 7) {
					relativeLayouts[i].setVisibility(View.VISIBLE);
					name[i].setText(classifyModelList.get(i).getWatchtypename());
					classifyModelList.get(i).getWatchtypeid();
				}
			}
		}
		setViewDate1();
	}

	/**
	 * set View data
	 */
	public void setViewDate1() {
		// outlineindex is read as a percentage against a max of 100, so 40 shows as 40 % and fills
		// the bar to 40 of 100.
		textPro.setText("离线下载进度： " + application.outlineindex + " %");
		progressBar.setMax(100);
		progressBar.setProgress(application.outlineindex);

		// Any category whose watchtypeid is in outlineflag gets the in-progress icon. The
		// icon.length bound keeps lists longer than seven inside the arrays.
		for (int i = 0; i < classifyModelList.size() && i < icon.length; i++) {
			for (int j = 0; j < application.outlineflag.size(); j++) {
				if (classifyModelList.get(i).getWatchtypeid()
						.equals(application.outlineflag.get(j))) {
					icon[i].setImageResource(R.drawable.down_ing);
				}
			}
		}

		// Each status code maps to a button label, so reopening the screen during a paused
		// download shows the resume label.
		if (application.outlinestatus == 0) { // 未下载
			btnDown.setText("开始下载");
			icon[0].setImageResource(R.drawable.down_no);
			icon[1].setImageResource(R.drawable.down_no);
		} else if (application.outlinestatus == 1) { // 下载中
			btnDown.setText("暂停下载");
		} else if (application.outlinestatus == 2) { // 暂停下载
			btnDown.setText("继续下载");
		} else if (application.outlinestatus == 3) { // 恢复下载
			btnDown.setText("暂停下载");
		} else if (application.outlinestatus == 4) { // 下载完成
			btnDown.setText("已下载完");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.down_back:
			finish();
			break;
		case R.id.download_btn:
			// The button cycles 0 → 1 on start, then 1 or 3 → 2 on pause and 2 → 3 on resume. For
			// example, start, tap, tap, tap gives 1, 2, 3, 2. Status 4 is not handled, so after
			// completion the button does nothing.
			if (application.outlinestatus == 0) { // 未下载
				downLoad();
			} else if (application.outlinestatus == 1) { // 下载中
				btnDown.setText("继续下载");
				DownLoadApi.setSuspendFlag();
				application.outlinestatus = 2;
			} else if (application.outlinestatus == 2) { // 暂停下载
				DownLoadApi.setResume();
				btnDown.setText("暂停下载");
				application.outlinestatus = 3;
			} else if (application.outlinestatus == 3) { // 恢复下载
				DownLoadApi.setSuspendFlag();
				btnDown.setText("继续下载");
				application.outlinestatus = 2;
			}

			break;

		default:
			break;
		}

	}

	public void downLoad() {
		// With no connectivity, showDialog is shown. If the state from checkNetworkInfo is null or
		// not "CONNECTED", showDialog2 asks for confirmation and then runs the same start steps.
		if (HttpCheck.IsHaveInternet(getApplicationContext())) {
			NetworkInfo.State checkNetworkInfo = HttpCheck
					.checkNetworkInfo(getApplicationContext());
			if (checkNetworkInfo != null
					&& checkNetworkInfo.toString().equals("CONNECTED")) {
				// A download starts only when the helper reports pending items. The 1 % and first
				// in-progress icon are set at once so the screen changes before the first
				// broadcast arrives.
				if (DownLoadApi.getdownbeanList().size() > 0) {
					DownLoadApi.downLoad();
					textPro.setText("离线下载进度： 1 %");
					progressBar.setProgress(1);
					icon[0].setImageResource(R.drawable.down_ing);
					btnDown.setText("暂停下载");
					application.outlinestatus = 1;
				} else {
					Toast.makeText(getApplicationContext(), "暂时还没有新数据要下载",
							100).show();
				}
			} else {
				showDialog2();
			}
		} else {
			showDialog();
		}
	}

	/**
	 * Listen the Broadcast
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(OUTLINEDOWNLOAD_ACTION)) {
				textPro.setText("离线下载进度： " + application.outlineindex + " %");
				progressBar.setMax(100);
				progressBar.setProgress(application.outlineindex);

				// For each category id in outlineflag, that row shows in progress and the row
				// before it shows finished. For example, a match at index 3 sets icon[3] to in
				// progress and icon[2] to finished.
				for (int i = 0; i < classifyModelList.size() && i < icon.length; i++) {
					for (int j = 0; j < application.outlineflag.size(); j++) {
						if (classifyModelList.get(i).getWatchtypeid()
								.equals(application.outlineflag.get(j))) {
							icon[i].setImageResource(R.drawable.down_ing);
							if (i > 0) {
								icon[i - 1].setImageResource(R.drawable.down_over);
							}
						}
					}
				}

				// When progress reaches exactly 100, status becomes 4, which stops onClick from
				// pausing or resuming, and all seven icons are set to finished.
				if (application.outlineindex == 100) {
					application.outlinestatus = 4;
					btnDown.setText("完成");
					for (int i = 0; i < 7; i++) {
						icon[i].setImageResource(R.drawable.down_over);
					}

				}
			}
		}
	}

	/**
	 * register Boradcast Receiver
	 */
	public void registerBoradcastReceiver() {
		// Registered from initData and removed in onDestroy, so redraws happen only while this
		// activity exists.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(OUTLINEDOWNLOAD_ACTION);
		registerReceiver(broadcastReceiver, myIntentFilter);
	}

	/**
	 * reset the progress view and all icons
	 */
	public void setViewDate() {

		Log.i("---------3", "返回刷新");
		textPro.setText("离线下载进度： " + application.outlineindex + " %");
		progressBar.setMax(100);
		progressBar.setProgress(application.outlineindex);
		btnDown.setText("开始下载");

		for (int i = 0; i < icon.length; i++) {
			icon[i].setImageResource(R.drawable.down_no);
		}
	}

	public void stop() {

	}

	/**
	 * dialog
	 */
	public void showDialog() {
		// Confirming closes both the dialog and the activity, while cancelling only dismisses the
		// dialog.
		AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(this);
		alertbBuilder
				.setTitle("提示")
				.setMessage("请设置网络")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						finish();
					}
				})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();

							}
						}).create();
		alertbBuilder.show();
	}

	/**
	 * Download dialog
	 */
	public void showDialog2() {
		AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(this);
		alertbBuilder
				.setTitle("提示")
				.setMessage("当前使用非wifi网络！确认要下载？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					// Repeats the start sequence from downLoad, including the check for pending
					// items, once the user accepts the prompt.
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();

						if (DownLoadApi.getdownbeanList().size() > 0) {
							DownLoadApi.downLoad();
							textPro.setText("离线下载进度： 1 %");
							progressBar.setProgress(1);
							icon[0].setImageResource(R.drawable.down_ing);
							btnDown.setText("暂停下载");
							application.outlinestatus = 1;
						} else {
							Toast.makeText(getApplicationContext(), "暂时还没有新数据要下载",
									100).show();
						}

					}
				})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();

							}
						}).create();
		alertbBuilder.show();
	}

}
