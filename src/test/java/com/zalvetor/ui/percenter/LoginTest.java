package com.zalvetor.ui.percenter;

import android.content.Intent;
import android.widget.EditText;

import com.zalvetor.AppRunner;
import com.zalvetor.R;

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
	public void rightPasswordSavesTheUser() throws Exception {
		Login login = start();
		type(login, "xiaoming@example.com", "abc123");
		Screens.waitFor(() -> login.isFinishing());

		assertEquals("小明", Screens.loginRow().getNickname());
		assertEquals("xiaoming@example.com", Screens.loginRow().getEmail());
		assertEquals("登录成功!", Screens.toast());
	}

	@Test
	public void emptyFieldOrWrongPasswordIsRefused() throws Exception {
		Login login = start();
		type(login, "xiaoming@example.com", "");
		assertEquals("账号和密码不能为空!", Screens.toast());
		assertFalse(login.dialog.isShowing());

		type(login, "xiaoming@example.com", "wrong");
		Screens.waitFor(() -> "账号或密码错误!".equals(Screens.toast()));
		type(login, "nobody@example.com", "abc123");
		Screens.waitFor(() -> !login.dialog.isShowing());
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
		assertTrue(!login.isFinishing());
	}
}
