/*
 * Right-hand menu fragment that routes taps to other screens and toggles one room setting. Eight
 * category buttons open the program list with keys "0" to "7", the search row opens the search
 * screen, and the settings row opens the menu manager once until isClickAble is set back. The
 * ninth button flips the room's channel switch type between "0" and "1" and saves it through
 * RoomDBManager. The fragment is retained, and its inflated view is cached in mDesktop and reused
 * across onCreateView calls.
 */
package com.zalvetor.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvetor.R;
import com.zalvetor.bean.Room;
import com.zalvetor.db.manager.RoomDBManager;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.ui.live.ProgramSearchActivity;
import com.zalvetor.ui.live.programSearchListActivity;
import com.zalvetor.ui.menu.ProgramMenuListManage;

/**
 * RightView 菜单
 */
public class RightView extends Fragment implements View.OnClickListener {
	private View mDesktop;
	public LinearLayout relative;
	/**
	 * but[k] is looked up from id rightview_btn(k+1), and tapping it sends key k.
	 */
	public Button but[]=new Button[8];
	public Button btnALL;
	public RelativeLayout relaSerach;//搜索
	public RelativeLayout relaShaixuan;
	public RelativeLayout relaMenu;
	public Button btnDianshi;
	public Button btnDianying;
	public Button btnZongyi;
	public Button btnJilu;
	public Button btnTiyu;
	public Button btnKeji;
	public Button btnNews;
	public TextView textView;
	
	/**
	 * Stored by setOnChangeViewListener; its type is the interface declared in LeftView.
	 */
	private LeftView.onChangeViewListener mOnChangeViewListener;
	public RoomDBManager roomDBManager;
	public Button btnGaoliang;
	/**
	 * Tracks the ninth button's state. It starts false, so the first tap sets it to true and
	 * stores channel switch type "0".
	 */
	public boolean tuFlg=false;
	/**
	 * Cleared on the first settings tap, and nothing in this class sets it back to true. While it
	 * is false, further taps on the settings row do nothing.
	 */
	public boolean isClickAble=true;
	
