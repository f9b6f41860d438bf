/*
 * Downloads APK files over HTTP on background threads, shows a progress notification for each
 * download, and opens the package installer on success. Requests arrive either as start intents
 * through onStartCommand or as ACTION_NAME broadcasts carrying app_name, app_url and filepath
 * extras. Both paths bump the shared id counter and hand off to createThread. The worker thread
 * builds the notification with createNotification, streams the file with downloadUpdateFile, and
 * posts a DOWN_* code to handler, which runs on the main thread and sets the final notification
 * text. Each handled message ends with an ACTION_NAME_BACK broadcast carrying the source URL.
 */
package com.zalvetor.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.zalvetor.R;
import com.zalvetor.file.AppFile;
import com.zalvetor.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * app下载服务
 */
public class DownAppService extends Service {
	/**
	 * Action this service listens for; the broadcast's app_name, app_url and filepath extras
	 * describe one download.
	 */
	public static final String ACTION_NAME = "downloadok";
	/**
	 * Broadcast after each finished download with the source URL in its down_url extra, whatever
	 * the outcome.
	 */
	public static final String ACTION_NAME_BACK = "downloadokback";
	/** Signature permission that a sender of ACTION_NAME must hold, so only this app's own requests start downloads. */
	public static final String PERMISSION_NAME = "com.zalvetor.permission.DOWNLOAD";
	/**
	 * Used in milliseconds for both the connect and the read timeout, so each may wait up to 100
	 * seconds.
	 */
	private static final int TIMEOUT = 100000;
	/**
	 * Message.what codes from the worker thread to handler: DOWN_OK for success, DOWN_ERROR for a
	 * failed transfer, DOWN_ERROR1 for a null target path.
	 */
	private static final int DOWN_OK = 10010;
	private static final int DOWN_ERROR = 10011;
	private static final int DOWN_ERROR1 = 10012;
	private NotificationManager notificationManager;
	/**
	 * Starts null; handler sets it to the installer intent after a successful download, and later
	 * notifications from createNotification and downloadUpdateFile reuse it as their click action.
	 */
	private PendingIntent pendingIntent;
	/**
	 * Incremented once per request and used as the notification id, so concurrent downloads update
	 * separate notifications.
	 */
	public int id = 0;
	private MyBroadcastReceiver muBroadcastReceiver;

