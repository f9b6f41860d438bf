package com.zalvetor.newview;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.zalvetor.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppRunner.class)
public class MyTextViewTest {

	@Test
	public void cellWithEmptyTitleDraws() {
		MyTextView cell = new MyTextView(RuntimeEnvironment.getApplication());
		cell.setTexttitleString("", 14);
		cell.setTexttimeString("19:00-19:30", 10);
		cell.layout(0, 0, 200, 48);
		cell.draw(new Canvas(Bitmap.createBitmap(200, 48, Bitmap.Config.ARGB_8888)));
	}
}
