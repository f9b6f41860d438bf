/*
 * Builds the settings view and handles all its taps: toggling whether pictures are shown, clearing
 * the cache folder and opening other screens. Inside a SlidingFragmentActivity it closes by
 * toggling the menu; in a plain activity it closes by finishing. After every handled tap except
 * close, notfiyFileNum refreshes the picture button text and the cache size, which cache()
 * measures by walking the folder.
 */
package com.zalvetor.ui.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.zalvetor.R;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.ui.menu.ProgramMenuList;
import com.zalvetor.utils.ShareData;

import java.io.File;

/**
 * 设置：ChangeView 第 3 页，SetViewActivity 用同一个视图
 */
public class SetView implements View.OnClickListener {
	private Context mContext;
	private Activity mActivity;
	private View mView;
	public Button btnPicture;
	public TextView cacheSize;

	public SetView(BaseApplication baseApplication, Context context, Activity activity) {
		mContext = context;
		mActivity = activity;
		mView = LayoutInflater.from(context).inflate(R.layout.setview_layout, null);
		btnPicture = (Button) mView.findViewById(R.id.set_layout1_button);
		cacheSize = (TextView) mView.findViewById(R.id.cache_size);
		int[] ids = { R.id.set_button_close, R.id.set_layout1_button, R.id.set_layout_app, R.id.set_layout2,
				R.id.set_layout3, R.id.set_layout5, R.id.set_layout6 };
		// All seven clickable views share this object as their listener, and onClick tells them
		// apart by id.
		for (int id : ids) {
			mView.findViewById(id).setOnClickListener(this);
		}
	}

	public View getView() {
		return mView;
	}

	/** 刷新图片模式和缓存大小 */
	public void notfiyFileNum() {
		btnPicture.setText(ShareData.isPicture(mContext) ? R.string.set_txt_yes : R.string.set_txt_no);
		cacheSize.setText(Formatter.formatFileSize(mContext, cache(new File(Environment.getExternalStorageDirectory() + "/TvNew/del/"), false)));
	}

	/** 缓存目录的字节数，clear 为 true 时连目录一起删除 */
	private long cache(File file, boolean clear) {
		// Sums file lengths depth-first, and a directory adds only its children. With clear set,
		// each child is deleted before its parent, so directories are already empty when delete()
		// reaches them. For example, a folder holding files of 10 and 20 bytes returns 30.
		long size = file.isFile() ? file.length() : 0;
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			size += cache(files[i], clear);
		}
		if (clear) {
			file.delete();
		}
		return size;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_button_close:
			if (mActivity instanceof SlidingFragmentActivity) {
				((SlidingFragmentActivity) mActivity).toggle();
			} else {
				mActivity.finish();
			}
			// Returning here skips the refresh, because the view is being hidden or its activity
			// is closing.
			return;
		case R.id.set_layout1_button:// 看点是否显示图片
			ShareData.setPicture(mContext, !ShareData.isPicture(mContext));
			break;
		case R.id.set_layout_app:
			mActivity.startActivity(new Intent(mActivity, AppGeneralizeActivity.class));
			break;
		case R.id.set_layout2:
			mActivity.startActivity(new Intent(mActivity, ProgramMenuList.class));
			break;
		case R.id.set_layout3:
			mActivity.startActivity(new Intent(mActivity, BuyBlinQView.class));
			break;
		case R.id.set_layout5:// 清除缓存
			// The returned size is ignored. The refresh below then measures the removed folder,
			// which normally reports 0.
			cache(new File(Environment.getExternalStorageDirectory() + "/TvNew/del/"), true);
			break;
		case R.id.set_layout6:
			mActivity.startActivity(new Intent(mActivity, AboutUsView.class));
			break;
		}
		notfiyFileNum();
	}
}
