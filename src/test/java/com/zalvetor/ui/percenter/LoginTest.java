/*
 * Tests the login screen through its fields and button: start builds a fresh Login, and type fills
 * account and password and clicks login. A right password finishes the screen, saves a login row
 * and makes MainActivity's side menu show the nickname. Empty fields, a wrong password or an
 * unknown account leave no row and keep the screen open. The register and forgotten-password links
 * start their own screens.
 */
package com.zalvetor.ui.percenter;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvetor.AppRunner;
import com.zalvetor.R;
import com.zalvetor.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class LoginTest {

	private Login start() {
		ActivityController<Login> controller = Robolectric.buildActivity(Login.class).setup();
		return controller.get();
	}

	private void type(Login login, String user, String password) {
		((EditText) login.findViewById(R.id.edit_zhanghao)).setText(user);
		((EditText) login.findViewById(R.id.edit_password)).setText(password);
		login.findViewById(R.id.button_login).performClick();
	}

	@Test
	public void rightPasswordSavesTheUser() {
		Login login = start();
		type(login, "xiaoming@example.com", "abc123");
		AppRunner.until(() -> login.isFinishing());

		assertEquals("小明", Screens.loginRow().getNickname());
		assertEquals("xiaoming@example.com", Screens.loginRow().getEmail());
		assertEquals("登录成功!", Screens.toast());
		// A MainActivity built after login reads the saved row for its nickname.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("小明", ((TextView) main.findViewById(R.id.left_user_nickname)).getText().toString());
	}

	@Test
	public void emptyFieldOrWrongPasswordIsRefused() {
		Login login = start();
		type(login, "xiaoming@example.com", "");
		// The empty password is caught before any request, so the toast is there without waiting
		// and the progress dialog never shows.
		assertEquals("账号和密码不能为空!", Screens.toast());
		assertFalse(login.dialog.isShowing());

		type(login, "xiaoming@example.com", "wrong");
		AppRunner.until(() -> "账号或密码错误!".equals(Screens.toast()));
		// An unknown account gets the same toast as a wrong password.
		type(login, "nobody@example.com", "abc123");
		// The toast already holds that text from the last attempt, so this attempt waits for the
		// dialog to close before the toast is checked.
		AppRunner.until(() -> !login.dialog.isShowing());
		assertEquals("账号或密码错误!", Screens.toast());
		assertNull(Screens.loginRow());
		assertFalse(login.isFinishing());
	}

	@Test
	public void leadsToRegistrationAndForgottenPassword() {
		Login login = start();
		login.findViewById(R.id.login_btnregist).performClick();
		Intent regist = shadowOf(login).getNextStartedActivity();
		assertEquals(RegistSelect.class.getName(), regist.getComponent().getClassName());

		login.findViewById(R.id.login_forgetpassword).performClick();
		Intent forget = shadowOf(login).getNextStartedActivity();
		assertEquals(FindPassword.class.getName(), forget.getComponent().getClassName());
		// Both links start their screens without closing Login.
		assertTrue(!login.isFinishing());
	}
}
