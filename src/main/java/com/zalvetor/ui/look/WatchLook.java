/*
 * Builds the watch screen: a row of category titles above a paging view with one WatchLookView3
 * page per category read from WatchClassifyDBManager, plus a grid home pager for picking a
 * category. The constructor loads the category list first, because its size fixes the lookViews,
 * radioButtons and radios arrays, which findViewById, setOnListener, inittitle and the adapter all
 * index by the same position. Title taps, grid taps and page swipes all call setTitleBack, and
 * title and grid taps also call viewPager.setCurrentItem, to keep the highlighted title and the
 * shown page in step. Usage events go to TongJiApi as string maps, and onPageSelected both reports
 * and restarts the shared XKFBase timer.
 */
package com.zalvetor.ui.look;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvetor.R;
import com.zalvetor.bean.LoginUserInfo;
import com.zalvetor.bean.UserInfo;
import com.zalvetor.db.manager.LoginUserInfoDBManager;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.db.manager.WatchClassifyDBManager;
import com.zalvetor.model.ClassifyModel;
import com.zalvetor.net.TongJiApi;
import com.zalvetor.ui.MainActivity;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.ui.main.LeftView;
import com.zalvetor.ui.percenter.Login;
import com.zalvetor.ui.percenter.PersonCenterView;
import com.zalvetor.utils.BitmapChange;
import com.zalvetor.utils.ImageLoader;
import com.zalvetor.utils.ShareData;
import com.zalvetor.utils.XKFBase;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the click listener for the title views, flip button, login text and root layout, and
 * as the pager's page listener, so onClick and onPageSelected receive all user input.
 */
public class WatchLook  implements View.OnClickListener,ViewPager.OnPageChangeListener {
	
	/**
	 * One slot per category position. Slots are filled lazily by inittitle, onPageSelected or
	 * instantiateItem, and destroyItem sets them back to null when there is more than one page, so
	 * every reader checks for null first.
	 */
	public WatchLookView3[] lookViews;
	
	/**
	 * "呈现控件"
	 */
	public LinearLayout radioGroup;

	/**
	 * 水平滚动视图
	 */
	public HorizontalScrollView horizontalScrollView;

	/**
	 * 可滑动的视图页
	 */
	public WatchLookViewPager viewPager;

	/**
	 * 可滑动的视图页的适应器
	 */
	public ViewPagerAdapter adapter;
	
	public int[] location = new int[2];
	
	
	/**
	 * "看点目录" 选择
	 */
	public TextView[] radioButtons ;
	/**
	 * 指向图片
	 */
	public TextView[] radios;
	/**
	 * 当前视图请求改变监听器
	 */
	public WatchLookViewChangeListener changeListener;
	
	
	/**
	 * Reloaded from the database by inittitle and the grid click, while the arrays keep the length
	 * they got at construction, so indexing relies on the category count not growing.
	 */
	public ArrayList<ClassifyModel> typeList ;
	public WatchClassifyDBManager watchClassifyDBManager;
	
	private Button  mFlip;
	private Context mContext;
	private Activity mActivity;
	private View mView;
	public  BaseApplication application;
	private WindowManager wm;
	
	public   RelativeLayout  layout;

	
	//首页
	public static View mhomepager;
	public GridView gridView;
	public 	mgridAdapter gridViewadapter ;
	/**
	 * Grid images, one per typeList entry in the same order; getImgList fills it and mgridAdapter
	 * reads it by position.
	 */
	ArrayList<Integer> imgList = new ArrayList<Integer>();
	public LoginUserInfo loginUserInfo;
	public  UserInfo userInfo;
	public LoginUserInfoDBManager loginUserInfoDBManager;
	/**
	 * Static, so every instance's onClick hides the overlay found by the most recently constructed
	 * WatchLook.
	 */
	public static LinearLayout helpLayout;
	public RelativeLayout homelayout;
	public TextView username;
	public ImageView userimg;
	public ImageLoader imageLoader;
	public ImageView  helpImg2;
	public TextView homelogin;
	public TongJiApi tongJiApi;
	
public WatchLook(BaseApplication  application,Context context,Activity activity)
{
	this.application  = application;
	this.mContext = context;
	// The flip button later casts it to SlidingFragmentActivity.
	this.mActivity = activity;
	watchClassifyDBManager = new WatchClassifyDBManager(mContext);
	mView = LayoutInflater.from(context).inflate(R.layout.watchlook, null);
	mhomepager = mView.findViewById(R.id.home_pager);
	UserInfoDBManager  userInfoDBManager = new UserInfoDBManager(mContext);
	// Read before findViewById, because inittitle, reached through it, passes userInfo.getUserid()
	// to each new WatchLookView3.
	userInfo = userInfoDBManager.getUserInfo();
	tongJiApi = new TongJiApi();
	layout = (RelativeLayout)mView.findViewById(R.id.watchlook_rel);
	// The root layout also listens, so a tap anywhere on it reaches onClick and dismisses the help
	// overlay.
	layout.setOnClickListener(this);
	typeList = watchClassifyDBManager.getWatchClassifys();
	lookViews = new WatchLookView3[typeList.size()];
	radioButtons = new TextView[typeList.size()];
	radios = new TextView[typeList.size()];
	findViewById();
	setOnListener();
	initHomepager();
	}

