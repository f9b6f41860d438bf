/*
 * Follows password recovery across its three screens. step1 enters a user name and asks for a
 * code, step2 starts FindPassword2 with that name and submits a code, and step3 starts
 * FindPassword3 from a given intent and submits a new password. Each helper returns its activity
 * so the caller can wait for it to finish. The first test carries the name and code from screen to
 * screen and shows only the new password still logs in; the second checks the refusal at each
 * step.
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
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class FindPasswordTest {

	@Before
	public void setUp() {
		// Every test starts from the same anonymous user state.
		Screens.anonymousUser();
	}

	private FindPassword step1(String name) {
		FindPassword find = Robolectric.buildActivity(FindPassword.class).setup().get();
		((EditText) find.findViewById(R.id.edit_findpassword_emailormobile)).setText(name);
		find.findViewById(R.id.button_send_verification_code).performClick();
		return find;
	}

	private FindPassword2 step2(String name, String code) {
		Intent intent = new Intent().putExtra("username", name);
		FindPassword2 find = Robolectric.buildActivity(FindPassword2.class, intent).setup().get();
		((EditText) find.findViewById(R.id.edit_findpassword2_verification_code)).setText(code);
		find.findViewById(R.id.button_password2_next).performClick();
		return find;
	}

	private FindPassword3 step3(Intent intent, String password) {
		FindPassword3 find = Robolectric.buildActivity(FindPassword3.class, intent).setup().get();
		((EditText) find.findViewById(R.id.edit_findpassword3_newpassword)).setText(password);
		find.findViewById(R.id.button_password3_ok).performClick();
		return find;
	}

	@Test
	public void mailedCodeSetsANewPassword() {
		FindPassword find = step1("wangwei@example.com");
		AppRunner.until(() -> find.isFinishing());
		Intent toStep2 = shadowOf(find).getNextStartedActivity();
		assertEquals(FindPassword2.class.getName(), toStep2.getComponent().getClassName());

		String name = toStep2.getStringExtra("username");
		// Accounts.outbox(name) gives the code sent to that name, so step2 submits the right one.
		FindPassword2 find2 = step2(name, Accounts.outbox(name));
		AppRunner.until(() -> find2.isFinishing());
		Intent toStep3 = shadowOf(find2).getNextStartedActivity();
		assertEquals(FindPassword3.class.getName(), toStep3.getComponent().getClassName());

		// toStep3 is passed on unchanged, so the extras FindPassword2 attached reach
		// FindPassword3.
		FindPassword3 find3 = step3(toStep3, "new456");
		AppRunner.until(() -> find3.isFinishing());
		assertEquals("修改成功", Screens.toast());

		// With the old password, Screens.logIn returns null; with the new one, it returns the user
		// row.
		assertNull(Screens.logIn("wangwei@example.com", "abc123"));
		assertEquals("王伟", Screens.logIn("wangwei@example.com", "new456").getNickname());
	}

	@Test
	public void refusesUnknownUserBadFormatAndWrongCode() {
		// An unknown address and a name in the wrong format get different toasts.
		step1("ghost@example.com");
		AppRunner.until(() -> "用户名不存在！".equals(Screens.toast()));
		step1("ghost");
		AppRunner.until(() -> "用户名格式不正确！".equals(Screens.toast()));

		// A known name passes step1, so the wrong code is the only reason step2 fails.
		FindPassword find = step1("demo@example.com");
		AppRunner.until(() -> find.isFinishing());
		step2("demo@example.com", "x");
		AppRunner.until(() -> "验证码错误!".equals(Screens.toast()));
		// Step 3 is entered directly with usercode x, the code step 2 just refused, so the change
		// is refused and the screen stays open.
		Intent intent = new Intent().putExtra("username", "demo@example.com").putExtra("usercode", "x");
		FindPassword3 find3 = step3(intent, "new456");
		AppRunner.until(() -> "修改失败".equals(Screens.toast()));
		assertEquals(false, find3.isFinishing());
	}
}
