/*
 * Runs the background message client and turns incoming messages into notifications. Each start
 * command tears down any previous SocketManager and builds a new one on a worker thread. The
 * manager's threads report messages to handler as code 10000, and handler relays each one through
 * an immediate alarm broadcast tagged with this instance's token. The receiver registered in
 * onCreate accepts only broadcasts carrying that token, parses the stored file for the message in
 * jieXi and posts a notification that opens TodayWatchActivity. Title, SubTitle and watchLooKBean
 * are written by jieXi and read by showNotification.
 */
package com.zalvetor.communication.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.zalvetor.R;
import com.zalvetor.communication.message.messages.WatchLookMessage;
import com.zalvetor.communication.socket.SocketManager;
import com.zalvetor.model.WatchLooKBean;
import com.zalvetor.net.WatchLookApi;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.ui.look.TodayWatchActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class SystemService extends Service {
	public String Title = "";
	public String SubTitle = "";

	public SocketManager socketManager;
	public static String ACTION_NAME = "tuisong";
	/**
	 * Random per instance, so the receiver drops ACTION_NAME broadcasts from any other sender or
	 * from an earlier instance of the service.
	 */
	private final String pushToken = UUID.randomUUID().toString();

	@Override
	public void onCreate() {
		super.onCreate();
		// onCreate runs once per instance, which gives the unregisterReceiver call in onDestroy
		// exactly one matching registration even when onStartCommand runs many times.
		registerBoradcastReceiver();
	}

	public void start() {
		// A worker thread is needed because the SocketManager constructor opens the socket through
		// Connection.init, which blocks and can sleep minutes between retries. Stopping the old
		// manager first keeps two sets of heartbeat, reader and check threads from running at
		// once. If construction throws, the exception is only printed and socketManager still
		// points to the stopped manager.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					stopSocket();
					socketManager = new SocketManager("push.example",
							10000, handler, getApplicationContext());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Built while the service is constructed, so messages posted from the socket threads are
	 * handled on the main thread; codes other than 10000 are ignored.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000:
				WatchLookMessage lookMessage = (WatchLookMessage) msg.obj;
				sendBoradcastReceiver(lookMessage);
				break;
			}
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start command, including those sent by the time-tick branch below, replaces the
		// socket connection.
		start();
		return super.onStartCommand(intent, 1, startId);
		
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		IBinder m = null;
		if (m == null) {
			// Each bind gets a fresh MyBinder, whose getService hands same-process clients this
			// instance.
			m = new MyBinder();
		}
		return m;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		// Threads and socket are stopped before the receiver is removed; unregisterReceiver throws
		// IllegalArgumentException if the receiver was never registered, which onCreate rules out.
		stopSocket();
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	public void registerBoradcastReceiver1() {
		// ACTION_TIME_TICK arrives once a minute and only reaches receivers registered at runtime;
		// this puts the same receiver on the restart branch of onReceive.
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
		registerReceiver(mBroadcastReceiver, filter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i("mBroadcastReceiver==推送===", action);
			if (action.equals(ACTION_NAME)) {
				// Broadcasts without a matching token extra are ignored.
				if (!pushToken.equals(intent.getStringExtra("token"))) {
					return;
				}
				WatchLookMessage lookMessage = (WatchLookMessage) intent
						.getSerializableExtra("bean");
				// Notification id is always 0, so each new notification replaces the previous one.
				showNotification(0, lookMessage);
			} else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
				ActivityManager am = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningServiceInfo> list = am
						.getRunningServices(Integer.MAX_VALUE);
				boolean isServiceRunning = false;
				for (ActivityManager.RunningServiceInfo info : list) {
					// The name must match this class's fully qualified name exactly; if it did
					// not, every tick would call startService, and onStartCommand would rebuild
					// the connection once a minute.
					if ("com.zalvetor.communication.service.SystemService"
							.equals(info.service.getClassName())) {
						isServiceRunning = true;
						break;
					}
				}
				// restart the service only when it is no longer running
				if (!isServiceRunning) {
					Intent i = new Intent(context, SystemService.class);
					context.startService(i);
				}
			}
		}
	};

	/**
	 * Delivers the message to the receiver through an RTC alarm set to the current time, so it
	 * fires at once without waking the device. setPackage limits delivery to this app. Request
	 * code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent, and setting an
	 * alarm for the same PendingIntent replaces the pending one, so two messages in quick
	 * succession can deliver only the latest.
	 */
	public void sendBoradcastReceiver(WatchLookMessage lookMessage) {
		Calendar calendar = Calendar.getInstance();
		AlarmManager mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(ACTION_NAME);
		intent.setPackage(getPackageName());
		intent.putExtra("token", pushToken);
		intent.putExtra("bean", lookMessage);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mAlarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(),
				pendingIntent);
	}

	private void showNotification(int flg, WatchLookMessage lookMessage) {
		jieXi(lookMessage);
		if (watchLooKBean != null) {
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(R.drawable.icon_1, "新看法:"
					+ watchLooKBean.getDirectoryTitle(),
					System.currentTimeMillis());

			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			CharSequence contentTitle = Title;
			CharSequence contentText = SubTitle;
			Intent notificationIntent = new Intent(getApplicationContext(),
					TodayWatchActivity.class);
			notificationIntent.putExtra("subjectbean1", watchLooKBean);
			notificationIntent.putExtra("url",
					watchLooKBean.getContentPath());
			notificationIntent.putExtra("notificationflag", 5);
			notificationIntent.putExtra("typeId",
					Integer.valueOf(watchLooKBean.getWatchTypeId()));
			// FLAG_CANCEL_CURRENT discards any earlier PendingIntent with request code 0, so
			// tapping the notification always carries the extras of this bean.
			PendingIntent contentItent = PendingIntent.getActivity(this, 0,
					notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			notification.setLatestEventInfo(this, contentTitle, contentText,
					contentItent);
			notificationManager.notify(flg, notification);
		}
	}

	public WatchLooKBean watchLooKBean;

	/**
	 * Builds the path hostpicuri/typeId/togetherId_0.tox; for type id 3 and together id 42 that is
	 * hostpicuri + "/3/42_0.tox". When the file exists, its first parsed entry supplies Title,
	 * SubTitle and watchLooKBean and is tagged with the together id. Any exception, including an
	 * empty result list, is printed and leaves all three fields with their earlier values.
	 */
	public void jieXi(WatchLookMessage lookMessage) {
		String TogetherId = String.valueOf(lookMessage.getWatchTogetherId());
		String TypeId = String.valueOf(lookMessage.getWatchTypeId());

		String fileDir = BaseApplication.hostpicuri + "/" + TypeId + "/"
				+ TogetherId + "_" + 0 + ".tox";
		File fs = new File(fileDir);
		if (fs.exists()) {
			try {
				WatchLookApi watchLookApi = new WatchLookApi(
						getApplicationContext());
				InputStream myconn = new FileInputStream(fs);
				ArrayList<WatchLooKBean> data = watchLookApi.getXmlData(myconn,
						false, fs.getPath());
				Title = data.get(0).getDirectoryTitle();
				SubTitle = data.get(0).getDirectorySubtitle();
				watchLooKBean = data.get(0);
				watchLooKBean.setTogetherId(TogetherId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void stopSocket() {
		// Does nothing when no manager has been built yet.
		if (socketManager != null) {
			socketManager.endThread();
		}
	}

	/**
	 * Local binder, usable only by clients in the same process.
	 */
	public class MyBinder extends Binder {
		public SystemService getService() {
			return SystemService.this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			return super.onTransact(code, data, reply, flags);
		}
	}
}
