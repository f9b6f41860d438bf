/*
 * Tests BlinQService downloads against the IrCodes server. Each download reports through a
 * main-looper handler that stores every what-1100 message in results, and download waits for the
 * next entry. The first test checks what a success stores in the SDK and preferences, and that
 * failures leave the configured set alone. The second checks that phone calibration is fetched
 * only once. IrCodes is shared across the JVM, so its request log is cleared before each test.
 */
package com.zalvetor.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.zalvetor.AppRunner;

import lansaTro.IR.PhoneAudio;
import lansaTro.blinQirSDK.BlinQirSDK;
import standins.IrCodes;

@RunWith(AppRunner.class)
@Config(shadows = PhoneAudio.class)
public class BlinQServiceTest {

	/**
	 * Only ever grows, filled on the main looper; download uses its size before the call as the
	 * index of the reply it waits for.
	 */
	private final List<Object> results = new ArrayList<Object>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Other codes are ignored, so a download that never sends 1100 makes until fail after
			// 10 s.
			if (msg.what == 1100) {
				results.add(msg.obj);
			}
		}
	};

	@Before
	public void freshInstall() throws Exception {
		PhoneAudio.reset();
		// IrCodes lives outside the sandbox, so its request list would otherwise still hold
		// requests from earlier tests.
		IrCodes.requests.clear();
	}

	private Object download(String infrared, String code) {
		int before = results.size();
		// as ProgramMenuListAdd does after saving a room
		BlinQService service = new BlinQService(RuntimeEnvironment.getApplication());
		service.downloadBlinQ(infrared, code, handler);
		AppRunner.until(() -> results.size() > before);
		// Returns the first message after the call, such as SUCCESS or ERROR; any extra messages
		// raise the baseline of the next call.
		return results.get(before);
	}

	@Test
	public void savingARoomDownloadsTheRemotesCodes() throws Exception {
		assertEquals("SUCCESS", download("STB-B200", "OP-BJ-CATV"));
		BlinQirSDK sdk = BlinQirSDK.sharedInstance(RuntimeEnvironment.getApplication());
		assertEquals("STB-B200", sdk.isDeviceConfiguredForSet(null, BlinQirSDK.BlinQirDeviceType.STB));
		// Backticks are added at both ends so every key and code, including the first and last,
		// matches only as a whole backtick-delimited field.
		String stored = "`" + PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString("blinq_ir_sdk_settings-0-stb", "") + "`";
		IrCodes.Model model = IrCodes.model("stb", "STB-B200");
		for (String key : model.keys) {
			// The key is the failure message, so a missing key is named.
			assertTrue(key, stored.contains("`" + key + "`" + model.code(key) + "`"));
		}
		assertTrue(IrCodes.requests.toString(), IrCodes.requests.stream().anyMatch(r -> r.contains("fetch_device_info.php") && r.contains("ryzDeviceID=102")));

		// an unknown remote name, or one the operator does not have, fails and keeps the set
		assertEquals("ERROR", download("STB-X999", "OP-BJ-CATV"));
		assertEquals("ERROR", download("STB-A100", "OP-SH-CATV"));
		assertEquals("STB-B200", sdk.isDeviceConfiguredForSet(null, BlinQirSDK.BlinQirDeviceType.STB));
	}

	@Test
	public void phoneIsCalibratedOnce() throws Exception {
		// the server base saved by an earlier start
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("blinq_ir_sdk_settings_server_base_url", "infrared.example").commit();
		download("STB-A100", "OP-BJ-IPTV");
		// Waits for the calibration flag so the second download starts with calibration already
		// done.
		AppRunner.until(() -> PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("IR_CHANGED", false));
		PhoneAudio.reset();
		download("STB-A100", "OP-BJ-IPTV");
		// A fixed pause gives any second calibration request time to reach IrCodes before
		// counting, since until cannot wait for something that should not happen.
		Thread.sleep(300);
		assertEquals(1, IrCodes.requests.stream().filter(r -> r.contains("fetch_phone_parameters.php")).count());
		// The request log is the failure message, so a wrong gain shows what was actually fetched.
		assertEquals(IrCodes.requests.toString(), 80, lansaTro.IR.IRCache.getDefault().getGain());
	}
}
