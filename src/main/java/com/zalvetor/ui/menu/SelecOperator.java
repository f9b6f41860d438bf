/*
 * Lets the user pick a TV operator (play bill) for a city and subscribe to it. The CityNew comes
 * in the "city" extra, and the play bills for its city code are loaded from the local database.
 * They show in a single-select list where each PlayBill carries its own selected flag. On OK the
 * selected bill is copied into userPlayBill and, if its id is not stored yet, UserPlayBillService
 * is asked for its data. The service replies through handler with message 10001, which saves the
 * fetched data and closes the screen.
 */
package com.zalvetor.ui.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvetor.R;
import com.zalvetor.bean.CityNew;
import com.zalvetor.bean.PlayBill;
import com.zalvetor.bean.TvInfoNew;
import com.zalvetor.bean.UserInfo;
import com.zalvetor.bean.UserPlayBill;
import com.zalvetor.business.UserPlayBillService;
import com.zalvetor.db.manager.PlayBillDBManager;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.db.manager.UserPlayBillDBManager;
import com.zalvetor.model.TvInfoClassifyModel;
import com.zalvetor.net.TongJiApi;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.utils.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelecOperator extends Activity implements View.OnClickListener {
	public Button btnClose;
	public TextView nowCityName;
	public Button btnOk;
	public ListView listView;
	public PlayBillDBManager playBillDBManager;//operator表操作
	/**
	 * Stays null when no city was passed; the adapter and the OK branch both treat null as an
	 * empty list. Exactly one element has its selected flag set once setView and the row listener
	 * have run.
	 */
	public ArrayList<PlayBill>  playBillList =null;
	/**
	 * Shared scratch field that getView overwrites for every row it binds, so it only ever holds
	 * the last bound bill.
	 */
	public PlayBill  playBill;
	public ListAdapter adapter;
	
	public UserPlayBillDBManager userPlayBillDBManager;
	public UserPlayBillService userPlayBillService;
	/**
	 * A single instance for the whole activity: onClick fills in name, code, flag and id, and the
	 * handler adds the update time before saving it.
	 */
	public UserPlayBill userPlayBill;
	public PlayBill playBillend;
	public UserInfoDBManager userInfoDBManager;
	public Dialog dialog;
	public CityNew cityNew;
	public UserInfo userInfo;
	public TongJiApi tongJiApi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.programmenulist1_selectoperator);
		// initData must run before setView, because setView reads cityNew and playBillDBManager.
		initData();
		setView();
		adapter = new ListAdapter();
		listView.setAdapter(adapter);	
	}
	public void initData() {
		dialog =DialogUtil.initDialog(getApplicationContext(), this, true, "正在加载...");
		playBillDBManager =new PlayBillDBManager(getApplicationContext());
        userPlayBillDBManager = new UserPlayBillDBManager(getApplicationContext());
        userPlayBill = new UserPlayBill();
        // The handler is a field initializer, so it already exists when the service receives it
        // here.
        userPlayBillService = new UserPlayBillService(handler);
        userInfoDBManager = new UserInfoDBManager(getApplicationContext());
        userInfo = userInfoDBManager.getUserInfo(); 
        tongJiApi = new TongJiApi();
        if(getIntent()!=null){
        	 // cityNew can still be null: SelectCity's Next button puts its cityNew even before a
        	 // location has arrived.
        	 cityNew =(CityNew)getIntent().getExtras().get("city");
        }
		
	}
	public void setView() {
		btnClose = (Button) findViewById(R.id.selectoperatorclose);
		nowCityName = (TextView) findViewById(R.id.selectoperator_city);
		btnOk = (Button) findViewById(R.id.selectoperator_ok);
		listView = (ListView) findViewById(R.id.selectoperator_listView);
		if(cityNew !=null){
			nowCityName.setText(cityNew.getCityname());
			playBillList = playBillDBManager.getPlayBillsByCityCode(cityNew.getCitycode());
			if(playBillList !=null&&playBillList.size()>0){
				// Preselecting the first row means OK always finds a selected bill in a non-empty
				// list.
				playBillList.get(0).setIsselected(true);
			}
		}
		btnClose.setOnClickListener(this);
		btnOk.setOnClickListener(this);
	}
	public class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return playBillList==null?0:playBillList.size();
		}
		@Override
		public Object getItem(int position) {
			return playBillList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderselectoperator holder = null;
			if (convertView == null) {
				holder = new ViewHolderselectoperator();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.selectoperator_item, null);		
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.operator_rel);
				holder.operatorName = (TextView) convertView.findViewById(R.id.operator_name);
				holder.rightimg = (ImageView) convertView.findViewById(R.id.select_or_not);
				// The listener is attached once per inflated row; because the row's tag is reset
				// on each bind, a click reads the position the row currently shows.
				holder.layout.setOnClickListener(new MyOnClickListener());
				convertView.setTag(holder);
			} else {
					holder = (ViewHolderselectoperator) convertView.getTag();
			}
			// recycled rows must report their current position
			holder.layout.setTag(position);
			playBill =playBillList.get(position);
			holder.operatorName.setText(playBill.getPlaybillname());
			if(playBill.isIsselected()){
				holder.operatorName.setTextColor(0xFFFEAE31);
				holder.rightimg.setVisibility(View.VISIBLE);
			}else{
				holder.operatorName.setTextColor(0xFF414141);
				holder.rightimg.setVisibility(View.GONE);
			}
			return convertView;
		}

	}
	public Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
			case 10001:
				// 10001 is the service's completion message; the loading dialog is dismissed
				// whatever the result.
				if(dialog.isShowing()){
					dialog.cancel();
				}
				// When the service reports "nonewfile", nothing is saved and the screen stays
				// open.
				if(!"nonewfile".equals(userPlayBillService.stations)){
					String timestamp = userPlayBillService.timestamp;
			        ArrayList<TvInfoClassifyModel> tvInfoClassifyModels =  userPlayBillService.tvInfoClassifyModels;
			        ArrayList<TvInfoNew> tvInfoNews = userPlayBillService.tvInfoNews;
			        userPlayBill.setUpdatetime(timestamp);
			        // The record is saved together with the fetched channels and classify models;
			        // the screen finishes only if the save returns true, and otherwise a toast is
			        // shown.
			        if(userPlayBillDBManager.savePlayBill(userPlayBill, tvInfoNews, tvInfoClassifyModels)){
			        	finish();
			        }else{
			        	Toast.makeText(getApplicationContext(), "添加失败", 100).show();
			        }
				}
				break;
			}
		}
	};
	class ViewHolderselectoperator {
		public RelativeLayout layout;//布局
		public TextView operatorName;//名称
		public ImageView rightimg;//选择
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.selectoperatorclose:
			// Close does not return to a previous screen on the stack: it finishes and starts a
			// new SelectCity with a slide animation.
			finish();
			startActivity(new Intent(getApplicationContext(),SelectCity.class));
			overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
			break;
			case R.id.selectoperator_ok:
				if(playBillList!=null&&playBillList.size()>0){
					// The last selected bill wins; because row clicks keep exactly one flag set,
					// that is the row the user tapped.
					for (int i = 0; i < playBillList.size(); i++) {
						if(playBillList.get(i).isIsselected()){
							playBillend = playBillList.get(i);
						}
					}
					userPlayBill.setPlaybillname(playBillend.getPlaybillname());
					// The operator code is filled from the play bill's city code.
					userPlayBill.setOperatorcode(playBillend.getCitycode());
					userPlayBill.setIsselected("1");
					userPlayBill.setPlaybillid(playBillend.getPlaybillid());
					// A play bill id that is already stored only shows a toast, and no request is
					// made.
					if(userPlayBillDBManager.isExistPlaybillid(playBillend.getPlaybillid())){
						Toast.makeText(getApplicationContext(), "已经存在该运营商，请重新选择", 100).show();						
					}else{
						Map<String, String> postMap = new HashMap<String, String>();
				        postMap.put("userid", (new UserInfoDBManager(getApplicationContext())).getUserInfo().getUserid());
				        postMap.put("channel_package_id", userPlayBill.getPlaybillid());
				        // A now_time of "0" is sent together with the user id and the play bill
				        // id.
				        postMap.put("now_time", "0");
				        userPlayBillService.getData(postMap, userPlayBill.getPlaybillid());
				        if(!dialog.isShowing()){
				        	dialog.show();
				        }
					}
				    // The statistics event with code 1018 is sent on every OK with a non-empty
				    // list, including when the bill already exists.
				    Map<String, String> _map = new HashMap<String, String>();
					_map.put("userid", userInfo.getUserid());
					_map.put("code",  "1018");
					_map.put("name", "节目单设置完成按钮点击");
					_map.put("channelpackageId",userPlayBill.getPlaybillid());
					_map.put("version", BaseApplication.versionName);
					tongJiApi.getDataNew(_map);
				}else{
					Toast.makeText(getApplicationContext(), "该城市暂无节目单", 100).show();
				}
			break;
	}
	}
	class MyOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The tag is the Integer position set in getView, turned into a String and parsed back
			// below.
			String postion = String.valueOf(v.getTag());
		    switch (v.getId()) {
			case R.id.operator_rel:
				// Single-select update: tapping position 2 of 4 leaves the flags false, false,
				// true, false, and the list is then redrawn.
				for (int i = 0; i < playBillList.size(); i++) {
					if(i ==Integer.valueOf(postion)){
						playBillList.get(Integer.valueOf(postion)).setIsselected(true);
					}else{
						playBillList.get(i).setIsselected(false);
					}
				}
				adapter.notifyDataSetChanged();
				break;
			}
		}		
	}
}
