/*
 * Displays a scrolling list of items taken from the shared XKFBase.usedWatchLooKBeans list, topped
 * by a ViewPager header of focus items with one dot indicator per page. copy() refreshes
 * usedWatchLooKBeans from XKFBase.watchLooKBeans, and Watch3Adapter renders rows from that copy.
 * The copy is refreshed on create, on resume, on scrolling to the bottom, and on a matching
 * broadcast. Focus items are requested through WatchFocusServrce, which reports back through the
 * handler with message 2300 or 2301; the handler swaps watchFocusesList and rebuilds the dots and
 * pages. onCreate must run findViewById before getWatchFocusData, because the request needs the
 * service, user and classify list created there.
 */
package com.zalvetor.ui.look;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvetor.R;
import com.zalvetor.bean.UserInfo;
import com.zalvetor.business.WatchFocusServrce;
import com.zalvetor.communication.message.util.CommandType;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.db.manager.WatchClassifyDBManager;
import com.zalvetor.model.ClassifyModel;
import com.zalvetor.model.WatchLooKBean;
import com.zalvetor.newview.lazylist.ImageLoader;
import com.zalvetor.newview.pullListview.PullToRefreshListView;
import com.zalvetor.ui.look.headview.HeadViewPager;
import com.zalvetor.utils.ShareData;
import com.zalvetor.utils.XKFBase;

import java.util.ArrayList;
import java.util.List;

public class TodayWatchListActivity extends Activity implements View.OnClickListener{

	private Button backButton;
	private ListView listView;
	private Watch3Adapter watch3Adapter;
	private WatchFocusServrce watchFocusServrce;
	/**
	 * Header page data. The handler replaces the whole list with one held by the service, and
	 * HeadPagerAdapter, the dots and the click handlers all read it.
	 */
	private ArrayList<WatchLooKBean> watchFocusesList;

