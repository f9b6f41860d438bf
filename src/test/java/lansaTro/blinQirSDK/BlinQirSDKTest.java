/*
 * Exercises BlinQirSDK directly. It checks catalogue lookups, test commands and loaded codes (each
 * verified by decoding the audio played), named sets of device codes that survive a restart, and
 * headset-plug broadcasts reaching the listener. setUp resets PhoneAudio and takes a fresh shared
 * instance. The played counter tracks how many signals have been heard since that reset.
 */
package lansaTro.blinQirSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.zalvetor.AppRunner;

import lansaTro.IR.PhoneAudio;
import lansaTro.blinQirSDK.BlinQirSDK.BlinQirDeviceType;
import lansaTro.blinQirSDK.BlinQirSDK.BlinQirReturnCode;
import lansaTro.blinQirSDK.BlinQirSDK.BlinQirSignalType;
import standins.IrCodes;

@RunWith(AppRunner.class)
@Config(shadows = PhoneAudio.class)
public class BlinQirSDKTest {

	private BlinQirSDK sdk;
	/**
	 * Counts the signals heard so far, so each heard call reads the next one.
	 */
	private int played;

	@Before
	public void setUp() throws Exception {
		// Must come before sharedInstance, so the nulled singleton is created afresh for this
		// test.
		PhoneAudio.reset();
		sdk = BlinQirSDK.sharedInstance(RuntimeEnvironment.getApplication());
		// The server address is set before any catalogue or code request.
		sdk.setServerBaseURL("infrared.example");
	}

	/** Checks that the next signal played is the given model's code for op. */
	private void heard(IrCodes.Model model, String op) throws Exception {
		List<Integer> want = PhoneAudio.expected(model.code(op));
		// Each call expects exactly the next signal. A command that plays nothing is never
		// followed by heard, or the counts would drift.
		List<Integer> got = PhoneAudio.marksAndSpaces(PhoneAudio.played(++played));
		assertEquals(op, want.subList(0, want.size() - 1), got.subList(0, got.size() - 1));
	}

	@Test
	public void brandsModelsTestCommandsAndCodesOfEachDeviceKind() throws Exception {
		assertEquals(Arrays.asList("Sony", "Philips"), sdk.getBrandList(BlinQirDeviceType.TV));
		assertEquals(Arrays.asList("Yamaha", "Denon"), sdk.getBrandList(BlinQirDeviceType.AMP));
		assertEquals(Arrays.asList("Pioneer"), sdk.getBrandList(BlinQirDeviceType.DVD));
		// STB models are listed per operator, not per brand.
		assertEquals(Arrays.asList("STB-A100", "STB-B200", "STB-C300"), sdk.getTypesList(BlinQirDeviceType.STB, "OP-SH-IPTV"));

		// a TV brand's models, tried by their power and volume test codes, then one is chosen
		assertEquals(Arrays.asList("Type01", "Type02"), sdk.getTypesList(BlinQirDeviceType.TV, "Sony"));
		// A test command plays a model's code without loading it. Here "Type02" sounds as tv model
		// "202".
		assertEquals(BlinQirReturnCode.SUCCESS, sdk.sendTestCommand("Type02", BlinQirSignalType.POWER));
		heard(IrCodes.model("tv", "202"), "pon");
		assertEquals(BlinQirReturnCode.SUCCESS, sdk.sendTestCommand("Type01", BlinQirSignalType.VOL_PLUS));
		heard(IrCodes.model("tv", "201"), "v+");
		// An unknown model returns UNKNOWN_ERROR and plays nothing, so played is not advanced.
		assertEquals(BlinQirReturnCode.UNKNOWN_ERROR, sdk.sendTestCommand("Type03", BlinQirSignalType.POWER));
		// A null set name loads into the active set, which isDeviceConfiguredForSet(null, …) reads
		// back below.
		assertEquals(BlinQirReturnCode.SUCCESS, sdk.loadCodesForDevice(BlinQirDeviceType.TV, "Type01", null));
		assertEquals(BlinQirReturnCode.SUCCESS, sdk.sendIRCommand(BlinQirDeviceType.TV, BlinQirSignalType.VOL_MUTE));
		heard(IrCodes.model("tv", "201"), "m");

		assertEquals(Arrays.asList("Type01"), sdk.getTypesList(BlinQirDeviceType.AMP, "Yamaha"));
		assertEquals(BlinQirReturnCode.SUCCESS, sdk.loadCodesForDevice(BlinQirDeviceType.AMP, "Type01", null));
		assertEquals(BlinQirReturnCode.SUCCESS, sdk.sendIRCommand(BlinQirDeviceType.AMP, BlinQirSignalType.VOL_MINUS));
		heard(IrCodes.model("receiver", "301"), "v-");

		assertEquals(Arrays.asList("Type01", "Type02"), sdk.getTypesList(BlinQirDeviceType.DVD, "Pioneer"));
		assertEquals(BlinQirReturnCode.SUCCESS, sdk.loadCodesForDevice(BlinQirDeviceType.DVD, "Type02", null));
		assertEquals(BlinQirReturnCode.SUCCESS, sdk.sendIRCommand(BlinQirDeviceType.DVD, BlinQirSignalType.PLAY));
		heard(IrCodes.model("dvd", "402"), "pl");
		// a key the model has no code for plays nothing
		assertEquals(BlinQirReturnCode.UNKNOWN_ERROR, sdk.sendIRCommand(BlinQirDeviceType.DVD, BlinQirSignalType.ZOOM));
		// Each device kind keeps its own loaded model within the same set.
		assertEquals("Type01", sdk.isDeviceConfiguredForSet(null, BlinQirDeviceType.TV));
		assertEquals("Type02", sdk.isDeviceConfiguredForSet(null, BlinQirDeviceType.DVD));
	}

