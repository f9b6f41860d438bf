package com.zalvetor.ui.lives;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvetor.R;
import com.zalvetor.bean.TvInfoNew;
import com.zalvetor.bean.UserInfo;
import com.zalvetor.bean.UserPlayBill;
import com.zalvetor.business.ProgramPreviewService;
import com.zalvetor.db.manager.RoomDBManager;
import com.zalvetor.db.manager.TvInfoDBManager;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.db.manager.UserPlayBillDBManager;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.ui.live.LiveGanttChart;
import com.zalvetor.utils.DateUtil;
import com.zalvetor.utils.DialogUtil;

import java.util.ArrayList;

/**
 * 直播节目单页（ChangeView 第 2 页）：当前节目单的频道和今天的节目预告
 */
public class Live {
	public static float density = 1;

	private BaseApplication baseApplication;
	private Context context;
	private Activity activity;
	private View view;
	private TextView titleText;
	private LiveGanttChart liveGanttChart;
	private Dialog dialog;
	private UserPlayBill userPlayBill;
	private ArrayList<TvInfoNew> tvInfoNews;
	private ProgramPreviewService programPreviewService;

	public Live(BaseApplication baseApplication, Context context, Activity activity) {
		this.baseApplication = baseApplication;
		this.context = context;
		this.activity = activity;
		density = context.getResources().getDisplayMetrics().density;
		LiveGanttChart.density = density;
		view = LayoutInflater.from(context).inflate(R.layout.live, null);
		titleText = (TextView) view.findViewById(R.id.livetitle);
		liveGanttChart = new LiveGanttChart(activity);
		((LinearLayout) view.findViewById(R.id.livelayout)).addView(liveGanttChart.getView(),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		dialog = DialogUtil.initDialog(context, activity, true, "正在加载...");
	}

	public View getView() {
		return view;
	}

	/**
	 * 按当前默认节目单重新加载频道和今天的节目
	 */
	public void start() {
		userPlayBill = new UserPlayBillDBManager(context).getDefPlayBill();
		UserInfo userInfo = new UserInfoDBManager(context).getUserInfo();
		if (userPlayBill == null || userInfo == null) {
			return;
		}
		titleText.setText(userPlayBill.getPlaybillname() + "  " + DateUtil.nowDayOfWeekZH());
		tvInfoNews = new TvInfoDBManager(context).getTvAllByPackageid(userPlayBill.getId(), "0", userPlayBill.getPlaybillid());
		dialog.show();
		programPreviewService = new ProgramPreviewService(handler, DateUtil.getyyyyMMdd());
		programPreviewService.getData(userInfo.getUserid(), userPlayBill.getPlaybillid(), context, density);
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000:
				if (dialog.isShowing()) {
					dialog.cancel();
				}
				liveGanttChart.setData(tvInfoNews != null ? tvInfoNews : new ArrayList<TvInfoNew>(),
						programPreviewService.progaramBillAmMap, new RoomDBManager(context).getRoom(), userPlayBill.getPlaybillid());
				break;
			}
		}
	};
}
