/*
 * Robolectric tests that call each server request class against the base URL set in setUp and
 * check the parsed replies. setUp resets the PhoneAudio shadow and empties the static
 * LocalRepository field by reflection, so no state carries over between tests. It then stores user
 * id u1, the user the social checks look up. lineupsAndProgrammeGuide saves the first fetched
 * lineup before asking for guide data. The social test reads IrCodes maps and lists to see which
 * tokens, push ids and events arrived, using AppRunner.until for the sends that complete later.
 */
package com.lansatro.mytvremote.comm.ryzserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.Context;

import com.lansatro.mytvremote.logic.programguide.Top10TimeSchedule;
import com.lansatro.mytvremote.logic.skinmanager.SkinGroup;
import com.lansatro.mytvremote.repositories.LocalRepository;
import com.zalvetor.AppRunner;

import lansaTro.EPG.TimeScheduleItem;
import lansaTro.IR.PhoneAudio;
import lansaTro.blinQirSDK.BlinQirSDK;
import standins.IrCodes;

/** The server requests that nothing in the app calls yet: each sends its request and reads the reply. */
@RunWith(AppRunner.class)
@Config(shadows = PhoneAudio.class)
public class RyzRequestTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		// PhoneAudio is installed as a shadow through @Config; resetting it keeps one test's state
		// out of the next.
		PhoneAudio.reset();
		context = RuntimeEnvironment.getApplication();
		// Must be set before any request class is called, since every test goes through it.
		BlinQirSDK.sharedInstance(context).setServerBaseURL("infrared.example");
		// The static field is set to null by reflection so that no repository object from an
		// earlier test is left in it.
		Field repository = LocalRepository.class.getDeclaredField("repository");
		repository.setAccessible(true);
		repository.set(null, null);
		// the signed-in user of the server's social part
		LocalRepository.getRepository(context).save(LocalRepository.SettingsFields.USER_ID, "u1");
	}

	@Test
	public void lineupsAndProgrammeGuide() throws Exception {
		// Code 100000 yields two lineups. The first is popular, of transmission type X, and has
		// RYZ id 5001, which FetchVersions is asked about later.
		ArrayList<Lineup> lineups = FetchLineups.getData(context, "100000").getLineups();
		assertEquals(2, lineups.size());
		assertEquals("歌华有线", lineups.get(0).getName());
		assertEquals(Lineup.TransmissionType.X, lineups.get(0).getDevice());
		assertTrue(lineups.get(0).isPopular());
		assertEquals("5001", lineups.get(0).getRYZLineupID());
		assertEquals("5002", lineups.get(1).getRYZLineupID());
		// An unknown code gives an empty list, not null.
		assertTrue(FetchLineups.getData(context, "999999").getLineups().isEmpty());
		// the user's lineup
		LocalRepository.getRepository(context).saveLineup(lineups.get(0));

		ArrayList<String> top = new ArrayList<String>();
		// The top-10 request is keyed by the default time zone's id, and the order of the names
		// checked below is the rank order.
		Top10TimeSchedule top10 = FetchTimezoneTop10.getData(context, TimeZone.getDefault().getID()).getTop10();
		for (TimeScheduleItem item : top10) {
			top.add(item.getProgram().getName());
		}
		assertEquals(Arrays.asList("足球之夜", "新闻联播", "天气预报"), top);
		// Rank and viewer count come back as strings, not numbers.
		assertEquals("1", top10.get(0).getTop10Num());
		assertEquals("200", top10.get(0).getUsersWatching());
		// Stars and count are Integer objects, so the expected values are boxed to compare with
		// assertEquals.
		assertEquals(Integer.valueOf(4), FetchProgramRating.getData(context, "EP0001").getRatings().getStars());
		assertEquals(Integer.valueOf(35), FetchProgramRating.getData(context, "EP0001").getRatings().getCount());
		// EP0003 has an external source on S5 but none on S1.
		FetchExternalSource source = FetchExternalSource.getData(context, "EP0003", "S5");
		assertTrue(source.hasExtSource());
		assertEquals("http://www.company.example/programs/EP0003", source.getURL());
		assertFalse(FetchExternalSource.getData(context, "EP0003", "S1").hasExtSource());

		// The two trailing nulls are passed as they are; the DVD version comes back null.
		FetchVersions versions = FetchVersions.getData(context, "5001", "102", "201", null, null);
		assertEquals("2", versions.getDeviceVersion());
		assertEquals("4", versions.getTvVersion());
		assertNull(versions.getDvdVersion());
		// Promo channels come back in order S1 then S5, and the second names P5001-HD as its
		// affiliate.
		assertEquals(Arrays.asList("S1", "S5"), Arrays.asList(FetchPromoChannels.getData(context).getPromoChannels().get(0).getSourceId(),
				FetchPromoChannels.getData(context).getPromoChannels().get(1).getSourceId()));
		assertEquals("P5001-HD", FetchPromoChannels.getData(context).getPromoChannels().get(1).getAffilateOf());
		// The first skin group for EP0002 is enabled as the string "1", and its first skin filters
		// on connector C200.
		SkinGroup skins = FetchSkinData.getData(context, "EP0002").getSkins().get(0);
		assertEquals("1", skins.getEnabled());
		assertEquals("C200", skins.getSkins().get(0).getFilterConnectorId());

		// The keys are copied into a TreeSet so the check does not depend on the map's iteration
		// order.
		assertEquals(Arrays.asList("S1", "S5"), new ArrayList<String>(new java.util.TreeSet<String>(FetchUserCount.getData(context).getCounts().keySet())));
		assertEquals(1, FetchUserCount.getData(context).getCounts().get("S5").getFriendsCount());
		// Waits until the aggregated counts stop being null before checking their sizes.
		AppRunner.until(() -> FetchAggregatedUserCounts.getData(context) != null);
		assertEquals(3, FetchAggregatedUserCounts.getData(context).getAggregatedUserCounts().size());
		assertEquals(2, FetchAggregatedUserCounts.getData(context).getMy().size());
	}

	@Test
	public void devicesOfEveryKind() throws Exception {
		// Two TVs come back in a fixed order, and the first lists two types.
		assertEquals(Arrays.asList("Sony", "Philips"), Arrays.asList(FetchTVs.getData(context).getTVs().get(0).getName(),
				FetchTVs.getData(context).getTVs().get(1).getName()));
		assertEquals(2, FetchTVs.getData(context).getTVs().get(0).getTypes().size());
		assertEquals(2, FetchReceivers.getData(context).getReceivers().size());
		assertEquals(1, FetchDVDs.getData(context).getDVDs().size());
		FetchTVInfo tv = FetchTVInfo.getData(context, "203");
		assertEquals("PFL-42", tv.getName());
		// Model 203's parsed code list has one entry per key in IrCodes, and entry 1 carries the
		// v+ code.
		assertEquals(IrCodes.model("tv", "203").keys.size(), tv.getTVIRCodes().size());
		assertEquals(IrCodes.model("tv", "203").code("v+"), tv.getTVIRCodes().get(1).getCcf());
		assertEquals("KDL-40", FetchTVExtraInfo.getData(context, "202").getName());
		// An unknown TV id gives null rather than an empty result.
		assertNull(FetchTVInfo.getData(context, "299"));
		// RemoveRoom returns nothing, so the test only requires that it completes without
		// throwing.
		RemoveRoom.send(context, 3);
	}

	@Test
	public void socialPart() throws Exception {
		// Two friends are online for u1, and the first carries social id fb-u2.
		assertEquals(2, FetchFriendsOnline.getData(context).getFriends().size());
		assertEquals("fb-u2", FetchFriendsOnline.getData(context).getFriends().get(0).getFacebookId());
		assertEquals(2, FetchWatchingUsers.getData(context, "S1").getUsers().size());
		assertEquals(1, FetchAggregatedWatchingUsers.getData(context, "C300").getUsers().size());

		// The first fetch returns all four of u1's messages.
		assertEquals(4, FetchNotifications.getData(context).getMessages().size());
		// only what is new since the last fetch
		assertTrue(FetchNotifications.getData(context).getMessages().isEmpty());

		// The token send completes later, so the test waits until IrCodes has recorded it for u1;
		// logout is then checked the same way, by the entry disappearing.
		SendFacebookAccessToken.send(context, "token-1", false);
		AppRunner.until(() -> "token-1".equals(IrCodes.tokens.get("u1")));
		SendFacebookLogout.send(context);
		AppRunner.until(() -> !IrCodes.tokens.containsKey("u1"));
		// The push id is likewise recorded against u1 once the send completes.
		SendC2DMId.send(context, "push-9");
		AppRunner.until(() -> "push-9".equals(IrCodes.pushIds.get("u1")));
		// sendNotification returns true, and the last recorded event contains the XML that was
		// sent.
		assertTrue(SendNotification.sendNotification(context, new ArrayList<String>(Arrays.asList("<event type=\"1\"/>"))));
		assertTrue(IrCodes.events.get(IrCodes.events.size() - 1).contains("<event type=\"1\"/>"));
		// Verification succeeds for a known address and fails for an unknown one.
		assertTrue(VerifySamEmail.getData(context, "u3@mail.example").isSuccessed());
		assertFalse(VerifySamEmail.getData(context, "nobody@mail.example").isSuccessed());
	}
}
