/*
 * Robolectric tests of programme search on the channels GuideFixture.channels saves. A hot word on
 * ProgramSearchActivity opens programSearchListActivity with a Dict of its type, and a result row
 * opens ProgramDetailActivity with the programme list. The list screen also searches by part of a
 * name typed into its box, empties on no hits, and with "visible" 1 lists by type the programmes
 * on now, one row per channel. Each screen loads asynchronously, so the tests poll child counts.
 */
package com.zalvetor.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvetor.AppRunner;
import com.zalvetor.R;
import com.zalvetor.model.Dict;
import com.zalvetor.model.ProgramBill;
import com.zalvetor.ui.lives.GuideFixture;
import com.zalvetor.ui.lives.ProgramDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(AppRunner.class)
public class ProgramSearchActivityTest {

	@Test
	public void hotWordFindsItsAiringsOnTheBillsChannelsAndOpensDetail() throws Exception {
		GuideFixture.channels(RuntimeEnvironment.getApplication());
		final ProgramSearchActivity search = Robolectric.buildActivity(ProgramSearchActivity.class).setup().get();
		final GridView grid = (GridView) search.findViewById(R.id.tg_ch_search_popu_gridview);
		// getChildCount counts views laid out, so it reaches 5 only after the words have loaded
		// and been drawn.
		AppRunner.until(() -> grid.getChildCount() == 5);
		TextView word = (TextView) grid.getChildAt(0).findViewById(R.id.tv_search_gridview_item_tv);
		assertEquals("体育新闻", word.getText().toString());
		word.performClick();
		Intent intent = shadowOf(search).getNextStartedActivity();
		assertEquals(programSearchListActivity.class.getName(), intent.getComponent().getClassName());
		// The hot word's Dict carries typeid "6"; the result screen is built from this same
		// intent.
		assertEquals("6", ((Dict) intent.getSerializableExtra("dict")).getTypeid());

		final programSearchListActivity results = Robolectric.buildActivity(programSearchListActivity.class, intent).setup().get();
		final ListView list = (ListView) results.findViewById(R.id.tg_ch_search_program_list_listview);
		AppRunner.until(() -> list.getChildCount() > 0);
		View row = list.getChildAt(0);
		assertEquals("体育新闻", ((TextView) row.findViewById(R.id.channel_search_list_item_title)).getText().toString());
		// The channel label is its number followed by its name, both from the fixture row for
		// cctv5.
		assertEquals("5 CCTV-5 体育", ((TextView) row.findViewById(R.id.channel_search_list_item_tvlogo_tv)).getText().toString());
		row.findViewById(R.id.channel_search_list_item_lilayout).performClick();
		Intent detail = shadowOf(results).getNextStartedActivity();
		assertEquals(ProgramDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The "program" extra is an ArrayList of ProgramBill; its first entry is the tapped
		// airing, programme p200 on cctv5.
		ProgramBill bill = (ProgramBill) ((ArrayList<?>) detail.getSerializableExtra("program")).get(0);
		assertEquals("p200", bill.getProgramid());
		assertEquals("cctv5", bill.getTvid());
	}

	@Test
	public void searchByPartOfNameAndByTypeOnNow() throws Exception {
		GuideFixture.channels(RuntimeEnvironment.getApplication());
		// "key" holds a name fragment here, and every row's title must contain it.
		Intent byName = new Intent(RuntimeEnvironment.getApplication(), programSearchListActivity.class).putExtra("key", "新闻");
		final programSearchListActivity named = Robolectric.buildActivity(programSearchListActivity.class, byName).setup().get();
		final ListView list = (ListView) named.findViewById(R.id.tg_ch_search_program_list_listview);
		AppRunner.until(() -> list.getChildCount() > 0);
		for (int i = 0; i < list.getChildCount(); i++) {
			assertTrue(((TextView) list.getChildAt(i).findViewById(R.id.channel_search_list_item_title)).getText().toString().contains("新闻"));
		}
		// a search with no hits empties the list
		((TextView) named.findViewById(R.id.tg_ch_search_program_list_content)).setText("没有这个节目");
		named.findViewById(R.id.tg_ch_search_program_list_button_search).performClick();
		// Both the adapter count and the laid-out children must reach 0, so the old rows are gone
		// too.
		AppRunner.until(() -> list.getCount() == 0 && list.getChildCount() == 0);

		// Key "0" with "visible" 1 is what the first right-menu button of MainActivitybak sends;
		// in this mode the search bar is hidden.
		Intent byType = new Intent(RuntimeEnvironment.getApplication(), programSearchListActivity.class).putExtra("key", "0").putExtra("visible", 1);
		final programSearchListActivity typed = Robolectric.buildActivity(programSearchListActivity.class, byType).setup().get();
		final ListView onNow = (ListView) typed.findViewById(R.id.tg_ch_search_program_list_listview);
		AppRunner.until(() -> onNow.getChildCount() > 0);
		assertEquals(View.GONE, typed.findViewById(R.id.tg_ch_search_program_relativelayout).getVisibility());
		// one programme on now per channel of the bill
		assertTrue(onNow.getChildCount() <= 3);
		// Rows start with channel number 1.
		assertEquals("1 CCTV-1 综合", ((TextView) onNow.getChildAt(0).findViewById(R.id.channel_search_list_item_tvlogo_tv)).getText().toString());
	}
}