	class MyBroadcastReceiver extends BroadcastReceiver {// 广播接收者
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION_NAME)) {
				if (intent != null) {
					Log.i("广播---", " ********");
					// filepath names an image file used as the notification icon, not the download
					// destination.
					String app_name = intent.getStringExtra("app_name");
					String down_url = intent.getStringExtra("app_url");
					String filepath = intent.getStringExtra("filepath");
					id = id + 1;
					createThread(filepath, app_name, down_url, id);
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		muBroadcastReceiver = new MyBroadcastReceiver();
		// Registered here and unregistered in onDestroy, so broadcast requests are only received
		// while the service exists.
		registerBoradcastReceiver();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("onStartCommand", "onStartCommand");
		// Assigned here rather than in onCreate; createNotification, downloadUpdateFile and
		// handler all post through it.
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); // 通知管理器
		// A missing intent, as on a restart, or a missing app_url starts nothing.
		if (intent != null && intent.getStringExtra("app_url") != null) {
			createThread(intent.getStringExtra("filepath"), intent.getStringExtra("app_name"), intent.getStringExtra("app_url"), ++id);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopService();
		unregisterReceiver(muBroadcastReceiver);
	}

	private void stopService() {
		stopSelf();
	}

	/**
	 * Runs the whole download on a new thread and sends the Message to handler at most once; if an
	 * exception escapes, it is only logged and nothing is sent.
	 */
	public void createThread(final String filepath, final String app_name,
			final String down_url, final int id) {
		final Message message = new Message();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					boolean downloadflag = false;
					String path = "";
					// The destination is app_name plus ".apk"; a null result skips the download
					// and is reported as DOWN_ERROR1.
					path = AppFile.getFilename(app_name + ".apk");
					// The notification is posted before the connection opens, so 0% shows during
					// setup.
					NotificationBean notificationBean = createNotification(
							filepath, app_name, id); // 开启通知
					// The bean's path field carries the download URL, which handler later returns
					// in ACTION_NAME_BACK.
					notificationBean.setPath(down_url);
					message.obj = notificationBean;
					if (path != null) {
						downloadflag = downloadUpdateFile(down_url, path, id,
								notificationBean);

						if (downloadflag) {
							message.what = DOWN_OK;
							handler.sendMessage(message);
						} else {
							message.what = DOWN_ERROR;
							handler.sendMessage(message);
						}
					} else {
						message.what = DOWN_ERROR1;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	public NotificationBean createNotification(String filepath,
			String app_name, int id) {
		NotificationBean notificationBean = new NotificationBean();

		Bitmap bitmap = null;
		try {
			File destDir = new File(filepath);

			// A missing file leaves bitmap null, so the layout's image view gets no picture.
			if (destDir.exists()) {
				bitmap = BitmapFactory.decodeFile(filepath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The custom layout holds the icon, title, percent text and a progress bar with max 100,
		// which downloadUpdateFile updates in place.
		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.update_notification);

		contentView.setImageViewBitmap(R.id.notificationImage, bitmap); // 传值bitmap

		contentView.setTextViewText(R.id.notificationTitle, app_name + "正在下载...");

		contentView.setTextViewText(R.id.notificationPercent, "0%");

		contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);

		Notification notification = new Notification(
				R.drawable.icon_download_pressed, app_name + "正在下载...",
				System.currentTimeMillis());
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults = Notification.DEFAULT_LIGHTS; // 只保留默认的灯光
		notification.contentView = contentView;
		notification.contentIntent = pendingIntent;

		// Later notify calls with the same id replace this notification rather than add another.
		notificationManager.notify(id, notification); // 通知一下才会生效哦
		notificationBean.setBitmap(bitmap);
		notificationBean.setId(id);
		notificationBean.setNotification(notification);
		notificationBean.setName(app_name);
		notificationBean.setContentView(contentView);
		return notificationBean;

	}

	/**
	 * 下载服务更新文件
	 * 
	 * @param down_url
	 * @param file
	 * @param id
	 * @param notificationBean
	 * @return
	 */
	public boolean downloadUpdateFile(String down_url, String file, int id,
			NotificationBean notificationBean) {
		boolean downloadFlag = false;
		Log.d("==downloadUpdateFile=", down_url);

		int down_step = 10;// 提示step
		int totalSize = 0;// 文件总大小
		int downloadCount = 0;// 已经下载好的大小
		int updateCount = 0;// 已经通知的进度

		InputStream inputStream = null;
		OutputStream outputStream = null;

		HttpURLConnection httpURLConnection = null;

		try {
			URL url = new URL(down_url);

			httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setConnectTimeout(TIMEOUT);
			httpURLConnection.setReadTimeout(TIMEOUT);
			// This is -1 when the server sends no length, which the success test below handles.
			totalSize = httpURLConnection.getContentLength();
			int responncode = httpURLConnection.getResponseCode();
			// A 206 response passes this test, but only a 200 response has its body read, so for
			// 206 downloadCount stays 0.
			if (responncode == HttpURLConnection.HTTP_OK
					|| responncode == HttpURLConnection.HTTP_PARTIAL) {
				if (responncode < 400) {
					if (responncode == HttpURLConnection.HTTP_OK) {
						inputStream = httpURLConnection.getInputStream();

						// Opening with false overwrites any earlier APK of the same name.
						outputStream = new FileOutputStream(file, false);// 覆盖
						byte buffer[] = new byte[1024 * 4];
						int readsize = 0;
						while ((readsize = inputStream.read(buffer)) != -1) {
							outputStream.write(buffer, 0, readsize);
							downloadCount += readsize;// 时时获取下载到的大小

							// The first chunk always shows 10%; after that, a step is taken when
							// the real percent is at least one step above the shown value.
							// Example: with totalSize 100000 and 25000 bytes read, 25 - 10 = 15 >=
							// 10, so the display moves to 20%. At most one step is taken per 4 KB
							// read, so the display can trail a fast download.
							if (updateCount == 0
									|| (downloadCount * 100L / totalSize - down_step) >= updateCount) {
								updateCount += down_step;
								// 改变通知栏
								notificationBean.getNotification()
										.setLatestEventInfo(
												this,
												"正在下载...",
												new StringBuilder(String
														.valueOf(updateCount))
														.append("%").toString(),
												pendingIntent);
								notificationBean.getContentView()
										.setTextViewText(
												R.id.notificationPercent,
												new StringBuilder(String
														.valueOf(updateCount))
														.append("%").toString());
								notificationBean.getContentView()
										.setProgressBar(R.id.notificationProgress,
												100, updateCount, false);
								// setLatestEventInfo replaces the notification's contentView, so
								// the custom layout is set back before notify.
								notificationBean
										.getNotification().contentView = notificationBean
										.getContentView();
								notificationManager.notify(id,
										notificationBean.getNotification()); // 通知一下才会生效哦
							}

						}
					}
					httpURLConnection.disconnect();
					// With an unknown length, any received bytes count as success; otherwise the
					// byte count must equal the declared length, so a truncated stream fails.
					downloadFlag = totalSize < 0 ? downloadCount > 0
							: downloadCount == totalSize;// 下载正常
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.flush();
					outputStream.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
				// A failure while flushing or closing marks the download as failed even if every
				// byte arrived.
				downloadFlag = false;
			}
		}

		return downloadFlag;

	}

	/**
	 * Created while the service is constructed on the main thread, so handleMessage runs there and
	 * can post notifications and start activities.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 更新UI

			NotificationBean notificationBean = (NotificationBean) msg.obj;
			if (notificationBean != null) {
				Notification notification = notificationBean.getNotification();

				String name = notificationBean.getName();
				int notification_id = notificationBean.getId();

				String path = notificationBean.getPath();
				switch (msg.what) {
				case DOWN_OK:
					// The APK path is rebuilt with the same AppFile call and name that
					// createThread used, so both point at the same file.
					Uri uri = Uri
							.fromFile(new File(
									AppFile.getFilename(name + ".apk")));
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setDataAndType(uri,
							"application/vnd.android.package-archive");
					// The installer opens at once, and the pendingIntent stored below lets a tap
					// on the notification reopen it.
					startActivity(intent);
					pendingIntent = PendingIntent.getActivity(
							DownAppService.this, 0, intent, 0); // 绑定一个安装的可执行任务
					notification.setLatestEventInfo(DownAppService.this, name,
							"下载成功，点击安装", pendingIntent);
					notificationManager.notify(notification_id, notification);// 通知一下才会生效哦
					break;
				case DOWN_ERROR:
					// Replacing the flags drops FLAG_ONGOING_EVENT and keeps only auto-cancel, so
					// the failure notice can be dismissed.
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notificationManager.cancel(notification_id);
					notification.setLatestEventInfo(DownAppService.this, name,
							"下载失败", null);
					notificationManager.notify(notification_id, notification);// 通知一下才会生效哦
					break;

				case DOWN_ERROR1:
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					// 点击之后通知消失
					notificationManager.cancel(notification_id);
					notification.setLatestEventInfo(DownAppService.this, name,
							"不存在SD卡，无法下载", pendingIntent);

					notificationManager.notify(notification_id, notification);// 通知一下才会生效哦
					break;
				}
				// Sent for every result code, so listeners learn that a request for this URL has
				// ended, whatever the outcome.
				Intent mIntent = new Intent(ACTION_NAME_BACK);
				mIntent.putExtra("down_url", path);
				getApplicationContext().sendBroadcast(mIntent);
			}
		}
	};

	/**
	 * Carries what handler needs about one download from the worker thread: the notification, its
	 * custom view, the id, the app name and the download URL.
	 */
	class NotificationBean implements Serializable {

		private static final long serialVersionUID = -3044228058971142651L;
		private Notification notification;
		private String name;
		private String path;
		private int id;
		private RemoteViews contentView;
		private Bitmap bitmap;

		public Notification getNotification() {
			return notification;
		}

		public void setNotification(Notification notification) {
			this.notification = notification;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public RemoteViews getContentView() {
			return contentView;
		}

		public void setContentView(RemoteViews contentView) {
			this.contentView = contentView;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

	}

	/**
	 * 获得文件名
	 * 
	 * @param surl
	 * @return
	 */
	public String getFilename(String surl) {
		// Builds <external storage>/TvNew/app/<surl> and creates the folder when
		// FileUtil.checkFolder returns false; returns null when FileUtil.sdCardExist is false.
		String filename = surl;
		String tvlog_path1 = null;
		if (FileUtil.sdCardExist()) {
			File someFile;
			tvlog_path1 = Environment.getExternalStorageDirectory()
					+ "/TvNew/app";
			someFile = new File(tvlog_path1);
			if (!FileUtil.checkFolder(someFile)) {
				someFile.mkdirs();
			}
			tvlog_path1 = tvlog_path1 + "/" + filename;
		}

		return tvlog_path1;
	}

	public void registerBoradcastReceiver() {
		// 注册广播
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		// 注册广播
		registerReceiver(muBroadcastReceiver, myIntentFilter, PERMISSION_NAME, null);
	}

}
