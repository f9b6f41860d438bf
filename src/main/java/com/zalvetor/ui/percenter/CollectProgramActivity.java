/*
 * Shows the scheduled airings of one program and lets the user turn a reminder on or off for each.
 * onCreate sets up the views. getData then opens the local databases and builds the request map
 * from the intent's programid, the stored user id and the default play bill. It fetches the list
 * on a worker thread, which replaces collectLists and posts message 1001. The handler closes the
 * loading dialog and refreshes the adapter, which reads collectLists directly. A reminder click in
 * a row adds or deletes a database entry, then posts 1000 so the rows redraw with the new button
 * state.
 */
package com.zalvetor.ui.percenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvetor.R;
import com.zalvetor.bean.Remind;
import com.zalvetor.bean.TvInfoNew;
import com.zalvetor.bean.UserPlayBill;
import com.zalvetor.db.manager.RemindDBManager;
import com.zalvetor.db.manager.TvInfoDBManager;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.db.manager.UserPlayBillDBManager;
import com.zalvetor.model.CollectList;
import com.zalvetor.net.CollectProgramApi;
import com.zalvetor.ui.BaseA;
import com.zalvetor.utils.DateUtil;
import com.zalvetor.utils.DialogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CollectProgramActivity extends BaseA implements View.OnClickListener {

	private Intent mIntent = null;

	private ListView listView = null;
	public CollectListAdapter adapter;
	/**
	 * Replaced as a whole by the worker thread. It stays the empty list from getData when the
	 * response is empty, and becomes null if parsing returns null, which getCount treats as zero
	 * rows.
	 */
	private ArrayList<CollectList> collectLists = null;
	private String programid = null;

	private String userid = null;

	/**
	 * Holds the request parameters, and the adapter also looks up each row's channel id in this
	 * same map to label the quality button.
	 */
	private Map<String, String> postMap;

	public Dialog dialog;
	private Button buttonBack;

	private RemindDBManager remindDBManager;
	private UserInfoDBManager userInfoDBManager;
	public TvInfoDBManager tvInfoDBManager;

	public UserPlayBill userPlayBill;
	public UserPlayBillDBManager userPlayBillDBManager;
	private String logoPic;
	/**
	 * Shared by all rows: each getView call overwrites it, so it holds the value for whichever row
	 * was bound last.
	 */
	public String duration;

	/**
	 * Holds the most recent DateUtil.isPlaying result from a reminder click.
	 */
	private int isPlayingType = 0;
	public CollectProgramApi collectProgramApi = new CollectProgramApi();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.star_station);

		UIcode = 5;

		initView();
		getData();
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	private void initView() {

		// This loading dialog is dismissed only by message 1001. That message is sent once the
		// request has finished, whatever its result.
		dialog = DialogUtil.initDialog(getApplicationContext(), this, true,
				"正在加载...");
		listView = (ListView) findViewById(R.id.tg_station_listView);
		buttonBack = (Button) findViewById(R.id.prglist_button_back);
		buttonBack.setOnClickListener(this);
	}

	private void getData() {
		remindDBManager = new RemindDBManager(getApplicationContext());
		userInfoDBManager = new UserInfoDBManager(this);

		userPlayBillDBManager = new UserPlayBillDBManager(
				getApplicationContext());
		// The default play bill supplies the package id for the request and for every reminder
		// lookup, insert and delete that follows.
		userPlayBill = userPlayBillDBManager.getDefPlayBill();
		tvInfoDBManager = new TvInfoDBManager(getApplicationContext());
		collectLists = new ArrayList<CollectList>();
		mIntent = getIntent();
		postMap = new HashMap<String, String>();
		userid = userInfoDBManager.getUserInfo().getUserid();
		if (mIntent != null) {
			programid = mIntent.getStringExtra("programid");
			logoPic = mIntent.getStringExtra("logoPic");
			postMap.put("userid", userid);
			postMap.put("programid", programid);
			postMap.put("channel_package_id", userPlayBill.getPlaybillid());
			// Without a programid no request is sent and the dialog is never shown, so the list
			// stays empty.
			if (programid != null) {
				dialog.show();
				new Thread(new Runnable() {

					@Override
					public void run() {
						String data = collectProgramApi
								.requestHttp(postMap);
						// A null or empty response skips parsing and keeps the previous list.
						if (data != null && data.length() > 0) {
							collectLists = collectProgramApi.getXmlData(data);
							if (collectLists != null
									&& collectLists.size() > 0) {
								Log.d("长度11", String.valueOf(collectLists.size()));
							}
						}
						sendMess(1001);
					}
				}).start();
			}
		}

		// The adapter is attached at once, before the worker finishes; it starts with zero rows
		// and fills in when message 1001 calls notifyDataSetChanged.
		adapter = new CollectListAdapter(getApplicationContext());
		listView.setAdapter(adapter);
	}

	public class CollectListAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context context;

		public CollectListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			return collectLists == null ? 0 : collectLists.size();
		}

		@Override
		public Object getItem(int position) {
			Object obj = null;
			// Out-of-range positions return null instead of throwing.
			if (position < getCount() && position >= 0) {
				obj = collectLists.get(position);
			}
			return obj;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View paramView, ViewGroup paramViewGroup) {

			View convertView = paramView;

			final CollectList collectList = collectLists.get(position);
			ViewHolder holder = null;
			// A recycled row already carries its ViewHolder as a tag, so the findViewById lookups
			// run only for newly inflated rows.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.star_station_item,
						null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.star_station_item_pic);
				holder.tvTitle1 = (TextView) convertView
						.findViewById(R.id.star_station_item_title_1);
				holder.tvTitle2 = (TextView) convertView
						.findViewById(R.id.star_station_item_title_2);
				holder.tvTitle3 = (TextView) convertView
						.findViewById(R.id.star_station_item_title_3);
				holder.tvTitle4 = (TextView) convertView
						.findViewById(R.id.star_station_item_title_4);
				holder.button1 = (Button) convertView
						.findViewById(R.id.star_station_item_button_status_1);
				holder.button2 = (Button) convertView
						.findViewById(R.id.star_station_item_button_status_2);
				convertView.setTag(holder);
			}

			holder.tvTitle1.setText(collectList.getName());
			holder.tvTitle2.setText(collectList.getStformat());
			holder.tvTitle3.setText(collectList.getChannelname() + "-"
					+ collectList.getChid());
			holder.tvTitle4.setText(collectList.getAttentnum() + "次关注");
			if (collectList != null) {
				String proStartTime = collectList.getStarttime();
				String proEndTime = collectList.getEndtime();

				// Times are yyyyMMddHHmm strings, as the parse in intentRemin shows, and
				// substring(4) drops the year to leave MMddHHmm as a number. A start ending in
				// 1930 and an end ending in 2030 on the same day give a difference of 100, a
				// difference of these numbers rather than a count of minutes.
				duration = String
						.valueOf(Integer.parseInt(proEndTime.substring(4))
								- Integer.parseInt(proStartTime.substring(4)));

				Long now = 0L;
				SimpleDateFormat f = null;
				String curTime;
				// The current time is formatted the same way, as MMddHHmm, so the yearless numbers
				// compare directly.
				f = new SimpleDateFormat("MMddHHmm");
				now = System.currentTimeMillis();
				curTime = f.format(now);
				// An airing that has neither ended nor started gets its reminder state from the
				// database: 2 with the pressed icon if a reminder exists, otherwise 1 with the
				// default icon. One that has started but not ended gets the playing icon.
				if (Integer.parseInt(proEndTime.substring(4)) >= Integer
						.parseInt(curTime)) {
					if (Integer.parseInt(proStartTime.substring(4)) > Integer
							.parseInt(curTime)) {
						if (remindDBManager.checkIsEx(collectList.getChid(),
								collectList.getName(),
								collectList.getStarttime(), userPlayBill
										.getPlaybillid())) {
							collectList.setRemaidType("2");
							holder.button2
									.setBackgroundResource(R.drawable.button_remind_pressed);
						} else {
							collectList.setRemaidType("1");
							holder.button2
									.setBackgroundResource(R.drawable.button_remind_default);
						}
					} else {
						holder.button2
								.setBackgroundResource(R.drawable.button_playing);
					}
				}
			}

			// Type 1, 2 and 3 pick the hot, new and live badges; any other value leaves the image
			// background unchanged.
			if (!"".equals(collectList.getType())) {
				if ("1".equals(collectList.getType())) {
					holder.imageView
							.setBackgroundResource(R.drawable.ic_hot);
				} else if ("2".equals(collectList.getType())) {
					holder.imageView
							.setBackgroundResource(R.drawable.ic_new);
				} else if ("3".equals(collectList.getType())) {
					holder.imageView
							.setBackgroundResource(R.drawable.ic_live);
				}
			}
			// A non-empty res shows the quality button. Its label comes from postMap under the
			// row's channel id, and only the values 高清 or 标清 set text.
			if (!"".equals(collectList.getRes())) {
				holder.button1.setVisibility(View.VISIBLE);
				if (postMap
						.containsKey(collectList.getChid())) {
					String sd_hd = postMap
							.get(collectList
									.getChid());
					holder.button1
							.setBackgroundResource(R.drawable.icon_small_button);
					if ("高清".equals(sd_hd)) {
						holder.button1.setText("高清");
					} else if ("标清".equals(sd_hd)) {
						holder.button1.setText("标清");
					}
				}
			} else {
				holder.button1.setVisibility(View.GONE);
			}

			// A new listener is set on every bind so that it captures the current row's
			// collectList.
			holder.button2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Values 1 to 5 do nothing. Values of 5 or less outside that range, meaning
					// zero or below, show a toast with the number. Anything above 5 adds a
					// reminder when remaidType is 1 and deletes it otherwise, then posts 1000 so
					// getView recomputes remaidType from the database.
					isPlayingType = DateUtil.isPlaying(
							collectList.getStarttime(),
							collectList.getEndtime());
					if (isPlayingType != 0 && isPlayingType <= 5) {
						// nothing to do in this state
					} else if (isPlayingType <= 5) {
						DialogUtil.showToast("还有" + isPlayingType
								+ "分钟节目就要播放了", new Toast(
								CollectProgramActivity.this),
								getApplicationContext());
					} else {
						if (collectList.getRemaidType().equals("1")) {
							intentRemin(collectList);
						} else {
							if (remindDBManager.delRemindBychid(
									collectList.getChid(),
									collectList.getName(),
									collectList.getStarttime(),
									userPlayBill.getPlaybillid())) {
								Toast.makeText(getApplicationContext(),
										"删除提醒成功!", 100).show();
							}
						}
						sendMess(1000);
					}
				}
			});

			return convertView;
		}
	}

	class ViewHolder {
		ImageView imageView;
		TextView tvTitle1;
		TextView tvTitle2;
		TextView tvTitle3;
		TextView tvTitle4;
		Button button1;
		Button button2;
	}

	/**
	 * The handler is created during construction on the main thread, so both messages run there,
	 * where the dialog and adapter may be touched.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1000:
				adapter.notifyDataSetChanged();
				break;
			case 1001:
				dialog.dismiss();
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

	};

	// 发送消息
	public void sendMess(int what) {
		// obtainMessage reuses a pooled Message instead of allocating a new one.
		Message msgMessage = handler.obtainMessage(what);
		handler.sendMessage(msgMessage);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.prglist_button_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a reminder from the row, the default play bill and the channel record found by
	 * package id, channel id and play bill id, then inserts it and reports the result in a toast.
	 */
	public void intentRemin(CollectList cl) {
		Remind remind = new Remind();
		if (cl != null) {

			remind.setImageurl(logoPic);
			remind.setChannelid(cl.getChid());
			TvInfoNew tvInfo = tvInfoDBManager.getTvByPackageidChid(String
					.valueOf(userPlayBill.getPlaybillid()), cl.getChid(),
					String.valueOf(userPlayBill.getId()));
			remind.setChannelname(tvInfo.getChname());
			remind.setChannelnumber(String.valueOf(tvInfo.getNum()));

			remind.setDeleteFlg(false);
			remind.setDianFlg(true);
			remind.setEndtime(cl.getEndtime());
			remind.setMenuid(userPlayBill.getPlaybillid());

			remind.setProgramid(cl.getProgramid());
			remind.setProgramname(cl.getName());
			String startTime = cl.getStarttime();

			remind.setTvid(tvInfo.getTvid());
			remind.setPackageid(userPlayBill.getPlaybillid());

			if (startTime != null) {
				remind.setStarttime(startTime);
				// The alert time is five minutes before the start: the start, parsed as
				// yyyyMMddHHmm, minus 5 * 60 * 1000 = 300000 ms.
				remind.setTime(String.valueOf(DateUtil
						.getLongByDate(startTime, "yyyyMMddHHmm") - 5 * 60
						* 1000));
			}

			if (remindDBManager.insertRemind(remind)) {
				Toast.makeText(getApplicationContext(), "添加提醒成功!", 100).show();
			} else {
				Toast.makeText(getApplicationContext(), "添加提醒失败!", 100).show();
			}
		}
	}
}
