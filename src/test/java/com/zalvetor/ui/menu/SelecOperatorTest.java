/*
 * Opens SelecOperator for city 1101 and checks two paths. Saving a bill the user already has is
 * refused with a toast. Choosing another row downloads that bill, stores it as the default, and
 * finishes the screen. The stored channels and categories of bill 2 are then read back through the
 * database managers.
 */
package com.zalvetor.ui.menu;

import android.content.Intent;
import android.widget.TextView;

import com.zalvetor.AppRunner;
import com.zalvetor.R;
import com.zalvetor.bean.CityNew;
import com.zalvetor.bean.TvInfoClassify;
import com.zalvetor.bean.TvInfoNew;
import com.zalvetor.db.manager.TvClassifyInfoDBManager;
import com.zalvetor.db.manager.TvInfoDBManager;
import com.zalvetor.db.manager.UserPlayBillDBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.zalvetor.ui.menu.MenuFixtures.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class SelecOperatorTest {

	@Test
	public void downloadsAndSavesTheChosenBill() {
		MenuFixtures.user();
		CityNew city = new CityNew();
		city.setCitycode("1101");
		city.setCityname("北京");
		SelecOperator screen = Robolectric.buildActivity(SelecOperator.class,
				new Intent(app(), SelecOperator.class).putExtra("city", city)).setup().get();
		// The city offers two bills, shown as two rows.
		assertEquals(2, screen.adapter.getCount());

		// the first bill (the seeded default) is preselected and refused as a duplicate
		screen.findViewById(R.id.selectoperator_ok).performClick();
		assertEquals("已经存在该运营商，请重新选择", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		screen.adapter.getView(1, null, screen.listView).findViewById(R.id.operator_rel).performClick();
		assertEquals("北京联通IPTV", ((TextView) screen.adapter.getView(1, null, screen.listView)
				.findViewById(R.id.operator_name)).getText().toString());
		screen.findViewById(R.id.selectoperator_ok).performClick();
		// Download and save run asynchronously; the screen finishing marks the end.
		AppRunner.until(screen::isFinishing);

		assertEquals("2", new UserPlayBillDBManager(app()).getDefPlayBill().getPlaybillid());
		List<String> names = new ArrayList<String>();
		for (TvInfoNew tv : new TvInfoDBManager(app()).getTvAllByPackageid("2")) {
			names.add(tv.getChname());
		}
		// CCTV-5 is in two categories and stored once
		assertEquals("[CCTV-1 综合, CCTV-5 体育, 北京卫视, 北京新闻]", names.toString());
		List<String> classes = new ArrayList<String>();
		for (TvInfoClassify c : new TvClassifyInfoDBManager(app()).getTvClass("2")) {
			classes.add(c.getTypename());
		}
		// Other categories may also be present. The list is passed as the message so a failure
		// shows what was stored.
		assertTrue(classes.toString(), classes.containsAll(List.of("全部频道", "央视频道", "体育频道", "喜欢的频道")));
	}
}
