/*
 * Runs a channel setup screen: one ViewPager page of channels per category of a play bill, with a
 * row of up to ten tab labels that track the current page. onCreate loads the bill and its
 * categories, builds one ChannelSetView1 per category, and hands their views to ViewPagerAdapter.
 * Tapping a tab selects its page, and swiping a page highlights its tab and scrolls the tab strip.
 * The pages report database changes through the shared Handler, which re-queries every category
 * and pushes the fresh lists back into each page. The opsertype extra chooses between editing
 * visibility (0) and favorites (1).
 */
package com.zalvetor.ui.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.zalvetor.R;
import com.zalvetor.bean.TvInfoClassify;
import com.zalvetor.bean.TvInfoNew;
import com.zalvetor.bean.UserPlayBill;
import com.zalvetor.db.manager.TvClassifyInfoDBManager;
import com.zalvetor.db.manager.TvInfoDBManager;
import com.zalvetor.db.manager.UserPlayBillDBManager;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class ChannelSetActivity extends Activity implements View.OnClickListener,ViewPager.OnPageChangeListener{

	public TvClassifyInfoDBManager classifyInfoDBManager ;
	public ArrayList<TvInfoClassify> tvClassifyInfoList;
	/**
	 * Category i is labelled in slot i, so the layout's ten slots are the most categories this
	 * screen can show; slots with no category are left as the layout has them.
	 */
	public TextView[] channelLei = new TextView[10];
	public Button btnClose;
	/**
	 * Reused buffer that scroll fills with a tab's coordinates; onPageSelected reads element 0 as
	 * the tab's x.
	 */
	public int[] location = new int[2];
	public String userId,packageid;
	public UserPlayBillDBManager userPlayBillDBManager ;
	public UserPlayBill userPlayBill = null;
	public ViewPager viewPager;
	/**
	 * Same order as tvClassifyInfoList and viewsList, so index i means the same category here, in
	 * the pager and in channelLei.
	 */
	public ChannelSetView1[] channelViews;
	private ArrayList<View> viewsList = null;
	public ViewPagerAdapter adapter = null;
	public TvInfoDBManager tvInfoDBManager;
	private WindowManager wm;

	public HorizontalScrollView horizontalScrollView;

	public BaseApplication application;
	public Dialog dialog;
	public int opsertype = 0;//0表示默认套餐，1表示喜爱套餐


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channelset);
		
		application = (BaseApplication) getApplication();
		// Order matters: initData loads the bill and categories that findViewById uses for the tab
		// labels, and getViewList needs the database managers; the adapter is created last because
		// viewsList exists only after getViewList.
		initData();
		findViewById();
		
		//添加滑动页面控件,在这里循环设置用于显示
		getViewList();
		
		setOnListener();
		


		//设置viewpager
		adapter = new ViewPagerAdapter(viewsList);
		viewPager.setAdapter(adapter);
		
		
	}


	//初始化数据哈
	private void initData() {
		
		//1为喜爱套餐，0为默认套餐
		opsertype = getIntent().getIntExtra("opsertype", 0);
		
		userPlayBillDBManager  = new UserPlayBillDBManager(getApplicationContext());
		
		// In favorite mode the default bill is read from the database and no bill is taken from
		// the intent; otherwise the caller must pass a UserPlayBill under "userplaybill", since
		// getPlaybillid is called on it right away.
		if (opsertype == 1) {
			//喜爱模式下使用默认套餐
			userPlayBill = userPlayBillDBManager.getDefPlayBill();
		}else {
			userPlayBill = (UserPlayBill) getIntent().getExtras().get("userplaybill");
		}
		
		classifyInfoDBManager = new TvClassifyInfoDBManager(getApplicationContext());
		// These categories define both the tabs and the pages, in the same order.
		tvClassifyInfoList = classifyInfoDBManager.getTvClassNoLike(userPlayBill.getPlaybillid());
		tvInfoDBManager = new TvInfoDBManager(getApplicationContext());

		
	}

	private void findViewById() {
		
		wm = (WindowManager) this .getSystemService(Context.WINDOW_SERVICE);
		dialog  = DialogUtil.initDialog(getApplicationContext(), ChannelSetActivity.this, true, "正在加载...");
		
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.channelset_scrollview);
		btnClose = (Button) findViewById(R.id.channelset_close);

		channelLei[0] = (TextView) findViewById(R.id.channelset_text_1);
		channelLei[1] = (TextView) findViewById(R.id.channelset_text_2);
		channelLei[2] = (TextView) findViewById(R.id.channelset_text_3);
		channelLei[3] = (TextView) findViewById(R.id.channelset_text_4);
		channelLei[4] = (TextView) findViewById(R.id.channelset_text_5);
		channelLei[5] = (TextView) findViewById(R.id.channelset_text_6);
		channelLei[6] = (TextView) findViewById(R.id.channelset_text_7);
		channelLei[7] = (TextView) findViewById(R.id.channelset_text_8);
		channelLei[8] = (TextView) findViewById(R.id.channelset_text_9);
		channelLei[9] = (TextView) findViewById(R.id.channelset_text_10);
		
		if (tvClassifyInfoList != null && tvClassifyInfoList.size() > 0) {
			for (int i = 0; i < tvClassifyInfoList.size(); i++) {
				channelLei[i].setVisibility(View.VISIBLE);
				channelLei[i].setText(tvClassifyInfoList.get(i).getTypename());
			}
		}
		
		viewPager = (ViewPager) findViewById(R.id.channelset_viewpager);

		// Highlights the first tab to match the pager, which starts on page 0.
		setTitleBack(0);


	}
	
	public void setOnListener() {
		
		btnClose.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
		// Only tabs backed by a category get a click listener, so spare slots do nothing when
		// tapped.
		for (int i = 0; i < tvClassifyInfoList.size(); i++) {
			channelLei[i].setOnClickListener(this);
		}
		
	}
	
	public void getViewList() {

		channelViews = new ChannelSetView1[tvClassifyInfoList.size()];
		viewsList = new ArrayList<View>();

		for (int i = 0; i < channelViews.length; i++) {
			// Each page's channels are found by the bill id, the category type id and the playbill
			// id; the Handler repeats this exact query to refresh a page.
			ArrayList<TvInfoNew> tvInfoNews = tvInfoDBManager.getTvByPackageid(userPlayBill.getId(),tvClassifyInfoList.get(i).getTypeid(),userPlayBill.getPlaybillid());

			// The page gets the Handler so that after changing the database it can ask this
			// activity to reload every page; opsertype tells it whether taps toggle visibility or
			// favorites.
			ChannelSetView1 channelView = new ChannelSetView1(application, getApplicationContext(), ChannelSetActivity.this, tvInfoNews,userPlayBill.getPlaybillid(),handler,opsertype);
			channelViews[i] = channelView;
			viewsList.add(channelViews[i].getView());
			
			Log.i("viewlistsize", "" + viewsList.size());
		}	

	}
	
	//设置导航
	public void setTitleBack(int id) {

		Drawable drawable = null;
		// Null slots are skipped, and every filled slot is restyled, so exactly one tab carries
		// the highlight drawable and color at a time.
		for (int i = 0; i < channelLei.length; i++) {
			if (channelLei[i] != null) {
				
				//设置字体及背景
				if (id == i) {
					drawable = getResources().getDrawable(R.drawable.wacthlookradio_botm);
					channelLei[i].setCompoundDrawablesWithIntrinsicBounds(null,null, null, drawable);
					
					channelLei[i].setTextColor(0xfffeae31);

				}else{
					drawable = getResources().getDrawable(R.drawable.wacthlookradio_botm1);
					channelLei[i].setCompoundDrawablesWithIntrinsicBounds(null,null, null, drawable);
					
					channelLei[i].setTextColor(0xff414141);

				}
				
				
			}
		}
		
	}
	
	@Override
	public void onClick(View v) {
		
		for (int i = 0; i < channelLei.length; i++) {
			if (channelLei[i] != null) {
				// Tabs are matched by identity, and tab i opens page i because pages were built in
				// category order.
				if (channelLei[i] == v) {

					viewPager.setCurrentItem(i);
					viewPager.getCurrentItem();
					setTitleBack(i);
					
				}
			}
		}
		switch (v.getId()) {
			case R.id.channelset_close:
				this.finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out); 
				break;
		}
	}

	
	//其他viewpager监听事件-页面切换
	@Override
	public void onPageScrollStateChanged(int index) {
		
	}
	@Override
	public void onPageScrolled(int index, float arg1, int arg2) {
		
	}
	
	//viewpager事件-滑到哪个页面
	@Override
	public void onPageSelected(int index) {
		
		int x = 0;
		// x stays 0 for loop passes before the selected index and holds the selected tab's screen
		// x from then on.
		for (int i = 0; i < channelViews.length; i++) {
			
			setTitleBack(index);
			if (i == index) {
				
				viewPager.setCurrentItem(i);
				scroll(channelLei[i]);
				x = location[0];
			}

			//位置超出屏幕右侧时滚到最右，小于0时滚回最左
			if (x > wm.getDefaultDisplay().getWidth()-90 ) {
				horizontalScrollView.scrollTo(wm.getDefaultDisplay().getWidth(), 0);
				
			}
			if (x < 0 ) {
				horizontalScrollView.scrollTo(0, 0);
			}
		}

	}

	/**
	 * Shared by every page; messages arrive on the UI thread that created this activity.
	 */
	public Handler handler = new Handler(){


		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Both codes run the same refresh: every page, not only the one that sent the message,
			// is rebuilt from the database.
			case 101010://修改台号
				for (int i = 0; i < viewsList.size(); i++) {
					ArrayList<TvInfoNew> tvInfoNews = tvInfoDBManager.getTvByPackageid(userPlayBill.getId(),tvClassifyInfoList.get(i).getTypeid(),userPlayBill.getPlaybillid());
					channelViews[i].notifynum(tvInfoNews);
				}
				break;
				
			case 101011://显示/隐藏或喜爱状态变更

				for (int i = 0; i < viewsList.size(); i++) {
					ArrayList<TvInfoNew> tvInfoNews = tvInfoDBManager.getTvByPackageid(userPlayBill.getId(),tvClassifyInfoList.get(i).getTypeid(),userPlayBill.getPlaybillid());
					channelViews[i].notifynum(tvInfoNews);
				}
				
				break;
			}
		}
	};

	/**
	 * 定义适配器
	 */
	public static class ViewPagerAdapter extends PagerAdapter{

		//界面列表
		public List<View> mViewsList;

		/**
		 * Holds the activity's list itself, so the pages are the same views built in getViewList.
		 */
		public ViewPagerAdapter (List<View> mViewsList){
			this.mViewsList = mViewsList;
		}
		@Override
		public int getCount() {
			return mViewsList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view as its key object, so a plain identity check
			// is enough.
			return arg0==arg1;
		}

		/**
		 * Pages are only detached here; the same View is added back when the pager returns to it,
		 * so the grid keeps its state.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViewsList.get(position));

		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(mViewsList.get(position));
			return mViewsList.get(position);
		}

		@Override
		public void finishUpdate(View view) {
			
		}

	}
	


	//获取导航控件在屏幕中的坐标
	public void scroll(TextView radioButton) {
		// The second call overwrites the first, so location ends up holding screen coordinates.
		radioButton.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
		radioButton.getLocationOnScreen(location);//获取在整个屏幕内的绝对坐标
	}
}
