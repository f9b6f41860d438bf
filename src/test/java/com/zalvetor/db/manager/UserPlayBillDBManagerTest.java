/*
 * Checks that refreshing a play bill from UserPlayBillApi keeps the user's channel edits and
 * leaves other bills alone. Two bills are set up, and in bill 2 the user hides, likes and
 * renumbers channels. The API reply for bill 2 is parsed and handed to updUserPlayBill together
 * with the current rows. The asserts then read the rows back by channel id, and the category
 * counts of both bills.
 */
package com.zalvetor.db.manager;

import com.zalvetor.AppRunner;
import com.zalvetor.bean.TvInfoNew;
import com.zalvetor.bean.UserPlayBill;
import com.zalvetor.net.UserPlayBillApi;
import com.zalvetor.ui.menu.MenuFixtures;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.HashMap;
import java.util.Map;

import static com.zalvetor.ui.menu.MenuFixtures.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class UserPlayBillDBManagerTest {

	/**
	 * Reads the row again on every call, so asserts see the values after the refresh; it returns
	 * null when the channel is not in the package.
	 */
	private TvInfoNew channel(String playbillid, String chid) {
		for (TvInfoNew tv : new TvInfoDBManager(app()).getTvAllByPackageid(playbillid)) {
			if (tv.getChid().equals(chid)) {
				return tv;
			}
		}
		return null;
	}

	@Test
	public void refreshKeepsHiddenAndLikedChannelsAndOtherBillsCategories() {
		MenuFixtures.bill("4", "上海电信IPTV");
		MenuFixtures.bill("2", "北京联通IPTV");
		TvInfoDBManager tvs = new TvInfoDBManager(app());
		tvs.updTvInfoNewToShow(channel("2", "101").getId(), "0");
		tvs.updTvInfoNewToLike(channel("2", "105").getId(), "1");
		// Channel 201 is renumbered but left visible, so after the refresh it must still show,
		// with number 99.
		tvs.updTvInfoNewNum(channel("2", "201").getId(), "99");

		UserPlayBillApi api = new UserPlayBillApi();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", "u9");
		map.put("channel_package_id", "2");
		map.put("now_time", "0");
		// requestHttp fetches bill 2's reply and getXmlData fills tvInfoNews and
		// tvInfoClassifyModels, the lists updUserPlayBill takes next.
		api.getXmlData(api.requestHttp(map), "2");
		UserPlayBillDBManager bills = new UserPlayBillDBManager(app());
		UserPlayBill bill = bills.getDefPlayBill();
		assertTrue(bills.updUserPlayBill(bill, api.tvInfoNews, api.tvInfoClassifyModels, tvs.getTvAllByPackageid("2")));

		assertEquals("0", channel("2", "101").getIsshow());
		assertEquals("1", channel("2", "105").getIslike());
		assertEquals("1", channel("2", "201").getIsshow());
		assertEquals("99", channel("2", "201").getNum());
		// Counting categories for both bills shows the refresh of bill 2 neither removes bill 4's
		// categories nor changes its own count.
		assertEquals(5, new TvClassifyInfoDBManager(app()).getTvClass("4").size());
		assertEquals(6, new TvClassifyInfoDBManager(app()).getTvClass("2").size());
	}
}
