/*
 * Tests the remote-control page by listening to what it plays. PhoneAudio replaces AudioTrack, so
 * each IR signal the app plays as audio is captured and decoded back into mark and space lengths.
 * Those lengths are compared with the Pronto code IrCodes gives for the model and key. A test
 * first downloads a model's codes through BlinQService, then marks the dongle as plugged, then
 * clicks keys; signal numbers count from 1 after the reset in setUp. The last test covers the
 * missing-dongle popup and the missing-driver toast.
 */
package com.zalvetor.ui.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvetor.AppRunner;
import com.zalvetor.R;
import com.zalvetor.business.BlinQService;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.utils.BlinQManger;

import lansaTro.IR.PhoneAudio;
import lansaTro.blinQirSDK.BlinQirSDK;
import standins.IrCodes;

@RunWith(AppRunner.class)
@Config(shadows = PhoneAudio.class)
public class RemoteControlViewTest {

	/**
	 * A plain activity whose content is the remote page, so key ids are found through it.
	 */
	private Activity host;
	private RemoteControlView remote;

	@Before
	public void setUp() throws Exception {
		// Clears captured audio and the IR SDK's static state from earlier tests before a new page
		// is built.
		PhoneAudio.reset();
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		host = Robolectric.buildActivity(Activity.class).setup().get();
		// as ChangeView builds its page 2
		remote = new RemoteControlView(app, host, host);
		// Installing the page as the host's content lets host.findViewById and clicks reach its
		// keys.
		host.setContentView(remote.getView());
	}

	private void dongle(boolean in) {
		// The dongle is detected as a wired headset, so flipping this flag simulates plugging it
		// in or out.
		RuntimeEnvironment.getApplication().getSystemService(AudioManager.class).setWiredHeadsetOn(in);
	}

	private void download(String infrared, String code) {
		List<Object> results = new ArrayList<Object>();
		// The result arrives as msg.obj on the main looper, so the list fills while
		// AppRunner.until runs the looper.
		new BlinQService(RuntimeEnvironment.getApplication()).downloadBlinQ(infrared, code, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				results.add(msg.obj);
			}
		});
		AppRunner.until(() -> !results.isEmpty());
		// Only the first message is checked, and it must be "SUCCESS".
		assertEquals("SUCCESS", results.get(0));
	}

	/** Clicks a key and checks the n-th played signal's marks and spaces against the model's code for op. */
	private void press(int id, int n, IrCodes.Model model, String op) throws Exception {
		host.findViewById(id).performClick();
		// Waits for the n-th signal since reset; a click that plays nothing makes this fail after
		// the wait.
		List<Integer> got = PhoneAudio.marksAndSpaces(PhoneAudio.played(n));
		List<Integer> want = PhoneAudio.expected(model.code(op));
		assertEquals(op, want.size(), got.size());
		// Every run but the last must match exactly. The last space runs on into the silence after
		// the signal, so it is only required to be at least as long.
		assertEquals(op, want.subList(0, want.size() - 1), got.subList(0, got.size() - 1));
		assertTrue(op, got.get(got.size() - 1) >= want.get(want.size() - 1));
	}

	@Test
	public void eachKeyPlaysItsCodeAsIr() throws Exception {
		download("STB-A100", "OP-BJ-IPTV");
		dongle(true);
		IrCodes.Model model = IrCodes.model("stb", "STB-A100");
		// The ids and ops arrays are parallel: 22 keys, each expected to play its op as signal i +
		// 1.
		int[] ids = { R.id.uc_ctrl_num_a_0, R.id.uc_ctrl_num_a_1, R.id.uc_ctrl_num_a_2, R.id.uc_ctrl_num_a_3, R.id.uc_ctrl_num_a_4,
				R.id.uc_ctrl_num_a_5, R.id.uc_ctrl_num_a_6, R.id.uc_ctrl_num_a_7, R.id.uc_ctrl_num_a_8, R.id.uc_ctrl_num_a_9,
				R.id.topboxup, R.id.topboxdown, R.id.topboxright, R.id.topboxleft, R.id.topboxsound, R.id.topboxmid,
				R.id.topboxexit, R.id.topboxlist, R.id.topboxreturn, R.id.uc_ctrl_num_a_choose, R.id.uc_ctrl_num_a_avtv,
				R.id.button_on_off };
		String[] ops = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "c+", "c-", "v+", "v-", "m", "ok", "e", "mu", "hm", "dvdb",
				"sttv", "p" };
		for (int i = 0; i < ids.length; i++) {
			press(ids[i], i + 1, model, ops[i]);
		}
		// the panel itself is no key: nothing is sent, and the keys after it still are
		host.findViewById(R.id.remotecontrollinerlayout).performClick();
		// This plays as signal 23, right after the 22 keys. A count of 23 proves the panel click
		// played nothing.
		press(R.id.uc_ctrl_num_a_5, ids.length + 1, model, "5");
		assertEquals(ids.length + 1, PhoneAudio.count());
		// a room saved again with the same remote downloads nothing and the keys go on working
		download("STB-A100", "OP-BJ-IPTV");
		// Signal 24: the second download left the loaded codes working.
		press(R.id.topboxmid, ids.length + 2, model, "ok");
	}

	@Test
	public void powerSwitchesOnAndOffAndInputsCycle() throws Exception {
		download("STB-B200", "OP-GZ-CATV");
		dongle(true);
		IrCodes.Model model = IrCodes.model("stb", "STB-B200");
		// The same power key alternates between the on and off codes on each press.
		press(R.id.button_on_off, 1, model, "pon");
		press(R.id.button_on_off, 2, model, "poff");
		press(R.id.button_on_off, 3, model, "pon");
		for (int n = 4; n <= 7; n++) {
			// Sends INFO straight through the SDK that BlinQManger holds. The inputs cycle i1, i2,
			// i3, i1: for n = 7, (7 − 4) % 3 + 1 = 1.
			BlinQManger._sdk.sendIRCommand(BlinQirSDK.BlinQirDeviceType.STB, BlinQirSDK.BlinQirSignalType.INFO);
			// Only the first ten runs are compared.
			assertEquals(PhoneAudio.expected(model.code("i" + (1 + (n - 4) % 3))).subList(0, 10),
					PhoneAudio.marksAndSpaces(PhoneAudio.played(n)).subList(0, 10));
		}
	}

	@Test
	public void withoutDongleOffersToBuyItAndWithoutDriverAsksToDownloadIt() throws Exception {
		dongle(false);
		// With the dongle unplugged, a key click opens a popup instead of playing.
		host.findViewById(R.id.uc_ctrl_num_a_1).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.button_buy).performClick();
		Intent shop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, shop.getAction());
		// The buy button opens this shop address as a VIEW intent and closes the popup.
		assertEquals("http://shop.example", shop.getDataString());
		assertFalse(popup.isShowing());

		host.findViewById(R.id.uc_ctrl_num_a_1).performClick();
		// After "no remind" is chosen, later clicks without a dongle no longer show the popup.
		popup.getContentView().findViewById(R.id.button_noremind).performClick();
		host.findViewById(R.id.uc_ctrl_num_a_1).performClick();
		assertFalse(popup.isShowing());

		dongle(true);
		// The dongle is plugged in, but no codes were downloaded in this test and setUp cleared
		// the SDK, so the driver is missing.
		host.findViewById(R.id.uc_ctrl_num_a_1).performClick();
		assertEquals("请下载红外驱动", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.reports_fabu_toast_txt_ti)).getText().toString());
		// Nothing was played and no activity was started.
		assertEquals(0, PhoneAudio.count());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
