/*
 * Runs UpdateService twice, as MainActivity would: once with a download that succeeds and once
 * with a URL that fails. A success saves the APK on external storage, starts the installer on a
 * file URI and sets the notification text. A failure changes the same notification to report it.
 * Both waits poll the main looper on wall time because the download runs on another thread.
 */
package com.zalvetor.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.zalvetor.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;

@RunWith(AppRunner.class)
public class UpdateServiceTest {

	@Test
	public void downloadsTheNewVersionOpensTheInstallerAndReportsAFailedDownload() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// 升级对话框的“确定”：MainActivity 带上版本号和下载地址启动服务
		update("2.3.0", "http://files.example/standins/more/app.apk");
		// The file name is built from the app's fixed name and the app_name extra, so the version
		// passed to update decides the path.
		File apk = new File(Environment.getExternalStorageDirectory() + "/TvNew/app/新看法v2.3.0.apk");
		Intent install = waitForStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		// The full length shows the whole body was written, not just the file created.
		assertEquals(40 * 1024, apk.length());
		// getNotification takes the notification id; the failing download reuses id 0, so the
		// later check reads the updated notification.
		assertEquals("下载成功，点击安装", shadowOf(notifications.getNotification(0)).getContentText().toString());

		update("2.3.1", "http://files.example/standins/more/missing.apk");
		// Polls until the text changes or 10 s pass; the assertion after the loop reports the
		// failure either way.
		for (long end = System.currentTimeMillis() + 10000; !"下载失败".equals(shadowOf(notifications.getNotification(0)).getContentText())
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("下载失败", shadowOf(notifications.getNotification(0)).getContentText().toString());
	}

	private void update(String version, String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateService.class);
		intent.putExtra("app_name", version);
		intent.putExtra("app_url", url);
		// The intent goes to buildService, so the service reads app_name and app_url from it when
		// startCommand runs.
		Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
	}

	private Intent waitForStartedActivity() throws InterruptedException {
		Intent started = null;
		// getNextStartedActivity removes the intent it returns; after 10 s with none, null is
		// returned and the caller's asserts fail on it.
		for (long end = System.currentTimeMillis() + 10000; started == null && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return started;
	}
}
