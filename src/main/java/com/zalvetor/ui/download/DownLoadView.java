/*
 * Builds the offline-download screen: it inflates a layout, loads watch categories from the
 * database into up to seven icon-and-name rows, and shows progress kept in static fields on
 * BaseApplication (outlineindex, outlineflag, outlinestatus). The constructor must run initData
 * before initView, because initView and setViewDate1 read classifyModelList and its download
 * state. The download button steps outlinestatus through start, pause and resume by calling
 * DownLoadApi. A receiver registered for OUTLINEDOWNLOAD_ACTION redraws progress and row icons on
 * each broadcast. Network checks come first, with dialogs when there is no connection or the
 * connection is not Wi-Fi.
 */
package com.zalvetor.ui.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvetor.R;
import com.zalvetor.db.manager.WatchClassifyDBManager;
import com.zalvetor.model.ClassifyModel;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.utils.HttpCheck;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;

/**
 * description：离线下载视图
 */
public class DownLoadView implements View.OnClickListener {
	/**
	 * Parallel to name and icon: index i is the row for classifyModelList index i.
	 */
	public RelativeLayout[] relativeLayouts;
	public WindowManager wm = null;
	private Context mContext;
	public BaseApplication application;
	private Activity mActivity;
	private View mView;
	public ArrayList<String> downList;
	public TextView[] name;
	public ImageView[] icon;
	public ProgressBar progressBar;
	public Button btnDown,btnback;
	public TextView textPro;
	public DownLoadApi DownLoadApi;
	public WatchClassifyDBManager watchClassifyDBManager;
	public ArrayList<ClassifyModel> classifyModelList;
	public MyBroadcastReceiver broadcastReceiver;
	/**
	 * Action the receiver filters on; a broadcast with this action makes the view re-read the
	 * static progress fields.
	 */
	public static String OUTLINEDOWNLOAD_ACTION = "outlinedownload";

	public DownLoadView(BaseApplication application, Context context,
			Activity activity) {
		this.application = application;
		mContext = context;
		mActivity = activity;
		mView = LayoutInflater.from(context).inflate(
				R.layout.download_layout, null);
		// Order matters: initView reads classifyModelList, so the list must be loaded first.
		initData();
		initView();
		// Must follow initView, because the buttons are still null before findViewById assigns
		// them.
		setOnClickListener();
	}

	public void setOnClickListener() {
		btnDown.setOnClickListener(this);
		btnback.setOnClickListener(this);
	}

	/**
	 * Loads the category list, gives it to DownLoadApi, and registers the receiver on mContext, so
	 * updates arrive from construction onward.
	 */
	public void initData() {
		watchClassifyDBManager = new WatchClassifyDBManager(mContext);
		classifyModelList = watchClassifyDBManager.getWatchClassifys();
		DownLoadApi = new DownLoadApi(mContext,classifyModelList);
		broadcastReceiver = new MyBroadcastReceiver();
		registerBoradcastReceiver();
	}

