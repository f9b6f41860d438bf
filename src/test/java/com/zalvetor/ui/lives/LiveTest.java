package com.zalvetor.ui.lives;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvetor.AppRunner;
import com.zalvetor.R;
import com.zalvetor.db.DBHelper;
import com.zalvetor.model.ProgramBill;
import com.zalvetor.newview.MyTextView;
import com.zalvetor.ui.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(AppRunner.class)
public class LiveTest {

	@Test
	public void guideShowsTodaysProgrammesOfTheBillsChannelsAndOpensDetail() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		GuideFixture.channels(host);
		// the room's "colour by type" switch is on
		ContentValues room = new ContentValues();
		room.put("ischeck", "1");
		room.put("channel_switch_type", "1");
		new DBHelper(host).getWritableDatabase().insert("roomlist", null, room);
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
		assertEquals((int) (7 * 60 * 6 * density - 2), cells.getChildAt(0).getLayoutParams().width);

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
		assertEquals((int) (7 * 60 * 6 * density + 0.5), first.getLayoutParams().width);
		assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.textView9).getVisibility());
	}
}
