/*
 * Walks the settings screen. A 3000-byte file in TvNew/del sets the cache size shown on open, and
 * clearing the cache removes it and drops the label to zero. The picture toggle flips
 * ShareData.isPicture and its button text. Each entry row starts its own activity, the about
 * screen's web link opens a VIEW intent, and the close button finishes the screen.
 */
package com.zalvetor.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.format.Formatter;
import android.widget.Button;
import android.widget.TextView;

import com.zalvetor.AppRunner;
import com.zalvetor.R;
import com.zalvetor.ui.menu.ProgramMenuList;
import com.zalvetor.utils.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(AppRunner.class)
public class SetViewActivityTest {

	@Test
	public void settingsShowAndClearCacheToggleImagesAndOpenEachEntry() throws Exception {
		File cached = new File(Environment.getExternalStorageDirectory() + "/TvNew/del/a.png");
		cached.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(cached)) {
			// The label is compared with Formatter.formatFileSize of the same 3000 bytes, so the
			// check does not depend on how the locale formats sizes.
			out.write(new byte[3000]);
		}
		SetViewActivity activity = Robolectric.buildActivity(SetViewActivity.class).setup().get();
		TextView size = (TextView) activity.findViewById(R.id.cache_size);
		assertEquals(Formatter.formatFileSize(activity, 3000), size.getText().toString());

		activity.findViewById(R.id.set_layout5).performClick();
		assertFalse(cached.exists());
		assertEquals(Formatter.formatFileSize(activity, 0), size.getText().toString());

		// The starting value is read, not assumed, so the test holds whichever way the preference
		// starts. After one click it must be the opposite, and the button shows set_txt_no if
		// pictures were on before and set_txt_yes if they were off.
		boolean pictures = ShareData.isPicture(RuntimeEnvironment.getApplication());
		Button picture = (Button) activity.findViewById(R.id.set_layout1_button);
		picture.performClick();
		assertEquals(!pictures, ShareData.isPicture(RuntimeEnvironment.getApplication()));
		assertEquals(activity.getString(pictures ? R.string.set_txt_no : R.string.set_txt_yes), picture.getText().toString());

		// entries and screens are parallel arrays: a click on entries[i] must start screens[i],
		// and getNextStartedActivity consumes each recorded intent so the next pass sees only the
		// next one.
		int[] entries = { R.id.set_layout_app, R.id.set_layout2, R.id.set_layout3, R.id.set_layout6 };
		Class<?>[] screens = { AppGeneralizeActivity.class, ProgramMenuList.class, BuyBlinQView.class, AboutUsView.class };
		for (int i = 0; i < entries.length; i++) {
			activity.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}

		AboutUsView about = Robolectric.buildActivity(AboutUsView.class).setup().get();
		about.findViewById(R.id.about_www).performClick();
		Intent web = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(Uri.parse("http://www.company.example"), web.getData());

		// The close button finishes the screen, and isFinishing shows it right after the click.
		activity.findViewById(R.id.set_button_close).performClick();
		assertTrue(activity.isFinishing());
	}
}
