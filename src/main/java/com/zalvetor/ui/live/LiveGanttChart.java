/*
 * Builds a program-guide grid: a header time axis of 24 hour cells above a ListView of channels,
 * each row holding that channel's programs in a horizontal strip. The header's HVScrollView and
 * every row's are each given and added to the one shared ScrollViewObserver, which ties their
 * horizontal scrolling together. setData swaps in the channels and the bills keyed by tvid,
 * refreshes the adapter and scrolls the header to the current hour. ChartAdapter rebuilds a row's
 * cells on every getView and aligns the row with the header's current scroll position.
 */
package com.zalvetor.ui.live;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvetor.R;
import com.zalvetor.bean.Room;
import com.zalvetor.bean.TvInfoNew;
import com.zalvetor.db.manager.CollectDBManager;
import com.zalvetor.db.manager.RemindDBManager;
import com.zalvetor.model.ProgramBill;
import com.zalvetor.newview.ChannelContent;
import com.zalvetor.newview.HVScrollView;
import com.zalvetor.newview.ScrollViewObserver;
import com.zalvetor.utils.DateUtil;
import com.zalvetor.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 节目单甘特图：左边频道，右边一天的节目（每分钟 6dp），时间轴和每行的横向滚动同步
 */
public class LiveGanttChart {
	/**
	 * Defaults to 1, and the time axis reads it only once, in the constructor, so changing it
	 * later leaves the hour cells at their old width.
	 */
	public static float density = 1;

	private Activity activity;
	private View view;
	private HVScrollView headScrollView;
	private ListView listView;
	private ScrollViewObserver scrollViewObserver = new ScrollViewObserver();
	private ChartAdapter adapter = new ChartAdapter();
	private RemindDBManager remindDBManager;
	private CollectDBManager collectDBManager;

	/**
	 * Starts empty, so the adapter reports zero rows until setData is called.
	 */
	private ArrayList<TvInfoNew> tvInfoNews = new ArrayList<TvInfoNew>();
	private HashMap<String, ArrayList<ProgramBill>> billMap = new HashMap<String, ArrayList<ProgramBill>>();
	private Room room;
	private String packageid;
	private View.OnClickListener channelListener;

	/**
	 * channelListener: tap on a row's channel cell, whose tag is the row's position
	 */
	public LiveGanttChart(Activity activity, View.OnClickListener channelListener) {
		this.activity = activity;
		this.channelListener = channelListener;
		remindDBManager = new RemindDBManager(activity);
		collectDBManager = new CollectDBManager(activity);
		view = activity.getLayoutInflater().inflate(R.layout.liveganttchart, null);
		headScrollView = (HVScrollView) view.findViewById(R.id.tg_channel_layout_head);
		headScrollView.setmScrollViewObserver(scrollViewObserver);
		scrollViewObserver.AddOnScrollChangedListener(headScrollView);
		// 时间轴：每小时一格
		LinearLayout timeLayout = (LinearLayout) view.findViewById(R.id.item_container);
		for (int i = 0; i < 24; i++) {
			TextView time = (TextView) activity.getLayoutInflater().inflate(R.layout.livegridview_item, timeLayout, false);
			// Pads hours below 10 with a zero, so 7 gives "07:00".
			time.setText((i < 10 ? "0" + i : "" + i) + ":00");
			// Each hour cell is 60 minutes at 6 units per minute, 360 units wide before density;
			// at density 2 that is 720 px.
			timeLayout.addView(time, new LinearLayout.LayoutParams((int) (60 * 6 * density), LinearLayout.LayoutParams.MATCH_PARENT));
		}
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(adapter);
	}

	public View getView() {
		return view;
	}

	/**
	 * 频道（已按台号排序）和按 tvid 分好的节目单；room 决定是否按类型着色
	 */
	public void setData(ArrayList<TvInfoNew> tvInfoNews, HashMap<String, ArrayList<ProgramBill>> billMap, Room room, String packageid) {
		// The list and map are stored by reference, not copied, so later changes by the caller
		// show up at the next adapter refresh.
		this.tvInfoNews = tvInfoNews;
		this.billMap = billMap;
		this.room = room;
		this.packageid = packageid;
		adapter.notifyDataSetChanged();
		// 滚到当前时间
		final int x = (int) (DateUtil.minusOfPx(DateUtil.getyyyyMMdd() + "0000", DateUtil.getyyyyMMddHH() + "00") * 6 * density);
		// Posted so the scroll happens after the header has been laid out; a scroll made before
		// that could be clamped to a smaller width.
		headScrollView.post(new Runnable() {
			public void run() {
				headScrollView.setStartlistener(headScrollView);
				headScrollView.scrollTo(x, 0);
			}
		});
	}

	class ChartAdapter extends BaseAdapter {
		public int getCount() {
			return tvInfoNews.size();
		}

		public Object getItem(int position) {
			return tvInfoNews.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A row registers with the observer only when it is first inflated, so a recycled row
			// stays registered once instead of again on every reuse.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.liveganttchart_item_listview, null);
				HVScrollView rowScrollView = (HVScrollView) convertView.findViewById(R.id.item_parentlayout);
				rowScrollView.setmScrollViewObserver(scrollViewObserver);
				scrollViewObserver.AddOnScrollChangedListener(rowScrollView);
			}
			final HVScrollView rowScrollView = (HVScrollView) convertView.findViewById(R.id.item_parentlayout);
			TvInfoNew tvInfoNew = tvInfoNews.get(position);
			View head = convertView.findViewById(R.id.tvid_item_head);
			// The tag is the row position the channel listener reads; it is set on every bind
			// because a recycled row moves to a new position.
			head.setTag(position);
			head.setOnClickListener(channelListener);
			((TextView) convertView.findViewById(R.id.tg_channel_item_tvlogo_tv)).setText(tvInfoNew.getNum() + " " + tvInfoNew.getChname());
			ImageView logo = (ImageView) convertView.findViewById(R.id.tg_channel_item_tvlogo);
			Drawable d = ImageLoader.getTvLogo(tvInfoNew.getLogo());
			if (d != null) {
				logo.setImageDrawable(d);
			} else {
				logo.setImageResource(R.drawable.logo_default);
			}
			LinearLayout cells = (LinearLayout) convertView.findViewById(R.id.tg_channel_list_item_main_id);
			// The cells are cleared and rebuilt on every bind, because a recycled row still holds
			// the previous channel's programs.
			cells.removeAllViews();
			// A null map, or a channel without bills, leaves the strip empty.
			ArrayList<ProgramBill> bills = billMap == null ? null : billMap.get(tvInfoNew.getTvid());
			if (bills != null) {
				for (int i = 0; i < bills.size(); i++) {
					ProgramBill bill = bills.get(i);
					// Writes the channel id into the ProgramBill objects held in billMap itself,
					// before each cell is built.
					bill.setChid(tvInfoNew.getChid());
					View cell = new ChannelContent(activity, bill, i, room, activity).get_LinearLayout(remindDBManager, collectDBManager, packageid);
					if (cell != null) {
						cells.addView(cell);
					}
				}
			}
			// Posted so the refilled strip is laid out before it takes the header's offset;
			// otherwise a new row would start at 0 while the others are scrolled.
			rowScrollView.post(new Runnable() {
				public void run() {
					rowScrollView.scrollTo(headScrollView.getScrollX(), 0);
				}
			});
			return convertView;
		}
	}
}
