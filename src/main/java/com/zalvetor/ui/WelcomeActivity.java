/*
 * Shows a first-run guide as two pages in a ViewPager, with one indicator dot per page. Both pages
 * are inflated once into views, and the anonymous PagerAdapter adds and removes those same
 * instances, so each page and its listeners outlive swipes. onPageSelected calls showDot to
 * highlight the current page's dot. The button on the second page opens HomePagerActivity and
 * finishes this screen.
 */
package com.zalvetor.ui;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvetor.R;
import com.zalvetor.ui.look.HomePagerActivity;

/**
 * 首次启动引导页，最后一页进入看点分类选择
 */
public class WelcomeActivity extends Activity {

	private List<View> views = new ArrayList<View>();
	private List<ImageView> dots = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wecome);
		LayoutInflater inflater = LayoutInflater.from(this);
		views.add(inflater.inflate(R.layout.wecomeview1, null));
		View last = inflater.inflate(R.layout.wecomeview2, null);
		views.add(last);
		last.findViewById(R.id.wecomeview2_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing removes the guide from the back stack, so pressing back on the home
				// screen does not return here; the transition override is placed after both calls
				// to animate the switch.
				startActivity(new Intent(WelcomeActivity.this, HomePagerActivity.class));
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.ll);
		// One dot per page, built before the pager is set up so that showDot(0) finds them all.
		for (int i = 0; i < views.size(); i++) {
			ImageView dot = new ImageView(this);
			dot.setPadding(8, 8, 8, 8);
			dotLayout.addView(dot);
			dots.add(dot);
		}
		ViewPager pager = (ViewPager) findViewById(R.id.wecome_viewpager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The page objects are the views themselves, because instantiateItem returns them.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Only detaches the page; it stays in views and is added again when the page comes
				// back.
				container.removeView(views.get(position));
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
		// The listener is not called for the page shown first, so the first dot is set here.
		showDot(0);
	}

	private void showDot(int position) {
		for (int i = 0; i < dots.size(); i++) {
			dots.get(i).setImageResource(i == position ? R.drawable.guide_dot_white : R.drawable.guide_dot_black);
		}
	}
}
