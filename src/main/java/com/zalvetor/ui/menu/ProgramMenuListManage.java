/*
 * Shows the user's play bills from the local database as a list whose rows can be expanded, marked
 * as default, deleted, opened for channel setup or given a remote. After each change, and in
 * onResume, the list field is reloaded from the database and notifyDataSetChanged is called, so
 * the adapter reads the copy loaded last. Choosing a remote is a round trip in three steps. A
 * popup is built and tagged with the row position, a request goes out through the remote service,
 * and the reply on the handler fills the popup's buttons and shows it. A button click then copies
 * that remote onto the play bill and writes it back.
 */
package com.zalvetor.ui.menu;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvetor.R;
import com.zalvetor.bean.Remote;
import com.zalvetor.bean.UserPlayBill;
import com.zalvetor.business.RemoteServrce;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.db.manager.UserPlayBillDBManager;
import com.zalvetor.ui.BaseA;
import com.zalvetor.ui.live.ChannelSetActivity;
import com.zalvetor.utils.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProgramMenuListManage extends BaseA implements View.OnClickListener{
	public ListAdapter adapter;
	public Button btnReturn;
	public Button btnAdd;
	public ListView listView;
	public UserInfoDBManager userInfoDBManager;
	public UserPlayBillDBManager userPlayBillDBManager;
    /**
     * Stays null until initData loads it; getCount treats null as an empty list, and every click
     * handler indexes into it by row position.
     */
    public List<UserPlayBill> userPlayBillList=null;
    public RemoteServrce remoteServrce;
    public String userId;
    /**
     * One map is reused for every remote request, so each call to getRemote overwrites the same
     * two keys rather than adding new ones.
     */
    public HashMap<String, String> hashMap;
    public ListView popListView;
    public PopupWindow popupWindow;
    /**
     * Assigned only by the handler from the service's reply; setRemote and popOnClickListener both
     * read it, so it must be set before the popup is shown.
     */
    public ArrayList<Remote> remoteList;
    /**
     * These buttons are replaced each time initPopupWindow builds a new popup.
     */
    public Button remote1,remote2,remote3,popcanl;
   public Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.programmenulist1);
		// initData must run before findViewById, because the adapter created there reads
		// userPlayBillList and the row listeners use the database manager.
		initData();
		findViewById();
	}
	private void findViewById(){
		btnReturn=(Button)findViewById(R.id.programmenulist_close);
		btnReturn.setOnClickListener(this);
		btnAdd=(Button)findViewById(R.id.programmenulist_add);
		btnAdd.setOnClickListener(this);
		listView=(ListView)findViewById(R.id.programmenulist1_listview);
	    adapter=new ListAdapter();
		listView.setAdapter(adapter);
	}
     public void initData(){
    	 dialog = DialogUtil.initDialog(getApplicationContext(), this, true, "正在定位...");
    	 userPlayBillDBManager= new UserPlayBillDBManager(getApplicationContext());
    	 userPlayBillList=userPlayBillDBManager.getPlayBills();
    	 remoteServrce=new RemoteServrce(handler);
    	 userInfoDBManager=new UserInfoDBManager(getApplicationContext());
    	 // The user id is read once here and sent with every remote request.
    	 userId=userInfoDBManager.getUserInfo().getUserid();
    	 hashMap=new HashMap<String, String>();
       }
    @Override
 	public void onClick(View v) {
 		switch (v.getId()) {
 		case R.id.programmenulist_close:
 			finish();
 			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
 			break;
 		case R.id.programmenulist_add:
 			startActivity(new Intent(this, SelectCity.class));
 			break;
 		}
 	}
     class ListAdapter extends BaseAdapter{

		public int getCount() {
			
			return userPlayBillList==null?0:userPlayBillList.size();
		}

		public Object getItem(int position) {
			return userPlayBillList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Listeners are attached only when a view is inflated. They find their row through the
			// position tags set at bind time, so a recycled view acts on the row it currently
			// shows.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=LayoutInflater.from(getApplicationContext()).inflate(R.layout.programmenulist1_item, null);
				holder.linearLayout=(LinearLayout)convertView.findViewById(R.id.channel_setlist_lin);
				holder.channelsetRel=(RelativeLayout)convertView.findViewById(R.id.channelset_rel);
				holder.remotesetRel=(RelativeLayout)convertView.findViewById(R.id.channelremote_rel);
				holder.channeldelRel=(RelativeLayout)convertView.findViewById(R.id.channeldelete_rel);
				holder.setMore=(RelativeLayout)convertView.findViewById(R.id.set_more);
				holder.textreomteName=(TextView)convertView.findViewById(R.id.remote_name);
				holder.textProgramName=(TextView)convertView.findViewById(R.id.program_name);
				holder.leftCheckedOrNot=(ImageView)convertView.findViewById(R.id.leftcheck_or_not);
				holder.rightImg=(ImageView)convertView.findViewById(R.id.program_item_down);
				holder.channeldelRel.setOnClickListener(new MyOnClickListener(holder.linearLayout));
				holder.channelsetRel.setOnClickListener(new MyOnClickListener(holder.linearLayout));
				// The remote case uses neither field, so this listener needs no row views.
				holder.remotesetRel.setOnClickListener(new MyOnClickListener());
				holder.leftCheckedOrNot.setOnClickListener(new MyOnClickListener(holder.linearLayout,holder.leftCheckedOrNot));
				holder.setMore.setOnClickListener(new MyOnClickListener(holder.linearLayout,holder.rightImg));
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder)convertView.getTag();
			}
			//判断展开与否，切换前后图标
			if(holder.linearLayout.getVisibility()==View.VISIBLE){
				holder.rightImg.setBackgroundResource(R.drawable.programmeu_item_up);
				
			}else {
				holder.rightImg.setBackgroundResource(R.drawable.programmeu_item_down);
			}
			//给数据绑定View
			UserPlayBill userPlayBill=userPlayBillList.get(position);
			// A selected bill shows the check and never offers delete. An unselected one offers
			// delete except at the first row: position 0 hides it, position 2 shows it.
			if(userPlayBill.getIsselected().equals("1")){
				holder.leftCheckedOrNot.setBackgroundResource(R.drawable.programmeu_item_check);
				holder.channeldelRel.setVisibility(View.GONE);
			}else {
				if(position==0){
				 holder.channeldelRel.setVisibility(View.GONE);	
				}else {
					holder.channeldelRel.setVisibility(View.VISIBLE);
				}
				holder.leftCheckedOrNot.setBackgroundResource(R.drawable.programmeu_item_uncheck);
				
			}
			// The remote row and its name appear only for play bill ids "2", "4" and "6"; other
			// rows hide it.
			if(userPlayBill.getPlaybillid().equals("2")||userPlayBill.getPlaybillid().equals("4")||userPlayBill.getPlaybillid().equals("6")){
				holder.remotesetRel.setVisibility(View.VISIBLE);
			holder.textreomteName.setText(userPlayBill.getRemotename());	
			}else {
				holder.remotesetRel.setVisibility(View.GONE);	
			}
			holder.textProgramName.setText(userPlayBill.getPlaybillname());
			holder.setMore.setTag(position);
			holder.channelsetRel.setTag(position);
			holder.remotesetRel.setTag(position);
			holder.leftCheckedOrNot.setTag(position);
			holder.channeldelRel.setTag(position);
				return convertView;	
		}
		 
	 }
     class MyOnClickListener implements View.OnClickListener{
		public LinearLayout linearLayout;
		public ImageView rightImg;
		public MyOnClickListener(LinearLayout linearLayout,ImageView rightImg){
			this.linearLayout=linearLayout;
			this.rightImg=rightImg;
		}
		public MyOnClickListener(LinearLayout linearLayout){
			this.linearLayout=linearLayout;
		}
		public MyOnClickListener() {
		}
		@Override
		public void onClick(View v) {
			// The Integer tag comes back as a string here and is parsed with Integer.valueOf for
			// each list lookup.
			String position = String.valueOf(v.getTag());
			switch (v.getId()) {
			case R.id.set_more:
				// Toggles only between VISIBLE and GONE; a panel in any other visibility is left
				// unchanged.
				if(linearLayout.getVisibility()==View.VISIBLE){
					linearLayout.setVisibility(View.GONE);
					rightImg.setBackgroundResource(R.drawable.programmeu_item_down);
				}else if(linearLayout.getVisibility()==View.GONE) {
					linearLayout.setVisibility(View.VISIBLE);
					rightImg.setBackgroundResource(R.drawable.programmeu_item_up);	
				}
				break;
			case R.id.channelset_rel:
				Intent intent=new Intent(getApplicationContext(),ChannelSetActivity.class);
				intent.putExtra("userplaybill", userPlayBillList.get(Integer.valueOf(position)));
				startActivity(intent);
				break;
				
			case R.id.channeldelete_rel:
			   // Deletes by row id and play bill id. On success the panel is collapsed because
			   // this view will be rebound to whichever row moves into its place, and the list is
			   // reloaded.
			   if(userPlayBillDBManager.delUserPlayBill(userPlayBillList.get(Integer.valueOf(position)).getId(),userPlayBillList.get(Integer.valueOf(position)).getPlaybillid())){
				   linearLayout.setVisibility(View.GONE);
				   userPlayBillList=userPlayBillDBManager.getPlayBills();
				   adapter.notifyDataSetChanged();
			   }else {
			      Toast.makeText(getApplicationContext(), "删除失败", 100).show();		
			   }
				break;
			case R.id.channelremote_rel:
				// The popup must exist before the request goes out, because the handler's reply
				// calls setRemote on its buttons.
				initPopupWindow(position);
				getRemote(userPlayBillList.get(Integer.valueOf(position)));
				break;
			case R.id.leftcheck_or_not:
				// Only an unselected bill reacts; clicking the already selected one does nothing.
				// After updDefPlayBill succeeds, the reload redraws the check marks.
				if(userPlayBillList.get(Integer.valueOf(position)).getIsselected().equals("0")){
				 if(userPlayBillDBManager.updDefPlayBill(userPlayBillList.get(Integer.valueOf(position)).getId())){
					userPlayBillList=userPlayBillDBManager.getPlayBills();
					adapter.notifyDataSetChanged();
				 }else {
				     Toast.makeText(getApplicationContext(), "修改失败", 100).show();	
				       }
				 }
				break;
			}
		}
	
	 } 
     class ViewHolder{
 		public RelativeLayout channelsetRel;
 		public RelativeLayout channeldelRel;
 		public RelativeLayout remotesetRel;
 		public RelativeLayout setMore;
 		public LinearLayout linearLayout;
 		public ImageView leftCheckedOrNot;
 		public ImageView rightImg;
 		public TextView textProgramName;
 		public TextView textreomteName;
 	}
     @Override
    protected void onResume() {
    	super.onResume();
    	// Reloads on return from SelectCity or ChannelSetActivity, whose database changes this
    	// list would otherwise not show.
    	userPlayBillList=userPlayBillDBManager.getPlayBills();
    	adapter.notifyDataSetChanged();
    }
      //发请求，接服务器返回的遥控器列表
    public void getRemote(UserPlayBill userPlayBill){
    	String Playbillid=userPlayBill.getPlaybillid();
    	// The dialog is shown only if it is not already up, so a second click before the reply
    	// does not stack it; handler case 3001 cancels it.
    	if(!dialog.isShowing()){
			dialog.show();
		}
    	hashMap.put("userid", userId);
    	hashMap.put("channel_package_id", Playbillid);
    	remoteServrce.getData(hashMap);

    }
    //定义并初始化popupWindow
    private void initPopupWindow(String postion){
    	// Each call inflates a fresh popup and buttons, replacing the earlier fields, and tags
    	// every button with the row position string so the click handler knows which bill to
    	// change.
    	View popupWindowView=LinearLayout.inflate(getApplicationContext(), R.layout.remotepopupwindow, null);
    	popupWindow=new PopupWindow(popupWindowView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
    	remote1=(Button)popupWindowView.findViewById(R.id.remote_1);
        remote2=(Button)popupWindowView.findViewById(R.id.remote_2);
        remote3=(Button)popupWindowView.findViewById(R.id.remote_3);
        popcanl=(Button)popupWindowView.findViewById(R.id.remote_cancle);
        remote1.setOnClickListener(new popOnClickListener());
        remote2.setOnClickListener(new popOnClickListener());
        remote3.setOnClickListener(new popOnClickListener());
        popcanl.setOnClickListener(new popOnClickListener());
        remote1.setTag(postion);
        remote2.setTag(postion);
        remote3.setTag(postion);
        popcanl.setTag(postion);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
 	} 
   //显示popupWindow
    public void popupWindowShow(){
    	// The buttons must be filled and hidden before showing, so that only buttons backed by a
    	// remote can be clicked.
    	setRemote();
		popupWindow.showAtLocation((View) findViewById(R.id.menumanger), Gravity.BOTTOM, 0, 0);	
	}  
   //根据遥控器列表的大小对按钮的数量进行限制
    public void setRemote(){
    	// The number of visible buttons follows the list size. For example, with two remotes,
    	// remote1 and remote2 get the stbname of index 0 and 1, remote3 is hidden and the cancel
    	// text switches.
    	if(remoteList.size()<=0){
    		popcanl.setText("暂无遥控器取消设置");
    		remote1.setVisibility(View.GONE);
    		remote2.setVisibility(View.GONE);
    		remote3.setVisibility(View.GONE);
    	}else if(remoteList.size()==1){
    		popcanl.setText("取消设置");
    		remote1.setVisibility(View.VISIBLE);
    		remote1.setText(remoteList.get(0).getStbname());
    		remote2.setVisibility(View.GONE);
    		remote3.setVisibility(View.GONE);
    	}else if(remoteList.size()==2){
    		popcanl.setText("取消设置");
    		remote1.setVisibility(View.VISIBLE);
    		remote2.setVisibility(View.VISIBLE);
    		remote3.setVisibility(View.GONE);
    		remote1.setText(remoteList.get(0).getStbname());
    		remote2.setText(remoteList.get(1).getStbname());
    	}else if(remoteList.size()==3) {
    		popcanl.setText("取消设置");
    		remote1.setVisibility(View.VISIBLE);
    		remote2.setVisibility(View.VISIBLE);
    		remote3.setVisibility(View.VISIBLE);
    		remote1.setText(remoteList.get(0).getStbname());
    		remote2.setText(remoteList.get(1).getStbname());
    		remote3.setText(remoteList.get(2).getStbname());
    	}
    	
    }
    //及时更新数据库并隐藏popuwindow
    public void updataAndNotify(UserPlayBill userPlayBill){
    	// The play bill arrives already carrying the chosen remote's fields. On failure the popup
    	// stays open and only the toast is shown.
    	if(userPlayBillDBManager.updUserPlayBill(userPlayBill)){
			userPlayBillList=userPlayBillDBManager.getPlayBills();
			adapter.notifyDataSetChanged();
			popupWindow.dismiss();       // pop关闭
		}else {
			Toast.makeText(getApplicationContext(),"设置失败",100).show();
		}
    }
    class popOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			String postion=String.valueOf(v.getTag());
			// The tag set in initPopupWindow holds the row position as a string.
			UserPlayBill userPlayBill=userPlayBillList.get(Integer.valueOf(postion));
			switch (v.getId()) {
			// Button k takes remoteList index k-1, and setRemote makes a button visible only when
			// that index exists.
			case R.id.remote_1:
				userPlayBill.setInfrared(remoteList.get(0).getInfrared());
				userPlayBill.setOperatorcode(remoteList.get(0).getOperatorcode());
				userPlayBill.setRemotename(remoteList.get(0).getStbname());
				updataAndNotify(userPlayBill);
				break;
			case R.id.remote_2:
				userPlayBill.setInfrared(remoteList.get(1).getInfrared());
				userPlayBill.setOperatorcode(remoteList.get(1).getOperatorcode());
				userPlayBill.setRemotename(remoteList.get(1).getStbname());
				updataAndNotify(userPlayBill);
				break;
			case R.id.remote_3:
				userPlayBill.setInfrared(remoteList.get(2).getInfrared());
				userPlayBill.setOperatorcode(remoteList.get(2).getOperatorcode());
				userPlayBill.setRemotename(remoteList.get(2).getStbname());
				updataAndNotify(userPlayBill);
				break;
			case R.id.remote_cancle:
				popupWindow.dismiss();
				break;
			}
		}
    }
    /**
     * As a field initializer this runs before onCreate, so the handler is already non-null when
     * initData passes it to RemoteServrce.
     */
    public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what){
			// 3001 is the reply to getRemote. The list is read from the service's field, and a
			// null list, or a reply after the screen was left, means the popup is never shown.
			case 3001:
				// The dialog is cancelled before the list is checked, so it closes even when the
				// popup is not shown.
				if(dialog.isShowing()){
					dialog.cancel();
				}
				remoteList=remoteServrce.remoteList;
				if(remoteList!=null&&!isFinishing()){
					Log.i("遥控器列表",String.valueOf(remoteList.size()));
				    popupWindowShow();
				}
				break;
			}
		}
	};

}
