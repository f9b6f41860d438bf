/*
 * Shows the logged-in user's collected programs in a pull-to-refresh list that loads in pages,
 * using the createtime of the last loaded item as the cursor for the next page. onResume clears
 * the list and requests the first page with "0". CollectListService answers through the handler,
 * whose case 3002 appends the service's result to collectListPrograms and shows or hides the
 * empty-state layout. The edit button flips isEdit, which the adapter reads to show a delete
 * button on each row. A delete removes the row at once, sends the delete request and a statistics
 * event, and handler case 502 only closes the deleting dialog.
 */
package com.zalvetor.ui.percenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvetor.R;
import com.zalvetor.bean.LoginUserInfo;
import com.zalvetor.business.CollectListService;
import com.zalvetor.business.UserLikeCollectService;
import com.zalvetor.db.manager.LoginUserInfoDBManager;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.model.CollectListProgram;
import com.zalvetor.model.ProgramBill;
import com.zalvetor.newview.pullListview.PullToRefreshBase;
import com.zalvetor.newview.pullListview.PullToRefreshListView;
import com.zalvetor.ui.BaseA;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.ui.lives.ProgramDetailActivity;
import com.zalvetor.utils.DialogUtil;
import com.zalvetor.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 点击收藏节目入口
 */
public class MyProgramActivity extends BaseA implements View.OnClickListener{
	/**
	 * Loading dialog that is shown before each list request and cancelled when the handler
	 * receives 3002.
	 */
	public Dialog dialog;
	/**
	 * Read once in init; its login id is sent as "userid" with both list and delete requests.
	 */
	public LoginUserInfo loginUserInfo;
	public LoginUserInfoDBManager loginUserInfoDBManager;
	public CollectListService collectListService;
	public PullToRefreshListView linear;
	/**
	 * Backing list shared by the adapter, the row-click handler and the delete listener; each page
	 * from the service is appended to it.
	 */
	public ArrayList<CollectListProgram> collectListPrograms;
	public ImageLoader imageLoader;
	
	private Button btnEdit,btnBack;
	
	private ListView listView;
	
	public RelativeLayout nulllayoutLayout;
	
	/**
	 * Dialog shown while a delete request runs and cancelled when handler message 502 arrives.
	 */
	public Dialog dialog2;

	public TextView topTitle;
	
	private ProgramAdapter adapter=null;

