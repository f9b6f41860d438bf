/*
 * Shows the program menus read from RoomDBManager in a ListView. Rows let the user make one entry
 * the default or delete it, and the bar buttons open ProgramMenuListAdd to add or edit an entry.
 * The list field is shared by the item click listener, the adapter and each row's ButtonOnclick.
 * The flipper switches the bar into and out of delete mode, and the delete flags set on the beans
 * decide which button getView shows. Every redraw goes through sendMessages(11100), which the
 * handler turns into invalidateViews.
 */
package com.zalvetor.ui.menu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.zalvetor.R;
import com.zalvetor.db.manager.RoomDBManager;
import com.zalvetor.model.ProgramMenuBean;
import com.zalvetor.ui.BaseA;

import java.util.ArrayList;

/**
 * 节目单列表
 */
public class ProgramMenuList extends BaseA  implements View.OnClickListener{

	public ViewFlipper flipper;
	public Button btnReturn;
	public Button btnAdd;
	public Button btnCancle;
	public Button btndEelete;
	/**
	 * Replaced by a fresh database query in every onResume, so delete flags and unsaved check
	 * changes are lost when the user comes back from another screen.
	 */
	public ArrayList<ProgramMenuBean> list = new ArrayList<ProgramMenuBean>();;
	public RoomDBManager roomDBManager;
	
	public ListView listView;
	public ListAdapter adapter;
	/**
	 * Row redraws go through message 11100 on this handler, which only calls
	 * invalidateViews so the rows are redrawn from the current list.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11100:
				listView.invalidateViews();
				break;
			}
		}
	} ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.programmenulist);
		UIcode = 8;
		this.init();
	}

	private void init() {
		roomDBManager = new RoomDBManager(this.getApplicationContext());
		flipper = (ViewFlipper) findViewById(R.id.lprogrammenulist_bar_flipper_btn);
		btnReturn = (Button) findViewById(R.id.programmenulist_bar_fanhui);
		btnReturn.setOnClickListener(this);
		btndEelete = (Button) findViewById(R.id.programmenulist_bar_delete);
		btndEelete.setOnClickListener(this);
		btnCancle = (Button) findViewById(R.id.programmenulist_bar_cancle);
		btnCancle.setOnClickListener(this);
		btnAdd = (Button) findViewById(R.id.programmenulist_bar_add);
		btnAdd.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.programmenulist_listview);
		adapter = new ListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				//当列表不为默认时，点击跳转到修改
				if(!list.get(position).isCheck()){
					// A flg of 0 plus the bean under "pmb" opens the editor on that entry, while
					// the add button sends a flg of 1 and no bean.
					Intent intentadd = new Intent(ProgramMenuList.this,ProgramMenuListAdd.class);
					intentadd.putExtra("flg", 0);
					intentadd.putExtra("pmb", list.get(position));
					ProgramMenuList.this.startActivity(intentadd);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here makes entries added or edited in ProgramMenuListAdd appear, and
		// notifyDataSetChanged makes the adapter read getCount from the new list.
		list = roomDBManager.getProgramMenuList();
		adapter.notifyDataSetChanged();
		
		sendMessages(11100);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.programmenulist_bar_fanhui:
			this.finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;
		case R.id.programmenulist_bar_delete://删除
			// Child 1 of the flipper is the delete-mode bar, and cancel switches back to child 0.
			flipper.setDisplayedChild(1);
			for(int i = 0; i< list.size();i++){
				//默认的不能删除，切默认的选中不能删除
				if(!list.get(i).isCheck()){
					//第一项不可删除
					if(i>0){
						// Example with three entries where entry 2 is the default: index 0 is
						// skipped as the first item, index 1 is flagged, and index 2 is skipped as
						// the default.
						list.get(i).setDelete(true); 
					}
				}
				// This is sent inside the loop, so an empty list posts no redraw.
				sendMessages(11100);
			}
			break;
		case R.id.programmenulist_bar_cancle://取消
			flipper.setDisplayedChild(0);
			for(int i = 0; i< list.size();i++){
				//默认的不能删除，切默认的选中不能删除
				if(!list.get(i).isCheck()){
					// Clears the flag on every non-default row, including row 0, which was never
					// flagged.
					list.get(i).setDelete(false);
				}
				sendMessages(11100);
			}
			break;
		case R.id.programmenulist_bar_add://添加
			Intent intentadd = new Intent(ProgramMenuList.this,ProgramMenuListAdd.class);
			intentadd.putExtra("flg", 1);
			startActivity(intentadd);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		}
		
	}
	
	
	/**
	 * Reads the outer list directly, and row clicks use the position rather than getItem.
	 */
	class ListAdapter extends BaseAdapter{

