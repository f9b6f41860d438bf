/*
 * Signs a user in with an account and a password. login() checks the fields, shows a progress
 * dialog and sends the request on a background thread through LoginApi, parsing the reply into
 * loginUserInfo. The finally block always posts 1000, so the dialog is closed whether the request
 * worked, gave nothing or threw. handler then decides the outcome on the UI thread and, on
 * success, replaces any stored login with the new one before finishing. The checkbox switches the
 * password field between masked and visible text.
 */
package com.zalvetor.ui.percenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvetor.R;
import com.zalvetor.bean.LoginUserInfo;
import com.zalvetor.db.manager.LoginUserInfoDBManager;
import com.zalvetor.net.LoginApi;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.utils.DialogUtil;

import java.util.HashMap;

/**
 * 登录：账号（邮箱或手机号）和密码，成功后保存到 loginuserinfo 并关闭，调用的界面在 onResume 中重新读取登录信息
 */
public class Login extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	public EditText editUser, editPassword;
	public CheckBox checkBox;// 显示密码
	public Button btnBack, btnLogin;
	public TextView textRegist, textForget;
	public Dialog dialog;
	public Toast toast;
	public LoginApi loginApi;
	/**
	 * Written by the worker thread and read by handler. It is cleared at the start of each
	 * attempt, so a failed request cannot reuse an earlier result.
	 */
	public LoginUserInfo loginUserInfo;
	public LoginUserInfoDBManager loginUserInfoDBManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		loginApi = new LoginApi();
		loginUserInfoDBManager = new LoginUserInfoDBManager(getApplicationContext());
		dialog = DialogUtil.initDialog(getApplicationContext(), this, true, "正在登录...");

		editUser = (EditText) findViewById(R.id.edit_zhanghao);
		editPassword = (EditText) findViewById(R.id.edit_password);
		checkBox = (CheckBox) findViewById(R.id.Login_checkBox);
		btnBack = (Button) findViewById(R.id.login_back);
		btnLogin = (Button) findViewById(R.id.button_login);
		textRegist = (TextView) findViewById(R.id.login_btnregist);
		textForget = (TextView) findViewById(R.id.login_forgetpassword);

		checkBox.setOnCheckedChangeListener(this);
		btnBack.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		textRegist.setOnClickListener(this);
		textForget.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back:
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		case R.id.button_login:
			login();
			break;
		case R.id.login_btnregist:// 注册
			startActivity(new Intent(Login.this, RegistSelect.class));
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.login_forgetpassword:// 忘记密码
			startActivity(new Intent(Login.this, FindPassword.class));
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		}
	}

	/**
	 * 账号和密码都不能为空，否则不发请求
	 */
	public void login() {
		String userName = editUser.getText().toString().trim();
		// Only the account is trimmed; the password is sent exactly as typed, so spaces in it
		// count.
		String password = editPassword.getText().toString();
		if (userName.length() == 0 || password.length() == 0) {
			showToast("账号和密码不能为空!");
			return;
		}
		// The check avoids calling show() again while an earlier attempt's dialog is still up.
		if (!dialog.isShowing()) {
			dialog.show();
		}
		final HashMap<String, String> hashMap = new HashMap<String, String>();
		// The account goes under the useremail key whatever was typed, an email address or a phone
		// number.
		hashMap.put("useremail", userName);
		hashMap.put("userpassword", password);
		new Thread(new Runnable() {
			public void run() {
				loginUserInfo = null;
				try {
					String data = loginApi.requestHttp(hashMap);
					if (data != null && data.length() > 0) {
						loginUserInfo = loginApi.getXmlData(data);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Posting from finally means the handler runs once for every attempt, even
					// when requestHttp or getXmlData throws.
					handler.sendEmptyMessage(1000);
				}
			}
		}).start();
	}

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				if (dialog.isShowing()) {
					dialog.cancel();
				}
				// Null covers an empty reply, a parse that returned nothing and an exception in
				// the thread. A parsed reply that carries a flag is then reported as a wrong
				// account or password and is not stored.
				if (loginUserInfo == null) {
					showToast("登录失败!");
				} else if (!"".equals(loginUserInfo.getFlag())) {
					showToast("账号或密码错误!");
				} else {
					// 只保留一个登录用户
					loginUserInfoDBManager.delete();
					// The delete runs before the save, so the table ends up holding just this
					// user; screens that read the login in their onResume pick it up after
					// finish().
					loginUserInfoDBManager.saveLoginUserInfo(loginUserInfo);
					showToast("登录成功!");
					BaseApplication.ViewFLG = 5;
					finish();
					overridePendingTransition(R.anim.left_in, R.anim.right_out);
				}
				break;
			}
		}
	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Switching between the visible-password and password variations of plain text is what
		// shows or masks the typed characters.
		if (checkBox.isChecked()) {
			editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	public void showToast(String str) {
		DialogUtil.showToast(str, toast, this);
	}
}