	private void findViewById()
	{
		wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		mFlip = (Button)mView.findViewById(R.id.watchlook_imagechange);
		helpLayout = (LinearLayout)mView.findViewById(R.id.help_view1);
		homelogin = (TextView)mView.findViewById(R.id.home_login);
		
		// The overlay shows until ShareData records that it was dismissed; onClick sets that flag.
		if (ShareData.isLookHelp1(mContext)==true)
		{
			helpLayout.setVisibility(View.GONE);
		}else {
			helpLayout.setVisibility(View.VISIBLE);
		}
		
		horizontalScrollView = (HorizontalScrollView)mView.findViewById(R.id.wacthlook_scrollview);
		radioGroup = (LinearLayout)mView.findViewById(R.id.radiogroup);
		// Each category gets its own inflated title item; radioButtons[i] and radios[i] are the
		// two text views of that same item.
		for(int i=0 ; i<typeList.size(); i++)
		{
			View view = View.inflate(mContext, R.layout.wacthlooktitle, null);
			
			this.radioButtons[i] = (TextView)view.findViewById(R.id.radio_1);
			this.radios[i] = (TextView)view.findViewById(R.id.radio_11);
			
			radioGroup.addView(view);
		}
		viewPager = (WatchLookViewPager)mView.findViewById(R.id.watchlook_viewpager);
		// The adapter reads typeList and lookViews, so it is attached only after both exist.
		adapter = new ViewPagerAdapter();
		viewPager.setAdapter(adapter);
	
		// Runs last because inittitle moves viewPager, which must already have its adapter.
		inittitle();
	}
	/**
	 * 动更 栏目 
	 */
	public void inittitle()
	{
		// Rereads the categories and selects each one whose default value is "1": its title is
		// highlighted, the pager moves to it, and its page is created if absent before
		// getWatchFocusData runs. If several entries hold "1", the last one wins, since each pass
		// overrides the previous selection.
		typeList = watchClassifyDBManager.getWatchClassifys();
		for (int i = 0; i < typeList.size(); i++) {
			this.radioButtons[i].setVisibility(View.VISIBLE);
			this.radioButtons[i].setText(typeList.get(i).getWatchtypename());
			
			
			if(typeList.get(i).getDefaultvalue().equals("1"))
			{
				setTitleBack(i);
				viewPager.setCurrentItem(i);
				if(lookViews[i]==null)
				{
					// Integer.parseInt throws NumberFormatException if a stored type id is not
					// numeric.
					lookViews[i] = new WatchLookView3(application,mContext,mActivity,Integer.parseInt(typeList.get(i).getWatchtypeid()),userInfo.getUserid());
				}
				lookViews[i].getWatchFocusData();
			}
		}
	}
	
	public void checkUpdate()
	{
		for (int i = 0; i < typeList.size(); i++) {
			if(radioButtons[i] !=null)
			{
				
			}
		}
	}

	
	
 public View getView()
 {
	 // Each call logs a load event with code "1024" before returning the same inflated root, so
	 // every call sends one more event.
	 Map<String, String> map = new HashMap<String, String>();
		map.put("userid", userInfo.getUserid());
		map.put("code", "1024");
		map.put("name", "看点加载");
		map.put("version", BaseApplication.versionName);
		tongJiApi.getDataNew(map);
		
	return mView;
 }
	/**
	 * 刷新当前列表
	 */
	public void notifyList(boolean ispic)
	{
		// Only the page at the pager's current index is refreshed, and only if its view exists.
		for(int i=0;i<typeList.size();i++)
		{
			if(lookViews[i] != null)
			{
				if(viewPager.getCurrentItem()==i)
				{
					lookViews[i].curListViewNot();
				}
			}
		}
	}
	
	
	/**
	 * 刷新当前列表
	 */
	public void notifyList2()
	{
		// Same search as notifyList, but calls getBackListData on the current page instead.
		for(int i=0;i<typeList.size();i++)
		{
			if(lookViews[i] != null)
			{
				if(viewPager.getCurrentItem()==i)
				{
					lookViews[i].getBackListData();
				}
			}
		}
	}

	
	
