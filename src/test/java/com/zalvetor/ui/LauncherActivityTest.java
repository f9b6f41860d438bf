package com.zalvetor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.zalvetor.AppRunner;
import com.zalvetor.R;
import com.zalvetor.communication.service.SystemService;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.db.manager.WatchClassifyDBManager;
import com.zalvetor.db.manager.WelcomePageDBManager;
import com.zalvetor.ui.look.HomePagerActivity;
import com.zalvetor.utils.MD5;

import standins.Start;

@RunWith(AppRunner.class)
public class LauncherActivityTest {

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void acceptLogins() {
		Start.refuseLogins = false;
	}

	private Intent launch() {
		Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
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
		assertEquals(SystemService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

		Intent second = launch();
		assertEquals(MainActivity.class.getName(), second.getComponent().getClassName());
		assertEquals(userid, new UserInfoDBManager(RuntimeEnvironment.getApplication()).getUserInfo().getUserid());
	}

	@Test
	public void loginFailuresShowTheirDialogs() {
		Start.refuseLogins = true;
		Robolectric.buildActivity(LauncherActivity.class).setup();
		AppRunner.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("登录失败，请重试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Robolectric.buildActivity(LauncherActivity.class).setup();
		assertEquals("请设置网络", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void welcomePictureIsCachedAndShownOnTheNextStart() {
		launch();
		AppRunner.until(() -> new WelcomePageDBManager(RuntimeEnvironment.getApplication()).getWelcomePage() != null);
		String pic = new WelcomePageDBManager(RuntimeEnvironment.getApplication()).getWelcomePage().getPic();
		assertTrue(new File(Environment.getExternalStorageDirectory(), "TvNew/welcome/" + MD5.getMD5(pic.getBytes()) + ".png").length() > 0);

		Activity next = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) next.findViewById(R.id.start_app_imageview)).getDrawable();
		assertNotNull(shown);
		assertEquals(240, shown.getBitmap().getWidth());
	}

	@Test
	public void firstRunGuideLeadsToTheCategoryChooser() {
		Activity guide = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.wecome_viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		pager.findViewById(R.id.wecomeview2_button).performClick();
		assertEquals(HomePagerActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}
}
