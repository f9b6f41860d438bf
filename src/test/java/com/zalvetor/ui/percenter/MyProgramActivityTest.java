/*
 * Tests the collected programmes screen with twelve programmes collected through
 * UserLikeCollectApi for user mp1. The list shows ten rows newest first, and a pull-up at the end
 * loads the remaining two. A tap opens ProgramDetailActivity with that programme. A delete in edit
 * mode drops the row at once, and the row stays gone after the screen reloads on resume.
 */
package com.zalvetor.ui.percenter;

import android.content.Intent;
import android.widget.ListView;

import com.zalvetor.AppRunner;
import com.zalvetor.R;
import com.zalvetor.model.CollectListProgram;
import com.zalvetor.model.ProgramBill;
import com.zalvetor.net.UserLikeCollectApi;
import com.zalvetor.newview.pullListview.PullToRefreshListView;
import com.zalvetor.ui.lives.ProgramDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class MyProgramActivityTest {

	private static String programid(ListView list, int position) {
		return ((CollectListProgram) list.getAdapter().getItem(position)).getProgramid();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void listsPagesOpensAndDeletesTheUsersProgrammes() {
		Screens.anonymousUser();
		Screens.loggedIn("mp1", "demo@example.com", "演示用户");
		// p1 to p12 are collected in order, so the first page runs from p12 down to p3 and the
		// second holds p2 and p1.
		for (int i = 1; i <= 12; i++) {
			// collected as the programme detail does
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userid", "mp1");
			map.put("programid", "p" + i);
			map.put("actioncode", "1");
			new UserLikeCollectApi().requestCollect(map);
		}
		ActivityController<MyProgramActivity> controller = Robolectric.buildActivity(MyProgramActivity.class).setup();
		MyProgramActivity screen = controller.get();
		PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.mycollect_listView);
		ListView list = pull.getRefreshableView();
		AppRunner.until(() -> list.getAdapter().getCount() == 10);
		assertEquals("p12", programid(list, 0));
		// scrolled to the end and pulled up: the next page, older than the last row
		list.setSelection(9);
		Screens.pull(pull, -600);
		AppRunner.until(() -> list.getAdapter().getCount() == 12);
		assertEquals("p1", programid(list, 11));

		// Row 1 is p11, and the detail intent carries a list of ProgramBill under program whose
		// first entry is that programme.
		shadowOf(list).performItemClick(1);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(ProgramDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("p11", ((ArrayList<ProgramBill>) detail.getSerializableExtra("program")).get(0).getProgramid());

		screen.findViewById(R.id.mycollect_button_edit).performClick();
		// Deleting row 0 removes p12, leaving 11 rows in the adapter.
		list.getAdapter().getView(0, null, list).findViewById(R.id.star_new_item_del_right).performClick();
		assertEquals(11, list.getAdapter().getCount());
		AppRunner.until(() -> !screen.dialog2.isShowing());

		// back on the screen, the list comes again from the back end, without the deleted one
		controller.pause().resume();
		// After the reload the first page again has 10 rows, now p11 down to p2, with p1 on the
		// next page.
		AppRunner.until(() -> list.getAdapter().getCount() == 10);
		assertEquals("p11", programid(list, 0));
	}
}
