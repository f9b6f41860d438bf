/*
 * Loads the current user's hot search words on a background thread, shows them in a grid, and
 * opens the search result screen with either a typed word or a tapped hot word. initView must run
 * before initData, because initData shows the dialog and binds the grid that initView looked up.
 * The worker thread replaces hotWordList and posts code 1004. The main-thread handler then closes
 * the dialog and either refreshes the grid or shows a failure toast. The adapter reads hotWordList
 * directly, so the grid always draws whatever list the worker last stored.
 */
package com.zalvetor.ui.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvetor.R;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.model.Dict;
import com.zalvetor.net.ProgramSearchApi;
import com.zalvetor.utils.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *电视搜索
 */
public class ProgramSearchActivity extends Activity implements View.OnClickListener {
	public Dialog dialog;

	private String searchWord = "";
	private GridView gridview = null;// 热门搜索词
	private String userid = null;
	/**
	 * Starts empty, so the grid stays blank until a fetch succeeds. If the response is null or
	 * empty, the list stays empty and the handler's size check shows the failure toast.
	 */
	private ArrayList<Dict> hotWordList = new ArrayList<Dict>();
	private Button buttonSearch = null;// 搜索按钮
	private Button buttonBack = null;// 返回按钮

	private HotwordAdapter adapter = null;
	private EditText editText;



	public ProgramSearchApi programSearchApi;
	private Map<String, String> postMap;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.program_search_layout);
		initView();
		initData();
	}

	private void initView() {
		dialog = DialogUtil.initDialog(
				getApplicationContext(), this, true,
				"正在加载...");
		gridview = (GridView) findViewById(R.id.tg_ch_search_popu_gridview);
		buttonBack = (Button)findViewById(R.id.tg_ch_search_program_cancel);
		buttonSearch = (Button)findViewById(R.id.search_button);

		buttonBack.setOnClickListener(this);
		buttonSearch.setOnClickListener(this);
		editText = (EditText)findViewById(R.id.edt_search_content);
	}

	private void initData() {
		UserInfoDBManager userInfoDBManager = new UserInfoDBManager(
				getApplicationContext());
		programSearchApi = new ProgramSearchApi();
		// The user id read from the local user table is the only parameter posted to the hot-word
		// request.
		userid = userInfoDBManager.getUserInfo().getUserid();
		postMap = new HashMap<String, String>();
		postMap.put("userid", userid);

		dialog.show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				String data = programSearchApi.requestHttp(postMap);
				if(data != null&&data.length() > 0){
					hotWordList = programSearchApi.getXmlData(data);
				}
				// Sent on success and on failure alike, so the loading dialog is always closed.
				sendMess(1004);
			}
		}).start();

		// The adapter is bound after the thread starts. This is safe because the 1004 message is
		// handled on the main thread only after onCreate returns, when the adapter already exists.
		adapter = new HotwordAdapter(getApplicationContext());
		gridview.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tg_ch_search_program_cancel:
			finish();
			break;
		case R.id.search_button:
			searchWord = editText.getText().toString();
			// Passing a null Dict makes the result screen run a plain word search instead of a
			// hot-word lookup.
			jumpSearch(searchWord,null);
			break;
		default:
			break;
		}
	}

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch views. Code 1005 only redraws the grid.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1004:
				if (dialog.isShowing()) {
					dialog.cancel();
				}
				if (hotWordList != null && hotWordList.size() > 0) {
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getApplicationContext(), "加载失败！",
							100).show();
				}
				break;
			case 1005:
				adapter.notifyDataSetChanged();
				break;
			}
		}

	};

	/**
	 * Lets the worker thread hand control back to the main thread by message code alone. The data
	 * itself travels through hotWordList.
	 */
	public void sendMess(int what) {
		Message msgMessage = handler.obtainMessage(what);
		handler.sendMessage(msgMessage);
	}
	/**
	 * 热词搜索界面填充
	 * */
	public class HotwordAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context context;

		public HotwordAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			return hotWordList == null ? 0 : hotWordList.size();
		}

		@Override
		public Object getItem(int position) {
			return (position <= getCount() && position >= 0) ? hotWordList
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The click listener is set again on every bind. That way a recycled row always
			// searches for the hot word it currently shows, not the one it showed before.
			final Dict dict = hotWordList.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater
						.inflate(R.layout.program_search_gridview_item, null);
				holder.tvHotWord = (TextView) convertView
						.findViewById(R.id.tv_search_gridview_item_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvHotWord.setText(dict.getName());
			holder.tvHotWord.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					jumpSearch(dict.getName(),dict);
				}
			});

			return convertView;
		}
	}

	class ViewHolder {
		TextView tvHotWord;
	}

	/**
	 * The Dict goes in as a Serializable extra, which the result screen reads back with
	 * getSerializableExtra. The search box is cleared after launch, so returning here shows an
	 * empty field.
	 */
	void jumpSearch(String search_key , Dict dict) {
		Intent intent = new Intent(getApplicationContext(),
				com.zalvetor.ui.live.programSearchListActivity.class);
		intent.putExtra("key", search_key);
		intent.putExtra("dict", dict);
		startActivity(intent);
		editText.setText("");
	}
}
