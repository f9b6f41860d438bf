/*
 * Builds the same recommended-app list as a standalone view that a host activity embeds by calling
 * getView. The constructor inflates the layout, binds the views, registers a "downloadokback"
 * receiver on the given context, starts DownAppService and calls initData, which asks
 * GeneralizeService for the list (network or local) and shows a loading dialog. The handler given
 * to GeneralizeService reacts to messages 701 and 703 by adopting the service's list, clearing
 * every item's download flag and refreshing the adapter. A row's button broadcasts a "downloadok"
 * intent under DownAppService.PERMISSION_NAME and marks the item downloading until a matching
 * "downloadokback" arrives.
 */
package com.zalvetor.ui.remote;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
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
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class AppRecommendView implements View.OnClickListener
{

	public BaseApplication application;

	/**
	 * Used for inflating, toasts, the database manager, broadcasts and receiver registration.
	 */
	private Context mContext;
	/**
	 * Used for the dialog and for the back button, which casts it to SlidingFragmentActivity, so
	 * the host must be one.
	 */
	private Activity mActivity;
	private View mView;

	public UserInfo userInfo;
	public UserInfoDBManager userInfoDBManager;

	public ListView listView;
	/**
	 * Backing list of the adapter; the handler replaces it by reference with the service's list,
	 * so rows, click handlers and the receiver share the same item objects.
	 */
	public ArrayList<AppGeneralize> appGeneralizeList;
	public MyAdapter adapter;
	public ImageLoader imageLoader;

	public WindowManager wm = null;

	public Button btnBack;

	public GeneralizeService generalizeService;
	/**
	 * Request parameters shared by all GeneralizeService calls: "userid" is set once in initData
	 * and each download click overwrites "geneid" with the last clicked item.
	 */
	public HashMap<String, String> postmap;
	public MyBroadcastReceiver broadcastReceiver;
	public Dialog dialog;

	public AppRecommendView(BaseApplication application, Context context, Activity activity)
	{
		this.application = application;
		this.mContext = context;
		this.mActivity = activity;
		// The layout is inflated without a parent; the host attaches the returned view itself.
		mView = LayoutInflater.from(mContext).inflate(R.layout.generalize_layout, null);

		// Must come before initData, which needs the list view and dialog created there.
		findViewById();

		broadcastReceiver = new MyBroadcastReceiver();

		// Registration uses the receiver field, so it must be created first.
		registerBoradcastReceiver();

		Intent intent = new Intent();
		intent = new Intent(mContext, DownAppService.class);
		mContext.startService(intent);

		initData();

	}

	/**
	 * Both 701 and 703 cancel the loading dialog and adopt a non-empty list; only 703 toasts when
	 * the list is null or empty, and an empty 701 result keeps the current list.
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
							// Every freshly loaded item starts as not downloading, so each button
							// shows "下载" and is clickable.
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
						Toast.makeText(mContext, "暂无数据，请检查网络", 100).show();
					}

					break;

				default:
					break;
			}
		}

	};

	public void initData()
	{
		userInfoDBManager = new UserInfoDBManager(mContext);
		// The user must be non-null, because its user id is read below for the request.
		userInfo = userInfoDBManager.getUserInfo();

		imageLoader = new ImageLoader();

		// Starts empty so getCount returns 0 until the first result arrives.
		appGeneralizeList = new ArrayList<AppGeneralize>();
		generalizeService = new GeneralizeService(handler);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);

		postmap = new HashMap<String, String>();
		postmap.put("userid", userInfo.getUserid());
		// With a connection the list is requested remotely using the user id; otherwise the local
		// list is loaded.
		if (HttpCheck.IsHaveInternet(mContext))
		{
			generalizeService.getappGeneralizeList(postmap);
		}
		else
		{
			generalizeService.getLocalappGeneralizeList();
		}

		// Shown after the request is issued and cancelled by the handler on 701 or 703.
		if ((dialog != null) && (!dialog.isShowing()))
		{
			dialog.show();
		}
	}

	/**
	 * Holds the child views of one row so recycled rows skip repeated lookups.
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
			// Reads the current list field, so a swapped list appears after notifyDataSetChanged.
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
			if (converView == null)
			{
				holder = new ViewHolder();
				converView = LayoutInflater.from(mContext).inflate(R.layout.generalize_item, null);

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

			// Only items with an image path set the logo; a null drawable means the image is not
			// cached yet, so the default logo is used.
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
			// The button carries its item as tag; the click handler reads the image path from it.
			holder.appDown.setTag(appGeneralize);
			// Reattached on every bind so a recycled button acts on its current row's item.
			holder.appDown.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// 连接网络
					if (HttpCheck.IsHaveInternet(mContext))
					{
						{
							// Falls back to the download path when there is no image path. A dot
							// after index 0 keeps the extension, e.g. "icon.jpg" gives ".jpg";
							// otherwise ".png" is used.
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

							// For example "icon.jpg" becomes "<external storage>/TvNew/del/" + MD5
							// of "icon.jpg" + ".jpg", the path handed to the service.
							String filepath = Environment.getExternalStorageDirectory() + "/TvNew/del/"
									+ MD5.getMD5(picurl.getBytes()) + expandedName;

							Intent intent = new Intent();
							intent = new Intent("downloadok");
							// Sends the item's name when it is non-empty, otherwise its title.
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

							// Set before notifyDataSetChanged so the rebind shows "下载中" and
							// disables the button until the receiver clears the flag.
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
						Toast.makeText(mContext, "请检查网络！", 100).show();
					}
				}
			});

			// Label and clickability come from the item's flag on every bind, so recycled buttons
			// never keep another row's state.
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

		listView = (ListView) mView.findViewById(R.id.generalize_listView);

		dialog = DialogUtil.initDialog(mContext, mActivity, true, "正在加载...");

		btnBack = (Button) mView.findViewById(R.id.app_back);
		btnBack.setOnClickListener(this);

	}

	/**
	 * The host activity adds this inflated layout to its own hierarchy.
	 */
	public View getView()
	{
		return mView;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// Back toggles the host's sliding menu rather than closing anything.
			case R.id.app_back:
				((SlidingFragmentActivity) mActivity).toggle();
				break;
		}
	}

	public void registerBoradcastReceiver()
	{
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("downloadokback");
		// 注册广播
		mContext.registerReceiver(broadcastReceiver, myIntentFilter);
	}

	/**
	 * 从Activity向Servie发送广播消息
	 * */
	public void sendBroadcastToServie(Intent intent)
	{

		intent.setPackage(mContext.getPackageName());
		// Restricted to this package and, through the permission argument, to receivers that hold
		// DownAppService.PERMISSION_NAME.
		mContext.sendBroadcast(intent, DownAppService.PERMISSION_NAME);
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
			// stops; each item checked before a match needs a non-null download path.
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

}
