/*
 * Lets the user choose email or phone sign-up. It opens Regist with the "flag" extra set to
 * "email" or "phone", which Regist uses for its hint and for the verification key. This chooser
 * finishes itself after starting Regist, so going back from Regist skips it. The back button only
 * closes the chooser with a slide animation.
 */
package com.zalvetor.ui.percenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zalvetor.R;

public class RegistSelect extends Activity implements View.OnClickListener{
	public RelativeLayout layoutEmail,layoutPhone;
	public Button btnBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registselect);
		
		btnBack = (Button) findViewById(R.id.registselect_back);
		layoutEmail = (RelativeLayout) findViewById(R.id.regist_email);
		layoutPhone = (RelativeLayout) findViewById(R.id.regist_phone);
		
		btnBack.setOnClickListener(this);
		layoutEmail.setOnClickListener(this);
		layoutPhone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The intent is built on every click, but only the two registration rows use it.
		Intent intent=new Intent(RegistSelect.this,Regist.class);
		switch (v.getId()) {
		case R.id.registselect_back:
			finish();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;

		case R.id.regist_email:
			intent.putExtra("flag", "email");
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			finish();
			break;
		case R.id.regist_phone:
			intent.putExtra("flag", "phone");
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			finish();
			break;
		}
	}
	
}
