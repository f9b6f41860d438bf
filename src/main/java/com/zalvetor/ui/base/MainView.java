/*
 * Builds a home screen from the mainview layout: a grid holding up to three locally cached
 * categories plus one fixed recommendation tile, and a header whose image and back text open a
 * list screen or call an open listener. The constructor inflates the layout, then wires views and
 * listeners, then fills typeShowList. That list is the shared state: the adapter draws from it and
 * the item-click listener reads it at click time. Calling flush rebuilds the list from the
 * database and the shared bean map, then redraws the grid.
 */
package com.zalvetor.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvetor.R;
import com.zalvetor.db.manager.WatchClassifyDBManager;
import com.zalvetor.model.ClassifyModel;
import com.zalvetor.model.IndexLeftButton;
import com.zalvetor.model.WatchLooKBean;
import com.zalvetor.net.WatchLookApi;
import com.zalvetor.ui.look.TodayWatchActivity;
import com.zalvetor.ui.look.TodayWatchListActivity;
import com.zalvetor.ui.recommend.AppRecommendActivity;
import com.zalvetor.utils.XKFBase;

import java.util.ArrayList;
import java.util.List;

public class MainView {

	public GridView gridView;

	public WatchLookApi watchLookApi;
	public WatchClassifyDBManager watchClassifyDBManager;

	/**
	 * Categories read from the local database in initData; only its first three entries reach the
	 * grid.
	 */
	public ArrayList<ClassifyModel> typeList;

	/**
	 * Backing list for the grid; both the adapter and the click listener read this field on each
	 * use, so the list assigned by initData is seen without re-wiring anything.
	 */
	public ArrayList<ClassifyModel> typeShowList;

	public List<IndexLeftButton> indexLeftButtons = new ArrayList<IndexLeftButton>();

	public MgridAdapter mgridAdapter;

	public LayoutInflater mInflater;

	public BaseApplication mApplication;

	public Context mContext;
	public Activity mActivity;
	private View mDesktop;
	private FlipperLayout.OnOpenListener mOnOpenListener;

	/**
	 * findViewById must run before initData, because it creates watchClassifyDBManager, which
	 * initData reads.
	 */
	public MainView(BaseApplication application, Context context,
			Activity activity) {
		mApplication = application;
		mContext = context;
		mActivity = activity;

		mDesktop = LayoutInflater.from(context).inflate(R.layout.mainview, null);
		findViewById();
		initData();
	}

