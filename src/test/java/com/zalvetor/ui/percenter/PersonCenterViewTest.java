/*
 * Exercises the personal-centre screen under Robolectric. Each test stores user rows in the app's
 * database through Screens, builds PersonCenterView and clicks its rows, then reads which activity
 * Robolectric recorded as started. With a login row, the nickname is shown and each row opens its
 * own screen. With only the anonymous user, the list row is hidden and the header leads to Login.
 */
package com.zalvetor.ui.percenter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalvetor.AppRunner;
import com.zalvetor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class PersonCenterViewTest {

	@Before
	public void setUp() {
		// The anonymous user row is stored before every test. Only tests that need a logged-in
		// user add a login row on top of it.
		Screens.anonymousUser();
	}

	/**
	 * Clicks the view with the given id and returns the class name of the activity that the click
	 * started.
	 */
	private String opens(PersonCenterView center, int id) {
		center.findViewById(id).performClick();
		// getNextStartedActivity consumes the recorded intent, so each call sees only what its own
		// click started. A click that starts nothing leaves null here, and the chained calls then
		// throw.
		return shadowOf(center).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void showsTheUserAndOpensTheirLists() {
		Screens.loggedIn("r1", "demo@example.com", "演示用户");
		// The login row is saved before the activity is built, so the screen finds it during setup
		// and no idling is needed before the nickname check.
		PersonCenterView center = Robolectric.buildActivity(PersonCenterView.class).setup().get();
		assertEquals("演示用户", ((TextView) center.findViewById(R.id.user_nickname)).getText().toString());

		assertEquals(MyLookActivity.class.getName(), opens(center, R.id.relmy_look));
		assertEquals(MyProgramActivity.class.getName(), opens(center, R.id.relmy_collect));
		// The settings button and the header both lead to GerenSetAct when a user is logged in.
		assertEquals(GerenSetAct.class.getName(), opens(center, R.id.hostperson_btnset));
		assertEquals(GerenSetAct.class.getName(), opens(center, R.id.rela_top));
		center.findViewById(R.id.relmy_remind).performClick();
		Intent remind = shadowOf(center).getNextStartedActivity();
		assertEquals(MyRemindActivity.class.getName(), remind.getComponent().getClassName());
		// The default of 0 makes a missing "flag" extra fail, because the remind screen must be
		// opened with flag 3.
		assertEquals(3, remind.getIntExtra("flag", 0));
	}

	@Test
	public void withoutLoginOffersTheLogin() {
		PersonCenterView center = Robolectric.buildActivity(PersonCenterView.class).setup().get();
		assertEquals("点击登录...", ((TextView) center.findViewById(R.id.user_nickname)).getText().toString());
		assertEquals(View.GONE, center.findViewById(R.id.relmy_look).getVisibility());
		// Without a login row, the same header click opens Login instead of the settings screen.
		assertEquals(Login.class.getName(), opens(center, R.id.rela_top));
	}
}
