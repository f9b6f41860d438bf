/*
 * Checks the channel-number editor, which takes a Tvstations list for a play bill, groups it into
 * tabbed pages and returns the edited list as its result. renumber drives the number popup of one
 * row. The second test checks the logo download that rows rely on.
 */
package com.zalvetor.ui.menu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zalvetor.AppRunner;
import com.zalvetor.R;
import com.zalvetor.bean.Tvstations;
import com.zalvetor.file.DetailFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static com.zalvetor.ui.menu.MenuFixtures.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class TVMenuChannelActivityTest {

	/** Opens the number wheels of a row and confirms the digits the wheels show. */
	private void renumber(View row, String digits) {
		// The row's number button opens the wheel popup, found as the application's latest popup
		// window.
		row.findViewById(R.id.tv_menu_channel_list_item_numset).performClick();
		PopupWindow wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		Button ok = wheels.getContentView().findViewById(R.id.tg_ctrl_num_set_pop_num_ok);
		// The digits are set on the OK button as a tag under this id before it is clicked, and the
		// popup must close whether or not the number is taken.
		ok.setTag(R.id.tg_ch_num_set_from_xml_strings, digits);
		ok.performClick();
		assertFalse(wheels.isShowing());
	}

	@Test
	public void editsChannelNumbersByGroupAndReturnsThem() {
		ArrayList<Tvstations> stations = MenuFixtures.channels("p-bj-catv").getTvStationsList();
		Activity screen = Robolectric.buildActivity(TVMenuChannelActivity.class,
				new Intent(app(), TVMenuChannelActivity.class).putExtra("tvstations", stations)).setup().get();
		LinearLayout tabs = screen.findViewById(R.id.tv_station_dialog_tab_linlayout_h);
		assertEquals(3, tabs.getChildCount());
		ListView cctv = screen.findViewById(R.id.tv_station_dialog_page_listview_1);
		ListView provinces = screen.findViewById(R.id.tv_station_dialog_page_listview_2);
		// The province page is shown first with three channels. Tab 0 switches to the CCTV page,
		// which has four channels, and hides the province page.
		assertEquals(View.VISIBLE, provinces.getVisibility());
		assertEquals(3, provinces.getAdapter().getCount());
		tabs.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, cctv.getVisibility());
		assertEquals(View.GONE, provinces.getVisibility());
		assertEquals(4, cctv.getAdapter().getCount());

		View row = cctv.getAdapter().getView(0, null, cctv);
		renumber(row, "005");
		// 005 clashes with a number already in use, so only a toast appears. 099 is accepted and
		// shown without its leading zero as 99.
		assertEquals("已经有相同的台号了，请重新选择台号。", ShadowToast.getTextOfLatestToast());
		renumber(row, "099");
		assertEquals("99", ((Button) row.findViewById(R.id.tv_menu_channel_list_item_numset)).getText().toString());

		screen.findViewById(R.id.tv_station_close_or_edit).performClick();
		// Closing returns result code 10000 with the edited list, where the first CCTV channel now
		// carries number 99.
		assertEquals(10000, shadowOf(screen).getResultCode());
		ArrayList<Tvstations> back = (ArrayList<Tvstations>) shadowOf(screen).getResultIntent().getSerializableExtra("tvstations");
		assertEquals("CCTV-1 综合", back.get(0).getChname());
		assertEquals(99, back.get(0).getNum());
	}

	@Test
	public void aLogoThatCannotBeFetchedIsNotKeptAsDownloaded() {
		// as a row's logo thread fetches it; the server has no logo for this channel
		String url = "http://files.example/standins/playbills/logo/gone.png";
		// A logo the server does not have must leave no file at the path getFilename gives, so it
		// is not later taken as already downloaded.
		new DetailFile(url, app()).downloadFile();
		assertFalse(new File(DetailFile.getFilename(url, app())).exists());
	}
}
