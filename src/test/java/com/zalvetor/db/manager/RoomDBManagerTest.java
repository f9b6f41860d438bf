/*
 * Tests how RoomDBManager.updateTvByPackageid merges a new channel package into a room's saved
 * channels. MenuFixtures builds a room on package p-bj-hd. The test renumbers a channel and saves
 * the room, then feeds in a trimmed copy of package p-bj-catv as the new content. It checks which
 * channels remain, their order, names and kept number, and the stored timestamp.
 */
package com.zalvetor.db.manager;

import com.zalvetor.AppRunner;
import com.zalvetor.bean.Tvstations;
import com.zalvetor.model.TvInfo;
import com.zalvetor.ui.menu.MenuFixtures;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import static com.zalvetor.ui.menu.MenuFixtures.app;
import static org.junit.Assert.assertEquals;

@RunWith(AppRunner.class)
public class RoomDBManagerTest {

	@Test
	public void updatingAPackageMergesTheRoomsChannels() {
		MenuFixtures.room("客厅", "北京", "p-bj-hd", "0", "OP-BJ-CATV", "STB-C300");
		RoomDBManager rooms = new RoomDBManager(app());
		String roomId = String.valueOf(rooms.getRoom().getId());
		List<Tvstations> before = rooms.getTvAllByRoomId(roomId);
		// Puts a user number on the first channel, which the merge must keep even though that
		// channel's name changes.
		before.get(0).setNum(77);
		rooms.updateRoom(rooms.getProgramMenuList().get(0), new ArrayList<Tvstations>(before));

		// the package now has CCTV-1 (renamed) and CCTV-2, no longer CCTV-5 or 北京卫视
		TvInfo fresh = MenuFixtures.channels("p-bj-catv");
		ArrayList<Tvstations> next = new ArrayList<Tvstations>();
		for (Tvstations tv : fresh.getTvStationsList()) {
			// Keeps only channels 101 and 102; every other channel is missing from the new package
			// and must leave the room.
			if (tv.getChid().equals("101") || tv.getChid().equals("102")) {
				next.add(tv);
			}
		}
		next.get(0).setChname("CCTV-1 高清");
		fresh.setTvStationsList(next);
		fresh.setTimestamp("20270101000000");
		// The stored timestamp for tvbychannel and p-bj-hd is passed as the old one, and the
		// package carries a newer one.
		rooms.updateTvByPackageid("p-bj-hd", fresh, rooms.getTimestampByApiDo("tvbychannel", "p-bj-hd"), roomId);

		List<Tvstations> after = rooms.getTvAllByRoomId(roomId);
		assertEquals(2, after.size());
		assertEquals("CCTV-2 财经", after.get(0).getChname());
		assertEquals("CCTV-1 高清", after.get(1).getChname());
		// The number 77 survives on the renamed channel, so the merge carries user edits across a
		// name change; that channel now sorts after CCTV-2.
		assertEquals(77, after.get(1).getNum());
		assertEquals("20270101000000", rooms.getTimestampByApiDo("tvbychannel", "p-bj-hd").getTimestamp());
	}
}
