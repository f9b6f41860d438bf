/*
 * Builds the live programme page. It inflates one view holding a chart and a list of the same
 * channels, a button that switches between them, and a grid of channel categories for the default
 * play bill. start() reads that bill and the user from the local databases and loads the bill's
 * categories and the channels of the selected category. It then shows a loading dialog and asks
 * ProgramPreviewService for today's programmes. The service answers through handler with message
 * 10000, which feeds the chart and rebuilds previews; the list adapter and the chart's click
 * listener both index that list by position.
 */
package com.zalvetor.ui.lives;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvetor.R;
import com.zalvetor.bean.TvInfoClassify;
import com.zalvetor.bean.TvInfoNew;
import com.zalvetor.bean.Tvstations;
import com.zalvetor.bean.UserInfo;
import com.zalvetor.bean.UserPlayBill;
import com.zalvetor.business.ProgramPreviewService;
import com.zalvetor.db.manager.RoomDBManager;
import com.zalvetor.db.manager.TvClassifyInfoDBManager;
import com.zalvetor.db.manager.TvInfoDBManager;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.db.manager.UserPlayBillDBManager;
import com.zalvetor.model.ProgramBill;
import com.zalvetor.model.TvstationsPreview;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.ui.live.ChannelSetActivity;
import com.zalvetor.ui.live.LiveGanttChart;
import com.zalvetor.ui.lives.mk.HolderAdapter;
import com.zalvetor.ui.remote.ShowBlinQPop;
import com.zalvetor.utils.BlinQManger;
import com.zalvetor.utils.DateUtil;
import com.zalvetor.utils.DialogUtil;
import com.zalvetor.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 直播节目单页（ChangeView 第 2 页）：当前节目单所选分类的频道和今天的节目预告；点频道给机顶盒换台
 */
public class Live {
	/**
	 * Static, and overwritten by every constructor call with the screen density (for example 2.0
	 * on a 320 dpi screen). It is copied to LiveGanttChart and passed with the preview request in
	 * start().
	 */
	public static float density = 1;

	private BaseApplication baseApplication;
	private Context context;
	private Activity activity;
	private View view;
	private TextView titleText;
	private LiveGanttChart liveGanttChart;
	private Dialog dialog;
	/**
	 * Set by start(); the handler reuses its playbill id, so start() must have found a bill before
	 * message 10000 is handled.
	 */
	private UserPlayBill userPlayBill;
	/**
	 * Channels of the selected category for the current bill, replaced on each start(); the
	 * handler turns a null result into an empty list.
	 */
	private ArrayList<TvInfoNew> tvInfoNews;
	private ProgramPreviewService programPreviewService;
	private LinearLayout ganttLayout;
	private LinearLayout listLayout;
	private HolderAdapter holderAdapter;
	private ArrayAdapter<TvInfoClassify> classifyAdapter;
	private ShowBlinQPop showBlinQPop;
	/**
	 * One entry per channel, in the same order as tvInfoNews, rebuilt on each 10000 message; it
	 * stays null until the first load finishes.
	 */
	private ArrayList<TvstationsPreview> previews;

