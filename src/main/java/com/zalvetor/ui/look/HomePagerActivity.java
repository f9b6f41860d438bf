/*
 * Shows the watch categories stored in the local database as a grid of icons and shows the
 * logged-in user's name and picture in a title bar. onCreate loads the categories and builds
 * imgList, an icon list with one entry per category at the same index, and the grid adapter reads
 * both lists by position. onResume calls setValue to re-read the login record, and the name click
 * handler uses that record. Tapping a category marks it as the default, saves it, opens
 * MainActivity and closes this screen.
 */
package com.zalvetor.ui.look;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvetor.R;
import com.zalvetor.bean.LoginUserInfo;
import com.zalvetor.bean.UserInfo;
import com.zalvetor.db.manager.LoginUserInfoDBManager;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.db.manager.WatchClassifyDBManager;
import com.zalvetor.model.ClassifyModel;
import com.zalvetor.ui.MainActivity;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.ui.main.LeftView;
import com.zalvetor.ui.percenter.Login;
import com.zalvetor.ui.percenter.PersonCenterView;
import com.zalvetor.utils.BitmapChange;
import com.zalvetor.utils.ImageLoader;

import java.util.ArrayList;

public class HomePagerActivity extends Activity implements View.OnClickListener {

	public RelativeLayout		layout;
	public GridView			gridView;
	public LoginUserInfo		loginUserInfo;
	public mgridAdapter		adapter;
	public ImageView			userimg;
	public TextView			username;
	public ImageLoader			imageLoader;
	public ArrayList<ClassifyModel>	watchClassifyList;
	/**
	 * Holds one drawable id per category, in the same order as watchClassifyList, so getView can
	 * index both lists with the same position.
	 */
	ArrayList<Integer>			imgList=new ArrayList<Integer>();
	public WatchClassifyDBManager watchClassifyDBManager;
	
	public LoginUserInfoDBManager loginUserInfoDBManager;
	public UserInfo userInfo;

