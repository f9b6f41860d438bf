/*
 * Runs the sign-up screen for email or phone. The Intent extra "flag" sets the input hint and
 * which key the verification-code request uses. Tapping send posts the code request through
 * VerificationCodeServrce and starts a 60-second countdown thread. Tapping register sends the
 * typed fields and the stored user's id through RegistService. Both services and the countdown
 * thread share one handler, whose switch shows the results. On success it saves the login data
 * locally, opens CompleteuserInfo, finishes and sends a stats event.
 */
package com.zalvetor.ui.percenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvetor.R;
import com.zalvetor.bean.LoginUserInfo;
import com.zalvetor.bean.UserInfo;
import com.zalvetor.business.RegistService;
import com.zalvetor.business.VerificationCodeServrce;
import com.zalvetor.db.manager.LoginUserInfoDBManager;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.net.TongJiApi;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.utils.DialogUtil;

import java.util.HashMap;
import java.util.Map;

public class Regist extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	public EditText editTextUser, editPassword1,editVerificationCode;

	public TextView textSendcode,textSendcode2;//发送验证码
	
	public RelativeLayout layoutEmail,layoutPhone;

	public Button btnBack;// 注册2返回

	public Button btnRegist;// 注册2完成注册
	public CheckBox checkBoxa;//注册密码
	/**
	 * These fields are refilled from the EditTexts on every request, so they always hold the
	 * latest typed values rather than what was first entered.
	 */
	public String userName = "", password1 = "",usercode = "",resultxml,result;
	public Toast toast;

	public UserInfoDBManager userInfoDBManager;
	public UserInfo userInfo;
	public VerificationCodeServrce verificationCodeServrce;
	
	public LoginUserInfoDBManager loginUserInfoDBManager;
	public LoginUserInfo loginUserInfo;
	
	public RegistService registService;
	
	/**
	 * One map serves both requests and is cleared before each fill, so a registration never
	 * carries the usermobile/useremail key of an earlier code request.
	 */
	public HashMap<String, String> hashMap = new HashMap<String, String>();
	public Dialog dialog;
	
	//统计
	public TongJiApi tongJiApi;
	/**
	 * The caller must pass this extra. RegistSelect sets it to "email" or "phone". Any other value
	 * gets no hint and is treated as phone when a code is sent.
	 */
	public String flag;
	/**
	 * Seconds left on the countdown. The background thread decrements it and the handler reads it
	 * for the label, so the text shows the value at the moment the message is handled.
	 */
	public int i=60;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		flag=getIntent().getStringExtra("flag");
		setContentView(R.layout.regist1);

		// 初始化控件
		init();
		
		if (flag.equals("email")) {
			editTextUser.setHint("请输入邮箱");
		} else if (flag.equals("phone")) {
			editTextUser.setHint("请输入11位的手机号");
		}
		
		editPassword1.setOnFocusChangeListener(new MyOnFocusChangeListener());
		editTextUser.setOnFocusChangeListener(new MyOnFocusChangeListener());
	}
	
	/**
	 * 初始化控件
	 */
	public void init() {
		
		//统计
		userInfoDBManager = new UserInfoDBManager(getApplicationContext());
		// Loaded once. Its user id is sent as olduserid on registration and as userid in the
		// success stats event.
		userInfo = userInfoDBManager.getUserInfo();
		tongJiApi=new TongJiApi();
		
		// One dialog is shared by both requests. It is shown before each request and closed by the
		// handler cases.
		dialog = DialogUtil.initDialog(getApplicationContext(), this, true,"请稍后...");
		// The services receive the activity's handler, the same one whose switch below reads their
		// result fields.
		verificationCodeServrce = new VerificationCodeServrce(handler);
		
		loginUserInfoDBManager = new LoginUserInfoDBManager(getApplicationContext());
		
		registService=new RegistService(handler);
		
		editTextUser = (EditText) findViewById(R.id.edit_email_or_mobile);
		editPassword1 = (EditText) findViewById(R.id.edit_passworda);
		
		editVerificationCode=(EditText) findViewById(R.id.edit_verificationcode);

		btnBack = (Button) findViewById(R.id.regist_back);// 注册2返回

		btnRegist = (Button) findViewById(R.id.button_regist);// 注册2完成注册
		

		checkBoxa = (CheckBox) findViewById(R.id.regist_checkBoxa);// 显示密码
		
		textSendcode = (TextView) findViewById(R.id.regist_send_code);//发送验证码
		textSendcode2 = (TextView) findViewById(R.id.regist_send_code2);//发送验证码
		
        checkBoxa.setOnCheckedChangeListener(this);// 显示密码
		
		btnBack.setOnClickListener(this);// 注册2返回
		
		btnRegist.setOnClickListener(this);// 注册2完成注册

		textSendcode.setOnClickListener(this);//发送验证码
		textSendcode2.setOnClickListener(this);//发送验证码

	}

	
	/**
	 * 点击事件的处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.regist_send_code://短信验证
			// Passing 0 makes sendverificationCode send the input as useremail. Any flag other
			// than "email" passes 1, which sends it as usermobile.
			if (flag.equals("email")) {
				sendverificationCode(0);
			} else {
				sendverificationCode(1);
			}
			
            // The constructor starts the countdown thread at once, so the object itself is not
            // kept.
            new mthread(handler);//运行发送验证码等待

			// Hiding the send link during the countdown stops a second thread from starting.
			// Message 20 swaps the two views back.
			textSendcode.setVisibility(View.GONE);
			textSendcode2.setVisibility(View.VISIBLE);
			break;
		case R.id.regist_back:
			finish();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		case R.id.button_regist://完成注册
			regist();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 初始化注册的数据和网络数据源
	 */
	public void regist() {
		userName = editTextUser.getText().toString();
		password1 = editPassword1.getText().toString();
		usercode=editVerificationCode.getText().toString();
		
		// The dialog is only shown when it is not already up, so a repeated tap does not show it
		// twice.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
		hashMap.clear();
		hashMap.put("olduserid", userInfo.getUserid());
		hashMap.put("useremail", userName);
		hashMap.put("userpassword", password1);
		hashMap.put("usercode", usercode);
		registService.getData(hashMap);
	}
	
	/**
	 * 发送验证码的数据
	 */
    public void sendverificationCode(int flag){
    	if(!dialog.isShowing()){
    		dialog.show();
    	}
    	hashMap.clear();
    	userName = editTextUser.getText().toString();
    	hashMap.put(flag == 1 ? "usermobile" : "useremail", userName);
    	verificationCodeServrce.getData(hashMap);
    }

	/**
	 * 处理注册、验证码和倒计时的消息
	 */
    public Handler handler = new Handler() {
		// The no-argument Handler binds to the looper of the thread that creates the activity, so
		// these cases run on the main thread even when posted from the countdown thread.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1000:
				dialog.dismiss();
				loginUserInfo=registService.loginUserInfo;
				// A null result means failure, and flag "regover" means the name is taken. Only a
				// positive row id from the local save counts as success; a row id of 0 or less
				// shows nothing.
				if(loginUserInfo==null){
					showToast("注册失败!");
				}else if (loginUserInfo.getFlag().equals("regover")) {
					showToast("该用户名已存在!");
				}else {
					long rowId = loginUserInfoDBManager.saveLoginUserInfo(loginUserInfo);
					if (rowId > 0) {
						showToast("注册成功!");
						startActivity(new Intent(Regist.this, CompleteuserInfo.class));
						overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out); 
						finish();
						overridePendingTransition(R.anim.left_in, R.anim.right_out);
						//统计
						Map<String, String> hashMap=new HashMap<String, String>();
						hashMap.put("userid", userInfo.getUserid());
						hashMap.put("code", "1022");
						hashMap.put("name","注册成功");
						hashMap.put("version",BaseApplication.versionName);
						hashMap.put("uerregid", loginUserInfo.getLoginuserid());
						
						tongJiApi.getDataNew(hashMap);
					}
				}
				break;
				
			case 1001:
				if (dialog.isShowing()) {
					dialog.cancel();
				}
				showToast("用户名格式不正确！");
				break;
		        
			case 10:
				// For example, after the first second i is 59 and the label reads "59s后重新发送".
				textSendcode2.setText(i+"s后重新发送");
				break;
			case 20:
				textSendcode.setVisibility(View.VISIBLE);
				textSendcode2.setVisibility(View.GONE);
				break;		
			case 2000:
				if (dialog.isShowing()) {
					dialog.cancel();
				}
				String stringcode = verificationCodeServrce.result;
				// Calling equals on the literal lets a null result fall through to the failure
				// toast.
				if ("sentsuccess".equals(stringcode)) {
					showToast("发送成功!");
				}else {
					showToast("发送失败!");
				}
				break;
		}
		};
	};

	/**
	 * 气泡提示
	 */
    public void showToast(String str){
		View toastRoot = LayoutInflater.from(getApplicationContext()).inflate(R.layout.hostpersonchangpasstoast, null);
		TextView txt=(TextView) toastRoot.findViewById(R.id.reports_fabu_toast_txt_ti);
		txt.setText(str);
		toast = new Toast(this);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastRoot);
		// The toast is centred and then moved 130 pixels down.
		toast.setGravity(Gravity.CENTER, 0, 130);
		toast.show();
	}
	
	
	class MyOnFocusChangeListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			
			case R.id.edit_email_or_mobile://发验证码
				if (hasFocus){
					textSendcode.setTextColor(Color.parseColor("#FEAE31"));
				}
				break;
				
			case R.id.edit_passworda://注册
				if (hasFocus){
					btnRegist.setBackgroundResource(R.drawable.loginb);
				}
				break;

			default:
				break;
			}
		}

	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Switching the input type between the visible and masked password variants shows or hides
		// the password in place.
		if(checkBoxa.isChecked()){
			editPassword1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}else{
			editPassword1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}


	
    //发送验证码 读秒
	public class mthread {
		Handler handler;
		public mthread(Handler handler){
			this.handler=handler;
			new Thread(){
				public void run(){
					// Each pass sleeps one second, decrements and posts a tick. Starting from 60
					// that gives 60 ticks, about a minute. An interrupt skips that pass's
					// decrement and the loop continues.
					while (i>0) {
						  try {
							  Thread.sleep(1000);
							  i--;
							  Message msgMessage=handler.obtainMessage(10);
							  handler.sendMessage(msgMessage);
						  } catch (InterruptedException e) {
							  e.printStackTrace();
						  }
					} 
					Message msgMessage=handler.obtainMessage(20);
					handler.sendMessage(msgMessage);
					// The count is reset only after the end message is queued. The handler reads i
					// only for ticks, so the reset does not change the final label.
					i=60;
				}
				}.start();
		}
	}
	
}
