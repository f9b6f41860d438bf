/*
 * Robolectric tests of MainActivitybak: left-menu page switching and login header, the right
 * menu's search and colour buttons, the upgrade offer, counting of pushed looks, the exit dialog,
 * and the hand-over to LauncherActivity when no device user exists. setUp clears two static
 * BaseApplication flags, because statics keep their values from one test to the next. open() seeds
 * a device user and three categories, then waits for the upgrade dialog, which also shows that the
 * asynchronous startup is done. click() idles the main looper after each click, and settle()
 * advances the clock a second so that menu animations end before assertions.
 */
package com.zalvetor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvetor.AppRunner;
import com.zalvetor.R;
import com.zalvetor.bean.UserInfo;
import com.zalvetor.communication.message.messages.WatchLookMessage;
import com.zalvetor.db.manager.RoomDBManager;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.ui.live.ProgramSearchActivity;
import com.zalvetor.ui.live.programSearchListActivity;
import com.zalvetor.ui.look.TodayWatchListActivityTest;
import com.zalvetor.ui.menu.ProgramMenuListManage;
import com.zalvetor.ui.percenter.Login;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import standins.Start;

@RunWith(AppRunner.class)
public class MainActivitybakTest {

	/**
	 * The application context, used by the DB managers to seed data.
	 */
	private Context context;
	/**
	 * Kept so the login flow can pause and resume the activity and so make it refresh its header.
	 */
	private ActivityController<MainActivitybak> controller;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Both flags are static and may be left changed by another test.
		BaseApplication.ViewFLG = -1;
		BaseApplication.userLonginFlag = 0;
	}

	/** 已有设备用户和三个看点栏目，打开第二入口 */
	private MainActivitybak open() {
		// User id u1 is also the userid the exit statistics entry must carry in
		// pushCountsAndExitDialog.
		UserInfo userInfo = new UserInfo();
		userInfo.setUserid("u1");
		userInfo.setUsername("游客");
		new UserInfoDBManager(context).saveUserInfo(userInfo);
		// Categories passed in this order; the activity lists them reversed by position.
		TodayWatchListActivityTest.categories(context, "新 知", "轻 松", "情 感");
		controller = Robolectric.buildActivity(MainActivitybak.class).setup();
		MainActivitybak activity = controller.get();
		// 版本检查：服务器有新版本时弹出升级对话框
		AppRunner.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return activity;
	}

	private void click(View root, int id) {
		root.findViewById(id).performClick();
		// Runs what the click posted before the caller asserts anything.
		ShadowLooper.idleMainLooper();
	}

	/** 菜单滑动结束（动画走完） */
	private void settle() {
		// Advances the scheduler clock by a second, not only pending tasks, so delayed animation
		// steps run too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void menuTogglesAndLeftMenuSwitchesPagesAndOpensScreens() {
		MainActivitybak activity = open();
		assertEquals(0, activity.changeView.display());
		assertEquals("新 知", activity.changeView.watchLook.radioButtons[0].getText().toString());
		// The change view's parent is the sliding content; its translationX is above 0 while the
		// left menu is out and back to 0 when it is closed.
		View content = (View) activity.changeView.getView().getParent();
		View left = activity.leftView.getView();
		assertEquals("点击登录...", ((TextView) left.findViewById(R.id.left_user_nickname)).getText().toString());

		// 看点标题栏的按钮拉出左菜单，选一项后菜单收回
		click(activity.changeView.getView(), R.id.watchlook_imagechange);
		settle();
		assertTrue(content.getTranslationX() > 0);
		// Each left-menu entry closes the menu and selects a page: layout4 gives 2, layout5 3,
		// layout2 1, layout_outline 4 and layout1 0. The test therefore reopens the menu with
		// toggle() before each entry.
		click(left, R.id.leftview_layout4);
		settle();
		assertEquals(0, content.getTranslationX(), 0);
		assertEquals(2, activity.changeView.display());
		activity.toggle();
		settle();
		click(left, R.id.leftview_layout5);
		settle();
		assertEquals(3, activity.changeView.display());
		// 菜单收回后才刷新设置页
		assertEquals(3, activity.changeView.checkTitle);
		activity.toggle();
		settle();
		click(left, R.id.leftview_layout2);
		settle();
		assertEquals(1, activity.changeView.display());
		activity.toggle();
		settle();
		click(left, R.id.leftview_layout_outline);
		settle();
		assertEquals(4, activity.changeView.display());
		activity.toggle();
		settle();
		click(left, R.id.leftview_layout1);
		settle();
		assertEquals(0, activity.changeView.display());
		// Returning to page 0 also resets checkTitle, which was 3 on the settings page.
		assertEquals(0, activity.changeView.checkTitle);

		// With no login user, layout3 opens Login instead of the person centre.
		click(left, R.id.leftview_layout3);
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(Login.class.getName(), login.getComponent().getClassName());
		// 登录后回来，头部显示昵称
		Login screen = Robolectric.buildActivity(Login.class, login).setup().get();
		((EditText) screen.findViewById(R.id.edit_zhanghao)).setText("xiaoming@example.com");
		((EditText) screen.findViewById(R.id.edit_password)).setText("abc123");
		screen.findViewById(R.id.button_login).performClick();
		AppRunner.until(screen::isFinishing);
		// The header reads the login user again on resume, so pause and resume make the nickname
		// appear.
		controller.pause().resume();
		assertEquals("小明", ((TextView) left.findViewById(R.id.left_user_nickname)).getText().toString());
		click(left, R.id.towelcome_img);
		assertEquals(LauncherActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rightMenuOpensSearchesAndSwitchesColours() {
		// 新安装：启动页的设备登录保存服务器给的默认房间
		Robolectric.buildActivity(LauncherActivity.class).setup();
		RoomDBManager rooms = new RoomDBManager(context);
		// The launcher's device login stores the room asynchronously; the right-menu buttons need
		// it, so the test waits for it.
		AppRunner.until(() -> rooms.getRoom() != null);
		MainActivitybak activity = Robolectric.buildActivity(MainActivitybak.class).setup().get();
		View right = activity.rightView.getView();
		int[] buttons = { R.id.rightview_btn1, R.id.rightview_btn2, R.id.rightview_btn3, R.id.rightview_btn4,
				R.id.rightview_btn5, R.id.rightview_btn6, R.id.rightview_btn7, R.id.rightview_btn8 };
		// Button i starts programSearchListActivity with "key" set to i as text, so btn1 sends "0"
		// and btn8 sends "7", always with "visible" set to 1.
		for (int i = 0; i < buttons.length; i++) {
			click(right, buttons[i]);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(programSearchListActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(String.valueOf(i), intent.getStringExtra("key"));
			assertEquals(1, intent.getIntExtra("visible", 0));
		}
		click(right, R.id.rightview_layout2);
		assertEquals(ProgramSearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		click(right, R.id.rightview_layout5);
		assertEquals(ProgramMenuListManage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// btn9 flips the room's channel_switch_type; the first click gives "0" and the second
		// gives "1", and both are read from the database.
		click(right, R.id.rightview_btn9);
		assertEquals("0", rooms.getRoom().getChannel_switch_type());
		click(right, R.id.rightview_btn9);
		assertEquals("1", rooms.getRoom().getChannel_switch_type());
	}

	@Test
	public void versionCheckStartsTheUpdateService() {
		MainActivitybak activity = open();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本,建议立即更新使用.", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent update = shadowOf(activity).getNextStartedService();
		assertEquals(com.zalvetor.service.UpdateService.class.getName(), update.getComponent().getClassName());
		// The service gets the server's version as app_name and an app_url ending in more/app.apk.
		assertEquals(Start.latestVersion, update.getStringExtra("app_name"));
		assertTrue(update.getStringExtra("app_url").endsWith("more/app.apk"));
	}

	@Test
	public void pushCountsAndExitDialog() {
		MainActivitybak activity = open();
		// A broadcast on action "android.intent.action.test" carrying a WatchLookMessage of type 2
		// makes the activity count one more look for the matching category.
		WatchLookMessage message = new WatchLookMessage();
		message.watchTypeId = 2;
		Intent push = new Intent("android.intent.action.test");
		push.putExtra("i", 10000);
		push.putExtra("Message", message);
		activity.sendBroadcast(push);
		ShadowLooper.idleMainLooper();
		// typeList 按 position 倒序：新知、轻松、情感
		assertEquals(1, MainActivitybak.typeListLength[1]);
		// The other category keeps 0, so only the message's type was counted.
		assertEquals(0, MainActivitybak.typeListLength[0]);

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗？", shadowOf(dialog).getMessage().toString());
		// Confirming finishes the activity and stops DownAppService.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
		assertEquals(com.zalvetor.service.DownAppService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		AppRunner.until(() -> {
			// The stream reads the shared statistics list while holding its monitor.
			synchronized (Start.statistics) {
				// The entry must carry code "1026" and the device user u1 saved by open().
				return Start.statistics.stream().anyMatch(p -> "1026".equals(p.get("code")) && "u1".equals(p.get("userid")));
			}
		});
	}

	@Test
	public void firstStartWithoutDeviceUserHandsOverToLauncher() {
		// Only create() runs. With no device user stored, onCreate already starts LauncherActivity
		// and finishes, so changeView is never built.
		ActivityController<MainActivitybak> controller = Robolectric.buildActivity(MainActivitybak.class).create();
		MainActivitybak activity = controller.get();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertNull(activity.changeView);
		// Ends the lifecycle of the activity that finished itself.
		controller.destroy();
	}
}
