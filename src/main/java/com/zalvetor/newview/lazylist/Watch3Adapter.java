/*
 * Shows one list row per group of beans, binding only the first bean of each inner list. getView
 * inflates a row once, keeps its views in a holder stored as the view's tag, and reuses it for
 * recycled rows. Each bind loads the logo through ImageLoader, picks badge icons from the subject
 * id or the content type, and switches between a picture layout and a text-only layout using
 * ShareData.isPicture. Both layouts get the same title and subtitle, so whichever is visible is
 * current. updateList swaps the contents in place and does not notify observers itself.
 */
package com.zalvetor.newview.lazylist;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvetor.R;
import com.zalvetor.model.WatchLooKBean;
import com.zalvetor.utils.ShareData;

import java.util.ArrayList;

public class Watch3Adapter extends BaseAdapter {
	/**
	 * One row per outer entry; inner lists may hold several beans, but only index 0 is ever shown.
	 */
	private ArrayList<ArrayList<WatchLooKBean>> arrayList;
	private Activity activity;
	public ImageLoader imageLoader;

	public Watch3Adapter(Activity activity,
			ArrayList<ArrayList<WatchLooKBean>> arrayList) {
		this.activity = activity;
		this.arrayList = arrayList;
		imageLoader = new ImageLoader(this.activity.getApplicationContext(), 0);
	}

	/**
	 * A null or empty outer list both give 0, so an adapter built with null shows no rows.
	 */
	public int getCount() {
		if (arrayList != null && arrayList.size() > 0) {
			return arrayList.size();
		} else {
			return 0;
		}
	}

