/*
 * Draws a MyTextView into a Canvas that records each drawText call with its x position, then
 * checks where the title and time texts land. The cell is laid out at x 0, so any offset comes
 * from the view itself, not from its position.
 */
package com.zalvetor.newview;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zalvetor.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(AppRunner.class)
public class MyTextViewTest {

	@Test
	public void cellUnderThePinnedAreaDrawsItsTextsPastIt() {
		MyTextView cell = new MyTextView(RuntimeEnvironment.getApplication());
		cell.setTexttitleString("", 14);
		cell.setTexttimeString("19:00-19:30", 10);
		// Layout before draw gives the view its 600 by 48 size.
		cell.layout(0, 0, 600, 48);
		final ArrayList<String> drawn = new ArrayList<String>();
		cell.draw(new Canvas(Bitmap.createBitmap(600, 48, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text + "@" + x);
			}
		});
		// the cell's left edge (0) is under the pinned area up to RawX (90): both texts shift right by 90
		assertEquals(Arrays.asList("@210.0", "19:00-19:30@210.0"), drawn);
	}
}
