/*
 * Shows a list of recommended apps and lets the user start downloading them through
 * DownAppService. onCreate binds the views, registers a receiver for "downloadokback", starts the
 * service and then calls initData, which asks GeneralizeService for the list (over the network or
 * locally) and shows a loading dialog. The handler given to GeneralizeService reacts to messages
 * 701 and 703 by adopting the service's list, clearing every item's download flag and refreshing
 * the adapter. A row's button broadcasts a "downloadok" intent and marks the item as downloading;
 * a "downloadokback" broadcast with the matching URL clears that mark again.
 */
package com.zalvetor.ui.recommend;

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
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvetor.R;
import com.zalvetor.bean.UserInfo;
import com.zalvetor.business.GeneralizeService;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.model.AppGeneralize;
import com.zalvetor.service.DownAppService;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.utils.DialogUtil;
import com.zalvetor.utils.HttpCheck;
import com.zalvetor.utils.ImageLoader;
import com.zalvetor.utils.MD5;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 软件推荐
 */
public class AppRecommendActivity extends Activity implements View.OnClickListener
{

	public BaseApplication application;
	public UserInfo userInfo;
	public UserInfoDBManager userInfoDBManager;

	public ListView listView;
	/**
	 * Backing list of the adapter; the handler replaces it by reference with the service's list,
	 * so rows, click handlers and the receiver all act on the same item objects.
	 */
	public ArrayList<AppGeneralize> appGeneralizeList;
	public MyAdapter adapter;
	public ImageLoader imageLoader;

	public WindowManager wm = null;

	public Button btnBack;