	/**
	 * 设置各类事件监听器
	 */
	public void setOnListener()
	{
		this.viewPager.setOnPageChangeListener(this);
		mFlip.setOnClickListener(this);
		homelogin.setOnClickListener(this);
		// Listeners are attached per array index so that onClick can map a clicked view back to
		// its position.
		for(int i=0 ; i<typeList.size(); i++)
		{
			radioButtons[i].setOnClickListener(this);
		}
	}
	/**
	 * 设置选中的那个标题的背景
	 * @param id
	 */
	public void setTitleBack(int id)
	{
		
		// Gives the title at id the selected underline drawable and text color and every other
		// title the plain drawable and other color; an id outside the range leaves all titles
		// unselected.
		for (int j = 0; j < typeList.size(); j++) {
			if(radioButtons[j]!=null)
			{
					if (id == j) {
						Drawable drawable = mActivity.getResources().getDrawable(
								R.drawable.wacthlookradio_botm);
						radioButtons[j].setCompoundDrawablesWithIntrinsicBounds(null,
								null, null, drawable);
						radioButtons[j].setTextColor(0xFFFEAE31);
					} else {
						Drawable drawable = mActivity.getResources().getDrawable(
								R.drawable.wacthlookradio_botm1);
						radioButtons[j].setCompoundDrawablesWithIntrinsicBounds(null,
								null, null, drawable);
						radioButtons[j].setTextColor(0xFF414141);
					}
			}
		}
		
	}

	public void onClick(View view) {
			// Any click first dismisses the help overlay and stores that, so findViewById keeps it
			// hidden on later launches.
			if(helpLayout.getVisibility()==View.VISIBLE)
			{
				helpLayout.setVisibility(View.GONE);
				ShareData.setLookHelp1(mContext, true);
			}
			
			// All title items inflate the same layout and so share the id radio_1, so the clicked
			// title is found by reference; a match selects its page, highlights it and logs the
			// choice.
			for(int i = 0;i<typeList.size();i++)
			{
				if(radioButtons[i]!=null){
					if (this.radioButtons[i] == view) {
						this.viewPager.setCurrentItem(i);
						setTitleBack(i);
						newTongji(i);
					}
				}
			}
			// Title views match neither case, so for them only the loop above acts.
			switch (view.getId()) {
			case R.id.watchlook_imagechange:
				((SlidingFragmentActivity)mActivity).toggle();
				break;
				case R.id.home_login:
					// The login text acts only while the home pager shows; a stored login opens
					// the person center, otherwise the login screen. loginUserInfo is the value
					// last read by initData or setValue.
					if (mhomepager.getVisibility()==View.VISIBLE) {
						if(loginUserInfo!=null)
						{
							mActivity.startActivity(new Intent(mContext,PersonCenterView.class));
						}else
						{
							mActivity.startActivity(new Intent(mContext,Login.class));
						}
						
					}
					break;
		
			}
		
	}

