/*
 * Builds every main page up front inside one ViewFlipper and switches between them by child index.
 * Children are added in a fixed order (0 WatchLook, 1 Live, 2 RemoteControlView, 3 SetView, 4
 * DownLoadView), and both addView and getData rely on that order. Switching a page and loading its
 * data are separate calls.
 */
package com.zalvetor.ui.main;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewFlipper;

import com.zalvetor.R;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.ui.download.DownLoadView;
import com.zalvetor.ui.lives.Live;
import com.zalvetor.ui.look.WatchLook;
import com.zalvetor.ui.more.SetView;
import com.zalvetor.ui.remote.RemoteControlView;
import com.zalvetor.utils.ShareData;

/**
 * 切换View
 *
 */
public class ChangeView {
	public ViewFlipper viewFlipper;
	public BaseApplication mApplication;

	public WatchLook watchLook;
	public Live live;
	public DownLoadView downLoadView;
	public RemoteControlView remoteControlView;
	public SetView setView;

	private Context mContext;
	private Activity mActivity;
	
	private View mView;
	/**
	 * getData(3) sets this to 3; the next getData(0) then calls notifyList with the picture
	 * setting and resets it to 0, otherwise notifyList2 runs.
	 */
	public int checkTitle = 0;

	public ChangeView(BaseApplication baseApplication, Context context,
			Activity activity) {
		mApplication = baseApplication;
		mContext = context;
		mActivity = activity;
		mView = LayoutInflater.from(mContext).inflate(R.layout.changeview,null);
		viewFlipper = (ViewFlipper) mView.findViewById(R.id.viewflipper);
		
		watchLook = new WatchLook(mApplication, mContext, mActivity);
		live = new Live(baseApplication, mContext, mActivity);
		downLoadView = new DownLoadView(baseApplication, mContext, mActivity);
		remoteControlView = new RemoteControlView(baseApplication, mContext,
				mActivity);
		setView = new SetView(baseApplication,mContext,mActivity);
		//动态添加页面到父控件里。
		viewFlipper.addView(watchLook.getView(), 0);
		viewFlipper.addView(live.getView(), 1);
		viewFlipper.addView(remoteControlView.getView(), 2);
		viewFlipper.addView(setView.getView(), 3);
		viewFlipper.addView(downLoadView.getView(), 4);
		
	}
	public View getView(){
		return mView;
	}

	public int display() {
		return viewFlipper.getDisplayedChild();
	}

	/**
	 * Shows page 0 but skips the update check that addView(0) runs.
	 */
	public void changeView() {
		viewFlipper.setDisplayedChild(0);
	}

	public void setContentView(int view) {
		addView(view);
	}

	/**
	 * Checks for updates only while child 0 is showing.
	 */
	public void updata() {
		if (viewFlipper.getDisplayedChild() == 0) {
			watchLook.checkUpdate();
		}
	}

	/**
	 * Only changes the shown child; values outside 0 to 4 are ignored and leave the current page
	 * in place.
	 */
	public void addView(int view) {
		switch (view) {
		case 0:
			viewFlipper.setDisplayedChild(0);
			updata();
			break;
		case 1:
			viewFlipper.setDisplayedChild(1);
			break;
		case 2:// 遥控器
			viewFlipper.setDisplayedChild(2);
			break;
		case 3:// 设置
			viewFlipper.setDisplayedChild(3);
			break;
		case 4:
			viewFlipper.setDisplayedChild(4);
			break;
		default:
			break;
		}
	}


	

	/**
	 * Index 2 and unknown values do nothing. For page 0, setValue also runs when the static
	 * BaseApplication.ViewFLG is 5.
	 */
	public void getData(int showview) {
		switch (showview) {
		case 0:
			if (checkTitle == 3) {
				watchLook.notifyList(ShareData.isPicture(mContext));
				checkTitle = 0;
			} else {
				watchLook.notifyList2();
			}
			if (BaseApplication.ViewFLG == 5) {
				watchLook.setValue();
			}
			break;

		case 1:
			Log.d("baseApplication.ViewFLG1111", BaseApplication.ViewFLG + "");
			live.start();
			break;

		case 3:
			setView.notfiyFileNum();
			checkTitle = 3;
			break;
		case 4:
			// Reloads only when the shared outlinestatus is 4, clearing the status, index and flag
			// list first so that setViewDate starts from zero.
			if (BaseApplication.outlinestatus == 4) {
				BaseApplication.outlinestatus = 0;
				BaseApplication.outlineindex = 0;
				BaseApplication.outlineflag.clear();
				downLoadView.setViewDate();
			}
			break;
		default:
			break;
		}
	}
	
	public void stopDownloadThread(){
		downLoadView.stop();
	}
}
