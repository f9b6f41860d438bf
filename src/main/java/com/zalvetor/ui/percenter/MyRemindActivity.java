/*
 * Shows the reminders stored for the user's default playbill on two swipeable pages: one for
 * reminders still ahead, one for those already past. The user can tick reminders and delete them.
 * onCreate wires the buttons and builds two ListViews over afterList and beforeList through
 * RemindAdapter. It also keeps the RadioGroup tabs and the ViewPager pages in step. onResume
 * refills both shared lists in place from RemindDBManager and notifies the adapters. Edit mode is
 * one flag, isEdit, read by the item click handler and by getView; Delete removes every ticked
 * reminder from both lists by id, then leaves edit mode and reloads.
 */
package com.zalvetor.ui.percenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalvetor.R;
import com.zalvetor.bean.Remind;
import com.zalvetor.bean.UserPlayBill;
import com.zalvetor.db.manager.RemindDBManager;
import com.zalvetor.db.manager.UserPlayBillDBManager;
import com.zalvetor.ui.live.ChannelSetActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的提醒：当前节目单的提醒，分"即将播出"和"已提醒"两页，编辑状态下勾选后删除
 * 由个人中心（flag=3）和提醒通知（flag=1）打开
 */
public class MyRemindActivity extends Activity implements View.OnClickListener {

