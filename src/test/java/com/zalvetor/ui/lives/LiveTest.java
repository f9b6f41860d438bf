/*
 * Robolectric tests of the Live guide, built as a view inside a plain Activity whose start() loads
 * rows asynchronously. The first test reads a whole day of cells per channel with widths in
 * proportion to minutes, type colours while the room's switch is on, and the same day in list
 * mode. The second filters rows by category, including the liked one set through
 * ChannelSetActivity. The third switches the box by IR through the PhoneAudio shadow while a wired
 * headset is reported, and offers a popup once it is not.
 */
package com.zalvetor.ui.lives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvetor.AppRunner;
import com.zalvetor.R;
import com.zalvetor.business.BlinQService;
import com.zalvetor.db.DBHelper;
import com.zalvetor.model.ProgramBill;
import com.zalvetor.newview.MyTextView;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.ui.live.ChannelSetActivity;
import com.zalvetor.ui.live.ChannelSetView1;
import com.zalvetor.ui.menu.MenuFixtures;
import com.zalvetor.ui.remote.BlinQThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lansaTro.IR.PhoneAudio;
import standins.IrCodes;

@RunWith(AppRunner.class)
public class LiveTest {

	@Test
	public void guideShowsTodaysProgrammesOfTheBillsChannelsAndOpensDetail() throws Exception {
		// A plain Activity hosts the view and receives the started intents.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		GuideFixture.channels(host);
		// the room's "colour by type" switch is on
		ContentValues room = new ContentValues();
		room.put("ischeck", "1");
		room.put("channel_switch_type", "1");
		// Written straight into the roomlist table, bypassing the room screens.
		new DBHelper(host).getWritableDatabase().insert("roomlist", null, room);
		// start() only begins the load; rows appear later, so the test polls for three, one per
		// fixture channel.
		Live live = new Live((BaseApplication) RuntimeEnvironment.getApplication(), host, host);
		host.setContentView(live.getView());
		live.start();
		final ListView list = (ListView) live.getView().findViewById(R.id.listView);
		AppRunner.until(() -> list.getChildCount() == 3);

		View row = list.getChildAt(1);
		assertEquals("5 CCTV-5 体育", ((TextView) row.findViewById(R.id.tg_channel_item_tvlogo_tv)).getText().toString());
		LinearLayout cells = (LinearLayout) row.findViewById(R.id.tg_channel_list_item_main_id);
		// a whole day: 00:00 .. 23:59, cell widths in proportion to the minutes
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < cells.getChildCount(); i++) {
			names.add(((MyTextView) cells.getChildAt(i).findViewById(R.id.tg_channel_list_item_title)).getTexttitleString());
		}
		assertEquals("[足球之夜, 体育新闻, 篮球赛事, 体育新闻, 篮球赛事, 体育新闻, 足球之夜]", names.toString());
		float density = Live.density;
		// The first cell lasts 420 minutes at 6 units a minute, minus 2 px; at density 1 that is
		// 2520 - 2 = 2518.
		assertEquals((int) (7 * 60 * 6 * density - 2), cells.getChildAt(0).getLayoutParams().width);

		// The detail intent carries the tapped programme, p200 on channel 105.
		cells.getChildAt(1).performClick();
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(ProgramDetailActivity.class.getName(), intent.getComponent().getClassName());
		ArrayList<?> bills = (ArrayList<?>) intent.getSerializableExtra("program");
		ProgramBill bill = (ProgramBill) bills.get(0);
		assertEquals("p200", bill.getProgramid());
		assertEquals("105", bill.getChid());
		// 体育 (type 6)
		assertEquals(Color.parseColor("#eff7f0"), ((ColorDrawable) cells.getChildAt(1).getBackground()).getColor());

