/*
 * Follows a reminder from ProgramDetailActivity to its alarm and notification. RemindService is
 * created directly and its binder is registered with the shadow application, so the activity's
 * bindService connects to it. The detail screen is built on a one-item program list from
 * GuideFixture, and the remind button is clicked. The scheduled alarm is checked for its time,
 * then fired by hand, and the notification must open MyRemindActivity.
 */
package com.zalvetor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zalvetor.AppRunner;
import com.zalvetor.R;
import com.zalvetor.model.ProgramBill;
import com.zalvetor.ui.lives.GuideFixture;
import com.zalvetor.ui.lives.ProgramDetailActivity;
import com.zalvetor.ui.percenter.MyRemindActivity;
import com.zalvetor.utils.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(AppRunner.class)
public class RemindServiceTest {

	@Test
	public void reminderAddedInDetailSetsAlarmWhoseNotificationOpensMyReminders() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Seeds the guide's channel data before the bill below, which refers to channel 101.
		GuideFixture.channels(app);
		// only bound, never started: as ProgramDetailActivity uses it
		RemindService service = Robolectric.buildService(RemindService.class).create().get();
		// Robolectric's bindService hands the activity this binder only for the component
		// registered here.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RemindService.class), service.onBind(null));
		ProgramBill bill = GuideFixture.bill("p101", "新闻联播", "101", "cctv1", 2);
		ArrayList<ProgramBill> list = new ArrayList<ProgramBill>();
		list.add(bill);
		Intent intent = new Intent(app, ProgramDetailActivity.class).putExtra("program", list);
		final ProgramDetailActivity detail = Robolectric.buildActivity(ProgramDetailActivity.class, intent).setup().get();
		// The click below needs program set; until idles the looper until the activity has filled
		// it.
		AppRunner.until(() -> detail.program != null);

		detail.findViewById(R.id.open_remind_lin).performClick();
		// Idling runs whatever the click posted, so the alarm is scheduled before it is read.
		ShadowLooper.idleMainLooper();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertNotNull(alarm);
		// The alarm fires 5 minutes before the program starts: the start time parsed with
		// yyyyMMddHHmm, minus 300000 ms.
		assertEquals(DateUtil.getLongByDate(bill.getStarttime(), "yyyyMMddHHmm") - 5 * 60000, alarm.triggerAtTime);

		// Sending the PendingIntent by hand takes the place of the alarm going off; idling then
		// lets the notification be posted.
		alarm.operation.send();
		ShadowLooper.idleMainLooper();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification: a second one would mean the reminder was posted twice.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MyRemindActivity.class.getName(), open.getComponent().getClassName());
	}
}
