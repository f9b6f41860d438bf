/*
 * Shows the logged-in user's nickname, email and mobile number, and opens the profile-editing and
 * password screens. The user is read from the local database in every onResume, so edits made on
 * those screens show on return. The screen closes itself when no user is stored. Logging out
 * deletes the stored user and finishes.
 */
package com.zalvetor.ui.percenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvetor.R;
import com.zalvetor.bean.LoginUserInfo;
import com.zalvetor.db.manager.LoginUserInfoDBManager;

/**
 * 个人设置：昵称、邮箱、手机号，进入完善资料、修改密码，退出登录
 */
public class GerenSetAct extends Activity implements View.OnClickListener {

	public LoginUserInfoDBManager loginUserInfoDBManager;
	/**
	 * Null until onResume. The password screen gets this object as the userinfo extra, so it
	 * carries whatever was read on the last resume.
	 */
	public LoginUserInfo loginUserInfo;
	public Button btnClose, btnQuit;
	public RelativeLayout relName, relPassword;
	public TextView tvNickname, tvEmail, tvMobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.geren_set_layout2);
		loginUserInfoDBManager = new LoginUserInfoDBManager(getApplicationContext());

		btnClose = (Button) findViewById(R.id.hostpersonset_colse);
		btnQuit = (Button) findViewById(R.id.btn_set_quit);
		relName = (RelativeLayout) findViewById(R.id.geren_rel);
		relPassword = (RelativeLayout) findViewById(R.id.hostpersonset_password);
		tvNickname = (TextView) findViewById(R.id.set_nickname);
		tvEmail = (TextView) findViewById(R.id.gerenset_text_email);
		tvMobile = (TextView) findViewById(R.id.gerenset_text_mobil);

		btnClose.setOnClickListener(this);
		btnQuit.setOnClickListener(this);
		relName.setOnClickListener(this);
		relPassword.setOnClickListener(this);
	}

	/**
	 * 从完善资料返回后重新读取
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loginUserInfo = loginUserInfoDBManager.getlLoginUserInfo();
		if (loginUserInfo == null) {
			// With no stored user there is nothing to show, so the screen closes before the text
			// views are touched.
			finish();
			return;
		}
		tvNickname.setText(loginUserInfo.getNickname());
		tvEmail.setText(loginUserInfo.getEmail());
		tvMobile.setText(loginUserInfo.getMobile());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hostpersonset_colse:
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		case R.id.geren_rel:// 昵称和头像
			startActivity(new Intent(GerenSetAct.this, CompleteuserInfo.class));
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.hostpersonset_password:// 修改密码
			Intent intent = new Intent(GerenSetAct.this, ResetPassword.class);
			intent.putExtra("userinfo", loginUserInfo);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.btn_set_quit:// 退出登录
			// Deleting the stored row is the whole logout. Screens that read the login from the
			// database in onResume, such as the comment list, then treat the user as logged out.
			loginUserInfoDBManager.delete();
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		}
	}
}