	private void findViewById() {
		gridView = (GridView) mDesktop
				.findViewById(R.id.watchlookhomepager_gridview);
		mgridAdapter = new MgridAdapter();
		watchClassifyDBManager = new WatchClassifyDBManager(mContext);
		watchLookApi = new WatchLookApi(mContext);

		ImageView imageView1 = (ImageView) mDesktop
				.findViewById(R.id.imageView1);
		imageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent toadayWatchlisttent = new Intent(mActivity,
						TodayWatchListActivity.class);
				mContext.startActivity(toadayWatchlisttent);
				mActivity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});
		TextView lookhome_back = (TextView) mDesktop.findViewById(R.id.lookhome_back);
		lookhome_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a registered listener, tapping the back text does nothing.
				if(mOnOpenListener!=null){
					mOnOpenListener.open();
				}
			}
		});

		// Keeps the field non-null until initData replaces it moments later in the constructor.
		typeShowList = new ArrayList<ClassifyModel>();

		gridView.setAdapter(mgridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// initData always appends the recommendation tile last, so the last position opens
				// the recommendation screen; with an empty category table that tile sits at
				// position 0 and is the only item.
				if (position == typeShowList.size() - 1) {
					Intent i = new Intent(mActivity, AppRecommendActivity.class);
					mContext.startActivity(i);
					mActivity.overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				} else {

					// A category with no cached bean has nothing to open, so tapping it is
					// ignored.
					if (typeShowList.get(position).getWatchLooKBean() != null) {
						Intent toadayWatchtent = new Intent(mActivity,
								TodayWatchActivity.class);
						toadayWatchtent.putExtra("url", typeShowList.get(position)
								.getWatchLooKBean().getContentPath());
						toadayWatchtent.putExtra("position", 0);
						toadayWatchtent.putExtra("subjectbean1", typeShowList.get(
								position).getWatchLooKBean());
						toadayWatchtent.putExtra("typeId", Integer.valueOf(typeShowList.get(
								position).getWatchtypeid()));
						mContext.startActivity(toadayWatchtent);
						mActivity.overridePendingTransition(R.anim.push_right_in,
								R.anim.push_left_out);
					}
				}
			}
		});

	}

	/**
	 * Example: five cached categories give a list of four entries, the first three categories at
	 * positions 0 to 2 and the recommendation tile at 3.
	 */
	private void initData() {
		// 查找本地缓存的分类
		typeList = watchClassifyDBManager.getWatchClassifys();
		typeShowList = new ArrayList<ClassifyModel>();

		for (int i = 0; i < typeList.size(); i++) {
			if (i < 3) { // 只显示三个，再加上精品推荐一个
				ClassifyModel classifyModel = typeList.get(i);

				WatchLooKBean watchLooKBean = null;
				// Takes the first bean stored in XKFBase.wMap under the category's id, and only
				// when that list is non-empty; otherwise the bean stays null.
				if(XKFBase.wMap.containsKey(classifyModel.getWatchtypeid())&&XKFBase.wMap.get(classifyModel.getWatchtypeid()).size()>0){
					watchLooKBean = XKFBase.wMap.get(classifyModel.getWatchtypeid()).get(0);
				}

				// All three branches do the same work: with a bean, the title becomes the bean's
				// directory title and the bean is attached for the click handler; without one, the
				// title falls back to the category name.
				if (i == 0) {
					if (watchLooKBean!=null) {
						classifyModel.setWatchLooKBean(watchLooKBean);
						classifyModel.setTitle(watchLooKBean.getDirectoryTitle());
					} else {
						classifyModel.setTitle(classifyModel.getWatchtypename());
					}
					typeShowList.add(classifyModel);
				} else if (i == 2) {
					if (watchLooKBean!=null) {
						classifyModel.setTitle(watchLooKBean.getDirectoryTitle());
						classifyModel.setWatchLooKBean(watchLooKBean);
					} else {
						classifyModel.setTitle(classifyModel.getWatchtypename());
					}
					typeShowList.add(classifyModel);
				} else if (i == 1) {
					if (watchLooKBean!=null) {
						classifyModel.setTitle(watchLooKBean.getDirectoryTitle());
						classifyModel.setWatchLooKBean(watchLooKBean);
					} else {
						classifyModel.setTitle(classifyModel.getWatchtypename());
					}
					typeShowList.add(classifyModel);
				}
				// The icon is chosen by comparing the category name with its spaces removed
				// against four fixed names; a name matching none leaves picNum untouched.
				if (typeList.get(i).getWatchtypename().replace(" ", "")
						.equals("新知")) {
					classifyModel.setPicNum(R.drawable.look_new);
				} else if (typeList.get(i).getWatchtypename()
						.replace(" ", "").equals("轻松")) {
					classifyModel.setPicNum(R.drawable.look_relaxed);
				} else if (typeList.get(i).getWatchtypename()
						.replace(" ", "").equals("情感")) {
					classifyModel.setPicNum(R.drawable.look_live);
				} else if (typeList.get(i).getWatchtypename()
						.replace(" ", "").equals("家居")) {
					classifyModel.setPicNum(R.drawable.look_home);
				}
			}
		}

		/***********************************************************************
		 * 精品推荐
		 ***********************************************************************/
		ClassifyModel classifyModel = new ClassifyModel();
		classifyModel.setWatchtypename("最适合你的精品推荐");
		classifyModel.setTitle("最适合你的精品推荐");
		classifyModel.setPicNum(R.drawable.look_exp);
		typeShowList.add(classifyModel);
	}

	class MgridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return typeShowList.size();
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
			// Reuses a recycled row when given one, finding its two child views through the holder
			// stored in the tag, so findViewById runs only when a row is first inflated.
			WatchHomeViewHolder watchHomeViewHolder;
			if (convertView == null) {
				watchHomeViewHolder = new WatchHomeViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.watchlookhomepager_gridview_item, null);
				watchHomeViewHolder.watchhomeImg = (ImageView) convertView
						.findViewById(R.id.watchhome_img);
				watchHomeViewHolder.watchhomeText = (TextView) convertView
						.findViewById(R.id.watchhome_text);

				convertView.setTag(watchHomeViewHolder);
			} else {
				watchHomeViewHolder = (WatchHomeViewHolder) convertView.getTag();
			}
			watchHomeViewHolder.watchhomeImg.setImageResource(typeShowList.get(
					position).getPicNum());
			watchHomeViewHolder.watchhomeText.setText(typeShowList.get(position)
					.getTitle());

			return convertView;
		}

	}

	class WatchHomeViewHolder {
		public ImageView watchhomeImg;
		public TextView watchhomeText;
	}

	public View getView(){
		return mDesktop;
	}

	public void setOnOpenListener(FlipperLayout.OnOpenListener onOpenListener) {
		mOnOpenListener = onOpenListener;
	}

	/**
	 * The null check guards against calls made before findViewById has created the adapter; after
	 * rebuilding the list, notifyDataSetInvalidated makes the grid redraw every tile.
	 */
	public void flush(){
		if(mgridAdapter!=null){
			Log.d("-------------", "222222");
			initData();
			mgridAdapter.notifyDataSetInvalidated();
		}
	}

}
