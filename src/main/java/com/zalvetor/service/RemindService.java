/*
 * Schedules program reminders for the default playbill: it loads upcoming reminds from the
 * database, joins their program names, and sets one AlarmManager broadcast at the first entry's
 * time. The alarm reaches the receiver registered in onCreate, which shows a notification and
 * queues message 98001 so the handler marks the reminded entries and schedules the next alarm.
 * Bound clients reach the same handler through the Messenger returned by onBind and can send 98002
 * to reschedule. The arrayList field links these steps: the handler marks whatever list the last
 * setReminds loaded.
 */
package com.zalvetor.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.zalvetor.R;
import com.zalvetor.bean.Remind;
import com.zalvetor.bean.RemindModel;
import com.zalvetor.bean.UserInfo;
import com.zalvetor.bean.UserPlayBill;
import com.zalvetor.db.manager.RemindDBManager;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.db.manager.UserPlayBillDBManager;
import com.zalvetor.ui.MainActivity;
import com.zalvetor.ui.percenter.MyRemindActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class RemindService extends Service {

	public RemindDBManager remindDBManager;
	public String userid = "";
	public ArrayList<Remind> list = new ArrayList<Remind>();
	public int str = 0;
	public String ACTION_NAME = "boradcastreceiver";
	/**
	 * Incremented on every setReminds and used as the notification id, so successive reminders
	 * show as separate notifications.
	 */
	public int index = 0;
	/**
	 * Reminds from the latest query; left unchanged when no default playbill id is available.
	 */
	public ArrayList<Remind> arrayList = null;
	UserInfo userInfo;
	UserInfoDBManager userInfoDBManager;
	public UserPlayBill userPlayBill;
	public UserPlayBillDBManager userPlayBillDBManager;
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 98001:

				// 已提醒的节目标记为已提醒
				if (arrayList != null && arrayList.size() > 0) {
					for (int i = 0; i < arrayList.size(); i++) {
						arrayList.get(i).setRemindflg("2");
					}
					remindDBManager.upD(arrayList);
				}
				setReminds();
				break;

			// 98002 reschedules without marking anything.
			case 98002:
				setReminds();
				break;

			}
		}

	};
	/**
	 * Wraps handler so bound clients can send 98001 or 98002 across the binder; messages are
	 * handled on the main thread.
	 */
	final Messenger mMessenger = new Messenger(handler);

	@Override
	public void onCreate() {
		super.onCreate();
		// 绑定时也要初始化（ProgramDetailActivity 只绑定不启动）
		userInfoDBManager = new UserInfoDBManager(getApplicationContext());
		// Read here because onStartCommand falls back to it when given a null intent.
		userInfo = userInfoDBManager.getUserInfo();
		remindDBManager = new RemindDBManager(getApplicationContext());
		userPlayBillDBManager = new UserPlayBillDBManager(
				getApplicationContext());
		// Read once per service instance and used by every setReminds.
		userPlayBill = userPlayBillDBManager.getDefPlayBill();
		registerBoradcastReceiver();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			userid = userInfo.getUserid();
		} else {
			userid = intent.getStringExtra("userid");
		}
		Log.d("提醒", "提醒开始");
		// The default Service.onStartCommand calls onStart, which is how each start command runs
		// setReminds.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		setReminds();

	}

	// 取最新一条提醒
	public void setReminds() {
		index++;
		long curTime = System.currentTimeMillis();
		RemindModel bean = new RemindModel();
		// Without a playbill id no query runs and the previous arrayList is reused.
		if (userPlayBill!=null&&userPlayBill.getPlaybillid()!=null) {
			arrayList = remindDBManager.getRemindList(
					curTime,userPlayBill.getPlaybillid());
		}
		if (arrayList != null && arrayList.size() > 0) {
			Log.d("arrayList", String.valueOf(arrayList.size()));

			if (arrayList != null && arrayList.size() > 0) {
				// Names are joined with commas, e.g. entries A, B, C append "A,B,C" to
				// bean.programName.
				for (int i = 0; i < arrayList.size(); i++) {
					if (i == arrayList.size() - 1) {
						bean.programName += arrayList.get(i).getProgramname();
					} else {
						bean.programName += arrayList.get(i).getProgramname()
								+ ",";
					}
				}
				// The alarm time is the first entry's time, parsed as epoch milliseconds; a
				// non-numeric value throws NumberFormatException.
				bean.setTime(Long.parseLong(arrayList.get(0).getTime()));
				setOnTime(bean);

			}
		} else {
			Log.d("提醒", "没有提醒");
		}
	}

	/**
	 * Returns null if either argument is null; otherwise formats the millisecond value with the
	 * given SimpleDateFormat pattern in the default locale and time zone.
	 */
	public static String getStrByLong(Long date, String strFormat) {
		String result = null;
		if (date != null && strFormat != null) {
			SimpleDateFormat sdf = new SimpleDateFormat(strFormat);
			result = sdf.format(date);
		}
		return result;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	public void setOnTime(RemindModel remind) {
		Log.d("提醒", remind.getProgramName());
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(remind.getTime());
		AlarmManager mAlarmManager = null;
		mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(ACTION_NAME);
		intent.putExtra("bean", remind);
		// Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each call, so a
		// new call replaces the pending alarm and its bean instead of adding another.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC alarms do not wake a sleeping device; delivery waits until it wakes.
		mAlarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(),
				pendingIntent);

	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i("mBroadcastReceiver=====", action);
			// Only alarms carrying a bean are handled.
			if (action.equals(ACTION_NAME)
					&& intent.getSerializableExtra("bean") != null) {
				// Queued on the same main thread, so marking and rescheduling run after this
				// onReceive returns and after the notification is shown.
				sendMess(98001);// 设置下次提醒
				RemindModel model = (RemindModel) intent
						.getSerializableExtra("bean");
				showNotification(index, model);
			}
		}
	};

	private void showNotification(int notificationId, RemindModel model) {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(R.drawable.icon_1,
				"新看法", System.currentTimeMillis());
		notification.flags |= Notification.FLAG_ONGOING_EVENT;// 常驻在通知栏，不删除就不消失。
		notification.flags |= Notification.FLAG_AUTO_CANCEL;// 当用户点击时自动删除

		CharSequence contentTitle = "节目";
		CharSequence contentText = model.getProgramName() + "将要播放啦";

		Intent notificationIntent = new Intent(getApplicationContext(),
				MyRemindActivity.class);

		notificationIntent.putExtra("flag", 1);
		notificationIntent
				.setAction("android.intent.action.handinfo.remind");
		PendingIntent contentItent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);

		notification.setLatestEventInfo(this, contentTitle, contentText,
				contentItent);
		nm.notify(notificationId, notification);
	}

	private void clearNotification() {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(0);
	}

	public Intent[] makeIntentStack(Context context) {
		// Ordered MainActivity first, then MyRemindActivity.
		Intent[] intents = new Intent[2];
		intents[0] = new Intent(context, MainActivity.class);
		intents[1] = new Intent(context, MyRemindActivity.class);
		return intents;
	}

	public void registerBoradcastReceiver() {
		// 注册广播
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	public void sendMess(int obj) {
		// The argument becomes the message's what code, matching the cases in handler.
		Message msgMessage = handler.obtainMessage(obj);
		handler.sendMessage(msgMessage);
	}

}
