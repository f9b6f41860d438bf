/*
 * Walks one scenario through the app recommendation screen. A user id is stored and DownAppService
 * is started twice, then the screen loads three apps. Clicking the first row's download button
 * switches its label, the file appears under external storage, the package installer is started,
 * one notification is posted and the label returns. The server's download count for that app then
 * goes up by one. Finally, with the active network info removed, a new screen shows the same three
 * apps from the saved list.
 */
package com.zalvetor.ui.recommend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.Button;
import android.widget.ListView;

import com.zalvetor.AppRunner;
import com.zalvetor.R;
import com.zalvetor.bean.UserInfo;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.model.AppGeneralize;
import com.zalvetor.net.AppGeneralizeApi;
import com.zalvetor.service.DownAppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Collections;

@RunWith(AppRunner.class)
public class AppRecommendActivityTest {

	@Test
	public void listsAppsAndDownloadsOneOnceThroughTheServiceAndCountsIt() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		UserInfo user = new UserInfo();
		user.setUserid("60001");
		// The count check at the end queries the server with this same user id.
		new UserInfoDBManager(app).saveUserInfo(user);
		// 打开过两次推荐页：服务启动两次
		Robolectric.buildService(DownAppService.class, new Intent(app, DownAppService.class)).create().startCommand(0, 1).startCommand(0, 2);

		AppRecommendActivity activity = Robolectric.buildActivity(AppRecommendActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.generalize_listView);
		// The list is filled asynchronously; this waits until the adapter holds all three apps.
		AppRunner.until(() -> list.getAdapter().getCount() == 3);
		AppGeneralize first = activity.appGeneralizeList.get(0);
		// getView with a null convertView inflates a fresh row bound to the item's current state.
		// That is why each label check below builds the row again instead of reusing this button.
		Button down = (Button) list.getAdapter().getView(0, null, list).findViewById(R.id.app_down);
		down.performClick();
		// The label changes as soon as the click is handled, before any bytes are written.
		assertEquals("下载中", ((Button) list.getAdapter().getView(0, null, list).findViewById(R.id.app_down)).getText().toString());

		// The file is named after the app's name, inside TvNew/app on external storage.
		File apk = new File(Environment.getExternalStorageDirectory() + "/TvNew/app/" + first.getName() + ".apk");
		// The item's download flag is cleared when the transfer ends, so the file and the
		// service's effects are checked only after that.
		AppRunner.until(() -> !first.getDownload());
		// The downloaded file must be 40 × 1024 = 40960 bytes.
		assertEquals(40 * 1024, apk.length());
		// The installer is started from the application context, not from the activity.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Although the service was started twice, exactly one notification was posted for the one
		// download.
		assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		assertEquals("下载", ((Button) list.getAdapter().getView(0, null, list).findViewById(R.id.app_down)).getText().toString());
		// The count is kept as a string; for example, "12" means 13 is expected after the
		// download.
		int counted = Integer.parseInt(first.getDownloadnumber()) + 1;
		AppGeneralizeApi api = new AppGeneralizeApi();
		// Polls the server until it reports the first app's count, compared as the string form of
		// counted.
		AppRunner.until(() -> api.getAppGeneralizeXmlData(api.requestGeneralizes(Collections.singletonMap("userid", "60001"))).get(0).getDownloadnumber().equals("" + counted));

		// 没有网络时列表来自上次保存的 applist
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Without network info, the new screen reads the list saved by the earlier load.
		AppRecommendActivity offline = Robolectric.buildActivity(AppRecommendActivity.class).setup().get();
		// Lets the list load finish on the main looper before it is read.
		ShadowLooper.idleMainLooper();
		assertEquals(first.getTitle(), offline.appGeneralizeList.get(0).getTitle());
		assertEquals(3, offline.appGeneralizeList.size());
	}
}