	public Live(BaseApplication baseApplication, Context context, Activity activity) {
		this.baseApplication = baseApplication;
		this.context = context;
		this.activity = activity;
		// The density is set on LiveGanttChart before the chart object is constructed below.
		density = context.getResources().getDisplayMetrics().density;
		LiveGanttChart.density = density;
		view = LayoutInflater.from(context).inflate(R.layout.live, null);
		titleText = (TextView) view.findViewById(R.id.livetitle);
		showBlinQPop = new ShowBlinQPop(context, baseApplication);
		// The chart tags each clickable channel view with its Integer index into previews; the
		// listener looks up that entry and passes its station to BlinQManger with the shared
		// popup.
		liveGanttChart = new LiveGanttChart(activity, new View.OnClickListener() {
			public void onClick(View v) {
				BlinQManger.showBlinQ(previews.get((Integer) v.getTag()).getTvstations(), Live.this.activity, showBlinQPop, Live.this.context);
			}
		});
		ganttLayout = (LinearLayout) view.findViewById(R.id.livelayout);
		ganttLayout.addView(liveGanttChart.getView(),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// 列表模式：表头的横向滚动带动每一行
		listLayout = (LinearLayout) view.findViewById(R.id.live_layout);
		ListView listView = (ListView) view.findViewById(R.id.live_listView1);
		// The adapter also gets listLayout and the handler; its rows are refreshed through
		// notifys() with the same previews the chart uses.
		holderAdapter = new HolderAdapter(context, listLayout, baseApplication, new ImageLoader(), listView, handler);
		listView.setAdapter(holderAdapter);
		// 切换甘特图 / 列表
		view.findViewById(R.id.live_imagechange).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only ganttLayout is checked, because the two layouts are always set to opposite
				// visibility, so exactly one of them shows after each tap.
				boolean gantt = ganttLayout.getVisibility() == View.VISIBLE;
				ganttLayout.setVisibility(gantt ? View.GONE : View.VISIBLE);
				listLayout.setVisibility(gantt ? View.VISIBLE : View.GONE);
			}
		});
		// 频道分类：选中的显示为橙色
		GridView gridView = (GridView) view.findViewById(R.id.live_gridview);
		classifyAdapter = new ArrayAdapter<TvInfoClassify>(context, R.layout.livegridview_item) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView text = (TextView) super.getView(position, convertView, parent);
				text.setText(getItem(position).getTypename());
				// A category whose ischeck is "1" gets the highlight colour and every other one is
				// white; the flag comes from the rows loaded in start().
				text.setTextColor("1".equals(getItem(position).getIscheck()) ? 0xfffeae31 : 0xffffffff);
				return text;
			}
		};
		gridView.setAdapter(classifyAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				TvInfoClassify classify = classifyAdapter.getItem(position);
				// The choice is written to the database first, because start() reads the selected
				// category back through getDefTvClass rather than from this click.
				new TvClassifyInfoDBManager(Live.this.context).updSelectedTvInfoClassify(classify.getId());
				// 喜欢的频道：先在喜爱模式里点选频道，回到这页时（start）显示它们
				if ("100000".equals(classify.getTypeid())) {
					// Starting the activity does not block, so start() below runs at once with the
					// data stored now.
					Live.this.activity.startActivity(new Intent(Live.this.activity, ChannelSetActivity.class).putExtra("opsertype", 1));
				}
				start();
			}
		});
		// Shown by start() and cancelled when message 10000 arrives.
		dialog = DialogUtil.initDialog(context, activity, true, "正在加载...");
	}

	public View getView() {
		return view;
	}

	/**
	 * 按当前默认节目单重新加载频道和今天的节目
	 */
	public void start() {
		// Both the default bill and the user are needed for the request. If either is missing,
		// nothing is reset and the page keeps its previous contents.
		userPlayBill = new UserPlayBillDBManager(context).getDefPlayBill();
		UserInfo userInfo = new UserInfoDBManager(context).getUserInfo();
		if (userPlayBill == null || userInfo == null) {
			return;
		}
		titleText.setText(userPlayBill.getPlaybillname() + "  " + DateUtil.nowDayOfWeekZH());
		TvClassifyInfoDBManager classifyInfoDBManager = new TvClassifyInfoDBManager(context);
		// Clearing and then adding notifies the grid, so it redraws with this bill's categories
		// only.
		classifyAdapter.clear();
		classifyAdapter.addAll(classifyInfoDBManager.getTvClass(userPlayBill.getPlaybillid()));
		// 选过别的节目单的分类时这个节目单没有选中的分类：显示全部频道
		TvInfoClassify classify = classifyInfoDBManager.getDefTvClass(userPlayBill.getPlaybillid());
		// A null default category is passed as typeid "0"; any other category passes its own
		// typeid.
		tvInfoNews = new TvInfoDBManager(context).getTvAllByPackageid(userPlayBill.getId(), classify == null ? "0" : classify.getTypeid(), userPlayBill.getPlaybillid());
		dialog.show();
		// A new service is created on each call and bound to today's yyyyMMdd date. The handler
		// reads progaramBillAmMap from whichever service was created last.
		programPreviewService = new ProgramPreviewService(handler, DateUtil.getyyyyMMdd());
		programPreviewService.getData(userInfo.getUserid(), userPlayBill.getPlaybillid(), context, density);
	}

	/**
	 * Created on the thread that builds this object, so its UI updates run there. Only message
	 * 10000 is handled and all others are ignored.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000:
				if (dialog.isShowing()) {
					dialog.cancel();
				}
				if (tvInfoNews == null) {
					tvInfoNews = new ArrayList<TvInfoNew>();
				}
				// The map is keyed by tvid. A channel with no entry, or a null map, gets null
				// programme bills in its preview.
				HashMap<String, ArrayList<ProgramBill>> billMap = programPreviewService.progaramBillAmMap;
				liveGanttChart.setData(tvInfoNews, billMap, new RoomDBManager(context).getRoom(), userPlayBill.getPlaybillid());
				previews = new ArrayList<TvstationsPreview>();
				for (TvInfoNew tvInfoNew : tvInfoNews) {
					Tvstations tvstations = new Tvstations();
					tvstations.setChid(tvInfoNew.getChid());
					tvstations.setTvid(tvInfoNew.getTvid());
					tvstations.setChname(tvInfoNew.getChname());
					tvstations.setLogo(tvInfoNew.getLogo());
					// The channel row stores num as text; it is parsed here into the int that
					// Tvstations takes.
					tvstations.setNum(Integer.parseInt(tvInfoNew.getNum()));
					TvstationsPreview preview = new TvstationsPreview();
					preview.setTvstations(tvstations);
					preview.setProgramBills(billMap == null ? null : billMap.get(tvInfoNew.getTvid()));
					previews.add(preview);
				}
				// The chart and the list now show the same channel order, because both were fed
				// from tvInfoNews in this one pass.
				holderAdapter.notifys(previews);
				break;
			}
		}
	};
}
