/*
 * Shows cities whose names match a search term taken from the local database. The first term comes
 * from the "cityname" extra. The search button queries again and refreshes the list. Tapping a row
 * starts SelecOperator with that CityNew in the "city" extra and finishes this screen.
 */
package com.zalvetor.ui.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvetor.R;
import com.zalvetor.bean.CityNew;
import com.zalvetor.db.manager.CityNewDBManager;

import java.util.ArrayList;

public class SelectCity2 extends Activity implements View.OnClickListener {
	public EditText editText;
	public Button btnSearch, btnClose;
	public ListView listView;
	public LAdapter adapter;
	public TextView selectedCityname ;//查询返回的城市名称
	public CityNewDBManager cityNewDBManager;//cityNew 表查询操作
	public ArrayList<CityNew> cityNewList;
	/**
	 * Holds the last term searched; it is reused when the search box is empty.
	 */
	public String searchCityname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectcity);
		initData();
		setView();
		adapter = new LAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(SelectCity2.this, SelecOperator.class);
				// The position maps directly onto cityNewList, which the adapter binds in the same
				// order.
				intent.putExtra("city", cityNewList.get(position));
				startActivity(intent);
				finish();
			}
		});

	}
	//表操作初始化
	public void initData() {
		cityNewDBManager = new CityNewDBManager(getApplicationContext());
		if(getIntent()!=null){
			 searchCityname = getIntent().getStringExtra("cityname");
			 // The query runs right away, so the list is filled when it first appears.
			 cityNewList = cityNewDBManager.getCitiesByLike(searchCityname);
		}
		
	}

	public void setView() {
		btnClose = (Button) findViewById(R.id.selectcity1_close);
		btnSearch = (Button) findViewById(R.id.search1_city);
		editText = (EditText) findViewById(R.id.edt_search1_city);
		listView = (ListView) findViewById(R.id.selected_listView);

		btnClose.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		if(searchCityname !=null&&searchCityname.length()>0){
			// The term goes in as a hint, not as text, so the box stays empty until the user
			// types.
			editText.setHint(searchCityname);
		}
	

	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.selectcity1_close:
			finish();	
			break;
		case R.id.search1_city:
			
			// An empty box leaves searchCityname unchanged, so pressing search repeats the
			// previous query.
			if(editText.getText().toString()!=null&&editText.getText().toString().length()>0){
				searchCityname = editText.getText().toString();
			}
	        cityNewList = cityNewDBManager.getCitiesByLike(searchCityname);
			// The adapter reads cityNewList on each call, so replacing the list and notifying is
			// enough to redraw.
			adapter.notifyDataSetChanged();
			break;
		 

		}

	}

	public class LAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Null is treated as no results, for example when the screen has no intent data.
			return cityNewList==null?0:cityNewList.size();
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
			Select2Viewholder holder = null;
			if (convertView == null) {
				holder = new Select2Viewholder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.cityname2, null);
				holder.cityname = (TextView) convertView.findViewById(R.id.cityname);
				convertView.setTag(holder);
			} else {
				holder = (Select2Viewholder) convertView.getTag();
			}
			CityNew cityNew = cityNewList.get(position);
			holder.cityname.setText(cityNew.getCityname());
			return convertView;
		}

	}

	class Select2Viewholder {
		public TextView cityname;// 城市名称
	}
}
