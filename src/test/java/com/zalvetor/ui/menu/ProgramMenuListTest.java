/*
 * Saves two rooms through MenuFixtures, then drives ProgramMenuList. Its check box switches the
 * default room, and tapping a non-default row opens ProgramMenuListAdd for editing with flg 0.
 * Delete mode removes a room together with its channels, and the add button opens the same screen
 * with flg 1.
 */
package com.zalvetor.ui.menu;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalvetor.AppRunner;
import com.zalvetor.R;
import com.zalvetor.db.manager.RoomDBManager;
import com.zalvetor.model.ProgramMenuBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;

import static com.zalvetor.ui.menu.MenuFixtures.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class ProgramMenuListTest {

	@Test
	public void listsSwitchesDeletesAndEditsRooms() {
		MenuFixtures.user();
		MenuFixtures.room("客厅", "北京", "p-bj-catv", "0", "OP-BJ-CATV", "STB-B200");
		MenuFixtures.room("卧室", "北京", "p-bj-iptv", "1", "OP-BJ-IPTV", "STB-A100");
		ProgramMenuList screen = Robolectric.buildActivity(ProgramMenuList.class).setup().get();
		// Rooms load asynchronously, and rows follow save order, with 客厅 first.
		AppRunner.until(() -> screen.adapter.getCount() == 2);
		View first = screen.adapter.getView(0, null, screen.listView);
		assertEquals("客厅", ((TextView) first.findViewById(R.id.programmenulist_listview_item_title2)).getText().toString());

		// the first room becomes the default
		first.findViewById(R.id.programmenulist_listview_item_fuxuan).performClick();
		RoomDBManager rooms = new RoomDBManager(app());
		assertEquals("客厅", rooms.getRoom().getName());

		// a room that is not the default opens for editing
		screen.listView.performItemClick(null, 1, 1);
		Intent edit = shadowOf(screen).getNextStartedActivity();
		assertEquals(ProgramMenuListAdd.class.getName(), edit.getComponent().getClassName());
		// flg 0 with the room under pmb means edit; the add button below sends flg 1 and no room.
		assertEquals(0, edit.getIntExtra("flg", -1));
		assertEquals("卧室", ((ProgramMenuBean) edit.getSerializableExtra("pmb")).getName());

		// delete mode offers the other room; deleting drops it with its channels
		screen.findViewById(R.id.programmenulist_bar_delete).performClick();
		View second = screen.adapter.getView(1, null, screen.listView);
		assertEquals(View.VISIBLE, second.findViewById(R.id.programmenulist_listview_item_delete).getVisibility());
		// The id is read before deleting so the channel lookup afterwards can use it.
		int id = screen.list.get(1).getId();
		second.findViewById(R.id.programmenulist_listview_item_delete).performClick();
		List<ProgramMenuBean> left = rooms.getProgramMenuList();
		assertEquals(1, left.size());
		// For a deleted room, the channel lookup returns null rather than an empty list.
		assertNull(rooms.getTvAllByRoomId(String.valueOf(id)));

		screen.findViewById(R.id.programmenulist_bar_add).performClick();
		assertEquals(1, shadowOf(screen).getNextStartedActivity().getIntExtra("flg", -1));
	}
}
