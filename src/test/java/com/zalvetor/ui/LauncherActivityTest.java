/*
 * Drives LauncherActivity against the Start server. It covers first and later starts, the default
 * play bill reaching the Live guide, login failure dialogs, the welcome picture cache and the
 * first-run guide. launch builds the launcher and waits until it starts another activity, then
 * returns that intent. Tests call it more than once to model successive starts of one
 * installation, since data saved by one launch stays for the next within a test.
 */
package com.zalvetor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvetor.AppRunner;
import com.zalvetor.R;
import com.zalvetor.communication.service.SystemService;
import com.zalvetor.db.manager.TvInfoDBManager;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.db.manager.WatchClassifyDBManager;
import com.zalvetor.db.manager.WelcomePageDBManager;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.ui.lives.Live;
import com.zalvetor.ui.look.HomePagerActivity;
import com.zalvetor.utils.MD5;

import standins.Start;

@RunWith(AppRunner.class)
public class LauncherActivityTest {

	@After
	public void acceptLogins() {
		// Start is loaded outside the sandbox, so a refusal left on would also break logins in
		// later tests.
		Start.refuseLogins = false;
	}

	private Intent launch() {
		Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		// peek leaves the intent queued, so getNextStartedActivity below can still take it.
		AppRunner.until(() -> shadowOf(launcher).peekNextStartedActivity() != null);
		return shadowOf(launcher).getNextStartedActivity();
	}

	@Test
	public void newDeviceLogsInThenGuideFirstAndMainScreenLater() {
		Intent first = launch();
		assertEquals(WelcomeActivity.class.getName(), first.getComponent().getClassName());
		String userid = new UserInfoDBManager(RuntimeEnvironment.getApplication()).getUserInfo().getUserid();
		assertTrue(Start.users.contains(userid));
		assertEquals(4, new WatchClassifyDBManager(RuntimeEnvironment.getApplication()).getWatchClassifys().size());
		// The push service must be the first service the app started after the first login.
		assertEquals(SystemService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

		Intent second = launch();
		// The second launch finds the saved user, so it goes to the main screen and keeps the same
		// user id.
		assertEquals(MainActivity.class.getName(), second.getComponent().getClassName());
		assertEquals(userid, new UserInfoDBManager(RuntimeEnvironment.getApplication()).getUserInfo().getUserid());
	}

	@Test
	public void firstStartBringsTheDefaultBillToTheGuideAndALaterStartKeepsTheUsersChannels() {
		launch();
		TvInfoDBManager tvs = new TvInfoDBManager(RuntimeEnvironment.getApplication());
		// Waits until the default bill, package 11, is saved with its 8 channels before the guide
		// is built.
		AppRunner.until(() -> tvs.getTvAllByPackageid("11").size() == 8);
		// A bare Activity is enough to host the Live view.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Live live = new Live((BaseApplication) RuntimeEnvironment.getApplication(), host, host);
		live.start();
		ListView list = (ListView) live.getView().findViewById(R.id.listView);
		AppRunner.until(() -> list.getAdapter().getCount() == 8);
		View cctv5 = list.getAdapter().getView(2, null, list);
		assertEquals("5 CCTV-5 体育", ((TextView) cctv5.findViewById(R.id.tg_channel_item_tvlogo_tv)).getText().toString());
		assertEquals(7, ((ViewGroup) cctv5.findViewById(R.id.tg_channel_list_item_main_id)).getChildCount());

		// the user hides CCTV-2 and renumbers CCTV-5; the bill is unchanged at the next start
		tvs.updTvInfoNewToShow(tvs.getTvAllByPackageid("11").get(1).getId(), "0");
		tvs.updTvInfoNewNum(tvs.getTvAllByPackageid("11").get(2).getId(), "55");
		LauncherActivity next = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		// Waiting until the launcher's bill check sets stations to nonewfile means the next
		// start's check has finished before the guide reloads.
		AppRunner.until(() -> "nonewfile".equals(next.userPlayBillService.stations));
		live.start();
		// Hiding CCTV-2 leaves 7 rows, and CCTV-5's new number 55 moves it to the last row, index
		// 6.
		AppRunner.until(() -> list.getAdapter().getCount() == 7);
		assertEquals("55 CCTV-5 体育", ((TextView) list.getAdapter().getView(6, null, list).findViewById(R.id.tg_channel_item_tvlogo_tv)).getText().toString());
	}

	@Test
	public void loginFailuresShowTheirDialogs() {
		Start.refuseLogins = true;
		Robolectric.buildActivity(LauncherActivity.class).setup();
		// The dialog appears only after the refused login reply arrives, hence the wait.
		AppRunner.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("登录失败，请重试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// With no active network, the dialog is shown during setup, so no wait is needed;
		// getLatestAlertDialog returns the newest dialog.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Robolectric.buildActivity(LauncherActivity.class).setup();
		assertEquals("请设置网络", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void welcomePictureIsCachedAndShownOnTheNextStart() {
		launch();
		// The picture arrives in the background after the first launch; its cache file is named by
		// the MD5 of the picture URL's bytes.
		AppRunner.until(() -> new WelcomePageDBManager(RuntimeEnvironment.getApplication()).getWelcomePage() != null);
		String pic = new WelcomePageDBManager(RuntimeEnvironment.getApplication()).getWelcomePage().getPic();
		assertTrue(new File(Environment.getExternalStorageDirectory(), "TvNew/welcome/" + MD5.getMD5(pic.getBytes()) + ".png").length() > 0);

		// The second launch shows the cached picture during setup without any wait; the 240-pixel
		// width checks that the cached bitmap was actually decoded.
		Activity next = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) next.findViewById(R.id.start_app_imageview)).getDrawable();
		assertNotNull(shown);
		assertEquals(240, shown.getBitmap().getWidth());
	}

	@Test
	public void firstRunGuideLeadsToTheCategoryChooser() {
		Activity guide = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.wecome_viewpager);
		// The button that leads on sits on the second of two pages, so the pager is moved there
		// before the click.
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		pager.findViewById(R.id.wecomeview2_button).performClick();
		assertEquals(HomePagerActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// The guide also finishes itself after starting the category chooser.
		assertTrue(guide.isFinishing());
	}
}
