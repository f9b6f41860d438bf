/*
 * Loads the promoted apps for the stored user and lets each row start a background download.
 * onCreate builds the views and the loading dialog, registers the receiver, and then initData asks
 * GeneralizeService for the list. The service answers through the handler with message 701, which
 * swaps in its list, clears every download flag and refreshes the adapter. A tap on a row's
 * download label starts DownAppService, marks that item as downloading and reports its id through
 * the service. The receiver clears the flag again when a completion broadcast names the item's
 * download path.
 */
package com.zalvetor.ui.more;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvetor.R;
import com.zalvetor.bean.UserInfo;
import com.zalvetor.business.GeneralizeService;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.model.AppGeneralize;
import com.zalvetor.service.DownAppService;
import com.zalvetor.utils.DialogUtil;
import com.zalvetor.utils.ImageLoader;
import com.zalvetor.utils.MD5;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists promoted apps fetched through GeneralizeService. Each row can start the download service
 * and shows "下载中" until a "downloadokback" broadcast for its URL arrives.
 */
public class AppGeneralizeActivity extends Activity implements View.OnClickListener {
	public ListView listView;
	public ArrayList<AppGeneralize> appGeneralizeList;
	public ImageLoader imageLoader;
	public UserInfo userInfo;
	public UserInfoDBManager userInfoDBManager;
	public GeneralizeService generalizeService;
	public Dialog dialog;
	public MyAdapter adapter;
	public HashMap<String, String> postmap;
	public Button btnBack;
	public MyBroadcastReceiver broadcastReceiver;

