/*
 * Tests SystemService against PushServer. start stores a user in the local database, seeds home
 * categories and starts the service. Tests then wait on PushServer's per-user records of logins,
 * sent times and acks. PushServer sits outside the sandbox and keeps its maps across tests, so
 * each test uses its own user id. stop closes the socket after every test so no connection carries
 * over, and one test drives CommandDecoder directly over a loopback socket pair.
 */
package com.zalvetor.communication.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.zalvetor.AppRunner;
import com.zalvetor.R;
import com.zalvetor.bean.UserInfo;
import com.zalvetor.communication.message.util.CommandDecoder;
import com.zalvetor.communication.message.util.MessageClient;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.ui.MainActivity;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.ui.look.TodayWatchActivity;
import com.zalvetor.ui.look.TodayWatchListActivityTest;
import com.zalvetor.utils.XKFBase;

import standins.Looks;
import standins.PushServer;

@RunWith(AppRunner.class)
public class SystemServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private SystemService service;

	/** Logs the device in as the given user and starts the push service as LauncherActivity does after login. */
	private void start(String userid) {
		// Clears XKFBase's static watch lists, so items from an earlier test do not show on this
		// test's grid.
		XKFBase.wMap.clear();
		XKFBase.watchLooKBeans.clear();
		UserInfo user = new UserInfo();
		user.setUserid(userid);
		new UserInfoDBManager(app).saveUserInfo(user);
		// With three seeded categories, the first home tile reads 新 知 until pushed items take its
		// place.
		TodayWatchListActivityTest.categories(app, "新 知", "轻 松", "情 感");
		// Start id 1 makes onStartCommand run as a first launch.
		service = Robolectric.buildService(SystemService.class).create().startCommand(0, 1).get();
	}

	@After
	public void stop() {
		// service stays null in tests that never call start, such as the packet test.
		if (service != null)
			service.stopSocket();
	}

	/** Waits for a condition the push connection reaches, idling the main looper (up to 25 s: the client checks every 10 s). */
	private static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// The condition is checked first, so one that already holds returns at once; each failing
		// pass idles the looper, asserts time is left, then sleeps 50 ms.
		for (long end = System.currentTimeMillis() + 25000; !condition.getAsBoolean(); Thread.sleep(50)) {
			ShadowLooper.idleMainLooper();
			assertTrue("not reached in 25 s", System.currentTimeMillis() < end);
		}
	}

	/**
	 * getView with a null convert view inflates a fresh tile, so it reflects the adapter's current
	 * data rather than what is drawn on screen.
	 */
	private static String tile(MainActivity main, int i) {
		GridView grid = (GridView) main.findViewById(R.id.watchlookhomepager_gridview);
		return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.watchhome_text)).getText().toString();
	}

	@Test
	public void logsInWithTheStoredUserAndLogsInAgainAfterTheServerDrops() throws Exception {
		start("700001");
		until(() -> PushServer.lastTimes.containsKey("700001"));
		// Each login adds an entry to lastTimes, so the sizes 2 and 3 below mark the second and
		// third logins.
		assertEquals(1, (int) PushServer.logins.get("700001"));
		// the next launch starts the service again: its new connection replaces the old one
		service.onStartCommand(null, 0, 2);
		until(() -> PushServer.lastTimes.get("700001").size() == 2);

		PushServer.drop("700001");
		until(() -> PushServer.lastTimes.get("700001").size() == 3);
		// The pause runs past one 10 s check, showing that no extra login follows the reconnect:
		// the count must still be 3.
		Thread.sleep(11000);
		assertEquals(3, (int) PushServer.logins.get("700001"));
	}

	@Test
	public void aPacketThatArrivesInPiecesIsReadWhole() throws Exception {
		// command 1001 with a one-byte body, then the body-less 3000
		byte[] bytes = { 0, 0, 3, (byte) 0xE9, 0, 0, 0, 11, 0, 0, 0, 0, 0, 11, (byte) 0xB8, 0, 0, 0, 10, 0, 0 };
		InetAddress lo = InetAddress.getLoopbackAddress();
		// Port 0 picks a free port; the phone socket connects before accept, so accept returns at
		// once with the other end.
		try (ServerSocket server = new ServerSocket(0, 1, lo); Socket phone = new Socket(lo, server.getLocalPort()); Socket push = server.accept()) {
			// The writer sends 6 bytes, pauses 300 ms, then sends the rest, so the first decode
			// sees a partial packet and must wait for more; write errors are dropped and show up
			// only as a failed decode.
			new Thread(() -> {
				try {
					push.getOutputStream().write(bytes, 0, 6);
					Thread.sleep(300);
					push.getOutputStream().write(bytes, 6, bytes.length - 6);
				} catch (Exception e) {
				}
			}).start();
			MessageClient first = CommandDecoder.decode(phone.getInputStream());
			// A null packet maps to -1, so the assertion reports a wrong command instead of
			// throwing a NullPointerException.
			assertEquals(1001, first == null ? -1 : first.getCommand());
			MessageClient second = CommandDecoder.decode(phone.getInputStream());
			// The second decode reads only what is left, which shows the first decode took exactly
			// its own packet's length.
			assertEquals(3000, second == null ? -1 : second.getCommand());
		}
	}

	@Test
	public void pushedItemsReachTheHomeGridAndLeaveItWhenDeleted() throws Exception {
		start("700002");
		// The activity is built before any push, so the grid starts from the seeded categories.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("新 知", tile(main, 0));
		until(() -> PushServer.lastTimes.containsKey("700002"));

		PushServer.publish(1001, 1);
		PushServer.publish(1002, 1);
		// Waiting on tile 1 makes sure both pushed items are in before tile 0 is checked.
		until(() -> tile(main, 1).equals("周末去哪儿野餐"));
		assertEquals("深海里的发光鱼", tile(main, 0));
		assertTrue(new File(BaseApplication.hostpicuri, "1/1001_0.tox").exists());
		assertTrue(PushServer.acks.get("700002").contains(1001L));
		// the login after a reconnect finds the saved items: it sends the last time, not 0
		PushServer.drop("700002");
		until(() -> PushServer.lastTimes.get("700002").size() == 2);
		// Index 1 holds the value sent at the second login, after the drop.
		assertTrue(PushServer.lastTimes.get("700002").get(1) > 0);

		PushServer.delete(1001);
		// The deleted item's tile gives way to the category and its saved file goes away, while
		// the other item keeps tile 1.
		until(() -> tile(main, 0).equals("新 知"));
		assertFalse(new File(BaseApplication.hostpicuri, "1/1001_0.tox").exists());
		assertEquals("周末去哪儿野餐", tile(main, 1));
	}

	@Test
	public void remindedItemGivesANotificationThatOpensIt() throws Exception {
		start("700003");
		until(() -> PushServer.lastTimes.containsKey("700003"));
		PushServer.publish(1003, 2);
		AlarmManager alarms = app.getSystemService(AlarmManager.class);
		until(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
		// Sending the alarm's PendingIntent by hand takes the place of the alarm going off; idling
		// then runs what it targets, which posts the notification.
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		ShadowLooper.idleMainLooper();

		// get(0) relies on this test posting a single notification.
		Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(TodayWatchActivity.class.getName(), open.getComponent().getClassName());
		// The opening intent must carry the item's content path from Looks and the fixed
		// notificationflag and typeId extras checked below.
		assertEquals(Looks.items.get(1003L).contentPath(), open.getStringExtra("url"));
		assertEquals(5, open.getIntExtra("notificationflag", 0));
		assertEquals(3, open.getIntExtra("typeId", 0));
	}
}
