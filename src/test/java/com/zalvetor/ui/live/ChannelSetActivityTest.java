/*
 * Robolectric test of ChannelSetActivity on a bill seeded by MenuFixtures. It checks the five
 * category labels, hiding a channel by tapping it, liking one in favourites mode (opsertype 1),
 * and renumbering through the number popup, which refuses an empty number or one already in use.
 * Each change is checked against the database through cctv1() as well as against the page's
 * in-memory list.
 */
package com.zalvetor.ui.live;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalvetor.AppRunner;
import com.zalvetor.R;
import com.zalvetor.bean.TvInfoNew;
import com.zalvetor.db.manager.TvInfoDBManager;
import com.zalvetor.db.manager.UserPlayBillDBManager;
import com.zalvetor.ui.menu.MenuFixtures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.zalvetor.ui.menu.MenuFixtures.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class ChannelSetActivityTest {

	/**
	 * Reads channel 101 of package "2" on the current default play bill fresh from the database on
	 * each call, so it shows what was saved, not what the adapter holds.
	 */
	private TvInfoNew cctv1() {
		return new TvInfoDBManager(app()).getTvByPackageidChid("2", "101",
				String.valueOf(new UserPlayBillDBManager(app()).getDefPlayBill().getId()));
	}

	@Test
	public void showsCategoriesTogglesChannelsAndRenumbers() {
		// Package id "2" here is the one cctv1() queries.
		MenuFixtures.bill("2", "北京联通IPTV");
		Intent intent = new Intent(app(), ChannelSetActivity.class)
				.putExtra("userplaybill", new UserPlayBillDBManager(app()).getDefPlayBill());
		ChannelSetActivity screen = Robolectric.buildActivity(ChannelSetActivity.class, intent).setup().get();
		// Five category pages; the sixth label stays hidden.
		assertEquals(5, screen.channelViews.length);
		assertEquals("全部频道", ((TextView) screen.findViewById(R.id.channelset_text_1)).getText().toString());
		assertEquals("体育频道", ((TextView) screen.findViewById(R.id.channelset_text_5)).getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.channelset_text_6).getVisibility());

		// page "全部频道": first tile is CCTV-1; tapping it hides the channel
		ChannelSetView1 all = screen.channelViews[0];
		View tile = all.adapter.getView(0, null, all.gridView);
		assertEquals("CCTV-1 综合", ((TextView) tile.findViewById(R.id.channel_grid_tvname)).getText().toString());
		// The change is saved asynchronously; the test first waits for the page's list and then
		// reads the database.
		tile.findViewById(R.id.channel_grid_rel).performClick();
		AppRunner.until(() -> "0".equals(all.tvstationsList.get(0).getIsshow()));
		assertEquals("0", cctv1().getIsshow());

		// favourites mode works on the default bill: tapping likes the channel, numbers are hidden
		ChannelSetActivity likes = Robolectric.buildActivity(ChannelSetActivity.class,
				new Intent(app(), ChannelSetActivity.class).putExtra("opsertype", 1)).setup().get();
		// This screen got no userplaybill extra; it still shows CCTV-1 first.
		ChannelSetView1 page = likes.channelViews[0];
		View liked = page.adapter.getView(0, null, page.gridView);
		assertEquals(View.GONE, liked.findViewById(R.id.channel_grid_tvnum).getVisibility());
		liked.findViewById(R.id.channel_grid_rel).performClick();
		AppRunner.until(() -> "1".equals(page.tvstationsList.get(0).getIslike()));
		assertEquals("1", cctv1().getIslike());

		// renumbering: no number or 5 (CCTV-5's) is refused, 99 is taken
		all.adapter.getView(0, null, all.gridView).findViewById(R.id.channel_grid_tvnum).performClick();
		assertTrue(all.popupWindow.isShowing());
		// With no digits entered, OK leaves the popup open.
		all.btnok.performClick();
		assertTrue(all.popupWindow.isShowing());
		// 5 is CCTV-5's number, so OK shows the conflict toast and the popup stays open.
		all.num5.performClick();
		all.btnok.performClick();
		assertEquals("台号有冲突，请重新设置", ShadowToast.getTextOfLatestToast());
		assertTrue(all.popupWindow.isShowing());
		// delimg removes the 5 entered before, so two taps on 9 leave "99", which OK accepts and
		// stores.
		all.delimg.performClick();
		all.num9.performClick();
		all.num9.performClick();
		assertEquals("99", all.editText.getText().toString());
		all.btnok.performClick();
		assertFalse(all.popupWindow.isShowing());
		assertEquals("99", cctv1().getNum());
	}
}
