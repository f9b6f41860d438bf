/*
 * Checks the reminder screen, which splits the reminders of a play bill into an upcoming page and
 * a past page and can delete them in edit mode. Reminders are stored straight through
 * RemindDBManager, one is marked done through upD, and the screen is opened with flag 3.
 */
package com.zalvetor.ui.percenter;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvetor.AppRunner;
import com.zalvetor.R;
import com.zalvetor.bean.Remind;
import com.zalvetor.bean.UserPlayBill;
import com.zalvetor.db.manager.RemindDBManager;
import com.zalvetor.db.manager.UserPlayBillDBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class MyRemindActivityTest {

	/**
	 * Every reminder shares the start time 202612151900 shown on the screen. The time value, in
	 * epoch milliseconds around now, is what the pages sort by.
	 */
	private void remind(String name, long time, String packageid) {
		Remind remind = new Remind();
		remind.setProgramname(name);
		remind.setPackageid(packageid);
		remind.setChannelname("一台");
		remind.setChannelnumber("1");
		remind.setStarttime("202612151900");
		remind.setTime(String.valueOf(time));
		new RemindDBManager(Screens.app()).insertRemind(remind);
	}

	@Test
	public void listsAndDeletesTheRemindersOfTheBill() {
		UserPlayBill bill = new UserPlayBill();
		bill.setPlaybillid("2");
		// Bill 2 is stored so that its reminders are the ones listed, while the reminder of bill 4
		// stays out.
		new UserPlayBillDBManager(Screens.app()).insertPlayBill(bill);
		long now = System.currentTimeMillis();
		remind("新闻联播", now + 3600000, "2");
		remind("天气预报", now + 7200000, "2");
		remind("早间新闻", now - 3600000, "2");
		// shown by the reminder service with an earlier one, so marked done ("2") while still ahead
		remind("午间新闻", now + 1800000, "2");
		// Of the bill-2 reminders returned for now, only the first is marked "2" and written back
		// through upD.
		ArrayList<Remind> shown = new RemindDBManager(Screens.app()).checkRemind(String.valueOf(now), true, "2");
		shown.get(0).setRemindflg("2");
		new RemindDBManager(Screens.app()).upD(new ArrayList<Remind>(shown.subList(0, 1)));
		remind("别的节目单", now + 3600000, "4");

		MyRemindActivity screen = Robolectric.buildActivity(MyRemindActivity.class, new Intent().putExtra("flag", 3)).setup().get();
		ListView after = (ListView) screen.viewPager.getChildAt(0).findViewById(R.id.remindview1_listview);
		ListView before = (ListView) screen.viewPager.getChildAt(1).findViewById(R.id.remindview2_listview);
		// Bill 2 has three reminders ahead and one behind. The one marked "2" counts as past,
		// which leaves two upcoming and two past.
		assertEquals(2, after.getAdapter().getCount());
		assertEquals(2, before.getAdapter().getCount());
		TextView title = (TextView) after.getAdapter().getView(0, null, after).findViewById(R.id.remindview_listview_item_title);
		assertEquals("新闻联播", title.getText().toString());
		// The stored start time 202612151900 is shown as month-day and hour:minute, that is 12-15
		// 19:00.
		assertEquals("12-15 19:00", ((TextView) after.getAdapter().getView(0, null, after)
				.findViewById(R.id.remindview_listview_item_time)).getText().toString());

		screen.findViewById(R.id.remind_radio_before).performClick();
		assertEquals(1, screen.viewPager.getCurrentItem());

		// Edit mode, selecting the first upcoming row and deleting it removes it from the list and
		// from the store, while bill 4's reminder stays.
		screen.findViewById(R.id.remind_bar_flipper_btn).performClick();
		shadowOf(after).performItemClick(0);
		screen.findViewById(R.id.remind_bar_delete).performClick();
		assertEquals(1, after.getAdapter().getCount());
		assertEquals(1, new RemindDBManager(Screens.app()).checkRemind(String.valueOf(now), true, "2").size());
		assertEquals(1, new RemindDBManager(Screens.app()).checkRemind(String.valueOf(now), true, "4").size());
	}
}
