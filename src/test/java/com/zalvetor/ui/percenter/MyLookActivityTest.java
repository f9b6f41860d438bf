package com.zalvetor.ui.percenter;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvetor.AppRunner;
import com.zalvetor.R;
import com.zalvetor.model.WatchLooKBean;
import com.zalvetor.newview.pullListview.PullToRefreshListView;
import com.zalvetor.ui.look.TodayWatchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standins.Accounts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class MyLookActivityTest {

	@Test
	public void listsOpensAndDeletesTheUsersLooks() {
		Screens.anonymousUser();
		Screens.loggedIn("ml1", "demo@example.com", "演示用户");
		Accounts.collectLook("ml1", "t1", "d1", "第一条", "副标题一", "http://files.example/standins/looks/1.xml", "1");
		Accounts.collectLook("ml1", "t2", "d2", "第二条", "副标题二", "http://files.example/standins/looks/2.xml", "0");
		MyLookActivity screen = Robolectric.buildActivity(MyLookActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.mycollect_listView)).getRefreshableView();
		AppRunner.until(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("第一条", ((TextView) row.findViewById(R.id.watch3_textView_title)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.image_type1).getVisibility());

		shadowOf(list).performItemClick(1);
		Intent look = shadowOf(screen).getNextStartedActivity();
		assertEquals(TodayWatchActivity.class.getName(), look.getComponent().getClassName());
		assertEquals("http://files.example/standins/looks/1.xml", look.getStringExtra("url"));
		assertEquals("d1", ((WatchLooKBean) look.getSerializableExtra("subjectbean1")).getWatchDirectoryId());
		assertEquals(2, look.getIntExtra("fousflag", 0));

		screen.findViewById(R.id.mycollect_button_edit).performClick();
		list.getAdapter().getView(0, null, list).findViewById(R.id.star_new_item_del_right).performClick();
		AppRunner.until(() -> Accounts.lookCount("ml1") == 1);
		assertEquals(1, list.getAdapter().getCount());
	}
}
