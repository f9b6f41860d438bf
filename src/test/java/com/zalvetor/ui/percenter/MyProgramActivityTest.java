package com.zalvetor.ui.percenter;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvetor.AppRunner;
import com.zalvetor.R;
import com.zalvetor.model.ProgramBill;
import com.zalvetor.newview.pullListview.PullToRefreshListView;
import com.zalvetor.ui.lives.ProgramDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import standins.Accounts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class MyProgramActivityTest {

	@Test
	@SuppressWarnings("unchecked")
	public void listsOpensAndDeletesTheUsersProgrammes() throws Exception {
		Screens.anonymousUser();
		Screens.loggedIn("mp1", "demo@example.com", "演示用户");
		for (int i = 1; i <= 12; i++) {
			Accounts.collectProgram("mp1", "p" + i, "节目" + i, "简介" + i, "");
		}
		MyProgramActivity screen = Robolectric.buildActivity(MyProgramActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.mycollect_listView)).getRefreshableView();
		Screens.waitFor(() -> list.getAdapter().getCount() == 10);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("节目12", ((TextView) row.findViewById(R.id.star_new_item_title_1)).getText().toString());

		shadowOf(list).performItemClick(1);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(ProgramDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("p11", ((ArrayList<ProgramBill>) detail.getSerializableExtra("program")).get(0).getProgramid());

		screen.findViewById(R.id.mycollect_button_edit).performClick();
		list.getAdapter().getView(0, null, list).findViewById(R.id.star_new_item_del_right).performClick();
		Screens.waitFor(() -> Accounts.programCount("mp1") == 11);
		assertEquals(9, list.getAdapter().getCount());
	}
}
