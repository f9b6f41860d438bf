/*
 * Runs the second step of password recovery: it shows where the code was sent, submits the typed
 * verification code together with the user name passed in from step one, and waits for
 * CodeisTrueServrce to report back through the handler. The service is given the handler when it
 * is created, and the handler reads the service's result field. On "success" the handler opens
 * FindPassword3 with the user name and the code that was submitted, then closes this screen. A
 * progress dialog covers the request and is closed in both reply branches.
 */
package com.zalvetor.ui.percenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvetor.R;
import com.zalvetor.business.CodeisTrueServrce;
import com.zalvetor.utils.DialogUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 通过验证码找回密码第二步有填写验证码
 * 
 * **/
public class FindPassword2 extends Activity implements View.OnClickListener{
	
	
	public Button btnBack ;
	public Button btnNext ;
	public CodeisTrueServrce codeisTrueServrce;
	public String userName;//当前填写的用户名
	public EditText verificationCode;
	public TextView textView;
	public String usercode;
	public Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password2);
		
		// getStringExtra returns null when the extra is absent, and that null would then appear in
		// the label and be sent in the request.
		userName = getIntent().getStringExtra("username");//获取用户名
		codeisTrueServrce = new CodeisTrueServrce(handler);
		
		verificationCode = (EditText)findViewById(R.id.edit_findpassword2_verification_code);
		btnNext = (Button)findViewById(R.id.button_password2_next);
		btnBack = (Button)findViewById(R.id.find_password2_back);
		textView = (TextView)findViewById(R.id.text_password2);
		
		textView.setText("验证码已发送至： "+userName);
		dialog = DialogUtil.initDialog(getApplicationContext(), this,
 				true, "请稍后...");
		
		btnNext.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		
		verificationCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					btnNext.setBackgroundResource(R.drawable.loginb);
				}
			}
		});
		
		
	}

	@Override
	public void onClick(View v) {
		
	  switch(v.getId()){
	  
	  case R.id.find_password2_back:
			//返回上一级页面
			this.finish();
			// The reverse slide animation is applied after finish so that going back looks
			// different from going forward.
			overridePendingTransition(R.anim.push_right_out,R.anim.push_left_in);
			
			break;
   case R.id.button_password2_next://下一步
	    sendverificationCode();
		
		break;
	  
	  }
	}
	
	
	  //提交验证码
	  public void sendverificationCode(){

			// A new map is built for each submit, so nothing from an earlier attempt remains in
			// it.
			HashMap<String, String> hashMap = new HashMap<String, String>();

			if(!dialog.isShowing()){
			    dialog.show();
			  }
			
			// Kept in a field so the success branch can forward exactly the code that was
			// verified.
			usercode = verificationCode.getText().toString();
			
			
	    		hashMap.put("usercode", usercode);
	    		// The user name is always sent under "useremail", even if it is a phone number.
	    		hashMap.put("useremail", userName);
			
	    	codeisTrueServrce.getData(hashMap);
			
		}
	    
	    /*
	     * 判断手机号码有效性
	     */
		public boolean isMobileNO(String mobiles){
			Log.i("---->4",mobiles);
			Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
			Matcher m = p.matcher(mobiles);
			Log.i("---->5",mobiles);
			return m.matches();
		}
		
		public boolean isEmail(String email){ 
			   String str="^([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)*@([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)+[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$"; 
			   Pattern p = Pattern.compile(str); 
			   Matcher m = p.matcher(email); 
			  
			   return m.matches(); 
			  
			 } 
		
		
		
		public Handler handler = new Handler(){
			
			public void handleMessage(Message msg){
				
				switch(msg.what){
				// A result of "success" moves on to step three and "codeerror" shows a toast; any
				// other result only closes the dialog.
				case 4000://验证码校验返回
					
					if(dialog.isShowing()){
		    		    dialog.cancel();
			               }
					String result2 = codeisTrueServrce.result;
					if("success".equals(result2)){//成功
						//验证码验证成功跳转而第三步
						
						
						 Intent intent = new Intent(FindPassword2.this, FindPassword3.class);
						 intent.putExtra("username", userName);//用户名传过去
						 intent.putExtra("usercode", usercode);//用户验证码传过去
						 startActivity(intent);
						 overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
						 FindPassword2.this.finish();
						
					}else if("codeerror".equals(result2)){
						
						Toast.makeText(getApplicationContext(),  "验证码错误!", 100).show();
						
					}
					break;
				case 4001:
					if(dialog.isShowing()){
		    		    dialog.cancel();
			               }
					Toast.makeText(getApplicationContext(),  "用户名格式不正确！", 100).show();
					break;
				}
			}
			
		};
	
}