	public void initView() {
		btnDown = (Button) mView.findViewById(R.id.download_btn);
		btnback = (Button) mView.findViewById(R.id.down_back);
		progressBar = (ProgressBar) mView
				.findViewById(R.id.download_progressBar);
		textPro = (TextView) mView.findViewById(R.id.text_pro);
		// Fixed size of seven, matching the seven row ids in the layout.
		relativeLayouts = new RelativeLayout[7];
		name = new TextView[7];
		icon = new ImageView[7];
		relativeLayouts[0] = (RelativeLayout) mView
				.findViewById(R.id.outline_layout0);
		relativeLayouts[1] = (RelativeLayout) mView
				.findViewById(R.id.outline_layout1);
		relativeLayouts[2] = (RelativeLayout) mView
				.findViewById(R.id.outline_layout2);
		relativeLayouts[3] = (RelativeLayout) mView
				.findViewById(R.id.outline_layout3);
		relativeLayouts[4] = (RelativeLayout) mView
				.findViewById(R.id.outline_layout4);
		relativeLayouts[5] = (RelativeLayout) mView
				.findViewById(R.id.outline_layout5);
		relativeLayouts[6] = (RelativeLayout) mView
				.findViewById(R.id.outline_layout6);
		name[0] = (TextView) mView
				.findViewById(R.id.downtext_list0);
		name[1] = (TextView) mView
				.findViewById(R.id.downtext_list1);
		name[2] = (TextView) mView
				.findViewById(R.id.downtext_list2);
		name[3] = (TextView) mView
				.findViewById(R.id.downtext_list3);
		name[4] = (TextView) mView
				.findViewById(R.id.downtext_list4);
		name[5] = (TextView) mView
				.findViewById(R.id.downtext_list5);
		name[6] = (TextView) mView
				.findViewById(R.id.downtext_list6);
		icon[0] = (ImageView) mView
				.findViewById(R.id.outline_icon0);
		icon[1] = (ImageView) mView
				.findViewById(R.id.outline_icon1);
		icon[2] = (ImageView) mView
				.findViewById(R.id.outline_icon2);
		icon[3] = (ImageView) mView
				.findViewById(R.id.outline_icon3);
		icon[4] = (ImageView) mView
				.findViewById(R.id.outline_icon4);
		icon[5] = (ImageView) mView
				.findViewById(R.id.outline_icon5);
		icon[6] = (ImageView) mView
				.findViewById(R.id.outline_icon6);
		// Shows and labels row i for each category; if the list is null, the rows keep their
		// inflated state.
		if (classifyModelList != null) {
			for (int i = 0; i < classifyModelList.size(); i++) {
				relativeLayouts[i].setVisibility(View.VISIBLE);
				name[i].setText(classifyModelList.get(i).getWatchtypename());
				classifyModelList.get(i).getWatchtypeid();
			}
		}
		setViewDate1();
	}

	/**
	 * Rebuilds the view from the static state, so a new view shows a download already in progress;
	 * for example, outlineindex 40 gives "40 %" and a bar at 40 of 100.
	 */
	public void setViewDate1() {
		textPro.setText("离线下载进度： "+BaseApplication.outlineindex + " %");
		progressBar.setMax(100);
		progressBar.setProgress(BaseApplication.outlineindex);
		// Bounded by icon.length, so categories past the seventh get no icon; each category whose
		// id appears in outlineflag is marked as downloading.
		for (int i = 0; i < classifyModelList.size() && i < icon.length; i++) {
			for (int j = 0; j < BaseApplication.outlineflag.size(); j++) {
				if (classifyModelList.get(i).getWatchtypeid()
						.equals(BaseApplication.outlineflag.get(j))) {
					icon[i].setImageResource(R.drawable.down_ing);
				}
			}
		}
		// Status values: 0 idle, 1 downloading, 2 paused, 3 resumed, 4 finished.
		if (BaseApplication.outlinestatus == 0) {// 开始下载
			btnDown.setText("开始下载");
			icon[0].setImageResource(R.drawable.down_no);
			icon[1].setImageResource(R.drawable.down_no);
		} else if (BaseApplication.outlinestatus == 1) {// 下载中...
			btnDown.setText("暂停下载");
		} else if (BaseApplication.outlinestatus == 2) {// 暂停下载
			btnDown.setText("继续下载");
		} else if (BaseApplication.outlinestatus == 3) {// 继续下载中...
			btnDown.setText("暂停下载");
		} else if (BaseApplication.outlinestatus == 4) {// 完成
			btnDown.setText("已下载完");
		}
	}