	/**
	 * Runs only once mDesktop is inflated. relative also routes its taps to onClick, which has no
	 * branch for its id.
	 */
	private void findViewById() {
		relative=(LinearLayout)mDesktop.findViewById(R.id.rightviewrelative);
		relative.setOnClickListener(this);
		but[0]=(Button) mDesktop.findViewById(R.id.rightview_btn1);
		but[0].setOnClickListener(this);
		but[1]=(Button) mDesktop.findViewById(R.id.rightview_btn2);
		but[1].setOnClickListener(this);
		but[2]=(Button) mDesktop.findViewById(R.id.rightview_btn3);
		but[2].setOnClickListener(this);
		but[3]=(Button) mDesktop.findViewById(R.id.rightview_btn4);
		but[3].setOnClickListener(this);
		but[4]=(Button) mDesktop.findViewById(R.id.rightview_btn5);
		but[4].setOnClickListener(this);
		but[5]=(Button) mDesktop.findViewById(R.id.rightview_btn6);
		but[5].setOnClickListener(this);
		but[6]=(Button) mDesktop.findViewById(R.id.rightview_btn7);
		but[6].setOnClickListener(this);
		but[7]=(Button) mDesktop.findViewById(R.id.rightview_btn8);
		but[7].setOnClickListener(this);
		btnGaoliang=(Button) mDesktop.findViewById(R.id.rightview_btn9);
		btnGaoliang.setOnClickListener(this);
		relaSerach=(RelativeLayout) mDesktop.findViewById(R.id.rightview_layout2);
		relaSerach.setOnClickListener(this);
		
		//设置
		relaMenu=(RelativeLayout) mDesktop.findViewById(R.id.rightview_layout5);
		relaMenu.setOnClickListener(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance and its fields across configuration changes, so the cached mDesktop
		// survives them too.
		setRetainInstance(true);
		// Created here because the ninth button's handler reads and writes the room through it.
		roomDBManager=new RoomDBManager(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates only on the first call. Later calls return the same view, so listeners are
		// registered only once.
		if (mDesktop == null) {
			mDesktop = LayoutInflater.from(getActivity()).inflate(R.layout.rightview,
					null);
			findViewById();
		}
		return mDesktop;
		
	}
	
	/** {@inheritDoc} */
	@Override
	public View getView() {
		// Returns the cached view, which is null until onCreateView has run.
		return mDesktop;
	}

	public void setOnChangeViewListener(LeftView.onChangeViewListener l1) {
		mOnChangeViewListener = l1;

	}
	@Override
	public void onClick(View v) {
		// Dispatches on the tapped view's id, and ids with no branch are ignored.
		int i = v.getId();
		
		if (i == R.id.rightview_btn1){
			Intent intent=new Intent(getActivity(), programSearchListActivity.class);
			// The key is passed as a string and visible as the int 1. For example, rightview_btn3
			// sends key "2".
			intent.putExtra("key", String.valueOf(0));
			intent.putExtra("visible", 1);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			String.valueOf(0);
		}
		else if (i == R.id.rightview_layout2) {
			Intent intent=new Intent(getActivity(),ProgramSearchActivity.class);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}else if (i == R.id.rightview_layout5) {
			 if(isClickAble){
				 // Sets global flags in BaseApplication, with viewType 2 marking the settings
				 // page, before the menu manager starts.
				 BaseApplication.ViewFLG=1;
				 BaseApplication.viewType=2;//设置页面
				 isClickAble=false;
				 getActivity().startActivity(new Intent(getActivity(),ProgramMenuListManage.class)); 
			 }
		}
	   else if (i == R.id.rightview_btn2){
			Intent intent=new Intent(getActivity(), programSearchListActivity.class);
			intent.putExtra("key", String.valueOf(1));
			intent.putExtra("visible", 1);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			String.valueOf(1);
		}
		else if (i == R.id.rightview_btn3){
			Intent intent=new Intent(getActivity(), programSearchListActivity.class);
			intent.putExtra("key", String.valueOf(2));
			intent.putExtra("visible", 1);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			String.valueOf(2);
		}
		else if (i == R.id.rightview_btn4){
			Intent intent=new Intent(getActivity(), programSearchListActivity.class);
			intent.putExtra("key", String.valueOf(3));
			intent.putExtra("visible", 1);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			String.valueOf(3);
		}
		else if (i == R.id.rightview_btn5){
			Intent intent=new Intent(getActivity(), programSearchListActivity.class);
			intent.putExtra("key", String.valueOf(4));
			intent.putExtra("visible", 1);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			String.valueOf(4);
		}
		else if (i == R.id.rightview_btn6){
			Intent intent=new Intent(getActivity(), programSearchListActivity.class);
			intent.putExtra("key", String.valueOf(5));
			intent.putExtra("visible", 1);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			String.valueOf(5);
		}
		else if (i == R.id.rightview_btn7){
			Intent intent=new Intent(getActivity(), programSearchListActivity.class);
			intent.putExtra("key", String.valueOf(6));
			intent.putExtra("visible", 1);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			String.valueOf(6);
		}
		else if (i == R.id.rightview_btn8){
			Intent intent=new Intent(getActivity(), programSearchListActivity.class);
			intent.putExtra("key", String.valueOf(7));
			intent.putExtra("visible", 1);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			String.valueOf(7);
		}
		else if (i == R.id.rightview_btn9){
			// Reads the stored room, flips tuFlg and the button background, and writes the new
			// switch type back.
			Room room =roomDBManager.getRoom();
			// Trace: when tuFlg is true it becomes false, the button gets leftview_button1 and the
			// type becomes "1". The next tap reverses this to true, leftview_button2 and "0".
			if(tuFlg){
				tuFlg=false;
				btnGaoliang.setBackgroundResource(R.drawable.leftview_button1);
				room.setChannel_switch_type("1");
			}else{
				tuFlg=true;
				btnGaoliang.setBackgroundResource(R.drawable.leftview_button2);
				room.setChannel_switch_type("0");
			}
			// The change is saved before ViewFLG is set to 1.
			roomDBManager.updateRoom(room);
			BaseApplication.ViewFLG=1;
		}
		
	}

}
