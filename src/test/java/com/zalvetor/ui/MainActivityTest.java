/*
 * Robolectric tests of MainActivity's home grid, left menu, upgrade offer and exit confirmation.
 * Before each test the launcher runs until it starts its next activity, and the services it
 * started are cleared. A one-item .tox file is then written under BaseApplication.hostpicuri/1,
 * and WatchLookApi loads look data from it for the classifications already in the database, so the
 * first grid tile has a known title, url and type. Each test assigns main before calling
 * started(). The @After method restores Start.latestVersion because one test lowers it.
 */
package com.zalvetor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.zalvetor.AppRunner;
import com.zalvetor.R;
import com.zalvetor.bean.LoginUserInfo;
import com.zalvetor.db.manager.LoginUserInfoDBManager;
import com.zalvetor.db.manager.WatchClassifyDBManager;
import com.zalvetor.net.WatchLookApi;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.ui.base.FlipperLayout;
import com.zalvetor.ui.look.TodayWatchActivity;
import com.zalvetor.ui.look.TodayWatchListActivity;
import com.zalvetor.ui.percenter.PersonCenterView;
import com.zalvetor.ui.recommend.AppRecommendActivity;
import com.zalvetor.utils.ShareData;

import standins.StandIns;
import standins.Start;

@RunWith(AppRunner.class)
public class MainActivityTest {

	/**
	 * Set by each test right after building the activity; started() dereferences it, so it must be
	 * assigned first.
	 */
	private Activity main;