	public View getView() {
		return mView;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.down_back:
			((SlidingFragmentActivity) mActivity).toggle();
			break;
		// Transitions: 0 calls downLoad, which sets 1 only if a download starts; 1 becomes 2 and 3
		// becomes 2 by suspending; 2 becomes 3 by resuming; status 4 does nothing.
		case R.id.download_btn:// 按钮操作
			if (BaseApplication.outlinestatus == 0) {
				downLoad();
			} else if (BaseApplication.outlinestatus == 1) {
				btnDown.setText("继续下载");
				DownLoadApi.setSuspendFlag();
				BaseApplication.outlinestatus = 2;
			} else if (BaseApplication.outlinestatus == 2) {
				DownLoadApi.setResume();
				btnDown.setText("暂停下载");
				BaseApplication.outlinestatus = 3;
			} else if (BaseApplication.outlinestatus == 3) {
				DownLoadApi.setSuspendFlag();
				btnDown.setText("继续下载");
				BaseApplication.outlinestatus = 2;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * description：下载
	 */
	public void downLoad() {
		// Without internet, showDialog is shown; if checkNetworkInfo's state is null or not
		// CONNECTED, showDialog2 asks for confirmation; otherwise the download starts at once.
		if (HttpCheck.IsHaveInternet(mContext)) {
			NetworkInfo.State wifi = HttpCheck.checkNetworkInfo(mContext);
			if (wifi == null || !wifi.toString().equals("CONNECTED")) {// 提示不是wifi网络
				showDialog2();
			} else {
				// Starts only when DownLoadApi has queued items; it shows 1 % at once, marks the
				// first row as downloading and sets status 1, so the next click pauses.
				if(DownLoadApi.getdownbeanList().size()>0){
					DownLoadApi.downLoad();
					textPro.setText("离线下载进度： "+"1" + " %");
					progressBar.setProgress(1);
					icon[0].setImageResource(R.drawable.down_ing);
					btnDown.setText("暂停下载");
					BaseApplication.outlinestatus = 1;
				}else{
					Toast.makeText(mContext, "暂时还没有新数据要下载", 100).show();
				}
				
			}
		} else {
			showDialog();
		}
	}

	/**
	 * The receiver is bound to mContext with a filter for this single action.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(OUTLINEDOWNLOAD_ACTION);
		// 注册广播
		mContext.registerReceiver(broadcastReceiver, myIntentFilter);
	}

	/**
	 * Unlike setViewDate1, this keeps the progress from outlineindex but resets the button to its
	 * start label and every one of the seven icons to not downloaded.
	 */
	public void setViewDate() {
		Log.i("---------3", "返回刷新");
		textPro.setText("离线下载进度： "+BaseApplication.outlineindex + " %");
		progressBar.setMax(100);
		progressBar.setProgress(BaseApplication.outlineindex);
		btnDown.setText("开始下载");
		for (int i = 0; i < icon.length; i++) {
			icon[i].setImageResource(R.drawable.down_no);
		}
	}

	public void stop() {

	}

	/**
	 * For each category whose id is in outlineflag, that row shows downloading and the row before
	 * it shows finished; for example, a flag for index 2 sets icon[2] to downloading and icon[1]
	 * to finished.
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(OUTLINEDOWNLOAD_ACTION)) {
				textPro.setText("离线下载进度： "+BaseApplication.outlineindex + " %");
				progressBar.setMax(100);
				progressBar.setProgress(BaseApplication.outlineindex);
				for (int i = 0; i < classifyModelList.size() && i < icon.length; i++) {
					for (int j = 0; j < BaseApplication.outlineflag.size(); j++) {
						if (classifyModelList.get(i).getWatchtypeid()
								.equals(BaseApplication.outlineflag.get(j))) {
							icon[i].setImageResource(R.drawable.down_ing);
							if(i>0){
								icon[i-1].setImageResource(R.drawable.down_over);
							}
							
						}
					}
				}
				// At 100 %, status becomes 4, which onClick ignores, and all seven icons show
				// finished.
				if(BaseApplication.outlineindex == 100){
					BaseApplication.outlinestatus = 4;
					btnDown.setText("完成");
					for(int i=0;i<7;i++){
						icon[i].setImageResource(R.drawable.down_over);
					}
				}

			}
		}
	}

	/**
	 * The positive button closes the dialog and finishes the host activity; the negative button
	 * only closes the dialog.
	 */
	public void showDialog() {
		AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(mActivity);
		alertbBuilder
				.setTitle("提示")
				.setMessage("请设置网络")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								mActivity.finish();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).create();
		alertbBuilder.show();
	}

	/**
	 * Confirmation for a non-Wi-Fi network; only the positive button starts the download.
	 */
	public void showDialog2() {
		AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(mActivity);
		alertbBuilder
				.setTitle("提示")
				.setMessage("当前使用非wifi网络！确认要下载？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								// Repeats the start steps from downLoad, so both paths leave the
								// view and outlinestatus in the same state.
								if(DownLoadApi.getdownbeanList().size()>0){
									DownLoadApi.downLoad();
									textPro.setText("离线下载进度： "+"1" + " %");
									progressBar.setProgress(1);
									icon[0].setImageResource(R.drawable.down_ing);
									btnDown.setText("暂停下载");
									BaseApplication.outlinestatus = 1;
								}else{
									Toast.makeText(mContext, "暂时还没有新数据要下载", 100).show();
								}
								
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).create();
		alertbBuilder.show();
	}
}
