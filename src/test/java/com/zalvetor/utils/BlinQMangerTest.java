/*
 * Checks that BlinQManger.showBlinQ sends a channel number as a single audio signal. It downloads
 * a model's codes, marks the dongle as plugged, and shows channel 123. It then builds the expected
 * runs from the codes for 1, 2 and 3, with a 400 ms gap between digits.
 */
package com.zalvetor.utils;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.zalvetor.AppRunner;
import com.zalvetor.bean.Tvstations;
import com.zalvetor.business.BlinQService;

import lansaTro.IR.PhoneAudio;
import standins.IrCodes;

@RunWith(AppRunner.class)
@Config(shadows = PhoneAudio.class)
public class BlinQMangerTest {

	@Test
	public void channelNumberIsSentDigitByDigitWithTheSetDelay() throws Exception {
		// Clears captured audio and the SDK's static state, so signal 1 is the first one this test
		// plays.
		PhoneAudio.reset();
		List<Object> results = new ArrayList<Object>();
		new BlinQService(RuntimeEnvironment.getApplication()).downloadBlinQ("STB-C300", "OP-SH-CATV", new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				results.add(msg.obj);
			}
		});
		AppRunner.until(() -> !results.isEmpty());
		RuntimeEnvironment.getApplication().getSystemService(AudioManager.class).setWiredHeadsetOn(true);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		Tvstations channel = new Tvstations();
		channel.setNum(123);
		// Channel 123 is sent on the active set's STB, which holds the codes downloaded above.
		BlinQManger.showBlinQ(channel, activity, null, activity);

		IrCodes.Model model = IrCodes.model("stb", "STB-C300");
		List<Integer> want = new ArrayList<Integer>();
		for (String digit : new String[] { "1", "2", "3" }) {
			// Before each digit after the first, the gap is added to the previous digit's last
			// space: 44100 × 400 / 1000 = 17640 frames.
			if (!want.isEmpty()) {
				// the code's last space runs into the 400 ms gap between digits
				want.set(want.size() - 1, want.get(want.size() - 1) + PhoneAudio.RATE * 400 / 1000);
			}
			want.addAll(PhoneAudio.expected(model.code(digit)));
		}
		// All three digits arrive in the first played buffer.
		List<Integer> got = PhoneAudio.marksAndSpaces(PhoneAudio.played(1));
		// The final space is dropped from both lists, since it runs into the silence at the end.
		// Each remaining run may differ by up to 3 frames.
		assertTrue(got.toString(), PhoneAudio.sameWithin(want.subList(0, want.size() - 1), got.subList(0, got.size() - 1), 3));
	}
}
