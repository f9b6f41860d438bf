/*
 * Drives ProgramMenuListAdd in add mode (flg 1) and in edit mode (flg 0, with a saved room as
 * pmb). City, package and remote are chosen through a wheel popup whose OK button commits the
 * current wheel entries. The first test adds a room and edits a channel number on
 * TVMenuChannelActivity, which hands the list back with result code 10000. The second checks the
 * package wheel after btnno. The third edits a room whose chosen remote is refused while another
 * room holds it, then saved with the brand's code once a free one is picked.
 */
package com.zalvetor.ui.menu;

import android.content.Intent;

import com.zalvetor.AppRunner;
import com.zalvetor.R;
import com.zalvetor.bean.Tvstations;
import com.zalvetor.db.manager.RoomDBManager;
import com.zalvetor.model.ProgramMenuBean;
import com.zalvetor.newview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.zalvetor.ui.menu.MenuFixtures.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class ProgramMenuListAddTest {

	/** Waits for the wheel popup, then presses its OK (the first wheel on its first entry, the second on its middle one). */
	private void pickFromWheels(ProgramMenuListAdd screen) {
		// The popup opens asynchronously, so the helper waits for it before pressing OK.
		AppRunner.until(() -> screen.popupWindow != null && screen.popupWindow.isShowing());
		screen.popupWindow.getContentView().findViewById(R.id.whellview_ok).performClick();
	}

	/** The add screen with the first city of the city picker chosen. */
	private ProgramMenuListAdd addInTheFirstCity() {
		MenuFixtures.user();
		ProgramMenuListAdd screen = Robolectric.buildActivity(ProgramMenuListAdd.class,
				new Intent(app(), ProgramMenuListAdd.class).putExtra("flg", 1)).setup().get();
		screen.findViewById(R.id.programmenulistadd_city).performClick();
		pickFromWheels(screen);
		return screen;
	}

	@Test
	public void addsARoomWithCityPackageRemoteAndChannels() {
		ProgramMenuListAdd screen = addInTheFirstCity();
		// With the wheels untouched, OK takes the first city, 北京.
		assertEquals("北京", screen.textLocation.getText().toString());

		screen.findViewById(R.id.programmenulistadd_menu).performClick();
		pickFromWheels(screen);
		assertEquals("北京联通IPTV", screen.textMenu.getText().toString());
		// The channel count is filled in after the package's channels arrive, so the test waits
		// for text before checking it.
		AppRunner.until(() -> screen.textNumbers.getText().length() > 0);
		assertEquals("共有 4 个频道", screen.textNumbers.getText().toString());

		screen.findViewById(R.id.programmenulistadd_set).performClick();
		// The remote list is already set when the set button is tapped, before the popup shows;
		// this package offers two models.
		assertArrayEquals(new String[] { "华为EC1308", "中兴B600" }, screen.tvInfrareds);
		pickFromWheels(screen);
		assertEquals("华为EC1308", screen.textSet.getText().toString());

		// channel numbers are edited on TVMenuChannelActivity and come back with result 10000
		screen.findViewById(R.id.programmenulistadd_numbers).performClick();
		Intent editor = shadowOf(screen).getNextStartedActivity();
		assertEquals(TVMenuChannelActivity.class.getName(), editor.getComponent().getClassName());
		// The editor receives the current stations as a serialized list. The copy is changed here
		// and fed back as the result with code 10000, which is how the screen learns the new
		// number.
		ArrayList<Tvstations> edited = (ArrayList<Tvstations>) editor.getSerializableExtra("tvstations");
		edited.get(0).setNum(99);
		shadowOf(screen).receiveResult(editor, 10000, new Intent().putExtra("tvstations", edited));

		screen.findViewById(R.id.programmenulistadd_bar_save).performClick();
		RoomDBManager rooms = new RoomDBManager(app());
		// Saving runs asynchronously, so the test waits until the room appears in the table.
		AppRunner.until(() -> rooms.getProgramMenuList().size() == 1);
		ProgramMenuBean room = rooms.getProgramMenuList().get(0);
		assertEquals("p-bj-iptv", room.getPackageid());
		assertEquals("STB-A100", room.getInfrared());
		assertEquals("OP-BJ-IPTV", room.getCode());
		assertEquals("1", room.getIstype());
		assertEquals("北京", room.getProvincename());
		// Channels are read back by room id. The fourth one, CCTV-1 综合, carries the 99 set on the
		// first entry of the edited list, so the stored order differs from the edited order.
		List<Tvstations> channels = rooms.getTvAllByRoomId(String.valueOf(room.getId()));
		assertEquals(4, channels.size());
		assertEquals("CCTV-1 综合", channels.get(3).getChname());
		assertEquals(99, channels.get(3).getNum());
		// Saving also records a getmenulist timestamp keyed by the package id.
		assertNotNull(rooms.getTimestampByApiDo("getmenulist", "p-bj-iptv"));
	}

	private static WheelView wheel(ProgramMenuListAdd screen, int id) {
		AppRunner.until(() -> screen.popupWindow != null && screen.popupWindow.isShowing());
		return (WheelView) screen.popupWindow.getContentView().findViewById(id);
	}

	@Test
	public void dvbPackagePickerOffersEachPackageOfTheOperator() {
		ProgramMenuListAdd screen = addInTheFirstCity();
		// Pressing btnno before the menu picker changes what it offers. Moving whellview2 to entry
		// 1 picks the operator's second package, 歌华有线高清, with id p-bj-hd.
		screen.findViewById(R.id.programmenulistadd_btnno).performClick();
		screen.findViewById(R.id.programmenulistadd_menu).performClick();
		wheel(screen, R.id.whellview2).setCurrentItem(1);
		pickFromWheels(screen);
		assertEquals("歌华有线高清", screen.textMenu.getText().toString());
		assertEquals("p-bj-hd", screen.packageid);
	}

	@Test
	public void editingADvbRoomToAnotherBrandsRemoteRefusesATakenOneAndSavesTheBrandsCode() {
		MenuFixtures.user();
		MenuFixtures.room("书房", "北京", "p-bj-iptv", "1", "OP-BJ-IPTV", "STB-A100");
		MenuFixtures.room("客厅", "上海", "p-sh-catv", "0", "OP-SH-CATV", "STB-C300");
		RoomDBManager rooms = new RoomDBManager(app());
		// Index 1 of the room list is 客厅, the Shanghai room with istype 0, so that room is the one
		// edited.
		ProgramMenuListAdd screen = Robolectric.buildActivity(ProgramMenuListAdd.class,
				new Intent(app(), ProgramMenuListAdd.class).putExtra("flg", 0)
						.putExtra("pmb", rooms.getProgramMenuList().get(1))).setup().get();
		assertEquals("共有 4 个频道", screen.textNumbers.getText().toString());

		screen.findViewById(R.id.programmenulistadd_set).performClick();
		wheel(screen, R.id.whellview2).setCurrentItem(0);
		pickFromWheels(screen);
		// For this room the remote list holds brand names instead of models. With whellview2 at 0,
		// the first model of 华为 is taken.
		assertArrayEquals(new String[] { "华为", "中兴" }, screen.tvInfrareds);
		assertEquals("华为", screen.textSet.getText().toString());
		// 华为's first remote STB-A100 is the study's already
		screen.findViewById(R.id.programmenulistadd_bar_save).performClick();
		assertEquals("该节目单对应遥控器已经设置过，不能重复设置！", ShadowToast.getTextOfLatestToast());
		// The refusal only shows a toast, and the dialog stays closed.
		assertFalse(screen.dialog.isShowing());

		// 华为's second remote, which 客厅's operator OP-SH-CATV does not have
		screen.findViewById(R.id.programmenulistadd_set).performClick();
		// Without moving whellview2, OK takes the popup's default entry, which here is 华为's second
		// remote, STB-B200.
		pickFromWheels(screen);
		screen.findViewById(R.id.programmenulistadd_bar_save).performClick();
		// The save is asynchronous and ends with this toast. Afterwards the room holds the new
		// remote and the brand code BR-HW.
		AppRunner.until(() -> "驱动下载成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("STB-B200", rooms.getProgramMenuList().get(1).getInfrared());
		assertEquals("BR-HW", rooms.getProgramMenuList().get(1).getCode());
	}
}