	@Before
	public void startApp() throws Exception {
		// The launcher does its startup work asynchronously, so the next line polls until it has
		// handed over to another activity; only then is the seeded database state in place.
		Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		AppRunner.until(() -> shadowOf(launcher).getNextStartedActivity() != null);
		// Drops the services the launcher started, so a later getNextStartedService returns the
		// one MainActivity starts and not a leftover.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		// The item written here has directory id 7, watchTypeId 1, contentType 4 and a
		// contentPath; the first-tile test reads the path back as the "url" extra and the type id
		// as "typeId".
		File dir = new File(BaseApplication.hostpicuri, "1");
		dir.mkdirs();
		try (FileWriter tox = new FileWriter(new File(dir, "700_0.tox"))) {
			tox.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><item><watchDirectoryId>7</watchDirectoryId>"
					+ "<directoryTitle>今日新知</directoryTitle><watchTypeId>1</watchTypeId>"
					+ "<contentPath>http://files.example/standins/looks/700.xml</contentPath><contentType>4</contentType></item></root>");
		}
		// Must run after the file is written, because it reads the look data for each stored
		// classification.
		new WatchLookApi(RuntimeEnvironment.getApplication())
				.initWatchLooKData(new WatchClassifyDBManager(RuntimeEnvironment.getApplication()).getWatchClassifys());
	}

	@After
	public void resetVersion() {
		// With 2.2.5 the version check offers an upgrade, and with 2.2.4 it offers none, so later
		// tests must see the default again.
		Start.latestVersion = "2.2.5";
	}

	/**
	 * Consumes the intent it returns; a second call with nothing new started returns null, which
	 * the grid test relies on.
	 */
	private Intent started() {
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void homeGridShowsThreeCategoriesAndRecommendation() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.watchlookhomepager_gridview);
		// Three category tiles plus the recommendation tile at position 3.
		assertEquals(4, grid.getAdapter().getCount());
		View tile = grid.getAdapter().getView(0, null, grid);
		assertEquals("今日新知", ((TextView) tile.findViewById(R.id.watchhome_text)).getText().toString());
		assertEquals("轻 松", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.watchhome_text)).getText().toString());

		// Position 0 is the tile from the seeded .tox item, so the started TodayWatchActivity
		// carries that item's contentPath and watchTypeId.
		grid.performItemClick(tile, 0, 0);
		Intent look = started();
		assertEquals(TodayWatchActivity.class.getName(), look.getComponent().getClassName());
		assertEquals("http://files.example/standins/looks/700.xml", look.getStringExtra("url"));
		assertEquals(Integer.valueOf(1), look.getSerializableExtra("typeId"));
		// Clicking position 1 starts no activity, so started() yields null.
		grid.performItemClick(null, 1, 0);
		assertNull(started());
		grid.performItemClick(null, 3, 0);
		assertEquals(AppRecommendActivity.class.getName(), started().getComponent().getClassName());
		main.findViewById(R.id.imageView1).performClick();
		assertEquals(TodayWatchListActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void leftMenuOpensAndItsEntriesWork() {
		// A saved login user makes the left menu header show this nickname instead of the default
		// text.
		LoginUserInfo user = new LoginUserInfo();
		user.setLoginuserid("7");
		user.setNickname("小明");
		new LoginUserInfoDBManager(RuntimeEnvironment.getApplication()).saveLoginUserInfo(user);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FlipperLayout root = (FlipperLayout) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		// The back button changes the FlipperLayout to screen state 1.
		main.findViewById(R.id.lookhome_back).performClick();
		assertEquals(1, root.getScreenState());
		main.findViewById(R.id.watchlookhomepager_gridview).performClick();
		// A press and release 5 px inside the right edge. The layout animates afterwards, so the
		// test polls for state 0 instead of asserting at once.
		root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, root.getWidth() - 5, 100, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, root.getWidth() - 5, 100, 0));
		AppRunner.until(() -> root.getScreenState() == 0);

		assertEquals("小明", ((TextView) main.findViewById(R.id.left_user_nickname)).getText().toString());
		main.findViewById(R.id.leftview_layout3).performClick();
		assertEquals(PersonCenterView.class.getName(), started().getComponent().getClassName());
		GridView grid = (GridView) main.findViewById(R.id.left_gridView);
		// Grid item 1 turns the picture setting off and item 0 turns it on again;
		// ShareData.isPicture reads the stored value back.
		grid.performItemClick(null, 1, 0);
		assertFalse(ShareData.isPicture(main));
		grid.performItemClick(null, 0, 0);
		assertTrue(ShareData.isPicture(main));
		// Creates the TvNew/del directory on external storage so that item 5 has something to
		// delete; the assertion after the click shows that the directory is gone.
		File cache = new File(Environment.getExternalStorageDirectory(), "TvNew/del/a.png");
		cache.getParentFile().mkdirs();
		assertTrue(new File(cache.getPath()).getParentFile().exists());
		grid.performItemClick(null, 5, 0);
		assertFalse(cache.getParentFile().exists());
		main.findViewById(R.id.towelcome_img).performClick();
		assertEquals(LauncherActivity2.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void newerVersionOffersUpgradeAndBackKeyAsksToExit() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		// The upgrade dialog appears only after the asynchronous version check, so the test polls
		// for it.
		AppRunner.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件升级", shadowOf(upgrade).getTitle());
		upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the button posted, which includes starting the update service whose
		// app_url is built from StandIns.FILES.
		ShadowLooper.idleMainLooper();
		Intent update = shadowOf(main).getNextStartedService();
		assertEquals(StandIns.FILES + "more/app.apk", update.getStringExtra("app_url"));

		// Remembers the current size so that the search below skips entries recorded before the
		// exit. For example, with 3 entries it looks only from the fourth entry on.
		int before = Start.statistics.size();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗？", shadowOf(exit).getMessage());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the exit adds a statistics entry with code "1026" asynchronously; the
		// activity is finishing afterwards.
		AppRunner.until(() -> Start.statistics.stream().skip(before).anyMatch(s -> "1026".equals(s.get("code"))));
		assertTrue(main.isFinishing());
	}

	@Test
	public void sameVersionOffersNoUpgrade() throws Exception {
		Start.latestVersion = "2.2.4";
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The private apkVersion field becomes non-null once the version check has finished.
		// Waiting for it means the null-dialog assertion is not made before the check could have
		// shown anything.
		java.lang.reflect.Field version = MainActivity.class.getDeclaredField("apkVersion");
		version.setAccessible(true);
		AppRunner.until(() -> {
			try {
				return version.get(main) != null;
			} catch (IllegalAccessException e) {
				// An access failure ends the poll and fails the test at once.
				throw new AssertionError(e);
			}
		});
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
