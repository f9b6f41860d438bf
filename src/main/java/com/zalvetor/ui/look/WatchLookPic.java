/*
 * Pages through a picture set loaded from the url extra. WatchImageInfosService fetches the list
 * and sends 3300 to handler, which swaps in the new list, refreshes PicAdapter and shows the
 * caption and page number for the current page. The title first shows the directory title from the
 * subjectbean1 extra, then each picture's own title once data arrives. Tapping a picture toggles
 * the caption bar, and the close button finishes with a slide animation.
 */
package com.zalvetor.ui.look;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvetor.R;
import com.zalvetor.business.WatchImageInfosService;
import com.zalvetor.model.WatchImageInfosModel;
import com.zalvetor.model.WatchLooKBean;
import com.zalvetor.newview.lazylist.ImageLoader;

import java.util.ArrayList;

/**
 * 图集：url 指向的图集逐张翻看，显示标题、说明和页码
 */
public class WatchLookPic extends Activity implements View.OnClickListener {

	public ViewPager viewPager;
	public TextView title;
	public TextView content;
	public TextView allNum;
	public LinearLayout bottomLayout;
	/**
	 * Starts empty, so the pager has no pages until 3300 replaces this list with the service's
	 * list.
	 */
	public ArrayList<WatchImageInfosModel> list = new ArrayList<WatchImageInfosModel>();
	public WatchImageInfosService watchImageInfosService;
	public WatchLooKBean watchLooKBean;
	public ImageLoader imageLoader;
	public PicAdapter adapter;

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3300: // 图集返回
				// The reference is replaced rather than copied; the adapter reads this field, so
				// notifyDataSetChanged sees the new size.
				list = watchImageInfosService.list;
				adapter.notifyDataSetChanged();
				// The pager keeps its current item across the refresh, so the caption is redrawn
				// for that index, which is 0 on the first load.
				showInfo(viewPager.getCurrentItem());
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watchlookpic);
		watchLooKBean = (WatchLooKBean) getIntent().getSerializableExtra("subjectbean1");
		imageLoader = new ImageLoader(getApplicationContext(), 0);
		viewPager = (ViewPager) findViewById(R.id.watchlookpicpager);
		title = (TextView) findViewById(R.id.watchlookpic_title);
		content = (TextView) findViewById(R.id.watchlookpic_txt_content);
		allNum = (TextView) findViewById(R.id.all_num);
		bottomLayout = (LinearLayout) findViewById(R.id.watchpic_bottom_lin);
		((Button) findViewById(R.id.watchlookpic_imagechange)).setOnClickListener(this);
		// Without a bean, the title stays empty until the first caption is shown.
		if (watchLooKBean != null) {
			title.setText(watchLooKBean.getDirectoryTitle());
		}
		adapter = new PicAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showInfo(position);
			}
		});
		watchImageInfosService = new WatchImageInfosService(handler);
		watchImageInfosService.getData(getIntent().getStringExtra("url"));
	}

	/**
	 * Positions past the end are ignored, which covers the empty list before data arrives. For
	 * example, position 2 of 5 pictures shows "3/5".
	 */
	public void showInfo(int position) {
		if (position < list.size()) {
			title.setText(list.get(position).getTitle());
			content.setText(list.get(position).getImageDesc());
			allNum.setText((position + 1) + "/" + list.size());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.watchlookpic_imagechange:
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;
		// Every page's image sends its clicks here, so this id stands for a tap on the picture of
		// any page.
		case R.id.watchlookpic_item_imageview:
			// 点图片显示/隐藏说明
			bottomLayout.setVisibility(bottomLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		}
	}

	class PicAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Each page is inflated fresh and added to the pager. The view itself is returned as the
		 * page key, which isViewFromObject compares by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			View view = View.inflate(WatchLookPic.this, R.layout.watchlookpic_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.watchlookpic_item_imageview);
			imageView.setOnClickListener(WatchLookPic.this);
			imageLoader.DisplayImage(list.get(position).getContentPath(), WatchLookPic.this, imageView);
			((ViewPager) container).addView(view);
			return view;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		/**
		 * POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so a
		 * new list never leaves old images on screen.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
