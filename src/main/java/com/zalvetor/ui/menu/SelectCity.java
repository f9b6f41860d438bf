/*
 * Picks a city for the operator screen. The grid shows popular cities from the local database. The
 * current city comes either from XKFBase.cityNew or from NowCityService, which answers through
 * handler with 5001 on success or 5002 on failure. Tapping a grid city or Next starts
 * SelecOperator with a CityNew in the "city" extra; Search passes the typed text to SelectCity2 as
 * "cityname".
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvetor.R;
import com.zalvetor.bean.CityNew;
import com.zalvetor.business.NowCityService;
import com.zalvetor.db.manager.CityNewDBManager;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.model.NowCity;
import com.zalvetor.utils.DialogUtil;
import com.zalvetor.utils.XKFBase;

import java.util.HashMap;
import java.util.List;

public class SelectCity extends Activity implements View.OnClickListener {

	public Button btnClose;
	public Button btnSearch;
	public Button tbnNext;
	public TextView dingwei;//定位控件
	public TextView nowCityName;// 当前城市名称
	public EditText editText;
	public String searchCityname = "";
	public GridView gridView;
	public GridViewAdapter adapter;
	/**
	 * The located city: it comes from the cache or from the 5001 reply and stays null until one of
	 * these arrives.
	 */
	public CityNew cityNew;
	public NowCity nowCity;
	public NowCityService nowCityService;
	public UserInfoDBManager userInfoDBManager;
	public Dialog dialog;
	public HashMap<String, String> hashMap;
	public CityNewDBManager cityNewDBManager;
	public List<CityNew> cityNewList = null;
	public String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.programmenulist1_selectcity);
		// Both setup steps must run before dingweiCity, which needs nowCityName, dialog and
		// userId.
		findViewbyId();
		initData();
		// A city already cached in this process skips the network request.
		if (XKFBase.cityNew != null) {
			dingweiCity(0);// 定位城市显示
		} else {
			dingweiCity(1);// 定位
		}
		adapter = new GridViewAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SelectCity.this, SelecOperator.class);
				// The grid position maps straight onto cityNewList, because the adapter binds the
				// same list in the same order.
				intent.putExtra("city", cityNewList.get(position));// 传值给下一个相关运营商的界面
				startActivity(intent);
				finish();
			}
		});
	}

	public void initData() {
		dialog = DialogUtil.initDialog(getApplicationContext(), this, true,
				"正在定位...");
		cityNewDBManager = new CityNewDBManager(getApplicationContext());
		cityNewList = cityNewDBManager.getCitiesByPopular();
		userInfoDBManager = new UserInfoDBManager(getApplicationContext());
		// The location request sends this user id.
		userId = userInfoDBManager.getUserInfo().getUserid();
	}

	public void findViewbyId() {
		btnClose = (Button) findViewById(R.id.selectcity_close);
		btnSearch = (Button) findViewById(R.id.search_city);
		tbnNext = (Button) findViewById(R.id.selsect_city_next);
		dingwei = (TextView) findViewById(R.id.dingwei_city);
		editText = (EditText) findViewById(R.id.edt_search_city);
		nowCityName = (TextView) findViewById(R.id.now_cityname);
		gridView = (GridView) findViewById(R.id.cityname_gridView);
		btnClose.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		dingwei.setOnClickListener(this);
		tbnNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectcity_close:
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;
		case R.id.search_city:
			Intent intent = new Intent(getApplicationContext(),
					SelectCity2.class);
			searchCityname = editText.getText().toString();
			// The raw text goes through even when empty; SelectCity2 runs its like query with it.
			intent.putExtra("cityname", searchCityname);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
			break;

		case R.id.dingwei_city:
			dingweiCity(1);
			break;
		case R.id.selsect_city_next:
			Intent i = new Intent(this, SelecOperator.class);
			// When no location has arrived yet this puts a null city, and SelecOperator then shows
			// an empty list.
			i.putExtra("city", cityNew);
			startActivity(i);
			finish();
			break;
		}
	}

	/**
	 * With flag 1 the dialog opens and the location is requested asynchronously; any other value
	 * reads XKFBase.cityNew, which must be non-null.
	 */
	public void dingweiCity(int flag) {
		if (flag == 1) {
			if (!dialog.isShowing()) {
				dialog.show();
			}
			nowCityService = new NowCityService(handler);
			hashMap = new HashMap<String, String>();
			hashMap.put("userid", userId);
			nowCityService.getCities(hashMap);
		} else {
			cityNew = XKFBase.cityNew;
			nowCityName.setText(XKFBase.cityNew.getCityname());
		}
	}

	public class GridViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return cityNewList == null ? 0 : cityNewList.size();
		}

		@Override
		public Object getItem(int position) {
			return cityNewList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CityViewholder holder = null;
			if (convertView == null) {
				holder = new CityViewholder();
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.cityname, null);
				holder.cityname = (TextView) convertView
						.findViewById(R.id.cityname);
				convertView.setTag(holder);
			} else {
				holder = (CityViewholder) convertView.getTag();
			}
			CityNew cityNew = cityNewList.get(position);
			holder.cityname.setText(cityNew.getCityname());
			return convertView;
		}

	}

	class CityViewholder {
		public TextView cityname;// 城市名称
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5001:
				if (dialog.isShowing()) {
					dialog.cancel();
				}
				nowCity = nowCityService.nowCity;
				// nowCityService.nowCity is read only after the service sends 5001.
				nowCityName.setText(nowCity.getCityname());
				cityNew = new CityNew();
				// The shiid becomes the city code that SelecOperator uses to look up play bills.
				cityNew.setCitycode(nowCity.getShiid());
				cityNew.setCityname(nowCity.getCityname());
				// Caching here lets later openings of this screen use the city without a request.
				XKFBase.cityNew = cityNew;
				break;
			case 5002:

				if (dialog.isShowing()) {
					dialog.cancel();
				}
				Toast.makeText(getApplicationContext(), "定位失败", 100).show();
				break;
			}
		}
	};
}
