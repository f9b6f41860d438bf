/*
 * Shows the logged-in user's saved look items in a pull-to-refresh list, pages through them by
 * createtime, opens a tapped item in TodayWatchActivity and lets the user delete items while edit
 * mode is on. onCreate runs init (database lookups, dialogs and the services bound to handler)
 * before initView (views and adapter), and onResume clears the list and requests the first page.
 * The shared collectListLooks list is filled only in handler on message 3001, is read by
 * ProgramAdapter and the item click listener, and is shrunk by ItemDeleteLitener. Each delete
 * sends a request, removes the row locally and posts a statistics map through likeCollectTongji.
 */
package com.zalvetor.ui.percenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvetor.R;
import com.zalvetor.bean.LoginUserInfo;
import com.zalvetor.bean.UserInfo;
import com.zalvetor.business.CollectListService;
import com.zalvetor.business.LookLikeCollectService;
import com.zalvetor.db.manager.LoginUserInfoDBManager;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.model.CollectListLook;
import com.zalvetor.model.WatchLooKBean;
import com.zalvetor.net.TongJiApi;
import com.zalvetor.newview.pullListview.PullToRefreshBase;
import com.zalvetor.newview.pullListview.PullToRefreshListView;
import com.zalvetor.ui.BaseA;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.ui.look.TodayWatchActivity;
import com.zalvetor.utils.DialogUtil;
import com.zalvetor.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的看点
 * 
 */
public class MyLookActivity extends BaseA implements View.OnClickListener {

	/**
	 * Backing list for the adapter: cleared in onResume and on a mode 1 refresh, appended to in
	 * handler and shrunk by item deletes.
	 */
	public ArrayList<CollectListLook> collectListLooks;


	public PullToRefreshListView linear;
	public CollectListService collectListService;
	public LoginUserInfoDBManager loginUserInfoDBManager;
	public LoginUserInfo loginUserInfo;
	/**
	 * dialog is the loading dialog shown by getCollectLookList, and dialog2 is the deleting dialog
	 * shown by ItemDeleteLitener.
	 */
	public Dialog dialog, dialog2;
	public ImageLoader imageLoader;

	private ListView listView;

	private ProgramAdapter adapter = null;
	private Button btnEdit;
	private Button btnBack;