	public void onPageScrollStateChanged(int arg0) {
		
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	/**
	 * Highlights the selected title and creates its page view if the slot is empty.
	 */
	public void onPageSelected(int index) {
		int x = 0;

		for (int i = 0; i < lookViews.length; i++) {
			setTitleBack(index);
			if(lookViews[index] == null)
			{
				 lookViews[index] = new WatchLookView3(application,mContext,mActivity,Integer.parseInt(typeList.get(index).getWatchtypeid()),userInfo.getUserid());
			}
				 if (x > wm.getDefaultDisplay().getWidth() - 80
							* BaseApplication.den - 0.5) {
						horizontalScrollView.scrollTo(wm.getDefaultDisplay()
								.getWidth(), 0);
					}
					if (x < 0) {
						horizontalScrollView.scrollTo(0, 0);
					} 
		}
		
		
		// tongji reads UIcode, so it is set before the call, and startTime is reset only after
		// tongji has used the old value; each report thus covers the time since the previous
		// restart.
		XKFBase.UIcode = 10;
		tongji(typeList.get(index).getWatchtypeid());
		XKFBase.startTime = System.currentTimeMillis();
	}
	
	public void newTongji(int i)
	{
		// Logs a category choice with code "1000" and the type id at position i; in this class
		// only title taps call it, not swipes.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", userInfo.getUserid());
		map.put("code", "1000");
		map.put("name", "栏目选择");
		map.put("version", BaseApplication.versionName);
		map.put("watchtypeid", typeList.get(i).getWatchtypeid());
		tongJiApi.getDataNew(map);
	}
	

	/**
	 * Converts elapsed milliseconds to whole seconds by integer division and posts only when at
	 * least one second has passed. For example, a start of 10000 and an end of 11999 gives 1 and
	 * posts, while an end of 10900 gives 0 and sends nothing. papramListString is sent as
	 * urlstring.
	 */
	public void tongji(String papramListString) {

		long endTime;
		long durTime;

		endTime = System.currentTimeMillis();
		durTime = (endTime - XKFBase.startTime) / 1000L;
		if (durTime > 0) {
			Map<String, String> postMap = new HashMap<String, String>();
			postMap.put("userid", userInfo.getUserid());
			postMap.put("actity_code", String.valueOf(XKFBase.UIcode));
			postMap.put("status", "0");
			postMap.put("time_length", String.valueOf(durTime));
			postMap.put("appvalue", BaseApplication.versionName);
			postMap.put("urlstring", papramListString);
			
			tongJiApi.getData(postMap);
		}

	}
	
	/**
	 * Writes the title's window position into location, then overwrites it with its screen
	 * position.
	 */
	public void scroll(TextView radioButton) {
		radioButton.getLocationInWindow(location);//不包含标题栏&状态栏
		radioButton.getLocationOnScreen(location);//包含标题栏&状态栏
	}
	
	




/**
 * Pages are the views of WatchLookView3 objects held in lookViews, so a page is reused while its
 * slot is filled and rebuilt after destroyItem has cleared it.
 */
public class ViewPagerAdapter extends PagerAdapter {

	public void destroyItem(View container, int position, Object object) {

		// With a single category, the page is neither removed from the pager nor dropped from
		// lookViews.
		if (getCount() > 1) {
			((ViewPager) container).removeView((View) object);
			lookViews[position] = null;
		}

	}

	public void finishUpdate(View container) {

	}

	public int getCount() {
		return typeList.size();
	}

	/**
	 * The returned view doubles as the page's key object, which isViewFromObject matches by
	 * identity.
	 */
	public Object instantiateItem(View container, int position) {

		View view = null;
		if (lookViews[position] == null) {
			WatchLookView3 lookView = new WatchLookView3(application,mContext,mActivity,Integer.parseInt(typeList.get(position).getWatchtypeid()),userInfo.getUserid());
			view = lookView.getView();
			lookViews[position] = lookView;
			
			
		} else {
			
			
			view = lookViews[position].getView();
		}
		((ViewPager) container).addView(view);
		return view;
	}

	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	

}

/**
 * Callback for a page change carrying the old and new ids; changeListener is declared with this
 * type.
 */
interface WatchLookViewChangeListener
{
	public void watchLookViewChange(int oldId,int currentId);
}

//===========================我的首页=======================================================
public void initHomepager() {
	// Order matters: initData creates the imageLoader and login manager that setValue uses,
	// getImgList must fill imgList before the adapter draws, and initView finds gridView before
	// the adapter is attached.
	initData();
	getImgList();
	initView();
	setValue();
	gridViewadapter = new mgridAdapter();
	gridView.setAdapter(gridViewadapter);
	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg2 indexes typeList because the grid draws typeList in order. The tapped category
			// is marked default and saved, the home pager hides, and the list is reread. Other
			// entries already holding "1" are not reset here, so the loop's last match decides the
			// page.
			typeList.get(arg2).setDefaultvalue("1");
			watchClassifyDBManager.updateWatchClassifys(typeList.get(arg2));
			mhomepager.setVisibility(View.GONE);
			typeList = watchClassifyDBManager.getWatchClassifys();
			for (int i = 0; i < typeList.size(); i++) {
				if (typeList.get(i).getDefaultvalue().equals("1")) {
					setTitleBack(i);
					viewPager.setCurrentItem(i);
				}
			}
		}

	});

}