	/**
	 * true is normal mode with delete buttons hidden, false shows them; it starts as true, so rows
	 * first appear without delete buttons.
	 */
	private boolean isEdit=true;
	/**
	 * Paging cursor: "0" asks for the first page, anything else is the createtime of the last
	 * loaded item; the handler also checks it to tell an empty first page from running out of
	 * pages.
	 */
	public String createtime="0";
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycollect_layout);
		 init();
		 initView();
		 
		 // Opens the detail screen for the tapped row, passing a one-element ProgramBill list that
		 // carries only the program id under the "program" extra.
		 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent mIntent = new Intent();
				ArrayList<ProgramBill> programBills = new ArrayList<ProgramBill>();
				ProgramBill programBill = new ProgramBill();
				programBill.setProgramid(collectListPrograms.get(position).getProgramid());
				programBills.add(programBill);
				mIntent.putExtra("program", programBills);
				mIntent.setClass(MyProgramActivity.this, ProgramDetailActivity.class);
				MyProgramActivity.this.startActivity(mIntent);
			}
		 });
	}
	/**
	 * 初始化
	 */
	private void init()
	{
		UserInfoDBManager userInfoDBManager=new UserInfoDBManager(getApplicationContext());
		userInfo=userInfoDBManager.getUserInfo();
		
		loginUserInfoDBManager=new LoginUserInfoDBManager(getApplicationContext());
		loginUserInfo=loginUserInfoDBManager.getlLoginUserInfo();

		dialog2 = DialogUtil.initDialog(this.getApplicationContext(), this, true, "正在删除...");
		dialog = DialogUtil.initDialog(this.getApplicationContext(), this, true, "正在加载...");

		imageLoader=new ImageLoader();
		// The service is given this activity's handler, so its results come back as messages
		// processed below.
		collectListService=new CollectListService(handler);
		
		collectListPrograms=new ArrayList<CollectListProgram>();
	}
	/**
	 * 组件加载
	 */
	private void initView()
	{
		btnEdit=(Button) findViewById(R.id.mycollect_button_edit);
		btnBack=(Button) findViewById(R.id.mycollect_button_close);
		nulllayoutLayout=(RelativeLayout)findViewById(R.id.mycollect_nullrel);
		
		btnEdit.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		nulllayoutLayout.setOnClickListener(this);
		//标题
		topTitle=(TextView) findViewById(R.id.mycollect_button_select);
		topTitle.setText("我的节目");
		//节目数据列表
		linear=(PullToRefreshListView)findViewById(R.id.mycollect_listView);
		//加载监听，数据刷新
		linear.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int refreshType) {
				//1为重新加载，其余为加载更多
				if(refreshType==1){
					createtime="0";
					collectListPrograms.clear();
					getCollectLookList(createtime);
				}else{
					// An empty list has no last item, so loading starts again from the first page.
					createtime=collectListPrograms.isEmpty()?"0":collectListPrograms.get(collectListPrograms.size()-1).getCreatetime();
					getCollectLookList(createtime);
				}
			}
		});
		
		listView=linear.getRefreshableView();
				
		//数据适配
		adapter=new ProgramAdapter(this.getApplicationContext());
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Clearing before asking for page "0" keeps items from an earlier visit from being shown
		// twice once the handler appends the fresh page.
		collectListPrograms.clear();
		getCollectLookList("0");
	}
	/**
	 * Only starts the request; the page arrives later in handler case 3002, so the notify,
	 * selection and refresh-complete calls here act on the list as it was before the new page.
	 */
	public void getCollectLookList(String createtime) {

		if(!dialog.isShowing()){
			dialog.show();
		}
		HashMap<String, String> hashMap=new HashMap<String, String>();
		hashMap.put("userid", loginUserInfo.getLoginuserid());
		hashMap.put("createtime", createtime);
		
		collectListService.getProgramCollectlist(hashMap);
		adapter.notifyDataSetChanged();
		// With 40 items already loaded this selects row 25.
		listView.setSelection(collectListPrograms.size()-15);
		linear.onRefreshComplete();
	}
	
	
	public Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 3002://列表数据
					if(dialog.isShowing()){
						dialog.cancel();
					}
					// The page is read from the service's own field, not from the message.
					ArrayList<CollectListProgram> collectListProgram=collectListService.collectListPrograms;
					if(collectListProgram!=null&&collectListProgram.size()>0){
						collectListPrograms.addAll(collectListProgram);
						adapter.notifyDataSetChanged(); 	
					}else{
						// An empty first page ("0") is shown only through the empty layout; an
						// empty later page also shows a toast.
						if(!createtime.equals("0")){
							Toast.makeText(getApplicationContext(), "已经没有更多收藏", 100).show();	
						}
					}
					// The empty-state layout is visible exactly when no item is loaded after this
					// message.
					if(collectListPrograms.size()>0){
						nulllayoutLayout.setVisibility(View.GONE);
					}else{
						nulllayoutLayout.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged(); 	

					break;
				// Only closes the dialog, because the row was already removed when its delete
				// button was pressed.
				case 502://删除收藏节目
					if(dialog2.isShowing()){
						dialog2.cancel();
					}
					break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.mycollect_button_close:
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
				break;
			case R.id.mycollect_button_edit:
				// Each tap toggles the mode and swaps the button image; invalidateViews makes each
				// visible row rebind, so its delete button appears or hides at once.
				if(isEdit){
					isEdit=false;
					btnEdit.setBackgroundResource(R.drawable.button_cancel1);
				}else{
					isEdit=true;
					btnEdit.setBackgroundResource(R.drawable.button_delete);
				}
				listView.invalidateViews();
				break;
		
		}
	}

	/**
	 * 收藏节目的数据适配
	 */
	public class ProgramAdapter extends BaseAdapter{
		LayoutInflater inflater;
		Context context;
		
		public ProgramAdapter(Context context){
			inflater=LayoutInflater.from(context);
			this.context=context;
		}
	  	public int getCount() 
		{
			// A null list counts as empty.
			return collectListPrograms==null?0:collectListPrograms.size();
		}

		public Object getItem(int position) {
			Object object=null;
			// Positions outside the list return null instead of throwing.
			if(position<getCount()&& position>=0)
			{
				object=collectListPrograms.get(position);
			}
			return object;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row reuses the ViewHolder stored in its tag; a new row is inflated and
			// its child views are looked up once and cached.
			if (convertView != null)
			{
				holder = (ViewHolder)convertView.getTag();
			}
			else
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.mycollect_item,null);
				//删除按钮
				holder.button_del_right=(Button)convertView.findViewById(R.id.star_new_item_del_right);
				
				//图片
				holder.imageView=(ImageView)convertView.findViewById(R.id.mycollect_tv_item_logo);
				//节目名称
				holder.tvTitle1=(TextView) convertView.findViewById(R.id.star_new_item_title_1);
				//节目描述
				holder.tvTitle2=(TextView) convertView.findViewById(R.id.star_new_item_title_2);

				convertView.setTag(holder);
			}

			CollectListProgram collect=collectListPrograms.get(position);

			// The image is cleared first, so a recycled row does not keep the previous item's
			// picture.
			holder.imageView.setImageDrawable(null);
			if(collect.getMobilePic()!=null)
			{
				// The picture address is stored as the image view's tag and the list view is
				// passed to the loader; a null drawable leaves the default background.
				holder.imageView.setTag(collect.getMobilePic());
				Drawable drawables=imageLoader.setView(listView,0, collect.getMobilePic()).loadImage(collect.getMobilePic());
				if(drawables!=null){
					holder.imageView.setImageDrawable(drawables);
				}else{
					holder.imageView.setBackgroundResource(R.drawable.look_def);
				}
			}
			holder.tvTitle1.setText(collect.getProgramName());
			
			if(!"".equals(collect.getProgramDetailInfo())){
				holder.tvTitle2.setText(collect.getProgramDetailInfo());
			}
			// A new listener is made on each bind with that row's position, so pressing the button
			// deletes the item at that index.
			if(!isEdit){
				holder.button_del_right.setVisibility(View.VISIBLE);
				holder.button_del_right.setOnClickListener(new ItemDeleteLitener(position));
			}else{
				holder.button_del_right.setVisibility(View.GONE);
			}
			
			return convertView;
		}
	}
		private class ViewHolder
		{
			ImageView imageView;
			TextView tvTitle1;
			TextView tvTitle2;
			Button button_del_right;
		}
		/**
		 * 收藏节目删除业务
		 */
		class ItemDeleteLitener implements View.OnClickListener{
			public int position=0;
			public ItemDeleteLitener(int position){
				this.position=position;
			}
			/**
			 * Sends the delete with actioncode "2" and removes the row locally without waiting for
			 * the reply, then records a statistics event with action "2".
			 */
			public void onClick(View v) {
				String programid=collectListPrograms.get(position).getProgramid();
				HashMap<String, String> hashMap=new HashMap<String, String>();
				hashMap.put("userid", loginUserInfo.getLoginuserid());
				hashMap.put("programid", programid);
				hashMap.put("actioncode", "2");
				
				if(!dialog2.isShowing()){dialog2.show();}
				UserLikeCollectService userLikeCollectService=new UserLikeCollectService(handler);
				userLikeCollectService.getCollectStatus(hashMap);
				// Later items shift down by one; notifyDataSetChanged rebinds the rows, so their
				// listeners receive the new positions.
				collectListPrograms.remove(position);
				adapter.notifyDataSetChanged();
				
				likeCollectTongji("1016", "节目收藏", String.valueOf(2), programid, loginUserInfo.getLoginuserid());

			}
		}
		/**
		 * 栏目收藏/取消统计业务
		 * @param code
		 * @param name
		 * @param actionCode
		 * @param programid
		 * @param uerregid
		 */
		public void likeCollectTongji(String code,String name,String actionCode,String programid,String uerregid){
			Map<String, String> map=new HashMap<String, String>();
			map.put("userid", userInfo.getUserid());
			map.put("programid", programid);
			map.put("code", code);
			map.put("name", name);
			map.put("version", BaseApplication.versionName);
			map.put("actionCode", actionCode);
			map.put("uerregid", uerregid);
			tongJiApi.getDataNew(map);
		}
}
