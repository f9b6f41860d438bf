/*
 * Result screen for program searches. It reads the "key", "dict" and "visible" intent extras and
 * picks one of three ProgramPreviewApi queries: a name lookup when a Dict is given, getXmlSearch
 * when visible is 1, and a fuzzy name match otherwise. Each query runs on its own thread tagged
 * with a sequence number. The main-thread handler keeps only the result of the newest search,
 * stores it in hot_word_list and refreshes ProgramAdapter. Tapping a row resolves the channel in
 * the local TV table and opens the program detail screen. initVar must run first, since the
 * searches, row clicks and the statistics call all use userid, userPlayBill or tongJiApi.
 */
package com.zalvetor.ui.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvetor.R;
import com.zalvetor.bean.TvInfoNew;
import com.zalvetor.bean.UserPlayBill;
import com.zalvetor.db.manager.TvInfoDBManager;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.db.manager.UserPlayBillDBManager;
import com.zalvetor.model.Dict;
import com.zalvetor.model.ProgramBill;
import com.zalvetor.model.Search;
import com.zalvetor.net.ProgramPreviewApi;
import com.zalvetor.net.ProgramSearchEndApi;
import com.zalvetor.net.TongJiApi;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.utils.DateUtil;
import com.zalvetor.utils.DialogUtil;
import com.zalvetor.utils.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**搜索列表页面，调用ProgramPreviewApi 中的搜索接口
 *
 * */