	@Test
	public void setsKeepTheirDevicesAcrossRestarts() throws Exception {
		// Loads the STB list for an operator before a model from it is loaded.
		sdk.getSTBList("OP-BJ-CATV", "cable");
		// Goes into the active set, which is still the default set here.
		assertEquals(BlinQirReturnCode.SUCCESS, sdk.loadCodesForDevice(BlinQirDeviceType.STB, "STB-C300", null));
		sdk.createSet("卧室");
		sdk.createSet("书房");
		assertEquals(BlinQirReturnCode.SUCCESS, sdk.loadCodesForDevice(BlinQirDeviceType.STB, "STB-B200", "卧室"));
		sdk.changeSetName("书房", "客房");
		// After the rename, the old name is unknown and rejected.
		assertEquals(BlinQirReturnCode.WRONG_PARAMETER, sdk.loadCodesForDevice(BlinQirDeviceType.STB, "STB-B200", "书房"));
		// The default set comes first, then sets in creation order; the renamed set keeps its
		// place.
		assertEquals(Arrays.asList(BlinQirSDK.getDefaultSetName(), "卧室", "客房"), sdk.getSetList());
		assertEquals(BlinQirReturnCode.WRONG_PARAMETER, sdk.setActiveSet("书房"));
		assertEquals(BlinQirReturnCode.SUCCESS, sdk.setActiveSet("卧室"));
		// A set that never had an STB loaded reports null.
		assertNull(sdk.isDeviceConfiguredForSet("客房", BlinQirDeviceType.STB));

		// the app starts again: the sets come back from the preferences
		PhoneAudio.reset();
		// Nothing has been heard yet in this test, so played is still 0 and lines up with the
		// cleared capture.
		sdk = BlinQirSDK.sharedInstance(RuntimeEnvironment.getApplication());
		assertEquals(Arrays.asList(BlinQirSDK.getDefaultSetName(), "卧室", "客房"), sdk.getSetList());
		assertEquals("卧室", sdk.getActiveSetName());
		// A null set name asks about the active set, which is now the restored one.
		assertEquals("STB-B200", sdk.isDeviceConfiguredForSet(null, BlinQirDeviceType.STB));
		assertEquals("STB-C300", sdk.isDeviceConfiguredForSet(BlinQirSDK.getDefaultSetName(), BlinQirDeviceType.STB));
		sdk.sendIRCommand(BlinQirDeviceType.STB, BlinQirSignalType.OK);
		// The restored active set's STB code is what plays.
		heard(IrCodes.model("stb", "STB-B200"), "ok");

		// removing the active set makes the first one active, with its codes
		assertEquals(BlinQirReturnCode.SUCCESS, sdk.removeSet("卧室"));
		assertEquals(BlinQirSDK.getDefaultSetName(), sdk.getActiveSetName());
		sdk.sendIRCommand(BlinQirDeviceType.STB, BlinQirSignalType.OK);
		// After removal, the default set's STB code is used.
		heard(IrCodes.model("stb", "STB-C300"), "ok");
		assertTrue(sdk.getSetList().contains("客房"));

		// codes fetched again keep the set's device; a reset leaves one empty default set
		sdk.refreshCodes();
		// refreshCodes kept the default set's STB model.
		sdk.sendIRCommand(BlinQirDeviceType.STB, BlinQirSignalType.MENU);
		heard(IrCodes.model("stb", "STB-C300"), "mu");
		sdk.resetAllSettings();
		assertEquals(Arrays.asList(BlinQirSDK.getDefaultSetName()), sdk.getSetList());
		assertNull(sdk.isDeviceConfiguredForSet(null, BlinQirDeviceType.STB));
		// After the reset, the default set has no STB, so sending fails.
		assertEquals(BlinQirReturnCode.UNKNOWN_ERROR, sdk.sendIRCommand(BlinQirDeviceType.STB, BlinQirSignalType.MENU));
	}

	@Test
	public void headsetPlugEventsReachTheListener() {
		List<Boolean> states = new java.util.ArrayList<Boolean>();
		// The listener receives true for plugged and false for unplugged.
		sdk.setOnHeadsetStateChanged(plugged -> states.add(plugged));
		android.content.Intent plug = new android.content.Intent(android.content.Intent.ACTION_HEADSET_PLUG);
		// The "state" extra 1 means plugged and 0 means unplugged.
		RuntimeEnvironment.getApplication().sendBroadcast(plug.putExtra("state", 1));
		RuntimeEnvironment.getApplication().sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		// The broadcasts are delivered only when the main looper runs.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList(true, false), states);
	}
}
