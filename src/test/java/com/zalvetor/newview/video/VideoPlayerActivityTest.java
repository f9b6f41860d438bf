/*
 * Starts VideoPlayerActivity with a url extra and checks that the VideoView receives exactly that
 * URI and that button5 finishes the activity. Robolectric's VideoView shadow records the URI
 * without playing anything.
 */
package com.zalvetor.newview.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.VideoView;

import com.zalvetor.AppRunner;
import com.zalvetor.R;

import standins.Looks;

@RunWith(AppRunner.class)
public class VideoPlayerActivityTest {

	@Test
	public void playsTheGivenVideoAndClosesOnBack() {
		String url = Looks.BASE + "video/1001.mp4";
		// setup runs create, start and resume, so the url extra has to be on the intent before the
		// activity is built.
		VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("url", url)).setup().get();
		assertEquals(url, shadowOf((VideoView) activity.findViewById(R.id.vv)).getVideoURIString());
		activity.findViewById(R.id.button5).performClick();
		// isFinishing turns true as soon as finish is called, so the test need not drive the
		// activity to destroy.
		assertTrue(activity.isFinishing());
	}
}