	/**
	 * Returns the boxed position, not the bean group, so callers must index the data themselves.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * 用新数据替换列表数据
	 * 
	 * @param arrayList
	 *            最新的数据
	 */
	public void updateList(ArrayList<ArrayList<WatchLooKBean>> arrayList) {

		// Creates the list on first use so clear and addAll below have a target even if the
		// constructor got null.
		if (this.arrayList == null) {
			this.arrayList = new ArrayList<ArrayList<WatchLooKBean>>();
		}

		// The adapter keeps its own outer list object and copies the caller's group references
		// into it.
		this.arrayList.clear();

		this.arrayList.addAll(arrayList);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View3Hodler view1Hodler = null;
		ArrayList<WatchLooKBean> lists = arrayList.get(position);
		// A null or empty group leaves the row unbound and returns convertView as passed in.
		if (lists != null && lists.size() > 0) {
			WatchLooKBean watchLooKBean = lists.get(0);
			// Holder pattern: views are looked up only on first inflation; a recycled row reads
			// them back from its tag.
			if (convertView == null) {
				view1Hodler = new View3Hodler();
				convertView = LinearLayout.inflate(activity,
						R.layout.watchlookview1istview_item3, null);
				view1Hodler.isPic = (RelativeLayout) convertView
						.findViewById(R.id.watch3_rel1);
				view1Hodler.noPic = (RelativeLayout) convertView
						.findViewById(R.id.watch3_rel2);
				view1Hodler.imageLogo = (ImageView) convertView
						.findViewById(R.id.watch3_imageView_logo);
				view1Hodler.imgPlay = (ImageView) convertView
						.findViewById(R.id.image_paly);
				view1Hodler.textName = (TextView) convertView
						.findViewById(R.id.watch3_textView_title);
				view1Hodler.content = (TextView) convertView
						.findViewById(R.id.watch3_textView_content);
				view1Hodler.text = (TextView) convertView
						.findViewById(R.id.textView1);
				view1Hodler.textName2 = (TextView) convertView
						.findViewById(R.id.watch3_textView_title2);
				view1Hodler.content2 = (TextView) convertView
						.findViewById(R.id.watch3_textView_content2);
				view1Hodler.img_type1 = (ImageView) convertView
						.findViewById(R.id.image_type1);
				view1Hodler.img_type2 = (ImageView) convertView
						.findViewById(R.id.image_type2);
				convertView.setTag(view1Hodler);

			} else {
				view1Hodler = (View3Hodler) convertView.getTag();
			}

			// The tag holds the URL being shown; for a null or empty URL the tag is cleared and
			// the default drawable is set.
			if (watchLooKBean.getDirectoryPic() != null
					&& !"".equals(watchLooKBean.getDirectoryPic())) {
				view1Hodler.imageLogo.setTag(watchLooKBean.getDirectoryPic());
				imageLoader.DisplayImage(watchLooKBean.getDirectoryPic(),
						activity, view1Hodler.imageLogo);
			} else {
				view1Hodler.imageLogo.setTag(null);
				view1Hodler.imageLogo.setImageResource(R.drawable.look_def);
			}
			// A non-empty subject id takes precedence over the content type: both badge images
			// show the same drawable.
			if (watchLooKBean.getWatchSubjectId() != null
					&& watchLooKBean.getWatchSubjectId().length() > 0) {
				view1Hodler.img_type1.setVisibility(View.VISIBLE);
				view1Hodler.img_type1
						.setBackgroundResource(R.drawable.zhunti);
				view1Hodler.img_type2.setVisibility(View.VISIBLE);
				view1Hodler.img_type2
						.setBackgroundResource(R.drawable.zhunti);
			} else {
				// Content type is compared as a string. "1" and "2" each show their own badge in
				// both layouts and hide imgPlay, "3" hides both badges and shows imgPlay, and "4"
				// hides all three.
				if (watchLooKBean.getContentType().equals("1")) {
					view1Hodler.imgPlay.setVisibility(View.GONE);
					view1Hodler.img_type1.setVisibility(View.VISIBLE);
					view1Hodler.img_type1
							.setBackgroundResource(R.drawable.shipin);
					view1Hodler.img_type2.setVisibility(View.VISIBLE);
					view1Hodler.img_type2
							.setBackgroundResource(R.drawable.shipin);
				} else if (watchLooKBean.getContentType().equals("2")) {
					view1Hodler.imgPlay.setVisibility(View.GONE);
					view1Hodler.img_type1.setVisibility(View.VISIBLE);
					view1Hodler.img_type1
							.setBackgroundResource(R.drawable.tuji);
					view1Hodler.img_type2.setVisibility(View.VISIBLE);
					view1Hodler.img_type2
							.setBackgroundResource(R.drawable.tuji);
				} else if (watchLooKBean.getContentType().equals("4")) {
					view1Hodler.img_type1.setVisibility(View.GONE);
					view1Hodler.img_type2.setVisibility(View.GONE);
					view1Hodler.imgPlay.setVisibility(View.GONE);
				}else if (watchLooKBean.getContentType().equals("3")) {
					view1Hodler.img_type1.setVisibility(View.GONE);
					view1Hodler.img_type2.setVisibility(View.GONE);
					view1Hodler.imgPlay.setVisibility(View.VISIBLE);
				}
			}
			// Read on every bind, so a changed setting applies to rows as they are redrawn.
			if (ShareData.isPicture(activity)) {
				view1Hodler.isPic.setVisibility(View.VISIBLE);
				view1Hodler.noPic.setVisibility(View.GONE);
			} else {
				view1Hodler.noPic.setVisibility(View.VISIBLE);
				view1Hodler.isPic.setVisibility(View.GONE);
			}
			view1Hodler.textName.setText(watchLooKBean.getDirectoryTitle());
			// A value of 1 gets the first color on both titles; any other value gets the second.
			if (watchLooKBean.getIsReaded() == 1) {
				view1Hodler.textName.setTextColor(0xff909090);
				view1Hodler.textName2.setTextColor(0xff909090);
			} else {
				view1Hodler.textName.setTextColor(0xff414141);
				view1Hodler.textName2.setTextColor(0xff414141);
			}
			view1Hodler.content.setText(watchLooKBean.getDirectorySubtitle());
			view1Hodler.textName2.setText(watchLooKBean.getDirectoryTitle());
			view1Hodler.content2.setText(watchLooKBean.getDirectorySubtitle());
		}
		return convertView;
	}

	/**
	 * Holds the row's child views so getView avoids repeated findViewById calls; textName2 and
	 * content2 mirror textName and content in the other layout.
	 */
	class View3Hodler {
		ImageView imageLogo;
		ImageView imgPlay;
		TextView textName;
		TextView content;
		TextView text;
		ImageView img_type1, img_type2;
		RelativeLayout isPic, noPic;
		TextView textName2;
		TextView content2;
	}

}