	/**
	 * When true, the delete buttons are hidden; when false, getView shows a delete button on each
	 * row.
	 */
	private boolean isEdit = true;
	public RelativeLayout nulllayoutLayout;
	public TextView topTitle;
	public UserInfo userInfo;
	public UserInfoDBManager userInfoDBManager;
	public TongJiApi tongJiApi;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycollect_layout);
		init();
		initView();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The tapped position is used directly as an index into collectListLooks to fill
				// the bean and extras for TodayWatchActivity.
				Intent mIntent = new Intent();
				
				WatchLooKBean  watchLooKBean=new WatchLooKBean();
				watchLooKBean.setContentPath(collectListLooks.get(position).getContentPath());
				watchLooKBean.setWatchTypeId(collectListLooks
						.get(position).getWatchTypeId());
				watchLooKBean.setWatchDirectoryId(collectListLooks
						.get(position).getDirectoryId());
				watchLooKBean.setTogetherId(collectListLooks
						.get(position).getTogetherId());
				
				mIntent.putExtra("subjectbean1", watchLooKBean);
				mIntent.putExtra("url", collectListLooks.get(position)
						.getContentPath());
				mIntent.putExtra("fousflag", 2);
				
				mIntent.setClass(MyLookActivity.this,
						TodayWatchActivity.class);
				startActivity(mIntent);
				
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing before requesting "0" restarts paging from the first page each time the screen
		// comes back to the front, so earlier results are not appended twice.
		collectListLooks.clear();
		getCollectLookList("0");

	}

	
	
	/**
	 * collectListService receives handler here; handler is a field initializer, so it already
	 * exists when init runs.
	 */
	private void init() {
		UserInfoDBManager userInfoDBManager = new UserInfoDBManager(getApplicationContext());
		userInfo = userInfoDBManager.getUserInfo();
		loginUserInfoDBManager = new LoginUserInfoDBManager(
				getApplicationContext());
		loginUserInfo = loginUserInfoDBManager.getlLoginUserInfo();
		dialog2 = DialogUtil.initDialog(getApplicationContext(), this, true,
				"正在删除...");
		dialog = DialogUtil.initDialog(getApplicationContext(), this, true,
				"正在加载...");

		imageLoader = new ImageLoader();

		collectListService = new CollectListService(handler);

		collectListLooks = new ArrayList<CollectListLook>();

		userInfoDBManager = new UserInfoDBManager(getApplicationContext());

		userInfo = userInfoDBManager.getUserInfo();
		tongJiApi=new TongJiApi();

	}

	private void initView() {

		btnEdit = (Button) findViewById(R.id.mycollect_button_edit);
		btnBack = (Button) findViewById(R.id.mycollect_button_close);
		nulllayoutLayout = (RelativeLayout) findViewById(R.id.mycollect_nullrel);

		btnEdit.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		nulllayoutLayout.setOnClickListener(this);

		topTitle = (TextView) findViewById(R.id.mycollect_button_select);
		topTitle.setText("我的看点");

		linear = (PullToRefreshListView) findViewById(R.id.mycollect_listView);
		linear.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int mode) {
				// Mode 1 resets the cursor and reloads from "0". Any other mode pages on: the
				// createtime of the last loaded item becomes the cursor for the next request. With
				// an empty list there is no cursor, so the spinner is simply stopped.
				if (mode == 1) {
					createtime = "0";
					collectListLooks.clear();
					getCollectLookList(createtime);
				} else if (!collectListLooks.isEmpty()) {
					createtime = collectListLooks
							.get(collectListLooks.size() - 1).getCreatetime();
					Log.i("下拉", createtime);

					getCollectLookList(createtime);
				} else {
					linear.onRefreshComplete();
				}
			}
		});

		listView = linear.getRefreshableView();

		adapter = new ProgramAdapter(getApplicationContext());

		listView.setAdapter(adapter);

	}

	/**
	 * Paging cursor; handler compares it with "0" to tell an empty first page (show the empty
	 * layout) from an empty later page (show the "no more" toast).
	 */
	public String createtime = "0";

	/**
	 * The parameter shadows the createtime field, and the request uses the parameter value.
	 */
	public void getCollectLookList(String createtime) {
		if (!dialog.isShowing()) {
			dialog.show();
		}
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("userid", loginUserInfo.getLoginuserid());
		hashMap.put("createtime", createtime);
		collectListService.getLookCollectlist(hashMap);

		// These lines run right after the request is handed to the service. New items are appended
		// in handler case 3001, which notifies the adapter again. The selection jumps to 15 rows
		// before the end; for example, with 20 items it selects row 5.
		adapter.notifyDataSetChanged();
		listView.setSelection(collectListLooks.size() - 15);
		linear.onRefreshComplete();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.mycollect_button_edit:
			// Flips edit mode and swaps the button image. invalidateViews makes every visible row
			// go through getView again, so each row reads the new isEdit.
			if (isEdit) {
				isEdit = false;
				btnEdit.setBackgroundResource(R.drawable.button_cancel1);
			} else {
				isEdit = true;
				btnEdit.setBackgroundResource(R.drawable.button_delete);

			}
			listView.invalidateViews();

			break;
		case R.id.mycollect_button_close:
			this.finish();
			// Called right after finish so that the closing uses the left_in and right_out
			// animations.
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		default:
			break;
		}

	}

	/**
	 * Created during field initialisation of the activity, so this no-argument Handler is tied to
	 * the main thread's looper and can touch views.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 3001:
				if (dialog.isShowing()) {
					dialog.cancel();
				}
				// The result is read from the service's public collectListLook field, not from the
				// message.
				ArrayList<CollectListLook> collectListLooklist = collectListService.collectListLook;
				if (collectListLooklist != null && collectListLooklist.size() > 0) {

					collectListLooks.addAll(collectListLooklist);
					adapter.notifyDataSetChanged();
				} else if (!createtime.equals("0")) {
					Toast.makeText(getApplicationContext(), "已经没有更多收藏", 100).show();
				}

				// The empty-state layout is shown only when no items are loaded at all.
				if (collectListLooks.size() > 0) {
					nulllayoutLayout.setVisibility(View.GONE);
				} else {
					nulllayoutLayout.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();

				break;

			case 602:
				// Message 602 only closes the deleting dialog. The row was already removed locally
				// when delete was tapped.
				if (dialog2.isShowing()) {
					dialog2.cancel();
				}
				break;

			default:
				break;
			}
		}
	};

	public class ProgramAdapter extends BaseAdapter {

		LayoutInflater inflater;
		Context context;

		public ProgramAdapter(Context context) {

			inflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			return collectListLooks == null ? 0 : collectListLooks.size();
		}

		@Override
		public Object getItem(int position) {
			return position > getCount() || position < 0 ? null
					: collectListLooks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView != null) {
				// A recycled row already carries its ViewHolder as its tag, so the findViewById
				// lookups below run only for newly inflated rows.
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.mylook_item, null);

				holder.button_del_right = (Button) convertView
						.findViewById(R.id.star_new_item_del_right);// 收藏删除

				holder.isPic = (RelativeLayout) convertView
						.findViewById(R.id.watch3_rel1);
				holder.noPic = (RelativeLayout) convertView
						.findViewById(R.id.watch3_rel2);

				holder.imageLogo = (ImageView) convertView
						.findViewById(R.id.watch3_imageView_logo);

				holder.imgPlay = (ImageView) convertView
						.findViewById(R.id.image_paly);

				holder.textName = (TextView) convertView
						.findViewById(R.id.watch3_textView_title);
				holder.content = (TextView) convertView
						.findViewById(R.id.watch3_textView_content);

				holder.textName2 = (TextView) convertView
						.findViewById(R.id.watch3_textView_title2);
				holder.content2 = (TextView) convertView
						.findViewById(R.id.watch3_textView_content2);

				holder.img_type1 = (ImageView) convertView
						.findViewById(R.id.image_type1);
				holder.img_type2 = (ImageView) convertView
						.findViewById(R.id.image_type2);
				convertView.setTag(holder);
			}

			CollectListLook collect = collectListLooks.get(position);
			// Cleared first so that a recycled row does not keep the previous item's picture while
			// the new one loads.
			holder.imageLogo.setImageDrawable(null);
			if (collect.getDirectoryPic() != null) {
				holder.imageLogo.setTag(collect.getDirectoryPic());
				// The image view's tag and the loadImage argument are the same picture URL. A null
				// drawable falls back to the look_def background.
				Drawable drawables = imageLoader.setView(listView, 0,
						collect.getDirectoryPic()).loadImage(
						collect.getDirectoryPic());
				if (drawables != null) {
					holder.imageLogo.setImageDrawable(drawables);
				} else {
					holder.imageLogo.setBackgroundResource(R.drawable.look_def);
				}
			}
			holder.textName.setText(collect.getDirectoryTitle());
			holder.content.setText(collect.getDirectorySubtilte());

			// Content type "1" shows the shipin icon; every other value hides it.
			if (collect.getContentType().equals("1")) {
				holder.img_type1.setVisibility(View.VISIBLE);
				holder.img_type1.setBackgroundResource(R.drawable.shipin);
			} else {
				holder.img_type1.setVisibility(View.GONE);
			}

			// The delete button is shown only in edit mode. Its listener keeps the position that
			// was bound at the time of this getView call.
			if (!isEdit) {
				holder.button_del_right.setVisibility(View.VISIBLE);
				holder.button_del_right.setOnClickListener(new ItemDeleteLitener(position));
			} else {
				holder.button_del_right.setVisibility(View.GONE);
			}

			return convertView;
		}

	}

	/**
	 * Deletes one saved item: it sends the request to remove it from the saved list, drops the row
	 * locally and reports the action to statistics.
	 */
	class ItemDeleteLitener implements View.OnClickListener {

		public int position = 0;

		public ItemDeleteLitener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("userid", loginUserInfo.getLoginuserid());
			hashMap.put("togetherid", collectListLooks.get(position)
					.getTogetherId());
			hashMap.put("directoryid", collectListLooks.get(position)
					.getDirectoryId());
			// actioncode "2" is sent with the user, togetherid and directoryid of the row being
			// removed.
			hashMap.put("actioncode", "2");

			if (!dialog2.isShowing()) {
				dialog2.show();
			}

			LookLikeCollectService lookLikeCollectService = new LookLikeCollectService(
					handler);
			lookLikeCollectService.getCollectStatus(hashMap);
			// keep the removed item for the statistics call below
			CollectListLook removed = collectListLooks.remove(position);
			adapter.notifyDataSetChanged();
			
			 likeCollectTongji("1006","内容收藏",removed.getTogetherId(),
						removed.getDirectoryId(),"2",loginUserInfo.getLoginuserid(),
						removed.getTogetherId());

			
		}

	}