		public ListsView listsView;
		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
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
			if(convertView == null){
				// The holder is stored as the view's tag, so a recycled row reuses its looked-up
				// children instead of calling findViewById again.
				listsView = new ListsView();
				convertView = 
						LayoutInflater.from(getApplicationContext()).inflate(R.layout.programmenulist_listview_item, null);		
				listsView.btnCheck = (Button)convertView.findViewById(R.id.programmenulist_listview_item_fuxuan);
				listsView.btnDelete = (Button)convertView.findViewById(R.id.programmenulist_listview_item_delete);
				listsView.textTitle = (TextView)convertView.findViewById(R.id.programmenulist_listview_item_title);
				listsView.textTitle2 = (TextView)convertView.findViewById(R.id.programmenulist_listview_item_title2);
				listsView.layout = (RelativeLayout) convertView.findViewById(R.id.programmenulist_listview_item_relayout);
				convertView.setTag(listsView);
			}else{
				listsView = (ListsView)convertView.getTag();
			}
			
			
			//默认的保护起来，不能删除
			if(list.get(position).isCheck()){
				listsView.btnCheck.setVisibility(View.VISIBLE);
				listsView.btnDelete.setVisibility(View.GONE);
				listsView.btnCheck.setBackgroundResource(R.drawable.radio2);
			}else if(list.get(position).isDelete()){
			    // The default check is tested first, so a row that is both default and flagged
			    // still shows the check and no delete button.
			    listsView.btnCheck.setVisibility(View.GONE);
			    listsView.btnDelete.setVisibility(View.VISIBLE);
			}
			else{
				listsView.btnCheck.setBackgroundResource(R.drawable.radio1);
				listsView.btnCheck.setVisibility(View.VISIBLE);
				listsView.btnDelete.setVisibility(View.GONE);
			}
			
			// New listeners are created on every bind so each one carries the position the row is
			// showing now.
			listsView.btnCheck.setOnClickListener(new ButtonOnclick(position));
			listsView.btnDelete.setOnClickListener(new ButtonOnclick(position));
			
			//设置背景
			if(this.getCount() == 1){
				// The background depends on the position. One row gets the single shape.
				// Otherwise, with three rows, row 0 gets top, row 1 middle and row 2 bottom.
				// Padding is zeroed after each change because a background drawable can bring its
				// own padding.
				listsView.layout.setBackgroundResource(R.drawable.button_single);
                listsView.layout.setPadding(0, 0, 0, 0);
			}
			else if(position == 0 ){
				listsView.layout.setBackgroundResource(R.drawable.button_top); 
				listsView.layout.setPadding(0, 0, 0, 0);
			}
			 else if(position == getCount()-1)
	            {
				 listsView.layout.setBackgroundResource(R.drawable.button_bottom);
	                listsView.layout.setPadding(0, 0, 0, 0);
	                
	            }else{
	                listsView.layout.setBackgroundResource(R.drawable.button_middle);
	                listsView.layout.setPadding(0, 0, 0, 0);
	            }
			
			
			listsView.textTitle.setText(list.get(position).getPackagename());
			listsView.textTitle2.setText(list.get(position).getName());
			return convertView;
		}
		
	}

	class ListsView{
		public RelativeLayout layout;
		public Button btnCheck;
		public Button btnDelete;
		public TextView textTitle;
		public TextView textTitle2;
	}
	
	//设置默认节目单及删除节目单
	class ButtonOnclick implements View.OnClickListener{
		
		//list所在的位置
		public int position = 0;
		/**
		 * The position is fixed when the row is bound and is used to index list when the row is
		 * clicked.
		 */
		public ButtonOnclick(int p){
			this.position = p;
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.programmenulist_listview_item_fuxuan://设置默认节目单
				if(!list.get(position).isCheck()){
					//更改默认
					for(int i = 0 ; i< list.size();i++){
						// The old default is cleared first so at most one bean in memory is
						// checked before the tapped one is marked. If the update returns 0 or
						// less, only a toast appears.
						if(list.get(i).isCheck()){
							list.get(i).setCheck(false);
						}
					}
					list.get(position).setCheck(true);
					//数据库修改默认节目单
					int updResult = roomDBManager.updateDefault(String.valueOf(list.get(position).getId()));
					if(updResult >0){
						sendMessages(11100);
					}else{
						Toast.makeText(getApplicationContext(), "修改默认节目单失败！", Toast.LENGTH_LONG).show();
					}
				}
				break;
			case R.id.programmenulist_listview_item_delete://删除节目单
				// Any result of 0 or more counts as success. The bean is then removed and the
				// adapter notified, so getCount shrinks before the redraw.
				int delResult = roomDBManager.delRoomById(String.valueOf(list.get(position).getId()));
				if(delResult >=0 ){
					list.remove(position);
					adapter.notifyDataSetChanged();
					sendMessages(11100);
				}else{
					Toast.makeText(getApplicationContext(), "删除节目单失败！", Toast.LENGTH_LONG).show();
				}
				break;
			}
			
		}
		
	}
	
	/**
	 * 发送消息
	 * @param msgID
	 */
	public void sendMessages(int msgID) {
		// obtainMessage takes a pooled Message with what set to msgID, and the handler, created
		// with the activity's looper, runs it on the main thread.
		Message message = handler.obtainMessage(msgID);
		handler.sendMessage(message);
	}
}
