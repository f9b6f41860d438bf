/*
 * Tests the personal settings screen. One test logs in by mobile number and checks the nickname
 * and number shown. It then follows the password entry into ResetPassword, where a wrong old
 * password is refused and the right one sets a new password that then logs in. The other test sets
 * a logged-in row directly, opens the profile screen and logs out, which removes the login row and
 * finishes the screen.
 */
package com.zalvetor.ui.percenter;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvetor.AppRunner;
import com.zalvetor.R;
import com.zalvetor.bean.LoginUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class GerenSetActTest {

	@Before
	public void setUp() {
		Screens.anonymousUser();
	}

	@Test
	public void changesThePasswordFromTheSettings() {
		Screens.logIn("13812345678", "abc123");
		GerenSetAct set = Robolectric.buildActivity(GerenSetAct.class).setup().get();
		assertEquals("小红", ((TextView) set.findViewById(R.id.set_nickname)).getText().toString());
		assertEquals("13812345678", ((TextView) set.findViewById(R.id.gerenset_text_mobil)).getText().toString());

		set.findViewById(R.id.hostpersonset_password).performClick();
		Intent intent = shadowOf(set).getNextStartedActivity();
		// The whole LoginUserInfo travels as a Serializable extra under userinfo, and
		// ResetPassword is built from this same intent.
		assertEquals("13812345678", ((LoginUserInfo) intent.getSerializableExtra("userinfo")).getMobile());
		ResetPassword reset = Robolectric.buildActivity(ResetPassword.class, intent).setup().get();
		EditText oldPassword = (EditText) reset.findViewById(R.id.reset_passworda);
		((EditText) reset.findViewById(R.id.reset_passwordb)).setText("xyz789");

		// The new password field keeps xyz789; only the old password changes between the two
		// attempts.
		oldPassword.setText("wrong");
		reset.findViewById(R.id.button_reset).performClick();
		AppRunner.until(() -> "原密码错误!".equals(Screens.toast()));
		assertFalse(reset.isFinishing());

		oldPassword.setText("abc123");
		reset.findViewById(R.id.button_reset).performClick();
		AppRunner.until(() -> reset.isFinishing());
		assertEquals("修改成功!", Screens.toast());
		// Logging in with the new password brings back the same nickname, so the change was stored
		// and not only accepted.
		assertEquals("小红", Screens.logIn("13812345678", "xyz789").getNickname());
	}

	@Test
	public void logsOutAndOpensTheProfile() {
		Screens.loggedIn("r1", "demo@example.com", "演示用户");
		GerenSetAct set = Robolectric.buildActivity(GerenSetAct.class).setup().get();
		set.findViewById(R.id.geren_rel).performClick();
		assertEquals(CompleteuserInfo.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());

		// Quitting clears the login row and finishes the screen in the same click, with no wait.
		set.findViewById(R.id.btn_set_quit).performClick();
		assertNull(Screens.loginRow());
		assertTrue(set.isFinishing());
	}
}