		// the list mode shows the same day, each cell as wide as its minutes
		live.getView().findViewById(R.id.live_imagechange).performClick();
		final ListView rows = (ListView) live.getView().findViewById(R.id.live_listView1);
		AppRunner.until(() -> rows.getChildCount() == 3);
		assertEquals("5 CCTV-5 体育", ((TextView) rows.getChildAt(1).findViewById(R.id.textView1)).getText().toString());
		com.zalvetor.ui.lives.mk.MyTextView first = (com.zalvetor.ui.lives.mk.MyTextView) rows.getChildAt(1).findViewById(R.id.textView2);
		assertEquals("足球之夜", first.getTexttitleString());
		// The list mode rounds the same 2520 × density to the nearest pixel and does not subtract
		// 2; at density 1 that is 2520.
		assertEquals((int) (7 * 60 * 6 * density + 0.5), first.getLayoutParams().width);
		assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.textView9).getVisibility());
	}

	@Test
	public void likedCategoryShowsTheChannelsLikedInLikeModeAndAnotherCategoryItsOwn() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// MenuFixtures saves the user and bill "11"; its eight channels give the adapter count of
		// 8 that the next step waits for.
		MenuFixtures.user();
		MenuFixtures.bill("11", "北京");
		Live live = new Live((BaseApplication) RuntimeEnvironment.getApplication(), host, host);
		host.setContentView(live.getView());
		live.start();
		final ListView rows = (ListView) live.getView().findViewById(R.id.listView);
		GridView classes = (GridView) live.getView().findViewById(R.id.live_gridview);
		// getCount is the adapter's count, not the views laid out.
		AppRunner.until(() -> rows.getCount() == 8);
		assertEquals("[全部频道, 央视频道, 卫视频道, 本地频道, 体育频道, 喜欢的频道]", texts(classes, R.id.livegridview_item_txt));

		// the liked category opens the like mode; two channels are liked there
		classes.performItemClick(classes.getChildAt(5), 5, 5);
		// The liked category starts ChannelSetActivity in like mode; the test builds it from that
		// intent.
		ChannelSetActivity likes = Robolectric.buildActivity(ChannelSetActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		ChannelSetView1 page = likes.channelViews[0];
		// The enhanced for gives each pass its own i, so the lambda may capture it.
		for (int i : new int[] { 1, 5 }) {
			page.gridView.getAdapter().getView(i, null, page.gridView).findViewById(R.id.channel_grid_rel).performClick();
			AppRunner.until(() -> "1".equals(page.tvstationsList.get(i).getIslike()));
		}
		likes.findViewById(R.id.channelset_close).performClick();
		// back on the guide page, which its host starts again
		live.start();
		// Only the two liked channels remain, in number order.
		AppRunner.until(() -> rows.getChildCount() == 2);
		assertEquals("[2 CCTV-2 财经, 22 东方卫视]", texts(rows, R.id.tg_channel_item_tvlogo_tv));

		// Category position 2 limits the rows to its three channels.
		classes.performItemClick(classes.getChildAt(2), 2, 2);
		AppRunner.until(() -> rows.getChildCount() == 3);
		assertEquals("[21 北京卫视, 22 东方卫视, 23 湖南卫视]", texts(rows, R.id.tg_channel_item_tvlogo_tv));
	}

	@Test
	@Config(shadows = PhoneAudio.class)
	public void aTapOnAChannelSwitchesTheBoxByIrAndWithoutDongleOffersToBuyIt() throws Exception {
		// PhoneAudio records played buffers statically, so it is cleared before this test.
		PhoneAudio.reset();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		GuideFixture.channels(host);
		// the room's IR driver, as saving the room downloads it
		List<Object> results = new ArrayList<Object>();
		// Downloads the IR driver for this box and operator; the handler runs on the main looper
		// and collects each result, and the test waits for the first.
		new BlinQService(host).downloadBlinQ("STB-A100", "OP-BJ-IPTV", new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				results.add(msg.obj);
			}
		});
		AppRunner.until(() -> !results.isEmpty());
		AudioManager audio = host.getSystemService(AudioManager.class);
		// While a wired headset is reported, a tap sends the IR code through audio.
		audio.setWiredHeadsetOn(true);
		Live live = new Live((BaseApplication) RuntimeEnvironment.getApplication(), host, host);
		host.setContentView(live.getView());
		live.start();
		final ListView rows = (ListView) live.getView().findViewById(R.id.listView);
		AppRunner.until(() -> rows.getChildCount() == 3);

		// Threads already running BlinQThread code before any tap.
		long workers = blinQWorkers();
		IrCodes.Model model = IrCodes.model("stb", "STB-A100");
		String[] digits = { "1", "5" };
		// Taps rows 0 and 1, whose channel numbers are 1 and 5; the n-th played buffer must match
		// that digit's expected marks and spaces, with the last entry of each left out of the
		// comparison.
		for (int n = 1; n <= 2; n++) {
			rows.getChildAt(n - 1).findViewById(R.id.tvid_item_head).performClick();
			List<Integer> want = PhoneAudio.expected(model.code(digits[n - 1]));
			List<Integer> got = PhoneAudio.marksAndSpaces(PhoneAudio.played(n));
			assertEquals(want.subList(0, want.size() - 1), got.subList(0, got.size() - 1));
		}
		// one worker sends every switch
		assertTrue(blinQWorkers() <= workers + 1);

		// With no headset, the tap shows a popup and plays nothing, so the count stays at 2.
		audio.setWiredHeadsetOn(false);
		rows.getChildAt(2).findViewById(R.id.tvid_item_head).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertEquals(2, PhoneAudio.count());
	}

	/**
	 * Counts live threads with a BlinQThread frame anywhere on their stack.
	 */
	private static long blinQWorkers() {
		return Thread.getAllStackTraces().values().stream()
				.filter(stack -> Arrays.stream(stack).anyMatch(f -> f.getClassName().equals(BlinQThread.class.getName()))).count();
	}

	/** The text of view id in each child of a list or grid. */
	private static String texts(ViewGroup parent, int id) {
		ArrayList<String> texts = new ArrayList<String>();
		// Only children laid out are read, so rows scrolled off are missed.
		for (int i = 0; i < parent.getChildCount(); i++) {
			texts.add(((TextView) parent.getChildAt(i).findViewById(id)).getText().toString());
		}
		return texts.toString();
	}
}
