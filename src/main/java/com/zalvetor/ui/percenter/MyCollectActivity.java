/*
 * Lists the programs saved for the user's default play bill, read from the local database through
 * CollectDBManager. init loads the list once in onCreate, and dataShow binds it to the
 * pull-to-refresh list in onStart, or shows the empty layout when there is nothing to list. The
 * edit button switches isEdit, which decides whether each row shows a delete button. A delete
 * removes the entry from the database and from the in-memory list, then refreshes the adapter.
 * Tapping a row opens CollectProgramActivity with that row's program id and picture.
 */
package com.zalvetor.ui.percenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvetor.R;
import com.zalvetor.bean.Collect;
import com.zalvetor.bean.UserPlayBill;
import com.zalvetor.db.manager.CollectDBManager;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.db.manager.UserPlayBillDBManager;
import com.zalvetor.newview.pullListview.PullToRefreshBase;
import com.zalvetor.newview.pullListview.PullToRefreshListView;
import com.zalvetor.ui.BaseA;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.utils.DialogUtil;
import com.zalvetor.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

/**
 * 节目单订阅内容列表
 * 
 * 
 */

public class MyCollectActivity extends BaseA implements View.OnClickListener {

	private Button btnBack,btnEdit;
	private ListView listView;
	private String userid;
	private CollectDBManager collectDBManager = null;
	public RelativeLayout nulllayoutLayout; // 空
	public FinalBitmap mPhotoBitmap = null;
	private ProgramAdapter adapter = null;
	public BaseApplication application;
	public Dialog dialog;
	public ArrayList<Collect> collects = null;
	public ImageLoader imageLoader;
	/**
	 * True means normal browsing with the delete buttons hidden; false shows a delete button on
	 * every row.
	 */
	private boolean isEdit = true;
	public UserPlayBillDBManager userPlayBillDBManager;
	public UserPlayBill userPlayBill;
	public PullToRefreshListView linear;
	/**
	 * The paging offset: a refresh resets it to 0, and each load-more adds 10.
	 */
	public int index = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mycollect_layout);
		application = (BaseApplication) getApplication();
		imageLoader = new ImageLoader();
		// initView must run first, because init sets the visibility of btnEdit, which initView
		// looks up.
		initView();
		init();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				//获取点击热点或者节目。
				Intent  mIntent=new Intent();
				// The position indexes straight into collects, the same list the adapter reads
				// from.
				mIntent.putExtra("programid", collects.get(position).getProgramid());
				mIntent.putExtra("logoPic", collects.get(position).getPic());
				mIntent.setClass(MyCollectActivity.this,CollectProgramActivity.class);
				startActivity(mIntent);
				
			}
		});
		
	
		
		
	}

	

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so a new adapter is bound over the current list each time, for
		// example after returning from CollectProgramActivity.
		dataShow();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void init() {// 初始化基础数据
		UserInfoDBManager dbOperate = new UserInfoDBManager(getApplicationContext());
		dialog = DialogUtil.initDialog(getApplicationContext(), this, true,"正在加载...");
		userid = dbOperate.getUserInfo().getUserid();
		collectDBManager = new CollectDBManager(getApplicationContext());
		userPlayBillDBManager = new UserPlayBillDBManager(getApplicationContext());
		userPlayBill = userPlayBillDBManager.getDefPlayBill();
		// Entries are looked up by the default play bill's id, so only that bill's collections are
		// listed.
		collects = collectDBManager.getCollectProgramByPackageid(userPlayBill.getPlaybillid());
		// The edit button shows whenever a list object came back, even if it is empty.
		if(collects!=null){
			btnEdit.setVisibility(View.VISIBLE);
		}
		
	}

	private void initView() {// 初始化视图。
		btnEdit = (Button) findViewById(R.id.mycollect_button_edit);
		btnBack = (Button) findViewById(R.id.mycollect_button_close);

		nulllayoutLayout = (RelativeLayout) findViewById(R.id.mycollect_nullrel);

		btnEdit.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		nulllayoutLayout.setOnClickListener(this);
		linear = (PullToRefreshListView) findViewById(R.id.mycollect_listView);
	
		linear.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int flag) {
				// Example: starting from 0, two load-more pulls set index to 10 and then 20; a
				// flag of 1 sets it back to 0. Each case only opens the dialog.
				if (flag == 1) {

					index = 0;
					dialog.show();
				}else {

					index = index+10;
					dialog.show();
				}
			}
		});
		listView = linear.getRefreshableView();// 获得ListView对象
	}

	@Override
	public void onClick(View view) {// 所有的按钮监听事件。
		switch (view.getId()) {
		case R.id.mycollect_button_close: // 后退
			MyCollectActivity.this.finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			
			break;
		case R.id.mycollect_button_edit:
			if(isEdit){
               isEdit = false;
               btnEdit.setBackgroundResource(R.drawable.button_cancel1);
			}else{
				isEdit = true;
				btnEdit.setBackgroundResource(R.drawable.button_delete);
			}
			// invalidateViews makes every visible row run getView again, so the delete buttons
			// follow the new isEdit value.
			listView.invalidateViews();
			break;

		}
	}

	private void dataShow(){//数据展示。
        if(collects!=null&&collects.size()>0){
        	adapter = new ProgramAdapter(getApplicationContext());
			listView.setAdapter(adapter);
        }else{//无数据
        	// The empty layout is only made visible here, never hidden, so it stays shown once
        	// set.
        	nulllayoutLayout.setVisibility(View.VISIBLE);
        }
	}
	
	public class ProgramAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context context;
		HashMap<Integer,View> vie_map=null;

		public ProgramAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			this.context=context;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the list shows no rows instead of failing.
			return collects == null ? 0 : collects.size();
		}

		@Override
		public Object getItem(int position) {
			return position <= getCount() && position >= 0 ? collects
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in the tag, so the child views are looked up
			// only when a row is first inflated.
			if (convertView != null) {
				holder = (ViewHolder)convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.mycollect_item, null);

				holder.button_del_right = (Button) convertView.findViewById(R.id.star_new_item_del_right);
			
				holder.imageView = (ImageView) convertView.findViewById(R.id.mycollect_tv_item_logo);// 图像
				holder.tvTitle1 = (TextView) convertView.findViewById(R.id.star_new_item_title_1);// 标题
				holder.tvTitle2 = (TextView) convertView.findViewById(R.id.star_new_item_title_2);	
				convertView.setTag(holder);
			}
			    Collect collect = collects.get(position);
			    holder.tvTitle1.setText(collect.getTitle());
			    if(collect.getPic()!=null){
			    	// The tag ties the image view to its picture URL, which lets an asynchronous
			    	// load find the view it belongs to.
			    	holder.imageView.setTag(collect.getPic());//关联。
			    	// When the loader returns null, the row shows the look_def placeholder until
			    	// an image is available.
			    	Drawable drawables = imageLoader.setView(listView, 0,collect.getPic()).loadImage(collect.getPic());//异步加载图片对象
					   if(drawables!=null){
						   holder.imageView.setImageDrawable(drawables);
					   }else{
						   holder.imageView.setImageResource(R.drawable.look_def);
					   }
			     }
			    // The second title is set only when baseinfos is not empty.
			    if(!"".equals(collect.getBaseinfos())){
			       holder.tvTitle2.setText(collect.getBaseinfos());
			     }
			    if(!isEdit){
			    	holder.button_del_right.setVisibility(View.VISIBLE);
			    	// A new listener is created on each bind, holding the position the row had at
			    	// that moment.
			    	holder.button_del_right.setOnClickListener(new ItemDeleteLitener(position));
			    }
			    else{
			    	holder.button_del_right.setVisibility(View.GONE);
			    }
			return convertView;
		}

	}

	/**
	 * Deletes the entry at the position it was bound with.
	 */
	class ItemDeleteLitener implements View.OnClickListener{
		public int position = 0;
		public ItemDeleteLitener(int position){
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
		   boolean canGoStat = (collects!=null)&(collects.size()>0);
		   if(canGoStat){
			   // The database row is deleted using the item's id before the item is removed from
			   // the list, because after the removal the same position holds a different entry.
			   collectDBManager.delCollectById(collects.get(position).getId());
			   collects.remove(position);
			   adapter.notifyDataSetChanged();
		   }
		}
	}
	/**
	 * Holds one row's child views so they are found only once per inflated row.
	 */
	private class ViewHolder {
		Button button_del_right;
		ImageView imageView;
		TextView tvTitle1;
		TextView tvTitle2;
	}
	
	
	
	
	
}