	/**
	 * Opened once in onCreate; loadReminds and the delete button both use it, so it must exist
	 * before onResume runs.
	 */
	public RemindDBManager remindDBManager;
	/**
	 * Stays empty when there is no default playbill or it has no id; it is passed unchanged to
	 * every checkRemind query.
	 */
	public String packageid = "";
	/**
	 * afterAdapter holds this same list object, so loadReminds clears and refills it instead of
	 * replacing it.
	 */
	public ArrayList<Remind> afterList = new ArrayList<Remind>();// 即将播出
	/**
	 * Shared with beforeAdapter in the same way as afterList, so it is only ever cleared and
	 * refilled.
	 */
	public ArrayList<Remind> beforeList = new ArrayList<Remind>();// 已提醒/已过期
	public Button btnBack, btnEdit, btnDelete, btnCancle;
	public RadioGroup radioGroup;
	public ViewPager viewPager;
	public RemindAdapter afterAdapter, beforeAdapter;
	/**
	 * When true, a tap on a row toggles that reminder's delete mark and every row shows its tick
	 * image; only setEdit changes it.
	 */
	public boolean isEdit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind);

		remindDBManager = new RemindDBManager(getApplicationContext());
		// getDefPlayBill may return null, which the check below allows for.
		UserPlayBill userPlayBill = new UserPlayBillDBManager(getApplicationContext()).getDefPlayBill();
		if (userPlayBill != null && userPlayBill.getPlaybillid() != null) {
			packageid = userPlayBill.getPlaybillid();
		}

		btnBack = (Button) findViewById(R.id.remind_bar_fanhui);
		btnEdit = (Button) findViewById(R.id.remind_bar_flipper_btn);
		btnDelete = (Button) findViewById(R.id.remind_bar_delete);
		btnCancle = (Button) findViewById(R.id.remind_bar_cancle);
		btnBack.setOnClickListener(this);
		btnEdit.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		btnCancle.setOnClickListener(this);

		LayoutInflater inflater = LayoutInflater.from(this);
		// Page 0 is the upcoming list and page 1 the past list; the tab and page listeners below
		// both rely on this order.
		View view1 = inflater.inflate(R.layout.remindview1, null);
		View view2 = inflater.inflate(R.layout.remindview2, null);
		// Both adapters are built over lists that stay empty until loadReminds first runs in
		// onResume.
		afterAdapter = new RemindAdapter(this, afterList);
		beforeAdapter = new RemindAdapter(this, beforeList);
		initList((ListView) view1.findViewById(R.id.remindview1_listview), afterAdapter);
		initList((ListView) view2.findViewById(R.id.remindview2_listview), beforeAdapter);

		List<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		viewPager = (ViewPager) findViewById(R.id.remind_viewPager);
		viewPager.setAdapter(new ChannelSetActivity.ViewPagerAdapter(views));

		radioGroup = (RadioGroup) findViewById(R.id.remind_tab_group);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the before tab maps to page 1; any other id, including -1 when the group is
				// cleared, selects page 0.
				viewPager.setCurrentItem(checkedId == R.id.remind_radio_before ? 1 : 0);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Checking the tab fires onCheckedChanged again, which then asks for the page that
				// is already shown.
				radioGroup.check(position == 1 ? R.id.remind_radio_before : R.id.remind_radio_after);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate refreshes the lists from the database every time
		// the screen comes back to the front.
		loadReminds();
	}

	private void initList(ListView listView, final RemindAdapter adapter) {
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 编辑状态下点击勾选/取消勾选
				if (isEdit) {
					// adapter.list is the very list the tapped ListView shows, so position indexes
					// the right reminder on either page.
					Remind remind = adapter.list.get(position);
					// The mark is kept on the Remind object itself; the delete button reads it
					// back from both lists.
					remind.setDeleteFlg(!remind.isDeleteFlg());
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 读取当前节目单的提醒
	 */
	public void loadReminds() {
		// Current time in epoch milliseconds as a decimal string; checkRemind is called with true
		// for the upcoming list and false for the past one, both with this one timestamp.
		String now = String.valueOf(System.currentTimeMillis());
		afterList.clear();
		afterList.addAll(remindDBManager.checkRemind(now, true, packageid));
		beforeList.clear();
		beforeList.addAll(remindDBManager.checkRemind(now, false, packageid));
		afterAdapter.notifyDataSetChanged();
		beforeAdapter.notifyDataSetChanged();
	}

	/**
	 * Swaps the Edit button for the Delete and Cancel pair (or back), then redraws both lists so
	 * getView shows or hides each row's tick image.
	 */
	public void setEdit(boolean edit) {
		isEdit = edit;
		btnEdit.setVisibility(edit ? View.GONE : View.VISIBLE);
		btnDelete.setVisibility(edit ? View.VISIBLE : View.GONE);
		btnCancle.setVisibility(edit ? View.VISIBLE : View.GONE);
		afterAdapter.notifyDataSetChanged();
		beforeAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.remind_bar_fanhui:
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;
		case R.id.remind_bar_flipper_btn:
			setEdit(true);
			break;
		case R.id.remind_bar_cancle:
			setEdit(false);
			// Cancel deletes nothing; it only leaves edit mode and refills both lists from the
			// database.
			loadReminds();
			break;
		case R.id.remind_bar_delete:// 删除勾选的提醒
			// The copy means the loop never touches the adapters' lists. For example, two ticked
			// upcoming rows and one ticked past row give three delRemindById calls.
			ArrayList<Remind> all = new ArrayList<Remind>(afterList);
			all.addAll(beforeList);
			for (Remind remind : all) {
				if (remind.isDeleteFlg()) {
					remindDBManager.delRemindById(remind.getId());
				}
			}
			// Leaving edit mode and reloading after the deletes makes the removed rows disappear
			// from both pages.
			setEdit(false);
			loadReminds();
			break;
		}
	}

	/**
	 * 提醒列表适配
	 */
	public class RemindAdapter extends BaseAdapter {
		LayoutInflater inflater;
		/**
		 * The activity's own list, not a copy; loadReminds changes it in place and then notifies.
		 */
		ArrayList<Remind> list;

		public RemindAdapter(Context context, ArrayList<Remind> list) {
			inflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already carries its ViewHolder as its tag, so the findViewById
			// lookups run only when a row is first inflated.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.remindview_listview_item, null);
				holder.imgDian = (ImageView) convertView.findViewById(R.id.remindview_imagedian);
				holder.imgDelete = (ImageView) convertView.findViewById(R.id.remindview_imageDelete);
				holder.title = (TextView) convertView.findViewById(R.id.remindview_listview_item_title);
				holder.time = (TextView) convertView.findViewById(R.id.remindview_listview_item_time);
				holder.tv = (TextView) convertView.findViewById(R.id.remindview_listview_item_tv);
				holder.tvnumber = (TextView) convertView.findViewById(R.id.remindview_listview_item_tvnumber);
				holder.remindtime = (TextView) convertView.findViewById(R.id.remindview_listview_item_remindtime);
				convertView.setTag(holder);
			}
			Remind remind = list.get(position);
			holder.title.setText(remind.getProgramname());
			holder.time.setText(formatTime(remind.getStarttime()));
			holder.tv.setText(remind.getChannelname());
			holder.tvnumber.setText(remind.getChannelnumber());
			// 未提醒的显示圆点
			holder.imgDian.setVisibility(remind.isDianFlg() ? View.VISIBLE : View.INVISIBLE);
			// The same dot flag picks the status text: flagged rows say they will remind five
			// minutes before airing, the rest say they have already reminded.
			holder.remindtime.setText(remind.isDianFlg() ? "开播前5分钟提醒" : "已提醒");
			// GONE outside edit mode, so the tick image takes no room in the row.
			holder.imgDelete.setVisibility(isEdit ? View.VISIBLE : View.GONE);
			// remindviewdelete2 marks a ticked row, remindviewdelete an unticked one.
			holder.imgDelete.setImageResource(remind.isDeleteFlg() ? R.drawable.remindviewdelete2 : R.drawable.remindviewdelete);
			return convertView;
		}
	}

	/**
	 * yyyyMMddHHmm → MM-dd HH:mm
	 */
	public static String formatTime(String time) {
		// Null or shorter input comes back unchanged. Otherwise the first four characters are
		// dropped and characters 4–11 are regrouped as month-day hour:minute; anything after the
		// twelfth character is ignored.
		if (time == null || time.length() < 12) {
			return time;
		}
		return time.substring(4, 6) + "-" + time.substring(6, 8) + " " + time.substring(8, 10) + ":" + time.substring(10, 12);
	}

	/**
	 * Caches the row's child views so getView can bind a recycled row without looking them up
	 * again.
	 */
	private class ViewHolder {
		ImageView imgDian, imgDelete;
		TextView title, time, tv, tvnumber, remindtime;
	}
}
