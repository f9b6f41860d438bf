/*
 * Runs the last step of password recovery: it takes the user name and verification code passed in
 * from step two, sends them together with the new password typed here to FindNewpassService, and
 * closes the screen when the handler reports "modfiysuccess". The service is built with this
 * activity's handler, and the handler reads the service's result field for messages 5000 and 5001.
 * A checkbox switches the password field between hidden and visible text.
 */
package com.zalvetor.ui.percenter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.zalvetor.R;
import com.zalvetor.business.FindNewpassService;
import com.zalvetor.utils.DialogUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 通过验证码找回密码第三步设置新密码
 * 
 * **/
public class FindPassword3 extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	
	public Button btnBack ;
	public Button btnOk ;
	public FindNewpassService findNewpassService;
	public String usercode;
	public EditText editNewpassword;
	public String userName;//用户名
	public String newPassword;//新密码
	public Dialog dialog;
	public CheckBox checkBox;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password3);
		findNewpassService = new FindNewpassService(handler);
		
		userName = getIntent().getStringExtra("username");//获取用户名
		// The code is sent again with the new password, so the server can check it against the
		// user name a second time.
		usercode = getIntent().getStringExtra("usercode");//获取用户验证码
		
		checkBox = (CheckBox)findViewById(R.id.newpas_checkBox);
		editNewpassword = (EditText)findViewById(R.id.edit_findpassword3_newpassword);
		btnOk = (Button)findViewById(R.id.button_password3_ok);
		btnBack = (Button)findViewById(R.id.find_password3_back);
		dialog = DialogUtil.initDialog(getApplicationContext(), this,
 				true, "请稍后...");
		
		btnOk.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		editNewpassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					btnOk.setBackgroundResource(R.drawable.loginb);
				}
			}
		});
		
		// The activity itself handles checkbox changes through onCheckedChanged below.
		checkBox.setOnCheckedChangeListener(this);
		
	

	
	}

	@Override
	public void onClick(View v) {

		switch(v.getId()){
		case R.id.find_password3_back://返回重新填写验证码
			
			this.finish();
			
			break;
		
	   case R.id.button_password3_ok://点击完成
		   sendNewpassword();
					break;
		
		   }

 }
	//发送修改设置的新密码
	public void sendNewpassword(){
		
		HashMap<String, String> hashMap = new HashMap<String, String>();
		
		newPassword = editNewpassword.getText().toString();
		// Unlike the earlier steps, the dialog is shown here without first checking isShowing.
		dialog.show();
		
			// The key names match those used in step two, with "userpassword" added for the new
			// password.
			hashMap.put("useremail", userName);
			hashMap.put("usercode", usercode);
			hashMap.put("userpassword", newPassword);
			
		
		findNewpassService.getData(hashMap);
		
	}
	
	 public boolean isEmail(String email){ 
		   String str="^([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)*@([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)+[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$"; 
		   Pattern p = Pattern.compile(str); 
		   Matcher m = p.matcher(email); 
		  
		   return m.matches(); 
		  
		 } 
	 
	 /*
     * 判断手机号码有效性
     */
	public boolean isMobileNO(String mobiles){ 
		  // The input is logged both before and after the matcher is built; the match itself
		  // happens at return.
		  Log.i("---->4",mobiles);

		  Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$"); 
		  Matcher m = p.matcher(mobiles); 
		  Log.i("---->5",mobiles);
		  return m.matches(); 

		  }
	
	public Handler handler = new Handler(){
		public void handleMessage(Message msg){
			
			switch (msg.what) {
			
			// "modfiysuccess" shows a toast and closes the screen, "modfiyerror" shows a failure
			// toast, and any other value only closes the dialog.
			case 5000:
				if(dialog.isShowing()){
					  dialog.cancel();
				  }
				String resString = findNewpassService.result;
			
				if(resString.equals("modfiysuccess")){
					//修改成功，关闭当前界面
					Toast.makeText(FindPassword3.this.getApplicationContext(), "修改成功", 100).show();	
					FindPassword3.this.finish();
				}else if(resString.equals("modfiyerror")){
					Toast.makeText(FindPassword3.this.getApplicationContext(), "修改失败", 100).show();	
				}
				
				break;
			case 5001:
				if(dialog.isShowing()){
					  dialog.cancel();
				  }
				Toast.makeText(FindPassword3.this.getApplicationContext(), "用户名格式不正确！", 100).show();	
				break;
		
		
		}
		
	}
	
};
	 
	//隐藏和显示密码
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// The checkbox's current state is read directly; since the only listener is this
			// checkbox, that state equals isChecked.
			if(checkBox.isChecked()){
				 // setInputType replaces the whole input type, so the text class is kept and only
				 // the password variation changes.
				 editNewpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//设置输入密码可见
			}else{
				 editNewpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//设置输入密码不可见
			}
		
			
		}
		
	}