public void initData() {
	
	imageLoader = new ImageLoader();
	loginUserInfoDBManager = new LoginUserInfoDBManager(mContext);
	// onClick's login branch relies on this value being null when no login is stored.
	loginUserInfo = loginUserInfoDBManager.getlLoginUserInfo();
}

public void initView() {

	gridView = (GridView)mView.findViewById(R.id.watchlookhomepager_gridview);
	

	userimg = (ImageView)mView.findViewById(R.id.look_img_user);
	username = (TextView)mView.findViewById(R.id.look_username);
	homelayout = (RelativeLayout)mView.findViewById(R.id.look_title_layout);
	
}

public void setValue() {
	// With a picture URL, shows the loaded image rounded with radius 80, or the default image when
	// loadImage returns null. Without a login, shows the login prompt and default image.
	loginUserInfo = loginUserInfoDBManager.getlLoginUserInfo();
	if(loginUserInfo!=null)
    {
    	username.setText(loginUserInfo.getNickname());
    	if(loginUserInfo.getLoginuserpic()!=null&&loginUserInfo.getLoginuserpic().length()>0)
    	{
    		userimg.setTag(loginUserInfo.getLoginuserpic());
    		Drawable drawables =	imageLoader.setView(layout, 1,loginUserInfo.getLoginuserpic()).loadImage(loginUserInfo.getLoginuserpic());
    		if (drawables==null) {
    			userimg.setBackgroundResource(R.drawable.left_user_img);
    		}else
    		{
    			Bitmap bitmap = LeftView.drawableToBitmap(drawables);  
    			bitmap =BitmapChange.toRoundCorner(bitmap, 80);  
    			userimg.setImageBitmap(bitmap);
    		}
    	}else
    	{
    		userimg.setBackgroundResource(R.drawable.left_user_img);
    	}
    }else
    {
    	username.setText("点击登录...");
    	userimg.setImageResource(R.drawable.left_user_img);
    }
	
}
/**
 * Appends to imgList without clearing it, so it must run once per list for positions to stay
 * aligned.
 */
public void getImgList()
{
	// Type names other than these seven get the default image, so imgList stays in step with the
	// grid's positions.
	for (int i = 0; i < typeList.size(); i++) {
		if (typeList.get(i).getWatchtypename().equals("热 点")) {
			imgList.add(R.drawable.redian);
		}else if(typeList.get(i).getWatchtypename().equals("新 知"))
		{
			imgList.add(R.drawable.xinzhi);
		}else if(typeList.get(i).getWatchtypename().equals("节 目"))
		{
			imgList.add(R.drawable.jiemu);
		}else if(typeList.get(i).getWatchtypename().equals("明 星"))
		{
			imgList.add(R.drawable.mingxing);
		}else if(typeList.get(i).getWatchtypename().equals("轻 松"))
		{
			imgList.add(R.drawable.qingsong);
		}else if(typeList.get(i).getWatchtypename().equals("情 感"))
		{
			imgList.add(R.drawable.qinggan);
		}else if(typeList.get(i).getWatchtypename().equals("体 育"))
		{
			imgList.add(R.drawable.tiyu);
		}else {
			imgList.add(R.drawable.look_def);
		}
		
	}
}
	/**
	 * Draws one cell per category with imgList's image and the category name at the same position.
	 * getItem and getItemId return fixed placeholders, so the click listener works from the
	 * position alone.
	 */
	class mgridAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			return typeList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WatchHomeViewHolder watchHomeViewHolder;
			// A recycled convertView carries its holder in its tag, which avoids repeating
			// findViewById for every cell.
			if(convertView==null)
			{
				watchHomeViewHolder = new WatchHomeViewHolder();
				convertView = LayoutInflater.from(mContext)
				.inflate(R.layout.watchlookhomepager_gridview_item, null);
				watchHomeViewHolder.watchhomeImg = (ImageView)convertView.findViewById(R.id.watchhome_img);
				watchHomeViewHolder.watchhomeText = (TextView)convertView.findViewById(R.id.watchhome_text);
				convertView.setTag(watchHomeViewHolder);
			}else {
				watchHomeViewHolder = (WatchHomeViewHolder)convertView.getTag();
			}
			
			watchHomeViewHolder.watchhomeImg.setImageResource(imgList.get(position));
			watchHomeViewHolder.watchhomeText.setText(typeList.get(position).getWatchtypename());
			
			return convertView;
		}
		
	}
	class WatchHomeViewHolder
	{
		public ImageView watchhomeImg;
		public TextView watchhomeText;
	}
}