//	收藏统计

	public void likeCollectTongji(String code,String name,String TogetherId,String typeId,String actionCode,String  uerregid,String togetherid){
		// Builds the statistics map and sends it with tongJiApi.getDataNew. The userid entry comes
		// from userInfo, and uerregid is the login user id passed in by the caller.
		Map<String, String> map=new HashMap<String, String>();
		map.put("userid", userInfo.getUserid());
		map.put("code",code);
		map.put("name", name);
		map.put("uerregid",uerregid);/*用户id*/
		map.put("typeId",typeId);/*目录id*/
		map.put("watchTogetherId", TogetherId);/*内容id*/
		map.put("version", BaseApplication.versionName);
		map.put("operationCode",actionCode);/*操作id*/
		// The second put of watchTogetherId replaces the first one, so the map keeps the
		// togetherid argument.
		map.put("watchTogetherId", togetherid);/*一起看id*/
		map.put("watchTypeId", String.valueOf(typeId));/*目录id*/
		tongJiApi.getDataNew(map);
	}
	
	
	/**
	 * Caches the row's views so that a recycled row is filled without looking them up again.
	 */
	private class ViewHolder {
		RelativeLayout isPic;
		RelativeLayout noPic;
		ImageView imageLogo;
		ImageView imgPlay;
		ImageView img_type1;
		ImageView img_type2;
		TextView textName;
		TextView content;
		TextView textName2;
		TextView content2;
		TextView text;
		Button button_del_right;

	}

}