public class programSearchListActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Flag 1 also equals the "visible" extra value that hides the top layout and selects the
	 * getXmlSearch query.
	 */
	private static final int FLAG_SEARCH_TYPE_OBJECT = 1;
	private static final int FLAG_SEARCH_TYPE_STRING = 2;
	private static final int FLAG_SEARCh_WORD = 3;
	private BaseApplication application;
	private Activity activity = null;
	private TvInfoDBManager tvInfoDBManager;
	/**
	 * Replaced only inside the handler on the main thread. It may become null when a search
	 * returns nothing.
	 */
	private ArrayList<Search> hot_word_list = null;
	/**
	 * Each launched query increments this and captures the new value. Results carrying an older
	 * value are dropped.
	 */
	private int searchSeq = 0;

    public UserInfoDBManager userInfoDBManager;
	private Intent mIntent = null;
	private ProgramAdapter adapter = null;
	private ListView listView = null;
	private Dict dict = null;
	private String search_word = "";
	private String userid = null;

	private EditText editText;
	private Button button_cancle;
	private Button button_search;

	private UserPlayBillDBManager userPlayBillDBManager;
	/**
	 * The default play bill. Its id is used for every query, every row-click lookup and the
	 * statistics report.
	 */
	private UserPlayBill userPlayBill;
	private ProgramSearchEndApi programSearchEndApi;
	private Map<String, String> map;
	private Dialog dialog;
	public RelativeLayout relativeLayout;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.program_search_list);
		initVar();
		initView();
		initListener();
		// The adapter is created in initData after the first search thread starts. Its result is
		// handled only after onCreate returns, so the adapter exists by then.
		initData();
		searchTongji();
	}

	private void initVar() {
		application = ((BaseApplication) getApplication());
		activity = this;
		programSearchEndApi = new ProgramSearchEndApi();
		userPlayBillDBManager = new UserPlayBillDBManager(
				getApplicationContext());
		userPlayBill = userPlayBillDBManager.getDefPlayBill();
		tvInfoDBManager = new TvInfoDBManager(getApplicationContext());
		userInfoDBManager = new UserInfoDBManager(
				getApplicationContext());
		userid = userInfoDBManager.getUserInfo().getUserid();
		tongJiApi = new TongJiApi();
	}

	private void initView() {
		dialog = DialogUtil.initDialog(
				getApplicationContext(), this, true,
				"正在加载...");

		listView = (ListView) findViewById(R.id.tg_ch_search_program_list_listview);
		editText = (EditText) activity
				.findViewById(R.id.tg_ch_search_program_list_content);
		button_search = (Button) activity
				.findViewById(R.id.tg_ch_search_program_list_button_search);
		button_cancle = (Button) activity
				.findViewById(R.id.tg_ch_search_program_cancel);
		relativeLayout=(RelativeLayout) findViewById(R.id.tg_ch_search_program_relativelayout);
	}

	private void initListener() {
		button_search.setOnClickListener(this);
		button_cancle.setOnClickListener(this);
	}

	private void initData() {
		mIntent = getIntent();
		if (mIntent != null) {
			if(mIntent.getIntExtra("visible",0)==FLAG_SEARCH_TYPE_OBJECT){
				relativeLayout.setVisibility(View.GONE);
			}
			// Expects the "key" extra to be present, because its length is read on the next lines
			// to put the cursor at the end.
			search_word = mIntent.getStringExtra("key");
			editText.setText(search_word);
			editText.setSelection(search_word.length());
			dict = (Dict) mIntent.getSerializableExtra("dict");
			// A Dict extra takes precedence over the "visible" flag when choosing the query.
			if (dict != null) {
				search(dict, FLAG_SEARCH_TYPE_OBJECT);
			} else {
				if (mIntent.getIntExtra("visible", 0) == 1) {
					search(search_word, FLAG_SEARCH_TYPE_STRING);
				} else {
					search(search_word, FLAG_SEARCh_WORD);
				}
			}
		}

		adapter = new ProgramAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * Shows the loading dialog, then runs the query for flag on a worker thread. That thread
	 * posts its list with 1001 when it has results or 1002 when it has none.
	 */
	public void search(Object object, int flag) {
		if (null != dialog) {
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}
		// Only the Dict itself is stored here. The request is built from the search_word field,
		// which initData already set from the "key" extra.
		if (flag == FLAG_SEARCH_TYPE_OBJECT) {
			dict = (Dict) object;
			// Incrementing before the thread starts makes any search still in flight stale, so its
			// late reply is ignored.
			final int seq = ++searchSeq;
			new Thread(new Runnable() {
				@Override
				public void run() {
					String timeString;
					// The start time is DateUtil's day string plus a fixed suffix. For example, a
					// search at 14:05 uses "1300" and one at 09:30 uses "0000".
					if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 12) {
						timeString = DateUtil.getyyyyMMdd() + "1300";
					} else {
						timeString = DateUtil.getyyyyMMdd() + "0000";
					}
					ProgramPreviewApi previewApi = new ProgramPreviewApi(userid,
							userPlayBill.getPlaybillid(), timeString, getApplicationContext());
					final ArrayList<Search> result = previewApi.getXmlSearchByName(search_word);
					if (result != null && result.size() > 0) {
						sendResult(1001, seq, result);
					} else {
						sendResult(1002, seq, result);
					}

				}
			}).start();
		} else if (flag == FLAG_SEARCh_WORD) {
			search_word = (String) object;
			// An empty word closes the dialog and shows a toast without changing searchSeq, so a
			// reply from a search already in flight is still accepted.
			if (search_word != null & search_word.length() > 0) {
				final int seq = ++searchSeq;
				new Thread(new Runnable() {
					@Override
					public void run() {
						String timeString;
						if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 12) {
							timeString = DateUtil.getyyyyMMdd() + "1300";
						} else {
							timeString = DateUtil.getyyyyMMdd() + "0000";
						}
						ProgramPreviewApi previewApi = new ProgramPreviewApi(userid,
								userPlayBill.getPlaybillid(), timeString, getApplicationContext());
						final ArrayList<Search> result = previewApi
								.getXmlSearchByNameLike(search_word);
						if (result != null && result.size() > 0) {
							sendResult(1001, seq, result);
						} else {
							sendResult(1002, seq, result);
						}

					}
				}).start();
			} else {
				if (dialog.isShowing()) {
					dialog.cancel();
				}
				DialogUtil.showToast("请输入关键词",
						new Toast(activity), getApplicationContext());
			}

		} else if (flag == FLAG_SEARCH_TYPE_STRING) {
			// This branch reads the search_word field, not the object argument. It depends on
			// initData having stored the "key" extra there.
			if (search_word == null || search_word.length() <= 0) {

				DialogUtil.showToast("请输入关键词",
						new Toast(activity), getApplicationContext());

			} else {
				final int seq = ++searchSeq;
				new Thread(new Runnable() {
					@Override
					public void run() {
						String timeString;
						if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 12) {
							timeString = DateUtil.getyyyyMMdd() + "1300";
						} else {
							timeString = DateUtil.getyyyyMMdd() + "0000";
						}
						ProgramPreviewApi previewApi = new ProgramPreviewApi(userid,
								userPlayBill.getPlaybillid(), timeString, getApplicationContext());
						final ArrayList<Search> result = previewApi.getXmlSearch(search_word);
						if (result != null && result.size() > 0) {
							sendResult(1001, seq, result);
						} else {
							sendResult(1002, seq, result);
						}

					}
				}).start();
			}
		}
	}

	/**
	 * Posts a message that carries only a code. Code 1000 just redraws the list with the current
	 * data.
	 */
	public void sendMess(int what) {
		Message msgMessage = handler.obtainMessage(what);
		handler.sendMessage(msgMessage);
	}

	/**
	 * The sequence number rides in arg1 and the result list in obj, so the handler can match a
	 * reply to the search that produced it.
	 */
	private void sendResult(int what, int seq, ArrayList<Search> result) {
		handler.sendMessage(handler.obtainMessage(what, seq, 0, result));
	}

	/**
	 * The handler is bound to the main looper. 1001 and 1002 from the latest search both dismiss
	 * the dialog and refresh the list.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				adapter.notifyDataSetChanged();
				break;
			case 1001:
				// Drops replies from superseded searches. The dialog is left alone because the
				// newer search still owns it.
				if (msg.arg1 != searchSeq) {
					break;
				}
				dialog.dismiss();
				hot_word_list = (ArrayList<Search>) msg.obj;
				adapter.notifyDataSetChanged();
				break;
			case 1002:
				if (msg.arg1 != searchSeq) {
					break;
				}
				dialog.dismiss();
				// The list may be null or empty here. getCount treats both as zero rows, so the
				// list is simply cleared before the toast.
				hot_word_list = (ArrayList<Search>) msg.obj;
				adapter.notifyDataSetChanged();
				DialogUtil.showToast("暂无该节目", new Toast(
						activity), getApplicationContext());
				break;
			}
		}
	};

	public class ProgramAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return hot_word_list == null ? 0 : hot_word_list.size();
		}

		@Override
		public Object getItem(int position) {
			return (position <= getCount() && position >= 0) ? hot_word_list
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through the ViewHolder stored in each view's tag, so child lookups
			// happen only once per inflated view.
			final Search search = hot_word_list.get(position);
			ViewHolder holder;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = View.inflate(getApplicationContext(),
						R.layout.program_search_list_item, null);
				holder = new ViewHolder();
				holder.lilayout = (LinearLayout) convertView
						.findViewById(R.id.channel_search_list_item_lilayout);
				holder.linTop = (LinearLayout) convertView
						.findViewById(R.id.top_time);
				holder.iv_logo = (ImageView) convertView
						.findViewById(R.id.channel_search_list_item_tvlogo);
				holder.iv_logo_tvid = (TextView) convertView
						.findViewById(R.id.channel_search_list_item_tvlogo_tv);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.channel_search_list_item_title);
				holder.tvTime = (TextView) convertView
						.findViewById(R.id.channel_search_list_item_time);
				holder.title_bar = (Button) convertView.findViewById(R.id.channel_search_list_item_title_bar);
				convertView.setTag(holder);
			}
			// Rows with daymark "0" show a header bar with the weekday for their day. Every other
			// row hides it explicitly, so a recycled view does not keep an old header.
			if("0".equals(search.getDaymark())){
				holder.linTop.setVisibility(View.VISIBLE);
				holder.title_bar.setText(DateUtil.yyyMMdd2Week(search.getDaytime()));
			}else{
				holder.linTop.setVisibility(View.GONE);
			}
			holder.tvTitle.setText(search.getName());
			holder.tvTime.setText(search.getSummary());
			holder.iv_logo_tvid.setText(search.getChannelname());
			// Falls back to the default logo when no drawable is returned for the row's picture.
			Drawable d = ImageLoader.getTvLogo(search.getPic());
			if (d != null) {
				holder.iv_logo.setImageDrawable(d);
			} else {
				holder.iv_logo.setImageResource(R.drawable.logo_default);
			}

			holder.lilayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The channel is looked up by play bill id, channel id and the play bill's row
					// id as a string. If no channel matches, the click does nothing.
					TvInfoNew tvInfoNew = tvInfoDBManager.getTvByPackageidChid(
							userPlayBill.getPlaybillid(), search.getChannelid(),
							String.valueOf(userPlayBill.getId()));
					if(tvInfoNew==null){
						return;
					}
					// The detail screen receives a list that holds this one program under the
					// "program" extra.
					ProgramBill pbill = new ProgramBill();
					ArrayList<ProgramBill> programBills = new ArrayList<ProgramBill>();
					pbill.setPackageid(userPlayBill.getPlaybillid());
					pbill.setChid(search.getChannelid());
					pbill.setTvid(tvInfoNew.getTvid());

					pbill.setProgramid(search.getProgramid());
					pbill.setStarttime(search.getStarttime());
					pbill.setEndtime(search.getEndtime());
					pbill.setDaytime(search.getDaytime());
					pbill.setProgramname(search.getName());

					programBills.add(pbill);
					Intent mIntent = new Intent();
					mIntent.putExtra("program", programBills);
					mIntent.setClass(getApplicationContext(),
							com.zalvetor.ui.lives.ProgramDetailActivity.class);
					activity.startActivity(mIntent);
				}
			});
			return convertView;
		}
	}

	private class ViewHolder {

		ImageView iv_logo;

		TextView iv_logo_tvid;

		TextView tvTitle;

		TextView tvTime;

		LinearLayout lilayout;

		LinearLayout linTop;

		Button title_bar;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tg_ch_search_program_cancel:
			finish();
			break;
		case R.id.tg_ch_search_program_list_button_search:
			search_word = editText.getText().toString();
			// The search button always runs the fuzzy word search, whichever query opened the
			// screen.
			search(search_word, FLAG_SEARCh_WORD);
			break;
		default:
			break;
		}
	}

	// 统计
	public TongJiApi tongJiApi;

	/**
	 * Reports one statistics event per onCreate. It sends the user id, a fixed event code and
	 * name, the app version and the default play bill id.
	 */
	public void searchTongji() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", userid);
		map.put("code", "1017");
		map.put("name", "搜索");
		map.put("version", BaseApplication.versionName);
		map.put("channel_package_id", userPlayBill.getPlaybillid());
		tongJiApi.getDataNew(map);
	}
}