	private ImageView imgWatchfoucs;
	private UserInfo userInfo;
	private UserInfoDBManager userInfoDBManager;
	private com.zalvetor.utils.ImageLoader imageLoader2;
	private ArrayList<ClassifyModel> classifyModels;
	private View headview;
	private LinearLayout linearLayout;// 存放ViewPager圆点小图
	/**
	 * The length must equal watchFocusesList.size(), because onPageSelected indexes this array by
	 * page position.
	 */
	private ImageView[] imageViews;// 声明一个ImageView数组
	private HeadPagerAdapter headPagerAdapter;// 声明适配器
	private HeadViewPager headViewPager;
	private RelativeLayout relativeLayout;
	private MyReceiver myReceiver;
	private ImageLoader imageLoader;
	/**
	 * Last visible list position, recorded when scrolling stops and restored after a broadcast
	 * refresh so the list does not jump back to the top.
	 */
	private int selectPostion=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watchlookview1);

		myReceiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.test");
		// The receiver uses listView and watch3Adapter, which are only created by findViewById
		// below. It is registered without a handler, so onReceive runs on the main thread and
		// cannot run before onCreate returns.
		this.registerReceiver(this.myReceiver, intentFilter);
		// The copy is filled before the adapter exists, so the adapter's first getCount already
		// sees the current items.
		copy();
		findViewById();
		getWatchFocusData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Picks up items added to XKFBase.watchLooKBeans while another activity was in front.
		copy();
		watch3Adapter.notifyDataSetInvalidated();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		this.unregisterReceiver(this.myReceiver);  
	}
	
	public void findViewById() {
		// The header and the adapter are attached to the inner ListView returned by the
		// pull-to-refresh wrapper.
		listView = ((PullToRefreshListView) findViewById(R.id.watchlookview1_listView)).getRefreshableView();
		imageLoader=new ImageLoader(getApplicationContext(), 0);
		watch3Adapter = new Watch3Adapter();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(TodayWatchListActivity.this,
						TodayWatchActivity.class);
				// position 0 is the header view
				if(position>0&&position<=XKFBase.usedWatchLooKBeans.size()){
				intent.putExtra("url", XKFBase.usedWatchLooKBeans.get(position-1).getContentPath());
				intent.putExtra("position", position-1);
				intent.putExtra("subjectbean1", XKFBase.usedWatchLooKBeans.get(position-1));
				intent.putExtra("typeId", 0);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
				}
			}
		});
		
		// 头视图数据
		watchFocusesList = new ArrayList<WatchLooKBean>();
		imageLoader2 = new com.zalvetor.utils.ImageLoader();
		// The service posts its results to this handler as messages 2300 and 2301.
		watchFocusServrce = new WatchFocusServrce(handler);
		userInfoDBManager = new UserInfoDBManager(
				getApplicationContext());
		userInfo = userInfoDBManager.getUserInfo();
		// 加载栏目名称
		WatchClassifyDBManager watchClassifyDBManager = new WatchClassifyDBManager(
				getApplicationContext());
		classifyModels = watchClassifyDBManager.getWatchClassifys();
		// watchFocusesList was just emptied, so initHeadView builds no dots here; they are built
		// once the handler receives data.
		initHeadView();
		// 向ListView头部添加ViewPager
		listView.addHeaderView(headview);
		// On older platform versions addHeaderView throws if it is called after setAdapter, so the
		// header goes in first.
		listView.setAdapter(watch3Adapter);
		// 滚动监听
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					System.out.println(view.getLastVisiblePosition()+"==="+view.getCount());
					selectPostion =view.getLastVisiblePosition();
					// getCount includes the header. For example, header plus 10 rows gives a count
					// of 11, so reaching position 10 reloads the copy.
					if(view.getLastVisiblePosition()==view.getCount()-1){
						copy();
						watch3Adapter.notifyDataSetInvalidated();
						// Keeps the row that was at the bottom in view after the invalidation
						// resets the list.
						listView.setSelection(view.getLastVisiblePosition());
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		backButton = (Button) findViewById(R.id.app_back);
		backButton.setOnClickListener(this);
	}
	/**
	 * Inflates the header, wires the pager adapter and the page listener, and builds the dots only
	 * when focus data already exists.
	 */
	public void initHeadView(){
		headPagerAdapter = new HeadPagerAdapter();// 实例化适配器
		headview = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.viewpagerlayout, null);
		linearLayout = (LinearLayout) headview
				.findViewById(R.id.viewpager_lin);
		relativeLayout= (RelativeLayout) headview.findViewById(R.id.item_container);
		headViewPager = (HeadViewPager) headview
				.findViewById(R.id.myviewpager);										
		if(watchFocusesList!=null&& watchFocusesList.size()>0){
			getViewPagerViewList();
		}
		headViewPager.setAdapter(headPagerAdapter);// 给View增加适配器
		headViewPager.setOnPageChangeListener(new MyHeadOnPageChangeListener());
	}
	
	/**
	 * Rebuilds one dot per focus item and marks the current page. Math.min clamps when the pager
	 * sits past a shorter new list: with current item 4 and 3 items, dot 2 is checked. The list
	 * must be non-empty, or the index becomes -1; both callers check this.
	 */
	public void getViewPagerViewList(){
		imageViews = new ImageView[watchFocusesList.size()];
		linearLayout.removeAllViews();
		for (int i = 0; i < watchFocusesList.size(); i++) {
			imageViews[i] = new ImageView(getApplicationContext());
			imageViews[i].setImageResource(R.drawable.dot_def);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp1.setMargins(5, 5, 5, 15);
			linearLayout.addView(imageViews[i], lp1);
		}
		imageViews[Math.min(headViewPager.getCurrentItem(), imageViews.length - 1)]
				.setImageResource(R.drawable.dot_checked);	
	}
    /**
     * position indexes watchFocusesList. i is sent as the "position" extra and is the index in
     * XKFBase.watchLooKBeans found by title, or 0 when no title matched.
     */
    public void gotoTodayWatch(int position,int i){
		
		Intent intent3 = new Intent(this, TodayWatchActivity.class);
		intent3.putExtra("url", watchFocusesList.get(position).getContentPath());
		intent3.putExtra("subjectbean1",
				watchFocusesList.get(position));
		intent3.putExtra("position", i);
		intent3.putExtra("typeId", 0);
		
		startActivity(intent3);
		overridePendingTransition(R.anim.push_right_in,
				R.anim.push_left_out);
	}	
	/**
	 * Rows come from XKFBase.usedWatchLooKBeans. Positions here exclude the header, because
	 * ListView wraps this adapter.
	 */
	class Watch3Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return XKFBase.usedWatchLooKBeans != null
					&& XKFBase.usedWatchLooKBeans.size() > 0 ? XKFBase.usedWatchLooKBeans
					.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the bean.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			View3Hodler view3Hodler = null;
			WatchLooKBean watchLooKBean = XKFBase.usedWatchLooKBeans
					.get(position);
			if (watchLooKBean != null) {
				// Holder pattern: views are looked up once per inflated row and reused through the
				// tag when the row is recycled.
				if (convertView == null) {
					view3Hodler = new View3Hodler();
					convertView = LinearLayout
							.inflate(getApplicationContext(),
									R.layout.watchlookview1istview_item3, null);
				
					view3Hodler.isPic = (RelativeLayout) convertView
							.findViewById(R.id.watch3_rel1);
					view3Hodler.noPic = (RelativeLayout) convertView
							.findViewById(R.id.watch3_rel2);
					view3Hodler.imageLogo = (ImageView) convertView
							.findViewById(R.id.watch3_imageView_logo);
				
					view3Hodler.imgPlay = (ImageView) convertView
							.findViewById(R.id.image_paly);
				
					view3Hodler.textName = (TextView) convertView
							.findViewById(R.id.watch3_textView_title);
					view3Hodler.content = (TextView) convertView
							.findViewById(R.id.watch3_textView_content);
					view3Hodler.text = (TextView) convertView
							.findViewById(R.id.textView1);
					view3Hodler.textName2 = (TextView) convertView
							.findViewById(R.id.watch3_textView_title2);
					view3Hodler.content2 = (TextView) convertView
							.findViewById(R.id.watch3_textView_content2);
					view3Hodler.img_type1 = (ImageView) convertView
							.findViewById(R.id.image_type1);
					view3Hodler.img_type2 = (ImageView) convertView
							.findViewById(R.id.image_type2);
					convertView.setTag(view3Hodler);
				} else {
					view3Hodler = (View3Hodler) convertView.getTag();
				}

				// A null or empty picture path clears the tag and shows the default drawable
				// instead of loading.
				if (watchLooKBean.getDirectoryPic() != null
						&& !"".equals(watchLooKBean.getDirectoryPic())) {
					view3Hodler.imageLogo.setTag(watchLooKBean.getDirectoryPic());
					imageLoader.DisplayImage(watchLooKBean.getDirectoryPic(), TodayWatchListActivity.this, view3Hodler.imageLogo);
				} else {
					view3Hodler.imageLogo.setTag(null);
					view3Hodler.imageLogo.setImageResource(R.drawable.look_def);
				}
				
				// A non-empty subject id takes priority over content type. Type "1" or "2" shows a
				// badge, "3" shows the play overlay, and "4" hides all three; any other type
				// changes none of these views. getContentType must be non-null on this path.
				if (watchLooKBean.getWatchSubjectId() != null
						&& watchLooKBean.getWatchSubjectId().length() > 0) {
					view3Hodler.img_type1.setVisibility(View.VISIBLE);
					view3Hodler.img_type1.setBackgroundResource(R.drawable.zhunti);
					view3Hodler.img_type2.setVisibility(View.VISIBLE);
					view3Hodler.img_type2.setBackgroundResource(R.drawable.zhunti);
				} else {
					if (watchLooKBean.getContentType().equals("1")) {
						view3Hodler.imgPlay.setVisibility(View.GONE);
						view3Hodler.img_type1.setVisibility(View.VISIBLE);
						view3Hodler.img_type1.setBackgroundResource(R.drawable.shipin);
						view3Hodler.img_type2.setVisibility(View.VISIBLE);
						view3Hodler.img_type2.setBackgroundResource(R.drawable.shipin);
					} else if (watchLooKBean.getContentType().equals("2")) {
						view3Hodler.imgPlay.setVisibility(View.GONE);
						view3Hodler.img_type1.setVisibility(View.VISIBLE);
						view3Hodler.img_type1.setBackgroundResource(R.drawable.tuji);
						view3Hodler.img_type2.setVisibility(View.VISIBLE);
						view3Hodler.img_type2.setBackgroundResource(R.drawable.tuji);
					}else if (watchLooKBean.getContentType().equals("4")) {
						view3Hodler.img_type1.setVisibility(View.GONE);
						view3Hodler.img_type2.setVisibility(View.GONE);
						view3Hodler.imgPlay.setVisibility(View.GONE);
					}
					else if (watchLooKBean.getContentType().equals("3")) {
						view3Hodler.img_type1.setVisibility(View.GONE);
						view3Hodler.img_type2.setVisibility(View.GONE);
						view3Hodler.imgPlay.setVisibility(View.VISIBLE);
					} 
				}
				// The picture setting chooses between the picture layout and the text-only layout.
				// Both get the same title and subtitle below, so switching needs no other
				// rebinding.
				if (ShareData.isPicture(getApplicationContext())) {
					view3Hodler.isPic.setVisibility(View.VISIBLE);
					view3Hodler.noPic.setVisibility(View.GONE);
				}else{
					view3Hodler.noPic.setVisibility(View.VISIBLE);
					view3Hodler.isPic.setVisibility(View.GONE);
				}
				view3Hodler.textName.setText(watchLooKBean.getDirectoryTitle());
				// Read items get grey titles (0xff909090) and unread items get darker ones
				// (0xff414141).
				if (watchLooKBean.getIsReaded() == 1) {
					view3Hodler.textName.setTextColor(0xff909090);
					view3Hodler.textName2.setTextColor(0xff909090);
				} else {
					view3Hodler.textName.setTextColor(0xff414141);
					view3Hodler.textName2.setTextColor(0xff414141);
				}

				view3Hodler.content.setText(watchLooKBean.getDirectorySubtitle());
				view3Hodler.textName2.setText(watchLooKBean.getDirectoryTitle());
				view3Hodler.content2.setText(watchLooKBean.getDirectorySubtitle());
			}
			return convertView;
		}

	}

	class View3Hodler {
		RelativeLayout isPic;
		RelativeLayout noPic;
		ImageView imageLogo;
		ImageView imgPlay;
		ImageView img_type1;
		ImageView img_type2;
		TextView textName;
		TextView content;
		TextView text;
		TextView textName2;
		TextView content2;
	}
	
	/**
	 * Message 2300 takes the service's watchFocuseList and message 2301 takes
	 * watchFocuseListlocal. Either one replaces watchFocusesList and redraws the header.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			
			case 2300:
				watchFocusesList = watchFocusServrce.watchFocuseList;
				if (watchFocusesList != null && watchFocusesList.size() > 0) {
					Log.i("watchFocusesList .size ===",
							""+watchFocusesList.size());
					if(watchFocusesList.size()>1){
						// With more than one page, page 0 is not the last.
						headViewPager.islast = false;
					}	
					relativeLayout.setVisibility(View.VISIBLE);
					getViewPagerViewList();
					// getItemPosition returns POSITION_NONE, so this notification recreates every
					// page from the new list.
					headPagerAdapter.notifyDataSetChanged();					
				}
				break;
			case 2301:
				watchFocusesList = watchFocusServrce.watchFocuseListlocal;
				if(watchFocusesList.size()>1){
					headViewPager.islast = false;
				}
				if (watchFocusesList != null && watchFocusesList.size() > 0) {
					Log.i("watchFocusesList .size ===", ""+watchFocusesList.size());
					relativeLayout.setVisibility(View.VISIBLE);
					getViewPagerViewList();
					headPagerAdapter.notifyDataSetChanged();
				}else{
					// Only the 2301 path hides the header container when the list is empty; an
					// empty 2300 result leaves it as it was.
					if(listView.getHeaderViewsCount()>0){
						relativeLayout.setVisibility(View.GONE);
					}					
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Requires userInfo and classifyModels, which findViewById loads. loadLocalFocusNew runs first
	 * because its returned list is passed to getDataNew together with the same type ids.
	 */
	public void getWatchFocusData() {
		List<String> watchtypeIdlist = new ArrayList<String>();
		
			// Only the first three type ids (or fewer, if fewer exist) are requested.
			for (int i = 0; i < Math.min(3, classifyModels.size()); i++) {
				watchtypeIdlist.add(classifyModels.get(i).getWatchtypeid());
			}
		
		List<String> localtimeList = watchFocusServrce.loadLocalFocusNew(watchtypeIdlist);
		watchFocusServrce.getDataNew(userInfo.getUserid(), watchtypeIdlist, localtimeList);
	}

	// 复制数据
	public void copy() {
		// The receiver also locks this object around its call to copy(); Java locks are reentrant,
		// so the nested lock does not block.
		synchronized (XKFBase.watchLooKBeans) {
			// The copy is rebuilt only when the source has grown. For example, with 10 used and 12
			// source items, all 12 are copied; at equal or smaller source size the copy stays
			// unchanged.
			if (XKFBase.usedWatchLooKBeans.size() < XKFBase.watchLooKBeans
					.size()) {
				XKFBase.usedWatchLooKBeans.clear();
				for (WatchLooKBean watchLooKBean : XKFBase.watchLooKBeans) {
					// Each used bean is a new object, so later changes to used beans leave the
					// source beans untouched.
					WatchLooKBean watchLooKBean2 = new WatchLooKBean();
					watchLooKBean2.setContentPath(watchLooKBean.getContentPath());
					watchLooKBean2.setContentType(watchLooKBean.getContentType());
					watchLooKBean2.setCreatetime(watchLooKBean.getCreatetime());
					watchLooKBean2.setDirectoryPic(watchLooKBean.getDirectoryPic());
					watchLooKBean2.setDirectorySubtitle(watchLooKBean.getDirectorySubtitle());
					watchLooKBean2.setDirectoryTitle(watchLooKBean.getDirectoryTitle());
					watchLooKBean2.setFilePath(watchLooKBean.getFilePath());
					watchLooKBean2.setIsReaded(watchLooKBean.getIsReaded());
					watchLooKBean2.setPic(watchLooKBean.getPic());
					watchLooKBean2.setStatus(watchLooKBean.getStatus());
					watchLooKBean2.setTimestamp(watchLooKBean.getTimestamp());
					watchLooKBean2.setTogetherId(watchLooKBean.getTogetherId());
					watchLooKBean2.setType(watchLooKBean.getType());
					watchLooKBean2.setVideoPath(watchLooKBean.getVideoPath());
					watchLooKBean2.setWatchDirectoryId(watchLooKBean.getWatchDirectoryId());
					watchLooKBean2.setWatchSubjectId(watchLooKBean.getWatchSubjectId());
					watchLooKBean2.setWatchTypeId(watchLooKBean.getWatchTypeId());
					XKFBase.usedWatchLooKBeans.add(watchLooKBean2);
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_back:
			finish();
			// The reverse of the open animation used when starting TodayWatchActivity.
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;

		default:
			break;
		}
	}
	class HeadPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return watchFocusesList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == ((View) arg1);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// A page view is removed only when there is more than one page; with a single page it
			// stays in the container.
			if (getCount() > 1) {
				((ViewPager) container).removeView((View) object);
			}
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			View viewpagerview = LayoutInflater.from(
					getApplicationContext()).inflate(R.layout.viewpagerview,
					null);
			 RelativeLayout layout=(RelativeLayout)viewpagerview.findViewById(R.id.parent_imgfouse);
			imgWatchfoucs = (ImageView) viewpagerview
					.findViewById(R.id.watchfoucs_pic);
			if (watchFocusesList.get(position).getPic() != null) {
				// The focus image is loaded only when the picture setting is on; otherwise the
				// inflated layout is shown as it is.
				if (ShareData.isPicture(getApplicationContext())) {
					imgWatchfoucs.setTag(watchFocusesList.get(position).getPic());
					// A null drawable from the loader falls back to the default focus photo.
					Drawable drawables = imageLoader2.setView(layout, 2,watchFocusesList.get(position).getPic()).loadImage(watchFocusesList.get(position).getPic());
					if (drawables != null) {
						imgWatchfoucs.setBackgroundDrawable(drawables);
					} else {
							imgWatchfoucs
									.setBackgroundResource(R.drawable.focus_dir_photo_default);
					}
				}
			}
			ImageView imgType = (ImageView) viewpagerview
					.findViewById(R.id.image_type);
			// The content type must be numeric text, because Integer.valueOf throws
			// NumberFormatException otherwise. Types 1 and 2 get badges and all others hide the
			// badge.
			switch (Integer.valueOf(watchFocusesList.get(position).getContentType())) {
			case 1:
				imgType.setVisibility(View.VISIBLE);
				imgType.setImageResource(R.drawable.shipin);
				break;
			case 2:
				imgType.setVisibility(View.VISIBLE);
				imgType.setImageResource(R.drawable.tuji);
				break;
			default:
				imgType.setVisibility(View.GONE);
				break;
			}
			TextView watchfoucsTitle = (TextView) viewpagerview
					.findViewById(R.id.watchfoucs_title);
			watchfoucsTitle.setText(watchFocusesList.get(position).getDirectoryTitle());
			// The tag holds the page index, which the click handler reads back.
			viewpagerview.setTag(position);
			viewpagerview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Integer position = Integer.valueOf(v.getTag().toString());
					Log.d("==setOnRefreshListener11===", position+"");
					int i = 0;
					// Finds the first list bean whose title equals the focus item's title, copies
					// that bean's file path onto the focus item, and opens with its index. For
					// example, a match at index 5 sends position 5. If nothing matches, the loop
					// ends with i equal to the size and index 0 is sent.
					if (XKFBase.watchLooKBeans != null) {
					for (i = 0; i < XKFBase.watchLooKBeans.size(); i++) {
						if(XKFBase.watchLooKBeans.get(i).getDirectoryTitle().equals(
								watchFocusesList.get(position).getDirectoryTitle())){
							watchFocusesList.get(position).setFilePath(
									XKFBase.watchLooKBeans.get(i).getFilePath());
							gotoTodayWatch(position, i);
							break;
						}							
					}
					if(i==XKFBase.watchLooKBeans.size()){
						gotoTodayWatch(position, 0);
					}
				}
				}
			});
			((ViewPager) container).addView(viewpagerview);
			return viewpagerview;
		}
		@Override
		public int getItemPosition(Object object) {
			// Makes notifyDataSetChanged destroy and recreate every page, rather than keeping the
			// old views.
			return POSITION_NONE;
		}
	}	
	// 头视图滑动事件
	class MyHeadOnPageChangeListener implements ViewPager.OnPageChangeListener {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
		
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < watchFocusesList.size(); i++) {
					if (i == position) {
						imageViews[i].setImageResource(R.drawable.dot_checked);
					} else {
						imageViews[i].setImageResource(R.drawable.dot_def);
					}
				}	
				if (position == 0) {
					headViewPager.isfirst = true;
				} else {
					headViewPager.isfirst = false;

				}

				if (position == watchFocusesList.size() - 1) {
					headViewPager.islast = true;
				} else {
					headViewPager.islast = false;
				}
			}
		}
	/**
	 * Handles the "android.intent.action.test" broadcast registered in onCreate; only the
	 * WatchLookCMD command refreshes the list.
	 */
	public class MyReceiver extends BroadcastReceiver {
		public MyReceiver() {
			super();
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent must carry extras; a missing "i" reads as 0.
			int i = intent.getExtras().getInt("i");
			Log.d("----onReceive----", i+"");
			switch (i) {
			case CommandType.WatchLookCMD:
				Log.d("----WatchLookCMD----", "sss");	
				synchronized (XKFBase.watchLooKBeans) {
				// Refreshes when the copy and the source differ in size by exactly one, or when
				// fewer than 10 items are copied. For example, with 20 copied and 25 in the source
				// nothing happens until the user scrolls to the bottom or the activity resumes.
				if(Math.abs(XKFBase.usedWatchLooKBeans.size() - XKFBase.watchLooKBeans.size())==1){
					copy();
					watch3Adapter.notifyDataSetInvalidated();
					// Restores the position recorded when scrolling last stopped.
					listView.setSelection(selectPostion);
				}else if(XKFBase.usedWatchLooKBeans.size()<10){
					copy();
					watch3Adapter.notifyDataSetInvalidated();
					listView.setSelection(selectPostion);
				}
				break;
				}
			default:
				break;
			}
		}
	}
	
}