	public GeneralizeService generalizeService;
	/**
	 * Request parameters shared by every GeneralizeService call: "userid" is set once in initData,
	 * and each download click adds or overwrites "geneid", so the map holds the last clicked id.
	 */
	public HashMap<String, String> postmap;
	public MyBroadcastReceiver broadcastReceiver;
	public Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generalize_layout);

		// Must run before initData, which sets the adapter on listView and shows the dialog that
		// are both created here.
		findViewById();

		// The receiver field has to exist before registerBoradcastReceiver, which registers this
		// instance.
		broadcastReceiver = new MyBroadcastReceiver();

		registerBoradcastReceiver();

		Intent intent = new Intent();
		intent = new Intent(this, DownAppService.class);
		startService(intent);

		initData();

	}

	/**
	 * Both 701 and 703 cancel the loading dialog and adopt a non-empty list; only 703 shows a
	 * toast when the list is null or empty, and with an empty result on 701 the current list is
	 * kept.
	 */
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 701:
					if ((dialog != null) && (dialog.isShowing()))
					{
						dialog.cancel();
					}
					if (generalizeService.appGeneralizeList != null && generalizeService.appGeneralizeList.size() > 0)
					{
						appGeneralizeList = generalizeService.appGeneralizeList;
						for (AppGeneralize appGeneralize : appGeneralizeList)
						{
							// Every freshly loaded item starts as not downloading, so each row's
							// button shows "下载" and is clickable.
							appGeneralize.setDownload(false);
						}
						adapter.notifyDataSetChanged();
					}
					break;
				case 703:
					if ((dialog != null) && (dialog.isShowing()))
					{
						dialog.cancel();
					}
					if (generalizeService.appGeneralizeList != null && generalizeService.appGeneralizeList.size() > 0)
					{
						appGeneralizeList = generalizeService.appGeneralizeList;
						for (AppGeneralize appGeneralize : appGeneralizeList)
						{
							appGeneralize.setDownload(false);
						}
						adapter.notifyDataSetChanged();
					}
					else
					{
						Toast.makeText(getApplicationContext(), "暂无数据，请检查网络", 100).show();
					}

					break;

				default:
					break;
			}
		}

	};

	public void initData()
	{
		userInfoDBManager = new UserInfoDBManager(getApplicationContext());
		// The returned user must be non-null, because its user id is read below to build the
		// request.
		userInfo = userInfoDBManager.getUserInfo();

		imageLoader = new ImageLoader();

		// Starts empty so getCount returns 0 until the first result reaches the handler.
		appGeneralizeList = new ArrayList<AppGeneralize>();
		generalizeService = new GeneralizeService(handler);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);

		postmap = new HashMap<String, String>();
		postmap.put("userid", userInfo.getUserid());
		// With a connection the list is requested remotely with the user id; without one the local
		// list is used and no parameters are sent.
		if (HttpCheck.IsHaveInternet(getApplicationContext()))
		{
			generalizeService.getappGeneralizeList(postmap);
		}
		else
		{
			generalizeService.getLocalappGeneralizeList();
		}

		// The dialog is shown after the request is issued and is cancelled by the handler when
		// message 701 or 703 arrives.
		if ((dialog != null) && (!dialog.isShowing()))
		{
			dialog.show();
		}
	}

	/**
	 * Holds the child views of one row so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder
	{
		ImageView appLogo;
		TextView appTitle;
		TextView appSubtitle;
		TextView appVersion;
		Button appDown;
	}

	class MyAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			// Reads the current list field, so after the handler swaps the list,
			// notifyDataSetChanged shows the new rows.
			return appGeneralizeList.size();
		}

		@Override
		public Object getItem(int index)
		{
			return null;
		}

		@Override
		public long getItemId(int index)
		{
			return 0;
		}

		@Override
		public View getView(int position, View converView, ViewGroup viewGroup)
		{
			ViewHolder holder = null;
			final AppGeneralize appGeneralize;
			// A new row is inflated only when no recycled view is offered; otherwise its holder
			// comes back from the tag.
			if (converView == null)
			{
				holder = new ViewHolder();
				converView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.generalize_item, null);

				holder.appLogo = (ImageView) converView.findViewById(R.id.app_logo);
				holder.appTitle = (TextView) converView.findViewById(R.id.app_title);
				holder.appSubtitle = (TextView) converView.findViewById(R.id.app_subtitle);
				holder.appVersion = (TextView) converView.findViewById(R.id.app_version);
				holder.appDown = (Button) converView.findViewById(R.id.app_down);

				converView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) converView.getTag();
			}

			appGeneralize = appGeneralizeList.get(position);

			// The logo is set only when the item has an image path; a null drawable means the
			// image is not cached yet, so the default logo is shown.
			if (appGeneralize.getImagepath() != null)
			{
				holder.appLogo.setTag(appGeneralize.getImagepath());
				Drawable drawable = imageLoader.setView(holder.appLogo, 0, appGeneralize.getImagepath())
						.loadImage(appGeneralize.getImagepath());
				// 如果这个图片没有缓存时，系统会给一个默认图片
				if (drawable == null)
				{
					holder.appLogo.setImageResource(R.drawable.app_logo);
				}
				else
				{
					holder.appLogo.setImageDrawable(drawable);
				}
			}

			holder.appTitle.setText(appGeneralize.getTitle());
			holder.appSubtitle.setText(appGeneralize.getSubtitle());
			// The button carries its item as tag, and the click handler reads the image path from
			// that tag.
			holder.appDown.setTag(appGeneralize);
			// A new listener is attached on every bind, so a recycled button always acts on the
			// item of its current row.
			holder.appDown.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// 连接网络
					if (HttpCheck.IsHaveInternet(getApplicationContext()))
					{
						{
							// Uses the image path, or the download path when there is no image
							// path. The extension is kept only when a dot appears after index 0,
							// e.g. "logo.jpg" gives ".jpg"; otherwise ".png" is used.
							String picurl = ((AppGeneralize) v.getTag()).getImagepath();
							if (picurl == null)
							{
								picurl = appGeneralize.getDownloadpath();
							}

							String expandedName = ".png";

							if (picurl.lastIndexOf(".") > 0)
							{
								expandedName = picurl.substring(picurl.lastIndexOf("."));
							}

							// Gives the file path the service is told to use, for example
							// "logo.jpg" becomes "<external storage>/TvNew/del/" + MD5 of
							// "logo.jpg" + ".jpg".
							String filepath = Environment.getExternalStorageDirectory() + "/TvNew/del/"
									+ MD5.getMD5(picurl.getBytes()) + expandedName;

							Intent intent = new Intent();
							intent = new Intent("downloadok");
							// The name sent to the service is the item's name when it is
							// non-empty, otherwise its title.
							if (appGeneralize.getName() != null && appGeneralize.getName().length() > 0)
							{
								intent.putExtra("app_name", appGeneralize.getName());
							} else
							{
								intent.putExtra("app_name", appGeneralize.getTitle());
							}
							Log.i("app_url", appGeneralize.getDownloadpath()
									+ (appGeneralize.getName() != null ? appGeneralize.getName().length() : 0));
							intent.putExtra("app_url", appGeneralize.getDownloadpath());
							intent.putExtra("filepath", filepath);
							sendBroadcastToServie(intent);

							// Marking the item before notifyDataSetChanged makes the rebind show
							// "下载中" and disable the button until the receiver clears the flag.
							appGeneralize.setDownload(true);
							appGeneralize.setDownload(true);
							// 统计推荐下载量
							postmap.put("geneid", appGeneralize.getId());
							generalizeService.getappGeneralizeNumber(postmap);
							adapter.notifyDataSetChanged();
						}
					}
					else
					{
						Toast.makeText(getApplicationContext(), "请检查网络！", 100).show();
					}
				}
			});

			// Label and clickability are recomputed from the item's flag on every bind, so a
			// recycled button never keeps another row's state.
			if (appGeneralize.getDownload())
			{
				holder.appDown.setText("下载中");
				holder.appDown.setClickable(false);
			}
			else
			{
				holder.appDown.setText("下载");
				holder.appDown.setClickable(true);
			}

			return converView;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Undoes the registration made in onCreate.
		unregisterReceiver(broadcastReceiver);

	}

	/**
	 * <p>
	 * Title: findViewById
	 * </p>
	 * <P>
	 * Description: 通过ID查找控件
	 * </p>
	 * 
	 * @return void
	 */
	private void findViewById()
	{

		listView = (ListView) findViewById(R.id.generalize_listView);

		// The dialog is only built here; initData shows it and the handler cancels it.
		dialog = DialogUtil.initDialog(getApplicationContext(), this, true, "正在加载...");

		btnBack = (Button) findViewById(R.id.app_back);
		btnBack.setOnClickListener(this);

	}

	public void registerBoradcastReceiver()
	{
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("downloadokback");
		// 注册广播
		registerReceiver(broadcastReceiver, myIntentFilter);
	}

	/**
	 * 从Activity向Servie发送广播消息
	 * */
	public void sendBroadcastToServie(Intent intent)
	{

		// Limiting the broadcast to this package means only receivers inside this app get it.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * 自定义广播接收器
	 */
	class MyBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Clears the flag of the first item whose download path equals the returned URL and
			// then stops; each item checked before a match must have a non-null download path.
			if (intent.getAction().equals("downloadokback"))
			{
				// 这是下载完成时调用到Activirty
				String down_url = intent.getStringExtra("down_url");
				if (down_url != null)
				{
					if (appGeneralizeList != null && appGeneralizeList.size() > 0)
					{
						for (AppGeneralize appGeneralize : appGeneralizeList)
						{
							if (appGeneralize.getDownloadpath().equals(down_url))
							{
								appGeneralize.setDownload(false);
								adapter.notifyDataSetChanged();
								break;
							}
						}
					}
				}

			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// The back button closes this screen; other ids are ignored.
		switch (v.getId())
		{
			case R.id.app_back:
				finish();
				break;
			default:
				break;
		}

	}

}
