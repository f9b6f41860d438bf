/*
 * Runs the first step of password recovery: it reads the user name typed on screen, sends it to
 * FindPassCodeServrce and waits for the reply on this activity's handler. The service is built
 * with the handler, and the handler reads the service's result field when a message with what 3000
 * or 3001 arrives. On a result of "0" it opens FindPassword2 and passes along the user name
 * captured at send time, then closes this screen. A progress dialog is shown while the request
 * runs, and each reply branch closes it.
 */
package com.zalvetor.ui.percenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalvetor.R;
import com.zalvetor.business.FindPassCodeServrce;
import com.zalvetor.utils.DialogUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 通过验证码找回密码
 * 
 * **/
public class FindPassword extends Activity implements View.OnClickListener{
	
	
	public Button btnBack;
	public Button btnSend;
	
	public EditText editEmailormobile;
	
	/**
	 * Set on every send and read later by the handler, which forwards it to FindPassword2 as
	 * "username".
	 */
	public String userName="";
	/**
	 * Shared across sends; it is cleared at the start of each send so keys from an earlier send,
	 * such as "usermobile", do not stay in the map.
	 */
	public HashMap<String, String> hashMap = new HashMap<String, String>();
	public Dialog dialog;//进度
	public FindPassCodeServrce findPassCodeServrce;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password);
		// The handler is a field initializer, so it already exists when the activity is
		// constructed and is not null here.
		findPassCodeServrce = new FindPassCodeServrce(handler);
		editEmailormobile = (EditText)findViewById(R.id.edit_findpassword_emailormobile);
		
		btnSend = (Button)findViewById(R.id.button_send_verification_code);
		btnBack = (Button)findViewById(R.id.find_password1_back);
	
		
		dialog = DialogUtil.initDialog(getApplicationContext(), this,
				true, "请稍后...");
		
		
		btnBack.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		
		editEmailormobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				// Only gaining focus changes the button background; losing focus leaves it as it
				// is.
				if(hasFocus){
					btnSend.setBackgroundResource(R.drawable.loginb);
				}
				
				
			}
		});
	
	}

	@Override
	public void onClick(View v) {
	
		switch(v.getId()){
				case R.id.find_password1_back://返回
					this.finish();
					break;
				case R.id.button_send_verification_code://发送验证码
					// Passing 2 skips the mobile check branch, so whatever was typed is sent under
					// "useremail".
					sendverificationCode(2);
					break;
		}
		
		
		
		
	}
	  //验证码获取后逻辑处理
	  public Handler handler = new Handler(){
			  public void handleMessage(Message msg){
				  switch (msg.what) {
				
				// A result of "0" means success; "1" or "2" shows a send-failure toast; "3"
				// reports an unknown user; any other value only closes the dialog.
				case 3000:
					
					if(dialog.isShowing()){
						  dialog.cancel();
					  }
					String result = findPassCodeServrce.result;
					if("0".equals(result)){
						//发送成功,跳转到下一个界面
						Intent intent = new Intent(FindPassword.this, FindPassword2.class);
						intent.putExtra("username", userName);
						startActivity(intent);
						overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
						finish();
						
					}else  if("1".equals(result) || "2".equals(result)){
						//验证码发送失败
						Toast.makeText(getApplicationContext(),  "验证码发送失败！", 10).show();
						  
					 }else  if("3".equals(result)){
						 //用户名不存在
						 Toast.makeText(getApplicationContext(),  "用户名不存在！", 10).show();
					  }
					break;
				case 3001:
					
					if(dialog.isShowing()){
						  dialog.cancel();
					  }
					Toast.makeText(getApplicationContext(),  "用户名格式不正确！", 10).show();
					
					break;
		
		
		}
	
	  }
	  
  };
	
	    //发送验证码
		public void sendverificationCode(int flag){

			// The dialog opens before validation, so the mobile branch must cancel it itself
			// before returning early.
			if(!dialog.isShowing()){
			    dialog.show();
			  }
			
			hashMap.clear();
			
			userName = editEmailormobile.getText().toString();
			
			if(flag==1){//手机号码
				if(!isMobileNO(userName)){
	    		if(dialog.isShowing()){
	    			dialog.cancel();
	    		}

	    	return;
	    }
		hashMap.put("usermobile",userName);
		
				}else{//邮箱
					hashMap.put("useremail", userName);
				}
					
			 
			
			findPassCodeServrce.getData(hashMap);
			
		}
	
	   /*
	     * 判断手机号码有效性
	     */
		public boolean isMobileNO(String mobiles){
			// Example: "13812345678" matches, because "138" fills the prefix and eight more digits
			// follow, making 11 digits in all; after "15" the third digit can be any digit except
			// 4.
			Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
			Matcher m = p.matcher(mobiles);
			return m.matches();
			}
		

}
