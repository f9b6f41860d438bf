/*
 * Settings screen that wires two row layouts and the close and OK buttons to one click handler,
 * which branches on the clicked view's id.
 */
package com.zalvetor.ui.menu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zalvetor.R;

public class programMenuListSet extends Activity implements View.OnClickListener{

	RelativeLayout layoutSet;
	RelativeLayout layoutRemote;
	public Button btnClose;
	public Button btnOk;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.programmenulist1_set);
		setView();
		
	}
	
	/**
	 * Each view must exist in programmenulist1_set, or setting its listener throws.
	 */
	public void setView(){
		layoutSet = (RelativeLayout) findViewById(R.id.channelset_b_rel);
		layoutRemote = (RelativeLayout) findViewById(R.id.channelset_remoteb_rel);
		btnClose = (Button) findViewById(R.id.programmenulist1_set_close);
		btnOk = (Button) findViewById(R.id.add_ok);
		
		layoutSet.setOnClickListener(this);
		layoutRemote.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Every branch has an empty body, so a click on any of the four views causes no action.
		switch(v.getId()){
		case R.id.channelset_b_rel:

			break;
		case R.id.channelset_remoteb_rel:

			break;
		case R.id.programmenulist1_set_close:
			
			break;
		case R.id.add_ok:
			
			break;
		}
		
	}
}
