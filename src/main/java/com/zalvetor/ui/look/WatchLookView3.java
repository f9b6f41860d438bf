/*
 * Shows a pull-to-refresh list of grouped entries for one type id, with a swipeable header of
 * focus items above it. The constructor fills the list from WatchLookApi and wires up three
 * things: pull-to-refresh (pull down reloads from offset 0, pull up moves the offset on by 10),
 * the header pager and row clicks. Focus items arrive later through handler messages 2300 and
 * 2301, after getWatchFocusData asks WatchFocusServrce for them; each message rebuilds the page
 * dots and refreshes the pager. A click on a row or a focus page sends a stats map through
 * TongJiApi, renames the matching local file to a "_1.tox" name and starts an activity chosen by
 * the item's content type. Once the adapter is built, arrayList is only cleared and refilled in
 * place, and each change is followed by notifyDataSetChanged.
 */
package com.zalvetor.ui.look;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvetor.R;
import com.zalvetor.business.WatchFocusServrce;
import com.zalvetor.model.WatchLooKBean;
import com.zalvetor.net.TongJiApi;
import com.zalvetor.net.WatchLookApi;
import com.zalvetor.newview.lazylist.Watch3Adapter;
import com.zalvetor.newview.pullListview.PullToRefreshBase;
import com.zalvetor.newview.pullListview.PullToRefreshListView;
import com.zalvetor.newview.video.VideoPlayerActivity;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.ui.look.headview.HeadViewPager;
import com.zalvetor.utils.DialogUtil;
import com.zalvetor.utils.FileTools;
import com.zalvetor.utils.ImageLoader;
import com.zalvetor.utils.ShareData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WatchLookView3 implements WatchLook.WatchLookViewChangeListener{

	private Context mContext;
	private Activity mActivity;

	public BaseApplication application;
	public View view;
	public PullToRefreshListView linear;
	public ListView listView;
	public WatchLookApi watchLookApi;
	/**
	 * Each element is one group of beans, and every row action reads only get(0) of its group. The
	 * constructor replaces this empty list with the result of WatchLookApi.getList.
	 */
	ArrayList<ArrayList<WatchLooKBean>> arrayList = new ArrayList<ArrayList<WatchLooKBean>>();
	public Watch3Adapter adapter;
	/**
	 * Offset of the next page to request, moving in steps of 10: loading more goes 0, 10, 20.
	 */
	public int index = 0;
	/**
	 * Holds the value returned by loadLocalFocus and is sent back as "now_time" in the focus
	 * request.
	 */
	public String now_time = "0";
	public int typeId;
	public boolean ispic;
	/**
	 * Number of rows getBackListData must restore, rounded up to a multiple of 10.
	 */
	public int listnum = 0;
	/**
	 * Set by clicks: a row click stores the list data index and a focus click stores the file-scan
	 * index. getBackListData compares it with listnum.
	 */
	public int currentPostion = 0;  //当前
	public ImageLoader imageLoader;
	public ImageLoader imageLoader2;
	public ImageView imageJiazai;
	public TongJiApi tongJiApi;

	public String userid;
	
	public int screenWidth = 0;//屏幕宽度
	/**
	 * Updated on every scroll event; getListData and getBackListData use these two values to
	 * choose the row to scroll back to.
	 */
	public int firstVisiblePostion;
	public int screenVisibleItemCount;
	public int firstItem;
	public int lastItem;
	public PopupWindow helpWindow;
    
	@Override
	public void watchLookViewChange(int view_index, int updateNum){
			if (updateNum > 0 || arrayList.size() == 0) {
				index = 0;
				arrayList.clear();

				getListData(index);
           
         }
	}
	
	/**
	 * Reloads only when there are updates and more than 20 groups are loaded. With updateNum 3 and
	 * 15 groups, nothing happens.
	 */
	public void watchLookViewTo2Change(int view_index, int updateNum){
		if (updateNum > 0 ) {
	       if (arrayList.size()>20) {
		       index = 0;
			      arrayList.clear();
			      getListData(index);
        }
     }
	}

	/**
	 * Order matters here. mActivity must be set before initScreenParams reads the window manager,
	 * and the dialog must exist before the refresh listener can show it. The header must be built
	 * and added before setAdapter, because older ListView versions reject addHeaderView after an
	 * adapter is set. handler is a field initializer, so it is already non-null when it is passed
	 * to WatchFocusServrce.
	 */
	public WatchLookView3(BaseApplication application, Context context,Activity activity, int typeid, String userid) {
		super();
		typeId = typeid;
		this.application = application;
		this.userid = userid;
		tongJiApi = new TongJiApi();
		mContext = context;
		mActivity = activity;
		
		initScreenParams();

		imageLoader = new ImageLoader();
		imageLoader2 = new ImageLoader();
		// 添加焦点图
		watchFocusServrce = new WatchFocusServrce(handler);
		watchFocusesList = new ArrayList<WatchLooKBean>();

		dialog = DialogUtil.initDialog(mContext.getApplicationContext(),mActivity, true, "正在加载...");

		view = LayoutInflater.from(context).inflate(R.layout.watchlookview1,
				null);
		imageJiazai = (ImageView) view.findViewById(R.id.today_jiazai);
		ispic = ShareData.isPicture(mContext);

		watchLookApi = new WatchLookApi(context);
		// Loads the first page for this type; the loading image is hidden only when rows came
		// back.
		arrayList = watchLookApi.getList(index, typeId, ispic);
		if (null != arrayList && arrayList.size() > 0) {
			imageJiazai.setVisibility(View.GONE);
		}
		linear = (PullToRefreshListView) view.findViewById(R.id.watchlookview1_listView);
		linear.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int refreshDirection) {

				// Direction 1 is a pull from the top and restarts at offset 0. Any other direction
				// appends the next 10, so offset 20 becomes 30.
				if (refreshDirection == 1) {// 下拉刷新

					index = 0;
					dialog.show();
					getListData(index);

				} else {// 加载更多
					index += 10;
					dialog.show();
					getListData(index);
				}

			}
		});

		// Header, adapter and listeners are attached to the inner ListView, not to the
		// pull-to-refresh wrapper.
		listView = linear.getRefreshableView();

		initHeadView();
		listView.addHeaderView(headview);

		adapter = new Watch3Adapter(mActivity, arrayList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new listviewItemClickListener());
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				 // These values feed setSelection after loads, so the list can return near where
				 // the user was.
				 firstVisiblePostion = firstVisibleItem;
				 screenVisibleItemCount = visibleItemCount;
			}
		});
		

		LinearLayout.inflate(mContext, R.layout.help_look1, null);
	}

	public View getView() {
		return view;
	}
	
	/**
	 * 初始化屏幕参数
	 */
	private void initScreenParams() {
		DisplayMetrics DM = new DisplayMetrics();
		// Only the width in pixels is kept.
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(DM); 
		screenWidth = DM.widthPixels;
	}
	
	/**
	 * Rebuilds the list when the user comes back, using BaseApplication.listindex as the number of
	 * rows that must be present. If that is more than is loaded, the count is rounded up to a
	 * page: 23 becomes (2+1)*10 = 30, while 30 stays 30. That many rows are then reloaded through
	 * the count-based getList overload.
	 */
	public 	void getBackListData(){
		listnum = BaseApplication.listindex;
		Log.i("刷新已读未读", "--------index--" + listnum + "|"
				+ arrayList.size());
		if (listnum > arrayList.size()) {
		
			arrayList.clear();

			if (listnum % 10 != 0) {
				listnum = (listnum / 10 + 1) * 10;
			}
			Log.i("刷新已读未读listnum", "--------listnum--" + listnum);

			arrayList.addAll(watchLookApi.getList(typeId, ispic, listnum));
			adapter.notifyDataSetChanged();
			imageJiazai.setVisibility(View.GONE);
			dialog.cancel();

			// Scrolls only when listindex - visible + 1 is positive. With listindex 23 and 5
			// visible rows that is 19, so it selects 23 - 5 + 2 = 20. The call is posted so it
			// runs after the list has taken the new data.
			if (BaseApplication.listindex - screenVisibleItemCount + 1 > 0) {
				listView.post(new Runnable() {
					public void run() {
						listView.setSelection(BaseApplication.listindex
								- screenVisibleItemCount + 2);
					}
				});
			}
			linear.onRefreshComplete();

			// With listnum 30, index becomes 20, so the next load-more (+10) asks for offset 30.
			index = listnum - 10;

		} else {
			// Enough rows are already loaded, so the same number is reloaded to pick up changed
			// read states.
			int curListNum = arrayList.size();
			

			Log.i("刷新已读未读", "--------index--" + listnum + "|"
					+ arrayList.size());

			arrayList.clear();

			arrayList.addAll(watchLookApi.getList(typeId, ispic, curListNum));
			adapter.notifyDataSetChanged();
			imageJiazai.setVisibility(View.GONE);
			dialog.cancel();

			Log.d("========", listnum + "=" + currentPostion);
			// Scrolls back only when listindex differs from the position last clicked here.
			if (listnum != currentPostion) {
				if (BaseApplication.listindex - screenVisibleItemCount + 1 > 0) {
					listView.post(new Runnable() {
						public void run() {
							listView.setSelection(BaseApplication.listindex
									- screenVisibleItemCount + 2);
						}
					});
				}
			}
			linear.onRefreshComplete();

			// Keeps load-more in step with the reloaded count: 40 rows give index 30, and the next
			// pull requests 40.
			index = arrayList.size() - 10;
			Log.i("index = arrayList.size()=====", index + "");

		}
	}

	/**
	 * 获取列表数据
	 * @param index
	 */
	public void getListData(int index) {

		// Offset 0 means a full reload, so the old rows are dropped; any other offset appends a
		// page.
		if (0 == index) {
			arrayList.clear();
		}
		List<ArrayList<WatchLooKBean>> templist = watchLookApi.getList(index, typeId, ispic);

		arrayList.addAll(templist);

		adapter.notifyDataSetChanged();

		imageJiazai.setVisibility(View.GONE);
		dialog.cancel();

		// After an append the list scrolls back to one past the first visible row, since the data
		// change would otherwise move it.
		if (index > 0) {
        listView.setSelection(firstVisiblePostion + 1);
		}
		// Runs on every path so the refresh indicator and the dialog are always closed after a
		// load.
		linear.onRefreshComplete();
	}

	/**
	 * 加载view list集合
	 */
	public HeadViewPager headViewPager; // 声明
	public View headview;
	public LinearLayout linearLayout;
	public ImageView[] imageViews; //用于显示原点信
	public RelativeLayout relativeLayout;

	/**
	 * Builds the header pager. The dots are created here only if focus items are already present;
	 * with the empty list set in the constructor they are created later by the handler. The
	 * adapter reads watchFocusesList on every call, so swapping that field and calling
	 * notifyDataSetChanged is enough to change the pages.
	 */
	public void initHeadView() {
		headPagerAdapter = new HeadPagerAdapter();
		headview = LayoutInflater.from(mContext)
				.inflate(R.layout.viewpagerlayout, null);
		linearLayout = (LinearLayout) headview.findViewById(R.id.viewpager_lin);
		relativeLayout = (RelativeLayout) headview.findViewById(R.id.item_container);
		
		headViewPager = (HeadViewPager) headview.findViewById(R.id.myviewpager); // 引用
		if (watchFocusesList!=null&&watchFocusesList.size()>0) {
			getViewPagerViewList();
		}
		headViewPager
				.setAdapter(headPagerAdapter);

		headViewPager.setOnPageChangeListener(new MyHeadOnPageChangeListener());
	}

	/**
	 * 根据返回结果动态显示焦点图原点和标题
	 */
	public void getViewPagerViewList() {
		// Makes one dot per focus item and first removes the old dots, so the dot array and the
		// item list stay the same length. Margins are given in pixels.
		imageViews = new ImageView[watchFocusesList.size()];
		linearLayout.removeAllViews();
		for (int i = 0; i < watchFocusesList.size(); i++) {
			imageViews[i] = new ImageView(mContext);
			imageViews[i].setImageResource(R.drawable.dot_def);

			 LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
			 LinearLayout.LayoutParams.WRAP_CONTENT,
			 LinearLayout.LayoutParams.WRAP_CONTENT);
			 lp1.setMargins(5, 5, 5, 15);

			linearLayout.addView(imageViews[i], lp1);

		}
		// Callers invoke this only with a non-empty focus list. A page past a list that has shrunk
		// marks the last dot.
		imageViews[Math.min(headViewPager.getCurrentItem(), imageViews.length - 1)].setImageResource(R.drawable.dot_checked);
	}

	/**
	 * Pages come straight from watchFocusesList by position.
	 */
	class HeadPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return watchFocusesList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (View) arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			// A page is removed only when there is more than one page.
			if (getCount() > 1) {
				((ViewPager) container).removeView((View) object);
			}

		}

		@Override
		public Object instantiateItem(View container, final int position) {

			View viewpagerview = LayoutInflater.from(mContext).inflate(
					R.layout.viewpagerview, null);
			RelativeLayout layout = (RelativeLayout) viewpagerview.findViewById(R.id.parent_imgfouse);

			imgWatchfoucs = (ImageView) viewpagerview.findViewById(R.id.watchfoucs_pic);
			// The picture loads only when the item has one and picture mode is on. If loadImage
			// returns null, a default background is used.
			if ((watchFocusesList.get(position).getPic() != null)&&(ShareData.isPicture(mContext))) {
				imgWatchfoucs.setTag(watchFocusesList.get(position).getPic());
				Drawable drawables = imageLoader2.setView(layout,2,watchFocusesList.get(position).getPic()).loadImage(watchFocusesList.get(position).getPic());
				
				if (drawables!=null) {
					imgWatchfoucs.setBackgroundDrawable(drawables);
       }else{
	       imgWatchfoucs.setBackgroundResource(R.drawable.focus_dir_photo_default);
        }
				
			}

			imgType = (ImageView) viewpagerview.findViewById(R.id.image_type);
			// Content type 1 shows the video badge, 2 shows the album badge and any other number
			// hides the badge. A non-numeric type throws NumberFormatException.
			switch (Integer.valueOf(watchFocusesList.get(position)
					.getContentType())) {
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
			watchfoucsTitle = (TextView) viewpagerview
					.findViewById(R.id.watchfoucs_title);
			watchfoucsTitle.setText(watchFocusesList.get(position)
					.getDirectoryTitle());
			// The position is stored in the tag so the click handler can find its item.
			viewpagerview.setTag(position);
			viewpagerview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				 // Records the click with code 1001, then looks for this item's file in
				 // hostpicuri/typeId.
				 checkFouse = true;
				  Integer position = Integer.valueOf(v.getTag().toString());
	        Log.d("==setOnRefreshListener11===",""+position);
	        Map<String, String> map = new HashMap<String, String>();
	        map.put("userid", userid);
	        map.put("code", "1001");
	        map.put("name", "焦点图点击");
	        map.put("version", BaseApplication.versionName);
	        map.put("watchDirectoryId", watchFocusesList
	        .get(position).getWatchDirectoryId());
	        map.put("watchTogetherId", watchFocusesList
	        .get(position).getTogetherId());
	        map.put("watchTypeId", watchFocusesList.get(position)
	        .getWatchTypeId());
	        tongJiApi.getDataNew(map);
	        
	        
					//改变状态
							int i = 0;
				
					String fileDir = BaseApplication.hostpicuri + "/"
							+ typeId;
					File file = new File(fileDir);

					// A file matches when the part of its name before the last "_" equals the
					// item's togetherId; every name scanned must contain "_". For files A_0.tox
					// and B_0.tox with togetherId B, i is 1 and B_0.tox is renamed to B_1.tox
					// before the item opens with read flag 1.
					File files[] = FileTools.checkFile(file);
					if (null != files && files.length > 0) {
						for (i = 0; i < files.length; i++) {

							String togetherid = files[i].getName().substring(0,
									files[i].getName().lastIndexOf("_"));

							if (togetherid.equals(watchFocusesList.get(position)
									.getTogetherId())) {
								
								String fileName = files[i].getName().substring(0,
										files[i].getName().lastIndexOf("_"));

								File newFile = new File(fileName + "_1.tox");
								FileTools.amend(files[i], newFile.getName());

								
								//判断图集焦点
								gotoTodayWatch(position, i,1);
        
						
								break;
							}
						}
						// If the loop ends without a match, i equals files.length and the item
						// opens with flag 2. If there are no files, currentPostion is left
						// unchanged and the item opens with i 0 and flag 2.
						currentPostion = i;
           if(i >= files.length){
           	gotoTodayWatch(position, i,2);
        }
           return ;
					}
       gotoTodayWatch(position, i,2);
					
				}
			});
			((ViewPager) container).addView(viewpagerview);

			return viewpagerview;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so a new
			// focus list or a new picture setting shows at once.
			return POSITION_NONE;
		}

	}
	

	/**
	 * 根据图集或者图片 动态设置ImageType
	 */
	public void setImgType(){
		
		
	}
	
	public HeadPagerAdapter headPagerAdapter;
	public ImageView imgWatchfoucs;
	public ImageView imgType;
	public TextView watchfoucsTitle;

	public boolean checkFouse =false;

	/**
	 * 判断是否图集还是视频
	 *
	 * @param position
	 * @param ifread 1 已读 2 未读
	 */
	public void gotoTodayWatch(int position,int i,int ifread) {
		
		   
			switch (Integer.valueOf(watchFocusesList.get(position)
					.getContentType())) {
			case 1:
				//影像页面
				Intent intent3 = new Intent(mActivity,
						TodayWatchActivity.class);

				intent3.putExtra("url",watchFocusesList.get(position)
						.getContentPath());
			
       intent3.putExtra("subjectbean1", watchFocusesList.get(position));
						
				intent3.putExtra("position", i);
				intent3.putExtra("typeId", typeId);
				intent3.putExtra("fousflag", ifread);
				mActivity.startActivity(intent3);
				mActivity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
				
				Log.d("焦点1内容视频", watchFocusesList.get(position).getContentPath()+"----->"+i);
				
				
				break;
			case 2:
				//图集页面
				Intent intent2 = new Intent(mActivity,
						WatchLookPic.class);
				intent2.putExtra("url",watchFocusesList.get(position)
						.getContentPath());
    
		intent2.putExtra("subjectbean1", watchFocusesList.get(position));
					
				
				mActivity.startActivity(intent2);
				mActivity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
				
				Log.d("焦点2图集",watchFocusesList.get(position).getContentPath() );

				break;
			case 3:
				//视频页面
				Intent intent1 = new Intent(mActivity,
						VideoPlayerActivity.class);
				intent1.putExtra("url", watchFocusesList.get(position)
						.getVideoPath());
				Log.d("焦点3目录视频", "url--->" + watchFocusesList.get(position).getVideoPath());
				mActivity.startActivity(intent1);
				mActivity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
				break;
			case 4:
				//影像页面
				Intent intent4 = new Intent(mActivity,
						TodayWatchActivity.class);
				intent4.putExtra("url", watchFocusesList.get(position)
						.getContentPath());
   	intent4.putExtra("subjectbean1", watchFocusesList.get(position));
   	intent4.putExtra("fousflag", ifread);
   	intent4.putExtra("position", i);
	  intent4.putExtra("typeId", typeId);

				mActivity.startActivity(intent4);
				mActivity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
				
				Log.d("焦点输出4", watchFocusesList.get(position)
						.getContentPath());
				break;
			default:
				break;

			}
	}
	
	/**
	 * Re-reads the picture setting and copies it into every loaded bean. The list adapter is
	 * refreshed and the header pages are rebuilt, so instantiateItem checks the setting again.
	 */
	public void curListViewNot() {
		ispic = ShareData.isPicture(mContext);
		if (arrayList != null && arrayList.size() > 0) {
			for (ArrayList<WatchLooKBean> beans : arrayList) {

				for (WatchLooKBean subject : beans) {
					subject.setPicture(ispic);
				}
			}
			adapter.notifyDataSetChanged();
		}
		headPagerAdapter.notifyDataSetChanged();

	}

	public class listviewItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// the list has a header view, so shift to the data index
			position = position - 1;
			// A click on the header itself lands at -1 and is ignored.
			if (position < 0) {
				return;
			}
	        // Records the click with code 1002, using the first bean of the group.
	        Map<String, String> map = new HashMap<String, String>();
	        map.put("userid", userid);
	        map.put("code", "1002");
	        map.put("name", "目录卡片点击");
	        map.put("version", BaseApplication.versionName);
	        map.put("watchDirectoryId", arrayList.get(position).get(0).getWatchDirectoryId());
	        map.put("watchTogetherId", arrayList.get(position).get(0).getTogetherId());
	        map.put("watchTypeId", arrayList.get(position).get(0).getWatchTypeId());
	        tongJiApi.getDataNew(map);
			
			
			currentPostion = position;
			// A click that arrives while this static flag is set only clears the flag and opens
			// nothing.
			if (PullToRefreshListView.isPulled) {
				PullToRefreshListView.isPulled = false;
			} else {
				// The type is parsed before branching; a non-numeric value throws
				// NumberFormatException.
				int typeid = Integer.parseInt(arrayList.get(position).get(0)
						.getContentType());
     // Items with a non-empty subject id open a topic screen. Type "1000" opens SubjectCollectList
     // without marking anything read.
     if ((arrayList.get(position).get(0).getWatchSubjectId() != null)&&(arrayList.get(position).get(0).getWatchSubjectId().length()>0)) {
     	
     	if (arrayList.get(position).get(0).getType().equals("1000")) {
						Intent intent = new Intent(mActivity,
								SubjectCollectList.class);
						mActivity.startActivity(intent);
						mActivity.overridePendingTransition(
								R.anim.push_right_in, R.anim.push_left_out);
					}else{

						// Marks the item read: for ".../abc_0.tox" the name becomes "abc_1.tox".
						// setIsReaded(1) updates the row without a reload.
						String filePath = arrayList.get(position).get(0).getFilePath();
								File file = new File(filePath);
								String fileName = filePath.substring(filePath.lastIndexOf("/") + 1,filePath.lastIndexOf("_"));							
								FileTools.amend(file,
										new File(fileName + "_1.tox").getName());
								arrayList.get(position).get(0).setIsReaded(1);
								adapter.notifyDataSetChanged();  
                        
                        Intent intent3 = new Intent(mActivity, TopicActivity.class);
      			  intent3.putExtra("subjectbean", arrayList.get(position).get(0));
      					mActivity.startActivity(intent3);
      					mActivity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
		}	
      
     }else {

						// Marks a non-subject item read in the same way, then opens it using the
						// same type-to-screen mapping as gotoTodayWatch, passing the list index as
						// position.
						String filePath = arrayList.get(position).get(0).getFilePath();
								File file = new File(filePath);
								String fileName = filePath.substring(filePath.lastIndexOf("/") + 1,filePath.lastIndexOf("_"));							
								FileTools.amend(file,
										new File(fileName + "_1.tox").getName());
								arrayList.get(position).get(0).setIsReaded(1);
								adapter.notifyDataSetChanged();

		switch (typeid) {

		case 1:
			// 视频
			Intent intent3 = new Intent(mActivity,
					TodayWatchActivity.class);
			intent3.putExtra("url", arrayList.get(position)
					.get(0).getContentPath());
     intent3.putExtra("subjectbean1", arrayList.get(position).get(0));
	    intent3.putExtra("position", position);
	    intent3.putExtra("typeId", typeId);
			mActivity.startActivity(intent3);
			mActivity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			Log.d("点击输出1内容视频", 
					"*********" + arrayList.get(position)
					.get(0).getContentPath());
			break;
		case 2:
			// 图集
			Intent intent2 = new Intent(mActivity,
					WatchLookPic.class);
			intent2.putExtra("url",arrayList.get(position)
					.get(0).getContentPath()
					);
			intent2.putExtra("subjectbean1", arrayList.get(position).get(0));
			
			
			mActivity.startActivity(intent2);
			mActivity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			
			break;
		case 3:
			Intent intent1 = new Intent(mActivity,
					VideoPlayerActivity.class);
			intent1.putExtra("url", arrayList.get(position)
					.get(0).getVideoPath());
			Log.d("点击输出3目录视频", "url--->" + arrayList.get(position).get(0).getVideoPath());
			mActivity.startActivity(intent1);
			mActivity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);

			break;
		case 4:
			// 影像
			Intent intent4 = new Intent(mActivity,
					TodayWatchActivity.class);
			intent4.putExtra("url", arrayList.get(position)
					.get(0).getContentPath());
			intent4.putExtra("subjectbean1", arrayList.get(position).get(0));
			intent4.putExtra("position", position);
			intent4.putExtra("typeId", typeId);
			mActivity.startActivity(intent4);
			mActivity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			Log.d("点击输出4", "*********" + arrayList.get(position)
					.get(0).getContentPath());
			break;
		default:
			break;

		}
     }
			}

		}

	}
	


	class MyHeadOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {

			// Checks only the dot of the selected page. This assumes imageViews matches
			// watchFocusesList, which holds because the handler rebuilds the dots whenever it
			// swaps the list.
			for (int i = 0; i < watchFocusesList.size(); i++) {
				if (i == position) {
					imageViews[i].setImageResource(R.drawable.dot_checked);
				} else {
					imageViews[i].setImageResource(R.drawable.dot_def);
				}

			}
			// Tells the pager whether it is showing the first or the last page.
			if (position == 0) {
				headViewPager.isfirst = true;
			} else {
				headViewPager.isfirst = false;
			}
			if (position == (watchFocusesList.size() - 1)) {
				headViewPager.islast = true;
			} else {
				headViewPager.islast = false;
			}
		}

	}

	public Dialog dialog;

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Handles the list in watchFocuseList. Before notifying the adapter, it shows the
			// header and rebuilds the dots, so page selection has dots to mark.
			case 2300:
				if (dialog.isShowing()) {
					dialog.cancel();
				}

				watchFocusesList = watchFocusServrce.watchFocuseList;
                //焦点图目录加载1
				if (watchFocusesList != null && watchFocusesList.size() > 0) {
					Log.i("watchFocusesList .size ===",
							watchFocusesList.size() + "");
					if (watchFocusesList.size()>1) {
           // With more than one page the pager is not yet at the last page.
           headViewPager.islast = false;
			         
       }
					relativeLayout.setVisibility(View.VISIBLE);
					getViewPagerViewList();
					headPagerAdapter.notifyDataSetChanged();
				}else {
//listView没有header 不需要隐藏
     if (listView.getHeaderViewsCount()>0) {
							relativeLayout.setVisibility(View.GONE);
							
   }
				}
				break;
			// Same as 2300, but takes its items from watchFocuseListlocal.
			case 2301:
				if (dialog.isShowing()) {
					dialog.cancel();
				}

				watchFocusesList = watchFocusServrce.watchFocuseListlocal;
                
				if(watchFocusesList.size()>1){
					headViewPager.islast=false;
			}
				if (watchFocusesList != null && watchFocusesList.size() > 0) {
					relativeLayout.setVisibility(View.VISIBLE);
					getViewPagerViewList();
					headPagerAdapter.notifyDataSetChanged();
				}
          //焦点图目录加载2
				else {
//listView没有header 不需要隐藏
     if (listView.getHeaderViewsCount()>0) {
							relativeLayout.setVisibility(View.GONE);
	}
				}
				break;
			default:
				break;
			}
		}

	};

	public ArrayList<WatchLooKBean> watchFocusesList;

	public WatchFocusServrce watchFocusServrce;

	public void getWatchFocusData() {
		
		// Reads the locally stored focus data for this type and keeps its return value as
		// now_time, which the request below sends. The service was built with handler, which
		// processes messages 2300 and 2301.
		now_time = watchFocusServrce.loadLocalFocus(String.valueOf(typeId));

		java.util.Map<String, String> map = new HashMap<String, String>();

		map.put("userid", userid);
		map.put("watchtypeid", String.valueOf(typeId));
		map.put("now_time", now_time);
		watchFocusServrce.getData(map);
	}

}
