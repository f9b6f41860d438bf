/*
 * Downloads an update package in a started service and shows progress in a custom notification.
 * onStartCommand takes the version and URL from the intent, calls createNotification, then
 * createThread, which runs downloadUpdateFile on a worker thread. The download writes progress
 * into the shared notification and contentView and returns whether the whole body was saved. The
 * worker maps that result to a message code for a Handler, which opens the installer or shows a
 * failure text. createNotification must run first, since the progress loop and the handler both
 * use the objects it creates.
 */
package com.zalvetor.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.zalvetor.R;
import com.zalvetor.file.AppFile;
import com.zalvetor.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/***
 * 更新服务
 */
public class UpdateService extends Service {
	/**
	 * Built from the version extra; it also names the saved file (app_name + ".apk"), so the
	 * worker and the install step resolve the same path.
	 */
	private String app_name;
	private NotificationManager notificationManager;
	private Notification notification;
	private PendingIntent pendingIntent;
	RemoteViews contentView;
	private int notification_id = 0;
	/**
	 * Stops a second start from launching another download; nothing in this class sets it back to
	 * false.
	 */
	private boolean isDownload = false;
	private String down_url = "http://file.example/datafiles/apkversion/2.0/apkversion2.0.apk";// 默认更新APK下载URL

	/**
	 * Codes sent from the worker to the handler in createThread; any other code only stops the
	 * service.
	 */
	private static final int DOWN_OK = 10010;
	private static final int DOWN_ERROR = 10011;
	private static final int DOWN_ERROR1 = 10012;
	private static final int TIMEOUT = 100000;

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!isDownload) {
		if(intent!=null){
		
			app_name = "新看法v"+intent.getStringExtra("app_name");
			down_url = intent.getStringExtra("app_url");
			createNotification();
			isDownload = true;
			createThread();}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopService();
	}

	private void stopService() {
		isDownload = true;
		stopSelf();
	}

	/**
	 * 创建线程，下载升级文件
	 */
	public void createThread() {

		// Created on the thread that calls createThread, which is the main thread when reached
		// from onStartCommand, so worker results are handled there.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DOWN_OK:
					Uri uri = Uri.fromFile(new File(AppFile.getFilename(app_name+".apk")));
					Intent updateApkIntent = new Intent();
					// Needed to start an activity from a Service context.
					updateApkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					updateApkIntent.setAction(Intent.ACTION_VIEW);
					updateApkIntent.setDataAndType(uri, "application/vnd.android.package-archive");
					startActivity(updateApkIntent);
					// The same install intent, wrapped so that tapping the notification opens the
					// installer.
					pendingIntent = PendingIntent.getActivity(UpdateService.this, 0, updateApkIntent, 0);
					notification.setLatestEventInfo(UpdateService.this, app_name, "下载成功，点击安装", pendingIntent);
					notificationManager.notify(notification_id, notification);
					stopService();
					break;
				case DOWN_ERROR:
					stopService();
					notification.setLatestEventInfo(UpdateService.this, app_name, "下载失败", pendingIntent);
					notificationManager.notify(notification_id, notification);
					break;
				case DOWN_ERROR1:
					stopService();
					notification.setLatestEventInfo(UpdateService.this, app_name, "不存在SD卡，无法升级", pendingIntent);
					notificationManager.notify(notification_id, notification);
					break;
				default:
					stopSelf();
					break;
				}
			}
		};
		// One Message serves all outcomes; the worker sets what and sends it once.
		final Message message = new Message();

		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				boolean downloadflag = false;
				try {
					String filename = AppFile.getFilename(app_name+".apk");
					if (filename != null) {
						downloadflag = downloadUpdateFile(down_url, filename);
						if (downloadflag) {
							stopSelf();
							message.what = DOWN_OK;
							handler.sendMessage(message);
						} else {
							stopSelf();
							message.what = DOWN_ERROR;
							handler.sendMessage(message);
						}
					} else {
						stopSelf();
						message.what = DOWN_ERROR1;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					// An exception sends no message, so the notification keeps its last progress
					// text.
					e.printStackTrace();
				}
			}

		};
		new Thread(runnable).start();
	}

	/**
	 * 创建通知栏
	 */
	public void createNotification() {
		notificationManager = (NotificationManager) this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		contentView = new RemoteViews(getPackageName(), R.layout.update_notification);
		contentView.setTextViewText(R.id.notificationTitle, "程序正在下载");
		contentView.setTextViewText(R.id.notificationPercent, "0%");
		contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
		notification = new Notification(R.drawable.icon_download_pressed, "新看法新版本正在下载...", System.currentTimeMillis());
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.contentView = contentView;
		notification.contentIntent = pendingIntent;
		notificationManager.notify(0, notification);
	}

	/**
	 * 下载更新文件
	 */
	public boolean downloadUpdateFile(String down_url, String file) {
		int step = 10;
		int down_step = step;
		int totalSize;
		int downloadCount = 0;
		int updateCount = 0;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		totalSize = 0;
		try {
			URL url = new URL(down_url);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setConnectTimeout(TIMEOUT); // 设置超时时间
			httpURLConnection.setReadTimeout(TIMEOUT); // 读取超时时间
			totalSize = httpURLConnection.getContentLength();
			int stateCode = httpURLConnection.getResponseCode();

			// Only 200 and 206 continue. A 206 body is not read, so the size check below returns
			// false unless the reported length is 0.
			if (stateCode == 200 || stateCode == 206) {
				if (stateCode < 400) {
					byte[] buff;
					if (stateCode == 200) {
						inputStream = httpURLConnection.getInputStream();
						outputStream = new FileOutputStream(file, false);

						buff = new byte[4096];
						int readsize = 0;
						while ((readsize = inputStream.read(buff)) != -1) {
							outputStream.write(buff, 0, readsize);
							downloadCount += readsize;
							// The first chunk always shows 10%. After that, updateCount rises by
							// 10 only when the real percentage reaches updateCount + 10. With
							// totalSize 1,000,000, reaching 200,000 bytes gives 20 - 10 >= 10, so
							// 20% is shown; at 290,000 bytes, 29 - 10 = 19 < 20, so the display
							// stays at 20%.
							if (updateCount == 0 || (downloadCount * 100 / totalSize) - down_step >= updateCount) {
								updateCount += down_step;
								notification.setLatestEventInfo(this, "正在下载...", String.valueOf(updateCount) + "%", pendingIntent);
								contentView.setTextViewText(R.id.notificationPercent, String.valueOf(updateCount) + "%");
								contentView.setProgressBar(R.id.notificationProgress, 100, updateCount, false);
								notification.contentView = contentView;
								notificationManager.notify(notification_id, notification);
							}
						}

					}

				}
			} else {
				return false;
			}
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Streams are closed on every path, and an error while closing also makes the result
			// false.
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
				return false;
			}
		}
		// A length of -1 (unknown) skips this check, so any completed read counts as success;
		// otherwise the byte count must match the reported length exactly.
		if (totalSize >= 0 && downloadCount != totalSize) {
			return false;
		}
		return true;
	}

	/**
	 * 获得文件路径
	 */
	public String getFilename(String surl) {
		// Builds a path in the TvNew/app folder under the external storage root, creating the
		// folder if needed; returns null when FileUtil reports no SD card.
		String file_name = surl;
		String tvlog_path1 = null;
		if (FileUtil.sdCardExist()) {

			tvlog_path1 = Environment.getExternalStorageDirectory() + "/TvNew/app";
			File file = new File(tvlog_path1);
			if (!FileUtil.checkFolder(file)) {
				file.mkdirs();
			}
			tvlog_path1 = tvlog_path1 + "/" + file_name;
		}
		return tvlog_path1;
	}
}
