/*
 * Main screen built on a sliding-menu activity: a center ChangeView with a left and a right menu
 * fragment, which report choices back through onChangeView. onCreate sends the user to
 * LauncherActivity when no user is stored. Otherwise initSlidingMenu builds the views, loads
 * subscribed categories and registers MyReceiver, after which update() and, when
 * BaseApplication.userLonginFlag is 0, login() send requests through UpdateService and
 * UserService. A menu choice records a page number in flg, and that page's data loads only once
 * the menu finishes closing. Broadcasts raise per-category counters in typeListLength, and the
 * handler shows an upgrade prompt on code 2001.
 */
package com.zalvetor.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;

import com.zalvetor.R;
import com.zalvetor.bean.UserInfo;
import com.zalvetor.business.UpdateService;
import com.zalvetor.business.UserService;
import com.zalvetor.communication.message.messages.WatchLookMessage;
import com.zalvetor.communication.message.util.CommandType;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.db.manager.WatchClassifyDBManager;
import com.zalvetor.model.ApkVersion;
import com.zalvetor.model.ClassifyModel;
import com.zalvetor.net.TongJiApi;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.ui.main.ChangeView;
import com.zalvetor.ui.main.LeftView;
import com.zalvetor.ui.main.RightView;
import com.zalvetor.utils.HttpCheck;
import com.zalvetor.utils.XKFBase;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainActivitybak extends SlidingFragmentActivity implements
		LeftView.onChangeViewListener {

	public BaseApplication baseApplication;
	/**
	 * 左界面
	 */
	public LeftView leftView;
	/**
	 * 中界面
	 */
	public ChangeView changeView;
	/**
	 * 右界面
	 */
	public RightView rightView;
	/**
	 * 己订阅分类数据库
	 */
	public WatchClassifyDBManager watchClassifyDBManager;

	/**
	 * Static and index-aligned with typeList: MyReceiver raises the entry whose category matches
	 * an incoming message, and initSlidingMenu sizes the array from typeList.
	 */
	public static int[] typeListLength;
	/**
	 * 广播--消息推送
	 */
	public MyReceiver myReceiver;
	public UpdateService updateService;
	public UserService userService;
	public Intent updateIntent;
	public ApkVersion apkVersion;
	/**
	 * 用户数据库
	 */
	private UserInfoDBManager userInfoDBManager;
	public UserInfo userInfo;
	public TongJiApi tongJiApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Checked before anything else is created, so on this path every field stays null; calling
		// finish() inside onCreate skips onResume and goes straight to onDestroy, which guards for
		// it.
		if (new UserInfoDBManager(getApplicationContext()).getUserInfo() == null) {
			// 还没有设备用户（首次从此入口启动）：交给LauncherActivity首次登录
			startActivity(new Intent(this, LauncherActivity.class));
			finish();
			return;
		}
		initSlidingMenu();
		tongJiApi = new TongJiApi();
		updateIntent = new Intent(this, com.zalvetor.service.UpdateService.class);
		// update() and login() run after initSlidingMenu because they need updateService,
		// userService and userInfo, which are created there.
		update();
		if (BaseApplication.userLonginFlag==0) {
			login();
		}
	}

	private void initSlidingMenu() {
		baseApplication = (BaseApplication) this.getApplication();
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		// 初始化当前屏幕尺寸信息
		BaseApplication.mCenterX = dm.widthPixels;
		BaseApplication.mCenterY = dm.heightPixels;
		BaseApplication.den = dm.density;

		watchClassifyDBManager = new WatchClassifyDBManager(
				getApplicationContext());
		// typeList must be loaded before typeListLength is sized, so every category index has its
		// own counter.
		typeList = watchClassifyDBManager.getWatchClassifys();
		typeListLength = new int[typeList.size()];
		for (int i = 0; i < typeListLength.length; i++) {
			typeListLength[0] = 0;
		}

		// Both services receive this activity's handler; userInfo is loaded right after, so any
		// call that reads it must wait until this method has run.
		updateService = new UpdateService(handler);
		userService = new UserService(handler);
		userInfoDBManager = new UserInfoDBManager(getApplicationContext());
		userInfo = userInfoDBManager.getUserInfo();
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.test");
		// The receiver is registered only here, which is why onDestroy unregisters it only when
		// this method ran.
		registerReceiver(myReceiver, filter);

		// The LEFT mode set at the end of this method replaces this one, so only the left menu is
		// active until setLeftRight is called.
		this.getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
		// Replaced further down by TOUCHMODE_MARGIN, which is the mode in effect.
		this.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

		// set the shadow width
		this.getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		// set the shadow drawable
		this.getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		// set the behind offset
		this.getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// set the fade degree
		this.getSlidingMenu().setFadeDegree(0.35f);
		this.getSlidingMenu().setFadeEnabled(false);
		this.getSlidingMenu().setAnimationCacheEnabled(true);
		this.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		this.getSlidingMenu().setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
				// Loads data for the page chosen in onChangeView after the menu has closed; for
				// example, choosing 2 sets flg to 2, the close calls getData(2), and flg then
				// returns to 1000.
				switch (flg) {
				case 0:
					changeView.getData(0);
					break;

				case 1:
					changeView.getData(1);
					break;

				case 2:
					changeView.getData(2);
					break;

				case 3:
					changeView.getData(3);
					break;

				case 4:
					changeView.getData(4);
					break;
				default:
					break;
				}
				// Resetting to 1000 means a later close with no new choice loads nothing.
				flg = 1000;
			}
		});
		this.getSlidingMenu().setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			@Override
			public void onOpened() {
			}
		});
		leftView = new LeftView();
		rightView = new RightView();
		changeView = new ChangeView(baseApplication, getApplicationContext(),
				this);
		leftView.setOnChangeViewListener(this);
		rightView.setOnChangeViewListener(this);
		// The center view becomes the content, and each menu layout receives its fragment by
		// replacing into its container id.
		this.setContentView(changeView.getView());
		this.setBehindContentView(R.layout.left_content);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.left_content_id, leftView).commit();
		getSlidingMenu().setSecondaryMenu(R.layout.right_content);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.right_content_id, rightView).commit();
		getSlidingMenu().setMode(SlidingMenu.LEFT);
	}

	/**
	 * 左菜单
	 */
	public void setLeft() {
		getSlidingMenu().setMode(SlidingMenu.LEFT);
	}

	/**
	 * 左右菜单
	 */
	public void setLeftRight() {
		getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
	}

	@Override
	public void onChangeView(int arg0) {
		// Each case switches ChangeView only if that page is not already showing, then toggles the
		// menu and stores the page in flg for the close listener to load.
		switch (arg0) {
		case 0:
			if (changeView.display() != 0) {
				// Page 0 is reached through changeView() rather than setContentView(0).
				changeView.changeView();
			}
			getSlidingMenu().toggle();
			flg = 0;
			break;
		case 1:
			// Only page 1 records itself in the static ViewFLG, which onResume reads.
			BaseApplication.ViewFLG = 1;
			if (changeView.display() != 1) {
				changeView.setContentView(1);
			}
			getSlidingMenu().toggle();
			flg = 1;
			break;
		case 2:
			if (changeView.display() != 2) {
				changeView.setContentView(2);
			}
			getSlidingMenu().toggle();
			flg = 2;
			break;
		case 3:
			if (changeView.display() != 3) {
				changeView.setContentView(3);
			}
			getSlidingMenu().toggle();
			flg = 3;
			break;
		case 4:
			if (changeView.display() != 4) {
				changeView.setContentView(4);
			}
			getSlidingMenu().toggle();
			flg = 4;
			break;
		default:
			break;
		}
	}

	/**
	 * 1000 marks that no page is waiting to load; onChangeView sets values 0 to 4.
	 */
	public int flg = 1000;

	@Override
	protected void onResume() {
		super.onResume();
		// The static ViewFLG decides what is reloaded when the activity comes back into view.
		switch (BaseApplication.ViewFLG) {
		case 0:
			if (BaseApplication.notifyuser) {
				leftView.setValue();
			}
			changeView.getData(0);
			break;
		case 1:
			rightView.isClickAble = true;
			if (BaseApplication.viewType==2) {
				toggle();
			}
			changeView.getData(1);
			break;
		case 5:
			leftView.setValue();
			changeView.getData(0);
			// Setting -1 makes state 5 one-shot: the next resume falls to default and reloads
			// nothing.
			BaseApplication.ViewFLG = -1;
			break;
		default:
			break;
		}
	}

	public void login() {
		Map<String, String> map = new HashMap<String, String>();
		// Sends device model, app version, channel "0" and user id through getDataNoBack; userInfo
		// must be non-null here.
		map.put("model", android.os.Build.MODEL);
		map.put("versionnum", BaseApplication.versionName);
		map.put("sitechannel", "0");
		map.put("userid", userInfo.getUserid());
		userService.getDataNoBack(map);
		handler.sendEmptyMessage(1001);
	}

	@Override
	protected void onDestroy() {
		if (changeView != null) {// 交给LauncherActivity时未初始化
		unregisterReceiver(myReceiver);
		// Resets the static outline state so the next instance starts from zero with an empty
		// outlineflag.
		BaseApplication.outlinestatus = 0;
		BaseApplication.outlineindex = 0;
		BaseApplication.outlineflag.clear();
		// Stops ChangeView's download thread before teardown.
		changeView.stopDownloadThread();
		}
		super.onDestroy();
	}

	/**
	 * 消息处理
	 */
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// The command code comes from the int extra "i"; the message object, when sent, comes
			// from the serializable extra "Message".
			int a = bundle.getInt("i");
			switch (a) {
			case CommandType.WatchLookCMD:
				// 已读，更新信息
				WatchLookMessage lookMessage = (WatchLookMessage) bundle
						.getSerializable("Message");
				if (lookMessage != null) {
					// Matches each category's watchtypeid against the message's type id as a
					// string: type id 7 matches an entry at index 2 whose watchtypeid is "7", so
					// typeListLength[2] rises by one, and every matching entry counts.
					for (int i = 0; i < typeList.size(); i++) {
						if (typeList
								.get(i)
								.getWatchtypeid()
								.equals(String.valueOf(lookMessage
										.getWatchTypeId()))) {
							typeListLength[i] += 1;
						}
					}
					// Redraws the center view after the counters change; a null message changes
					// nothing.
					changeView.updata();
				}
				break;
			case CommandType.WatchLookSubjestCMD:
				// 多条未读，更新信息
				WatchLookMessage looksubjectMessage = (WatchLookMessage) bundle
						.getSerializable("Message");
				if (looksubjectMessage != null) {
					// Same counting as the single-read case, one increment per broadcast.
					for (int i = 0; i < typeList.size(); i++) {
						if (typeList
								.get(i)
								.getWatchtypeid()
								.equals(String.valueOf(looksubjectMessage
										.getWatchTypeId()))) {
							typeListLength[i] += 1;
						}
					}
					changeView.updata();
				}
				break;
			case 3001:
				bundle.getString("data");
				break;
			case 3002:
				bundle.getString("data");
				break;
			}
		}
	}

	public ArrayList<ClassifyModel> typeList;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true, so leaving goes only through the confirm button.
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
									// Sends exit statistic code 1026 through the shared tongJiApi,
									// then stops DownAppService and finishes; userInfo must be
									// non-null here.
									Map<String, String> map = new HashMap<String, String>();
									map.put("userid", userInfo.getUserid());
									map.put("code", "1026");
									map.put("name", "退出按钮统计");
									map.put("version", BaseApplication.versionName);
									tongJiApi.getDataNew(map);
									Intent intent_ = new Intent();
									Intent intent = new Intent(getApplicationContext(),
											com.zalvetor.service.DownAppService.class);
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

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 2001 is the only handled code; the version data is read from updateService.bean, not
			// from the message.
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
				if (!LOCAL_VERSION_NAME.equals(apkVersion.getVersionnum())) {
					// Compares versions as integers with the dots removed: "2.0.1" gives 201 and
					// "2.1.0" gives 210, so 201 < 210 shows the prompt; equal strings never get
					// here.
					if (Integer.parseInt(LOCAL_VERSION_NAME.replace(".", "")) < Integer
							.parseInt(apkVersion.getVersionnum().replace(".",
									""))) {
						AlertDialog.Builder alert = new AlertDialog.Builder(
								this);
						// The prompt cannot be cancelled by back or outside taps; only its buttons
						// close it.
						alert.setTitle("软件升级")
								.setMessage("发现新版本,建议立即更新使用.")
								.setCancelable(false)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The version string and download URL go to the
												// update service as "app_name" and "app_url".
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
		// Requests version data only with a network connection and a stored user id; otherwise no
		// prompt can follow.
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
