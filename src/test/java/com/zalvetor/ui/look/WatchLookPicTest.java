/*
 * Opens WatchLookPic on the picture set at pics/50.xml and checks that its counter reads
 * position/total, follows the pager, and shows the current page's caption.
 */
package com.zalvetor.ui.look;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zalvetor.AppRunner;
import com.zalvetor.R;

import standins.Looks;

@RunWith(AppRunner.class)
public class WatchLookPicTest {

	@Test
	public void pagesThroughThePictureSet() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatchLookPic.class).putExtra("url", Looks.BASE + "pics/50.xml");
		WatchLookPic activity = Robolectric.buildActivity(WatchLookPic.class, intent).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.watchlookpicpager);
		// Pages arrive asynchronously, so the counter is checked only once all three pages are in
		// the adapter.
		AppRunner.until(() -> pager.getAdapter().getCount() == 3);
		TextView number = (TextView) activity.findViewById(R.id.all_num);
		assertEquals("1/3", number.getText().toString());
		pager.setCurrentItem(1);
		// Index 1 is the second page, so the counter shows 2/3 and the caption is 第2扇窗.
		assertEquals("2/3", number.getText().toString());
		assertEquals("第2扇窗", ((TextView) activity.findViewById(R.id.watchlookpic_txt_content)).getText().toString());
	}
}
