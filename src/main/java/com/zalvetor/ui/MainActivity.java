/*
 * Hosts a two-pane screen built from a FlipperLayout holding a LeftView and a MainView, refreshes
 * those panes on resume or on broadcasts, and checks for a newer app version at start. onCreate
 * builds the views, registers MyReceiver, loads the stored user and then calls update(), which
 * requests version data through UpdateService. The handler passed to that service reacts to
 * message 2001 by reading updateService.bean and running checkVersion, which may show an upgrade
 * prompt. The back key is intercepted so leaving goes through a confirm dialog.
 */
package com.zalvetor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.zalvetor.bean.UserInfo;
import com.zalvetor.business.UpdateService;
import com.zalvetor.communication.message.util.CommandType;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.model.ApkVersion;
import com.zalvetor.net.TongJiApi;
import com.zalvetor.service.DownAppService;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.ui.base.FlipperLayout;
import com.zalvetor.ui.base.LeftView;
import com.zalvetor.ui.base.MainView;
import com.zalvetor.utils.HttpCheck;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements OnOpenListener so MainView can ask for the left pane through open().
 */
public class MainActivity extends Activity implements FlipperLayout.OnOpenListener {
	private FlipperLayout mRoot;
	private LeftView leftView;
	private MainView mainView;
	private BaseApplication mApplication;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
	 * unregistering a receiver that was never registered throws.
	 */
	private MyReceiver myReceiver;
	/**
	 * 用户数据库
	 */
	private UserInfoDBManager userInfoDBManager;
	private UserInfo userInfo;
	private ApkVersion apkVersion;
	private UpdateService updateService;
	private Intent updateIntent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (BaseApplication) getApplication();
		mRoot = new FlipperLayout(this);
		android.view.ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		leftView = new LeftView(mApplication, this, this);
		mainView = new MainView(mApplication, this, this);
		mRoot.setLayoutParams(params);
		mRoot.addView(leftView.getView());
		mRoot.addView(mainView.getView(), params);
		setContentView(mRoot);
		setListener();
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.test");
		registerReceiver(myReceiver, filter);
		// userInfo must be loaded before update() runs, because update reads it; it is null when
		// no user is stored, and then no request is sent.
		this.userInfoDBManager = new UserInfoDBManager(getApplicationContext());
		this.userInfo = userInfoDBManager.getUserInfo();
		updateIntent = new Intent(this, com.zalvetor.service.UpdateService.class);
		// The service gets the handler field, which is set when the activity object is constructed
		// and so already exists here; update() must come after this line.
		updateService = new UpdateService(handler);
		update();

	}

	private void setListener() {
		mainView.setOnOpenListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		leftView.flush();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
	}

	@Override
	public void open() {
		// Opens only from the closed state, so further requests while the pane is not closed do
		// nothing.
		if (mRoot.getScreenState() == FlipperLayout.SCREEN_STATE_CLOSE) {
			mRoot.open();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true, so the activity closes only through the dialog's
		// confirm button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(this);
			alertbBuilder
					.setTitle("退出")
					.setMessage("确定要退出吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Reports an exit event with code 1026 for the current user
									// before leaving; userInfo must be non-null here or
									// getUserid() fails.
									Map<String, String> map = new HashMap<String, String>();
									map.put("userid", userInfo.getUserid());
									map.put("code", "1026");
									map.put("name", "退出按钮统计");
									map.put("version", BaseApplication.versionName);
									new TongJiApi().getDataNew(map);
									Intent intent_ = new Intent();
									Intent intent = new Intent(
											getApplicationContext(), DownAppService.class);
									// Stops DownAppService before the activity finishes.
									getApplicationContext().stopService(intent);
									dialog.cancel();
									finish();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).create();
			alertbBuilder.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The command code comes from the int extra "i"; codes other than the two cases below
			// are ignored.
			int a = intent.getExtras().getInt("i");
			Log.d("----onReceive----", a + "");
			// Both a read notice and a delete notice reload MainView's data.
			switch (a) {
			case CommandType.WatchLookCMD:
				// 已读，更新信息
				Log.d("----WatchLookCMD----", "sss");
				mainView.flush();
				break;
			case CommandType.WatchLookDelete:
				mainView.flush();
				break;
			}
		}
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 2001 is the only code handled; the version data is taken from the service's bean
			// field, not from the message.
			case 2001:
				if (updateService.bean != null) {
					apkVersion = updateService.bean;
					checkVersion(apkVersion);
				}
				break;
			}
		}
	};

	public void checkVersion(final ApkVersion apkVersion) {
		if (apkVersion != null) {
			String LOCAL_VERSION_NAME = null;
			PackageManager packageManager = getApplicationContext()
					.getPackageManager();
			PackageInfo packInfo;
			try {
				packInfo = packageManager.getPackageInfo(getPackageName(), 0);
				LOCAL_VERSION_NAME = packInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (apkVersion.getVersionnum() != null) {
				// Equal version strings stop here without any parsing.
				if (!LOCAL_VERSION_NAME.equals(apkVersion.getVersionnum())) {
					// Versions are compared by stripping the dots and comparing the digits as
					// integers: local "1.2.3" becomes 123 and server "1.2.4" becomes 124, so 123 <
					// 124 and the prompt is shown.
					if (Integer.parseInt(LOCAL_VERSION_NAME.replace(".", "")) < Integer
							.parseInt(apkVersion.getVersionnum().replace(".",
									""))) {
						AlertDialog.Builder alert = new AlertDialog.Builder(
								this);
						// setCancelable(false) means back and outside taps do not close the
						// prompt; only its two buttons do.
						alert.setTitle("软件升级")
								.setMessage("发现新版本,建议立即更新使用.")
								.setCancelable(false)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The server version string and download URL go to
												// the update service as the extras "app_name" and
												// "app_url".
												updateIntent.putExtra(
														"app_name",
														apkVersion
																.getVersionnum());
												updateIntent.putExtra(
														"app_url",
														apkVersion
																.getDownloadurl());
												startService(updateIntent);
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
						alert.create().show();
					}
				}
			}
		}
	}

	public void update() {
		// Sends the request only when a network connection exists and a stored user id is present;
		// otherwise nothing is requested and no upgrade prompt can follow.
		if (HttpCheck.IsHaveInternet(getApplicationContext())) {
			Map<String, String> map = new HashMap<String, String>();
			if (userInfo != null) {
				if (userInfo.getUserid() != null) {
					map.put("userid", userInfo.getUserid());
					updateService.getData(map);
				}
			}
		}
	}
}
