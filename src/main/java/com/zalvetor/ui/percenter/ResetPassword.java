/*
 * Changes the password of the account passed in the "userinfo" extra. reset() sends the login user
 * id with the old and new passwords through ResetpasswordServrce, which is given this activity's
 * handler. On message 1000 the handler reads the service's result string: "3" shows success and
 * closes the screen, "1" reports a wrong old password, and null or empty reports failure. The
 * checkbox shows or hides only the new password, and focusing that field changes the reset
 * button's background.
 */
package com.zalvetor.ui.percenter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvetor.R;
import com.zalvetor.bean.LoginUserInfo;
import com.zalvetor.business.ResetpasswordServrce;
import com.zalvetor.net.RegistApi;
import com.zalvetor.utils.DialogUtil;

import java.util.HashMap;

/**
 * 重置面板
 */
public class ResetPassword extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	public Button reset, close;
	public LoginUserInfo loginUserInfo;
	public EditText oldPassword, newPassword;
	public Toast toast;
	public Dialog dialog;
	public ResetpasswordServrce resetpasswordServrce;
	public String oldp = "", newp = "";

	public HashMap<String, String> hashMap = new HashMap<String, String>();

	public CheckBox checkBox;

	public RegistApi registApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpassword);

		registApi = new RegistApi();
		// reset() reads the login user id from this object, so the extra must be present before
		// the button is tapped.
		loginUserInfo = (LoginUserInfo) getIntent().getSerializableExtra("userinfo");
		init();
		newPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					reset.setBackgroundResource(R.drawable.loginb);
				}
			}
		});
	}

	public void init() {
		// handler is a field initializer, so it already exists when onCreate runs and the service
		// receives a non-null handler.
		resetpasswordServrce = new ResetpasswordServrce(handler);
		dialog = DialogUtil.initDialog(getApplicationContext(), this, true, "正在修改...");
		oldPassword = (EditText) findViewById(R.id.reset_passworda);
		newPassword = (EditText) findViewById(R.id.reset_passwordb);
		reset = (Button) findViewById(R.id.button_reset);
		reset.setOnClickListener(this);

		close = (Button) findViewById(R.id.reset_colse);
		close.setOnClickListener(this);

		checkBox = (CheckBox) findViewById(R.id.reset_checkBox);
		checkBox.setOnCheckedChangeListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_reset:
			reset();
			break;

		case R.id.reset_colse:
			finish();
			break;
		}
	}

	/**
	 * 修改密码
	 */
	public void reset() {
		oldp = oldPassword.getText().toString();
		newp = newPassword.getText().toString();
		dialog.show();
		// The map is not cleared, but the same three keys are overwritten on each tap, so it
		// always holds the current input.
		hashMap.put("userid", loginUserInfo.getLoginuserid());
		hashMap.put("oldpassword", oldp);
		hashMap.put("newpassword", newp);
		resetpasswordServrce.getData(hashMap);
	}

	/**
	 * The message carries only its code. The handler acts on 1000 alone and ignores every other
	 * value.
	 */
	public void sendHandlerMessage(int value) {
		Message msg = handler.obtainMessage(value);
		handler.sendMessage(msg);
	}

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1000:
				dialog.dismiss();
				String resultString = resetpasswordServrce.result;
				// Any result other than empty, "3" or "1" closes the dialog and shows no toast.
				if (resultString == null || resultString.equals("")) {
					showToast("修改失败!");
				} else if (resultString.equals("3")) {
					showToast("修改成功!");
					finish();
					overridePendingTransition(R.anim.left_in, R.anim.right_out);
				} else if (resultString.equals("1")) {
					showToast("原密码错误!");
				}
				break;

			}
		}
	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the new password field is toggled; the old password keeps the input type from its
		// layout.
		if (checkBox.isChecked()) {
			newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	/**
	 * 提示toast
	 */
	public void showToast(String str) {
		View toastRoot = LayoutInflater.from(getApplicationContext()).inflate(R.layout.hostpersonchangpasstoast, null);
		TextView txt = (TextView) toastRoot.findViewById(R.id.reports_fabu_toast_txt_ti);
		txt.setText(str);
		toast = new Toast(this);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastRoot);
		toast.setGravity(Gravity.CENTER, 0, 130);
		toast.show();
	}

}
