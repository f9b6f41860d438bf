/*
 * Checks the play-bill management screen against bills and channels stored by MenuFixtures. It
 * covers switching the default, opening channel set-up, deleting a bill with its channels, adding
 * a bill, and choosing a remote from a popup list. Rows are built straight from the screen's
 * adapter, and results are read back through UserPlayBillDBManager and TvInfoDBManager.
 */
package com.zalvetor.ui.menu;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalvetor.AppRunner;
import com.zalvetor.R;
import com.zalvetor.bean.UserPlayBill;
import com.zalvetor.db.manager.TvInfoDBManager;
import com.zalvetor.db.manager.UserPlayBillDBManager;
import com.zalvetor.ui.live.ChannelSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;

import static com.zalvetor.ui.menu.MenuFixtures.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class ProgramMenuListManageTest {

	/**
	 * Each call inflates a new row from the adapter's current data, so after a change the row is
	 * fetched again, as the remote name check does.
	 */
	private View row(ProgramMenuListManage screen, int position) {
		return screen.adapter.getView(position, null, screen.listView);
	}

	@Test
	public void listsSwitchesDeletesAndOpensBills() {
		// MenuFixtures.user seeds bill 11 and bill adds a second one, so the screen shows two rows
		// with the added bill at position 1.
		MenuFixtures.user();
		MenuFixtures.bill("21", "上海东方有线");
		ProgramMenuListManage screen = Robolectric.buildActivity(ProgramMenuListManage.class).setup().get();
		assertEquals(2, screen.adapter.getCount());
		assertEquals("上海东方有线", ((TextView) row(screen, 1).findViewById(R.id.program_name)).getText().toString());

		// the seeded bill becomes the default again
		row(screen, 0).findViewById(R.id.leftcheck_or_not).performClick();
		UserPlayBillDBManager bills = new UserPlayBillDBManager(app());
		assertEquals("11", bills.getDefPlayBill().getPlaybillid());

		// channel set-up of a bill
		row(screen, 1).findViewById(R.id.channelset_rel).performClick();
		// Channel set-up starts ChannelSetActivity with the row's UserPlayBill, checked by its id
		// 21.
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ChannelSetActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("21", ((UserPlayBill) next.getSerializableExtra("userplaybill")).getPlaybillid());

		// the non-default bill can be deleted, with its channels
		View other = row(screen, 1);
		assertEquals(View.VISIBLE, other.findViewById(R.id.channeldelete_rel).getVisibility());
		other.findViewById(R.id.channeldelete_rel).performClick();
		List<UserPlayBill> left = bills.getPlayBills();
		assertEquals(1, left.size());
		// Deleting bill 21 also empties its channels from the channel table.
		assertTrue(new TvInfoDBManager(app()).getTvAllByPackageid("21").isEmpty());

		screen.findViewById(R.id.programmenulist_add).performClick();
		assertEquals(SelectCity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void choosesARemoteForTheBill() {
		MenuFixtures.user();
		MenuFixtures.bill("4", "上海电信IPTV");
		ProgramMenuListManage screen = Robolectric.buildActivity(ProgramMenuListManage.class).setup().get();
		// The remote option is visible for the IPTV bill at position 1.
		View row = row(screen, 1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.channelremote_rel).getVisibility());
		row.findViewById(R.id.channelremote_rel).performClick();
		// The remote list loads asynchronously, so the test waits for the popup. remote3 is the
		// entry named 烽火HG680.
		AppRunner.until(() -> screen.popupWindow.isShowing());
		assertEquals("烽火HG680", screen.remote3.getText().toString());

		screen.remote3.performClick();
		assertFalse(screen.popupWindow.isShowing());
		// The bill added last is the default here, as in the first test, so choosing a remote
		// stores its name, infrared code and operator code on bill 4.
		UserPlayBill bill = new UserPlayBillDBManager(app()).getDefPlayBill();
		assertEquals("烽火HG680", bill.getRemotename());
		assertEquals("STB-C300", bill.getInfrared());
		assertEquals("OP-SH-IPTV", bill.getOperatorcode());
		assertEquals("烽火HG680", ((TextView) row(screen, 1).findViewById(R.id.remote_name)).getText().toString());

		// a list that arrives after the screen was left shows no popup
		row(screen, 1).findViewById(R.id.channelremote_rel).performClick();
		// Leaving while the list is still loading must close the loading dialog without the popup
		// appearing afterwards.
		screen.onBackPressed();
		AppRunner.until(() -> !screen.dialog.isShowing());
		assertFalse(screen.popupWindow.isShowing());
	}
}