	public UserInfoDBManager userInfoDBManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.watchlookhomepager);
		// The order matters: getImgList reads watchClassifyList, which initData loads, and the
		// adapter set next needs gridView, which initView finds.
		initData();
		getImgList();
		initView();
		adapter = new mgridAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the clicked category gets "1" and is written back; this handler does not
				// touch any other category's default value.
				watchClassifyList.get(position).setDefaultvalue("1");
				watchClassifyDBManager.updateWatchClassifys(
						watchClassifyList.get(position));
				
				Intent intent=new Intent(HomePagerActivity.this,MainActivity.class);
				startActivity(intent);
				// The flag is reset before finish() while MainActivity is being started.
				BaseApplication.ViewFLG=0;
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		// Runs on every return to this screen, so a login or logout done in Login or
		// PersonCenterView is shown without restarting the activity.
		setValue();
		super.onResume();
	}

	public void initData() {
		watchClassifyDBManager = new WatchClassifyDBManager(getApplicationContext());
		watchClassifyList = watchClassifyDBManager.getWatchClassifys();

		loginUserInfoDBManager = new LoginUserInfoDBManager(
				getApplicationContext());
		userInfoDBManager = new UserInfoDBManager(getApplicationContext());
		userInfo = userInfoDBManager.getUserInfo();
		imageLoader = new ImageLoader();
	}

	public void initView() {
		gridView = (GridView) findViewById(R.id.watchlookhomepager_gridview);
		userimg = (ImageView) findViewById(R.id.look_img_user);
		username = (TextView) findViewById(R.id.look_username);
		layout = (RelativeLayout) findViewById(R.id.look_title_layout);
		username.setOnClickListener(this);
	}

	public void setValue() {
		// This refreshed record is also what onClick checks to choose between the profile screen
		// and the login screen.
		loginUserInfo = loginUserInfoDBManager.getlLoginUserInfo();

		if (loginUserInfo != null) {
			username.setText(loginUserInfo.getNickname());
			if (loginUserInfo.getLoginuserpic() != null
					&& loginUserInfo.getLoginuserpic().length() > 0) {
				// The view is tagged with the picture URL before loading, and the loader is given
				// the title layout and mode 1 for the same URL.
				userimg.setTag(loginUserInfo.getLoginuserpic());
				Drawable drawables = imageLoader
						.setView(layout, 1, loginUserInfo.getLoginuserpic())
						.loadImage(loginUserInfo.getLoginuserpic());
				if (drawables != null) {
					// A loaded drawable is converted to a bitmap and its corners are rounded with
					// radius 80 before it is shown.
					Bitmap p = BitmapChange.toRoundCorner(LeftView.drawableToBitmap(drawables), 80);
					userimg.setImageBitmap(p);

				} else {
					// When nothing is returned yet, only the background is set to the default
					// picture; the image content is left as it was.
					userimg.setBackgroundResource(R.drawable.left_user_img);
				}
			} else {
				userimg.setBackgroundResource(R.drawable.left_user_img);
			}
		} else {
			username.setText("点击登录...");
			userimg.setImageResource(R.drawable.left_user_img);
		}

	}

	/**
	 * Adds one drawable per category whose name exactly matches one of the seven labels, spaces
	 * included; a name matching none of them gets the default icon.
	 */
	public void getImgList() {
			// One entry is added for every category, in list order, so imgList ends with the same
			// size as watchClassifyList; with five categories where the third matches no label,
			// index 2 gets look_def.
			for(int i=0;i<watchClassifyList.size();i++){
				if(watchClassifyList.get(i).getWatchtypename().equals("热 点")){
					imgList.add(R.drawable.redian);
				}else if(watchClassifyList.get(i).getWatchtypename().equals("新 知")){
					imgList.add(R.drawable.xinzhi);
				}else if(watchClassifyList.get(i).getWatchtypename().equals("节 目")){
					imgList.add(R.drawable.jiemu);
				}else if(watchClassifyList.get(i).getWatchtypename().equals("明 星")){
					imgList.add(R.drawable.mingxing);
				}else if(watchClassifyList.get(i).getWatchtypename().equals("轻 松")){
					imgList.add(R.drawable.qingsong);
				}else if(watchClassifyList.get(i).getWatchtypename().equals("情 感")){
					imgList.add(R.drawable.qinggan);
				}else if(watchClassifyList.get(i).getWatchtypename().equals("体 育")){
					imgList.add(R.drawable.tiyu);
				}else{
					imgList.add(R.drawable.look_def);
				}
			}
	}

	/**
	 * getItem and getItemId are not used: the click handler and getView go by position straight
	 * into the two lists.
	 */
	class mgridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return watchClassifyList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			WatchHomeViewHolder h = null;
			if (view == null) {
				h = new WatchHomeViewHolder();
				view = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.watchlookhomepager_gridview_item, null);
				h.watchhomeImg = (ImageView) view
						.findViewById(R.id.watchhome_img);
				h.watchhomeText = (TextView) view
						.findViewById(R.id.watchhome_text);
				view.setTag(h);
			} else {
				h = (WatchHomeViewHolder) view.getTag();
			}
			// Both the recycled and the new view are filled on every call, so a reused cell never
			// keeps another category's icon or name.
			h.watchhomeImg.setImageResource(imgList.get(position));
			h.watchhomeText.setText(watchClassifyList.get(position).getWatchtypename());
			return view;
		}
	}

	class WatchHomeViewHolder {
		public ImageView	watchhomeImg;
		public TextView	watchhomeText;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.look_username:
			// A null record, as set by setValue when nobody is logged in, sends the user to the
			// login screen.
			if (loginUserInfo != null) {
				// 跳转到PersonCenterView
				Intent intent = new Intent(this, PersonCenterView.class);
				this.startActivity(intent);
			} else {
				Intent intent = new Intent(this, Login.class);
				this.startActivity(intent);
			}
			break;
		}
	}

}
