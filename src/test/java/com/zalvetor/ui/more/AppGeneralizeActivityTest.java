/*
 * Drives the app recommendation screen through one download. The row's button starts
 * DownAppService, the test runs that service by hand, and the screen's receiver sets the row back
 * once the file is written. A saved user is in place before the screen loads its three rows.
 */
package com.zalvetor.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvetor.AppRunner;
import com.zalvetor.R;
import com.zalvetor.bean.UserInfo;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.service.DownAppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(AppRunner.class)
public class AppGeneralizeActivityTest {

	@Test
	public void downloadStartedWithTheServiceEndsAndFreesTheRow() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		UserInfo user = new UserInfo();
		user.setUserid("60002");
		new UserInfoDBManager(app).saveUserInfo(user);

		ActivityController<AppGeneralizeActivity> controller = Robolectric.buildActivity(AppGeneralizeActivity.class).setup();
		AppGeneralizeActivity activity = controller.get();
		ListView list = (ListView) activity.findViewById(R.id.generalize_listView);
		// The list loads asynchronously, and three rows means the recommendations have arrived.
		AppRunner.until(() -> list.getAdapter().getCount() == 3);
		list.getAdapter().getView(1, null, list).findViewById(R.id.app_down).performClick();
		// The row is rebuilt after the tap so the label is the one the adapter now gives it.
		TextView down = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.app_down);
		assertEquals("下载中", down.getText().toString());

		Intent start = shadowOf(activity).getNextStartedService();
		// Robolectric does not run started services by itself, so the captured intent is fed to a
		// built service.
		Robolectric.buildService(DownAppService.class, start).create().startCommand(0, 1);
		String name = activity.appGeneralizeList.get(1).getName();
		// Row 1's download flag drops once the service finishes, and its label returns to 下载. The
		// saved file under TvNew/app, named after the app, is 40 × 1024 = 40960 bytes.
		AppRunner.until(() -> !activity.appGeneralizeList.get(1).getDownload());
		assertEquals("下载", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.app_down)).getText().toString());
		assertEquals(40 * 1024, new File(Environment.getExternalStorageDirectory() + "/TvNew/app/" + name + ".apk").length());

		// leaving the screen releases its receiver
		controller.pause().stop().destroy();
		// After destroy, no receiver remains for the service's reply action.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(DownAppService.ACTION_NAME_BACK)).isEmpty());
	}
}
