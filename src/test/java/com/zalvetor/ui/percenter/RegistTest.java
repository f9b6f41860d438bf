/*
 * Drives registration end to end. RegistSelect's button picks email or phone, and the intent it
 * starts is used to build Regist. sendCode types the address, requests a code and waits for the
 * success toast; the test then takes the code from Accounts.outbox and submits it with a password.
 * Success finishes the screen, stores the login row and starts CompleteuserInfo. Failures are
 * recognised only by their toast text and by the absence of a login row.
 */
package com.zalvetor.ui.percenter;

import android.content.Intent;
import android.widget.EditText;

import com.zalvetor.AppRunner;
import com.zalvetor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standins.Accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class RegistTest {

	@Before
	public void setUp() {
		Screens.anonymousUser();
	}

	/** RegistSelect → Regist with the chosen kind of address. */
	private Regist open(int choice) {
		// Goes through the real selection screen, so Regist receives the same intent extras it
		// gets in the app.
		RegistSelect select = Robolectric.buildActivity(RegistSelect.class).setup().get();
		select.findViewById(choice).performClick();
		Intent intent = shadowOf(select).getNextStartedActivity();
		// The captured intent carries the chosen kind of address into Regist, which sets its flag
		// from it.
		return Robolectric.buildActivity(Regist.class, intent).setup().get();
	}

	private void sendCode(Regist regist, String address) {
		((EditText) regist.findViewById(R.id.edit_email_or_mobile)).setText(address);
		regist.findViewById(R.id.regist_send_code).performClick();
		// The code request completes asynchronously, so this waits for the success toast.
		// Accounts.outbox holds a code only after this returns.
		AppRunner.until(() -> "发送成功!".equals(Screens.toast()));
	}

	private void regist(Regist regist, String code, String password) {
		((EditText) regist.findViewById(R.id.edit_verificationcode)).setText(code);
		((EditText) regist.findViewById(R.id.edit_passworda)).setText(password);
		// Only fills the code and password fields; the address field keeps whatever was typed
		// last.
		regist.findViewById(R.id.button_regist).performClick();
	}

	@Test
	public void registersWithTheMailedCodeAndGoesOnToTheProfile() {
		Regist regist = open(R.id.regist_email);
		// Choosing email gives Regist the flag "email".
		assertEquals("email", regist.flag);
		sendCode(regist, "newuser@example.com");
		// Accounts.outbox returns the code that was sent to this address, so registration succeeds
		// only if sendCode ran first.
		regist(regist, Accounts.outbox("newuser@example.com"), "pw1234");
		// Registration finishes the screen, and only after that are the login row and the next
		// activity read.
		AppRunner.until(() -> regist.isFinishing());

		assertEquals("newuser@example.com", Screens.loginRow().getLoginusername());
		assertNotNull(Screens.loginRow().getLoginuserid());
		assertEquals(CompleteuserInfo.class.getName(), shadowOf(regist).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registersWithAMobileNumberOfANewerRange() {
		Regist regist = open(R.id.regist_phone);
		// A mobile number starting with 177 must pass the format check just as an email address
		// does.
		sendCode(regist, "17712345678");
		regist(regist, Accounts.outbox("17712345678"), "pw1234");
		AppRunner.until(() -> regist.isFinishing());
		assertEquals("17712345678", Screens.loginRow().getLoginusername());
	}

	@Test
	public void refusesBadNameWrongCodeAndExistingName() {
		Regist regist = open(R.id.regist_phone);
		sendCode(regist, "13900001111");
		// Proves that a code was sent to this number before any of the failing attempts.
		assertNotNull(Accounts.outbox("13900001111"));

		((EditText) regist.findViewById(R.id.edit_email_or_mobile)).setText("not-an-address");
		// The malformed address is rejected on format, so the code "1" is never judged.
		regist(regist, "1", "pw1234");
		AppRunner.until(() -> "用户名格式不正确！".equals(Screens.toast()));

		((EditText) regist.findViewById(R.id.edit_email_or_mobile)).setText("13900001111");
		// The address is valid and matches the sent code's address, but the code is wrong, so
		// registration fails.
		regist(regist, "wrong", "pw1234");
		AppRunner.until(() -> "注册失败!".equals(Screens.toast()));

		((EditText) regist.findViewById(R.id.edit_email_or_mobile)).setText("xiaoming@example.com");
		// An address that already exists is reported as existing, even though the code is wrong
		// too.
		regist(regist, "wrong", "pw1234");
		AppRunner.until(() -> "该用户名已存在!".equals(Screens.toast()));
		// None of the three failed attempts left a login row.
		assertNull(Screens.loginRow());
	}
}
