/*
 * Runs the start-up sequence: it logs the user in, refreshes account data, then moves to the
 * welcome or main screen. onCreate builds the business services around one shared Handler, loads
 * the stored user and default play bill, shows a cached welcome picture, and calls login. Results
 * come back to the handler as message codes: 1001 completes login and calls getClassify, which
 * fires several refresh requests, and 1005 stores classifies and navigates. A failed login or a
 * missing network ends in a dialog that retries or exits the process.
 */
package com.zalvetor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.zalvetor.R;
import com.zalvetor.bean.UserInfo;
import com.zalvetor.bean.UserPlayBill;
import com.zalvetor.bean.WelcomePage;
import com.zalvetor.business.ClassifyService;
import com.zalvetor.business.RoomService;
import com.zalvetor.business.UserPlayBillService;
import com.zalvetor.business.UserService;
import com.zalvetor.business.WelcomePagetService;
import com.zalvetor.communication.service.SystemService;
import com.zalvetor.db.manager.TvInfoDBManager;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.db.manager.UserPlayBillDBManager;
import com.zalvetor.db.manager.WatchClassifyDBManager;
import com.zalvetor.db.manager.WelcomePageDBManager;
import com.zalvetor.model.ApkVersion;
import com.zalvetor.model.ClassifyModel;
import com.zalvetor.net.WatchLookApi;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.utils.HttpCheck;
import com.zalvetor.utils.XKFBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LauncherActivity extends Activity {
	public UserService userService;
	public UserInfo userInfo;
	private UserInfoDBManager userInfoDBManager;// 用户操作类
	public ApkVersion apkVersion;

	public Intent updateIntent;

	/** 处理登录和分类数据结果并跳转页面 */
	public Handler handler = new Handler() {// 回调handler

		@Override
		public void handleMessage(Message msg) {
			// The handler is passed to UserService, ClassifyService, UserPlayBillService and
			// RoomService; login also sends 1001 itself.
			switch (msg.what) {
			case 100:
				login();
				break;
			case 1001: // 登录结果
				// A user loaded from the database means login took the no-wait path, so start-up
				// continues without looking at the server reply.
				if (userInfo != null) {
					BaseApplication.userLonginFlag = 1;// 用户已登录
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							SystemService.class);
					startService(intent);
					getClassify();
				} else {
					BaseApplication.userLonginFlag = 1;
					// With no stored user, this takes the user held by UserService and keeps only
					// its id, name and ticket. It then stores that user, so later starts take the
					// fast path.
					UserInfo serverUser = userService.userInfo;
					if (serverUser != null) {
						userInfo = new UserInfo();
						userInfo.setUserid(serverUser.getUserid());
						// A missing name, an empty name and the text "null" are all stored as an
						// empty name.
						if (serverUser.getUsername() == null
								|| serverUser.getUsername().equals("")
								|| serverUser.getUsername().equals("null")) {
							userInfo.setUsername("");
						} else {
							userInfo.setUsername(serverUser.getUsername());
						}
						userInfo.setTicket(serverUser.getTicket());
						userInfoDBManager.saveUserInfo(userInfo); // 保存用户信息
						getClassify();

						Intent intent = new Intent();
						intent.setClass(getApplicationContext(),
								SystemService.class);
						startService(intent);
					} else {
						// 用户未登录
						BaseApplication.userLonginFlag = 0;
						// When there is no server user, the flag that was set to 1 above is reset
						// to 0 and the retry dialog is shown.
						showLoginDialog();
					}
				}

				break;
			case 1005:

				// The classify list is saved only when the reply is non-empty, but navigation
				// happens either way. This is the only place toWacthLook is called, so start-up
				// waits for this code.
				if (classifyService.collectLists != null
						&& classifyService.collectLists.size() > 0) {
					collectLists = classifyService.collectLists;
					watchClassifyDBManager.saveWatchClassify(collectLists);
					watchLookApi.initWatchLooKData(watchClassifyDBManager
							.getWatchClassifys());
				}
				toWacthLook();
				break;
			case 10002: // 默认节目单有新版本时保存其频道和分类（保留用户隐藏、喜欢的频道和台号）
				// A "nonewfile" stations value leaves the default play bill as it is; otherwise
				// the new timestamp is stored and the bill is updated with the channel data that
				// UserPlayBillService holds.
				if (!"nonewfile".equals(userPlayBillService.stations)) {
					userPlayBill.setUpdatetime(userPlayBillService.timestamp);
					userPlayBillDBManager.updUserPlayBill(userPlayBill,
							userPlayBillService.tvInfoNews,
							userPlayBillService.tvInfoClassifyModels,
							tvInfoDBManager.getTvAllByPackageid(userPlayBill.getPlaybillid()));
				}
				break;
			}
		}

	};

	private void login() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("model", android.os.Build.MODEL);
		map.put("versionnum", BaseApplication.versionName);
		map.put("sitechannel", "0");
		// 已有用户时不等待登录结果，直接继续
		if (userInfo != null && userInfo.getUserid() != null) {
			map.put("userid", userInfo.getUserid());
			userService.getDataNoBack(map);
			handler.sendEmptyMessage(1001);
		} else {
			// Without a stored user, the server reply is needed, so without a network the only
			// option left is the exit dialog.
			boolean isNetWork = HttpCheck
					.IsHaveInternet(getApplicationContext());
			if (isNetWork) {
				map.put("userid", "");
				// Sent with an empty userid; the handler's 1001 branch then reads the result from
				// userService.userInfo.
				userService.getData(map);
			} else {
				showDialog();
			}
		}
	}

	public void showDialog() {
		AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(
				LauncherActivity.this);
		alertbBuilder
				.setTitle("提示")
				.setMessage("请设置网络")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// 如果选择了确定，则退出程序;
								dialog.cancel();
								LauncherActivity.this.finish();
								// System.exit ends the whole process, not just this activity.
								System.exit(0);
							}
						}).create();
		alertbBuilder.show();
	}

	public void showLoginDialog() {
		AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(
				LauncherActivity.this);
		alertbBuilder
				.setTitle("提示")
				.setMessage("登录失败，请重试")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// 如果选择了确定，则重新登录;
								dialog.cancel();
								// Retry repeats the whole login, including the network check.
								login();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								LauncherActivity.this.finish();
								System.exit(0);
							}
						}).create();
		alertbBuilder.show();
	}

	public WatchLookApi watchLookApi;
	public ClassifyService classifyService;
	public WatchClassifyDBManager watchClassifyDBManager;

	public ArrayList<ClassifyModel> collectLists = new ArrayList<ClassifyModel>();

	public void toWacthLook() {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"information", Context.MODE_WORLD_READABLE);
		// A missing key reads as 0, so a fresh install counts as the first launch.
		int first = sharedPreferences.getInt("first", 0);
		// 首次启动
		if (first == 0) {
			SharedPreferences.Editor editor = getSharedPreferences("information",
					Context.MODE_WORLD_WRITEABLE).edit();
			// Set to 1 before leaving, so the welcome screen appears only once.
			editor.putInt("first", 1);
			editor.commit();
			Intent intent = new Intent(LauncherActivity.this,
					WelcomeActivity.class);
			startActivity(intent);
			// The launcher finishes in both branches, so Back does not return to it.
			LauncherActivity.this.finish();
			LauncherActivity.this.overridePendingTransition(
					R.anim.push_right_in, R.anim.push_left_out);
		} else {
			// 非首次启动
			Intent intent = new Intent(LauncherActivity.this,
					MainActivity.class);
			startActivity(intent);
			LauncherActivity.this.finish();
			LauncherActivity.this.overridePendingTransition(
					R.anim.push_right_in, R.anim.push_left_out);
		}
	}

	public WelcomePagetService welcomePagetService;
	public WelcomePageDBManager welcomePageDBManager;
	public WelcomePage welcomePage;
	public UserPlayBillService userPlayBillService;
	public UserPlayBill userPlayBill;
	public UserPlayBillDBManager userPlayBillDBManager;
	public TvInfoDBManager tvInfoDBManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.launcher);
		ImageView start_app_imageview = (ImageView) findViewById(R.id.start_app_imageview);
		userService = new UserService(handler);
		userInfoDBManager = new UserInfoDBManager(getApplicationContext());
		updateIntent = new Intent(XKFBase.updateServiceString);
		classifyService = new ClassifyService(handler);
		watchClassifyDBManager = new WatchClassifyDBManager(
				getApplicationContext());
		userInfo = userInfoDBManager.getUserInfo();
		userPlayBillService = new UserPlayBillService(handler);
		userPlayBillDBManager = new UserPlayBillDBManager(
				getApplicationContext());
		// The default play bill, used later by getClassify and by the 10002 branch.
		userPlayBill = userPlayBillDBManager.getDefPlayBill();
		tvInfoDBManager = new TvInfoDBManager(getApplicationContext());
		welcomePagetService = new WelcomePagetService(getApplicationContext());
		welcomePageDBManager = new WelcomePageDBManager(getApplicationContext());
		welcomePage = welcomePageDBManager.getWelcomePage();
		if (welcomePage != null) {
			Drawable drawable = welcomePagetService.getWelcomePage(welcomePage
					.getPic());
			if (drawable != null) {
				start_app_imageview.setImageDrawable(drawable);
			}
		}

		watchLookApi = new WatchLookApi(getApplicationContext());
		login();
	}

	public void getClassify() {
		// Dereferences userInfo and userPlayBill, so both must be set; the 1001 branch calls this
		// only once userInfo holds a user.
		welcomePagetService.updWelcomePage(userInfo.getUserid());
		// 默认节目单：带上次的更新时间询问新版本
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("userid", userInfo.getUserid());
		postMap.put("channel_package_id", userPlayBill.getPlaybillid());
		postMap.put("now_time", userPlayBill.getUpdatetime());
		userPlayBillService.getUpData(postMap, userPlayBill.getPlaybillid());
		new RoomService(handler, getApplicationContext()).initDefRoom(userInfo.getUserid());
		ArrayList<ClassifyModel> content = watchClassifyDBManager
				.getWatchClassifys();
		// Cached classifies feed the watch-look data right away; the 1005 branch reloads that data
		// if the server returns a non-empty list.
		if (content != null && content.size() > 0) {
			// 初始化我的看
			watchLookApi.initWatchLooKData(watchClassifyDBManager
					.getWatchClassifys());
		}
		Map<String, String> postMap1 = new HashMap<String, String>();
		postMap1.put("userid", userInfo.getUserid());
		// Issued last. The 1005 branch reads this request's list and navigates, so the earlier
		// requests are not waited for.
		classifyService.getData(postMap1);
	}
}