	/**
	 * Created during construction on the UI thread, so messages run there. GeneralizeService gets
	 * this handler in initData and signals that the list is ready with what 701. Any other code is
	 * ignored.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 701:
				// The loading dialog opened by initData is closed whether or not any items came
				// back.
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				// A null or empty result leaves the current list in place, which is still the
				// empty initial list on first load.
				if (generalizeService.appGeneralizeList != null && generalizeService.appGeneralizeList.size() > 0) {
					// Takes the service's list object itself, so later flag changes apply to the
					// same beans the service holds.
					appGeneralizeList = generalizeService.appGeneralizeList;
					for (AppGeneralize bean : appGeneralizeList) {
						// Every row then starts with the 下载 label.
						bean.setDownload(false);
					}
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generalize_layout);

		initView();
		// The receiver must exist before registerBoradcastReceiver passes it to registerReceiver.
		broadcastReceiver = new MyBroadcastReceiver();
		registerBoradcastReceiver();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver does not outlive the activity.
		unregisterReceiver(broadcastReceiver);
	}

	public void initView() {
		listView = (ListView) findViewById(R.id.generalize_listView);
		dialog = DialogUtil.initDialog(getApplicationContext(), this, true, "正在加载...");

		btnBack = (Button) findViewById(R.id.app_back);
		btnBack.setOnClickListener(this);
	}

	public void initData() {
		// The stored user must not be null, since its user id is read a few lines below.
		userInfoDBManager = new UserInfoDBManager(getApplicationContext());
		userInfo = userInfoDBManager.getUserInfo();

		imageLoader = new ImageLoader();
		// Starts empty so getCount returns 0 until message 701 delivers the real list.
		appGeneralizeList = new ArrayList<AppGeneralize>();

		generalizeService = new GeneralizeService(handler);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);

		// Kept as a field and reused by each download tap, so later requests carry the userid plus
		// the most recently tapped geneid.
		postmap = new HashMap<String, String>();
		postmap.put("userid", userInfo.getUserid());
		generalizeService.getappGeneralizeList(postmap);

		// Stays open until the handler receives 701.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_back:
			finish();
			break;
		default:
			break;
		}
	}

	class ViewHolder {
		ImageView appLogo;
		TextView appTitle;
		TextView appSubtitle;
		TextView appVersion;
		TextView appDown;
	}

	/**
	 * Binds rows straight from appGeneralizeList by position. getItem returns null and getItemId
	 * returns 0, so only getView and getCount carry real data.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return appGeneralizeList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows carry their ViewHolder in the tag, so child lookups happen once per
			// inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.generalize_item, null);

				holder.appLogo = (ImageView) convertView.findViewById(R.id.app_logo);
				holder.appTitle = (TextView) convertView.findViewById(R.id.app_title);
				holder.appSubtitle = (TextView) convertView.findViewById(R.id.app_subtitle);
				holder.appVersion = (TextView) convertView.findViewById(R.id.app_version);
				holder.appDown = (TextView) convertView.findViewById(R.id.app_down);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final AppGeneralize generalize = appGeneralizeList.get(position);

			if (generalize.getImagepath() != null) {
				holder.appLogo.setTag(generalize.getImagepath());
				Drawable drawable = imageLoader.setView(holder.appLogo, 0, generalize.getImagepath()).loadImage(
						generalize.getImagepath());
				// When the loader returns no drawable, the bundled default logo is shown.
				if (drawable == null) {
					holder.appLogo.setImageResource(R.drawable.app_logo);
				} else {
					holder.appLogo.setImageDrawable(drawable);
				}
			}

			holder.appTitle.setText(generalize.getTitle());
			holder.appSubtitle.setText(generalize.getSubtitle());

			// The label follows the item's flag. The tap handler sets it, and message 701 or the
			// receiver clears it.
			if (generalize.getDownload()) {
				holder.appDown.setText("下载中");
			} else {
				holder.appDown.setText("下载");
			}

			// The bean is stored in the label's tag so that a click reads whichever item the
			// recycled view currently shows.
			holder.appDown.setTag(generalize);
			// A final copy lets the anonymous listener reach this row's label.
			final ViewHolder h = holder;
			holder.appDown.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					AppGeneralize bean = (AppGeneralize) v.getTag();
					String picurl = bean.getImagepath();
					if (picurl == null)
					{
						picurl = bean.getDownloadpath();
					}
					// The file is named from the MD5 of the image path (the download path when there
					// is none), plus the text after the last '.', which defaults to ".png". For
					// example, "x/logo.jpg" gives "<md5>.jpg".
					String filepath = Environment.getExternalStorageDirectory() + "/TvNew/del/";
					String photo = ".png";
					if (picurl.lastIndexOf(".") > 0) {
						photo = picurl.substring(picurl.lastIndexOf("."));
					}
					filepath = filepath + MD5.getMD5(picurl.getBytes()) + photo;

					// DownAppService gets the display name, the download URL and the target file
					// path as extras.
					Intent downintent = new Intent();
					downintent = new Intent(AppGeneralizeActivity.this, DownAppService.class);
					downintent.putExtra("app_name", bean.getName());
					downintent.putExtra("app_url", bean.getDownloadpath());
					downintent.putExtra("filepath", filepath);
					startService(downintent);

					bean.setDownload(true);
					h.appDown.setClickable(false);
					// Adds the tapped item's id to the shared map and sends it, together with the
					// stored userid, through getappGeneralizeNumber.
					postmap.put("geneid", bean.getId());
					generalizeService.getappGeneralizeNumber(postmap);
					// Rebinds the rows so the tapped item now shows 下载中.
					adapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}
	}

	class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("广播---", " ********");
			// The filter admits only this action. Its down_url extra is matched against each
			// item's download path.
			if (intent.getAction().equals("downloadokback")) {
				Log.i("广播*****", "downloadokback");
				String downurl = intent.getStringExtra("down_url");
				if (downurl != null && appGeneralizeList != null && appGeneralizeList.size() > 0) {
					for (AppGeneralize bean : appGeneralizeList) {
						// Only the first item with an equal download path is reset, and the loop
						// stops there.
						if (bean.getDownloadpath().equals(downurl)) {
							bean.setDownload(false);
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}

		}
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		// Only the "downloadokback" action reaches the receiver.
		myIntentFilter.addAction("downloadokback");
		// 注册广播
		registerReceiver(broadcastReceiver, myIntentFilter);
	}
}
