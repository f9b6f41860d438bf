/*
 * Builds one pager page: a grid of channels for a single category, plus a number keypad popup for
 * renumbering a channel. Tapping a cell flips that channel's visibility flag (opsertype 0) or
 * favorite flag (opsertype 1) in the database and then sends 101011 to the owner's Handler.
 * Tapping a channel number opens the popup, whose keypad builds numString; OK checks it, updates
 * the number and sends 101010. The owner answers either message by calling notifynum with a fresh
 * list, and the adapter redraws from tvstationsList. The popup, editText and numString are
 * per-instance state shared between the popup setup and the keypad click handler.
 */
package com.zalvetor.ui.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvetor.R;
import com.zalvetor.bean.TvInfoNew;
import com.zalvetor.db.manager.TvInfoDBManager;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.utils.DialogUtil;

import java.util.ArrayList;

public class ChannelSetView1 implements View.OnClickListener{

	private Context mContext;
	public GridView gridView;
	private Activity mActivity;
	public View view;
	public GriAdapter adapter;
	public ArrayList<TvInfoNew> tvstationsList;
	public PopupWindow popupWindow;
	public TvInfoDBManager tvInfoDBManager;
	public BaseApplication application;
	public Handler handler ;
	public String userPlaybillid;
	public Dialog dialog;
	
	public EditText editText;
	public TextView num1,num2,num3,num4,num5,num6,num7,num8,num9,num0;
	public Button btnok,btncancel;
	public ImageView delimg;
	/**
	 * Digits typed for the open popup; reset whenever a new popup is built and echoed into
	 * editText after each keypad click.
	 */
	public String numString = "";
	public int opsertype;//0表示默认套餐，1表示喜爱套餐
	
	@SuppressLint("InflateParams") public ChannelSetView1(BaseApplication application,Context context,Activity activity,ArrayList<TvInfoNew> openchannels,String userPlaybillid,Handler handler,int opsertype){
		
		this.application = application;
		mContext = context;
		mActivity = activity;
		tvstationsList = openchannels;
		this.userPlaybillid = userPlaybillid;
		this.handler = handler;
		tvInfoDBManager = new TvInfoDBManager(mContext);
		dialog = DialogUtil.initDialog(mContext.getApplicationContext(), mActivity, true, "正在加载更多...");
		
		view = LayoutInflater.from(context).inflate(R.layout.channelsetview1, null);
		gridView = (GridView) view.findViewById(R.id.channelset_gridView);
		adapter = new GriAdapter();
		gridView.setAdapter(adapter);
		
		this.opsertype = opsertype;
		

	}
	
	public View getView() {
		return view;
	}
	
	/**
	 * A null list keeps the current one; a non-null list replaces it and the grid redraws from it.
	 */
	public void notifynum(ArrayList<TvInfoNew> tvInfoNews) {
		if (null != tvInfoNews) {
			tvstationsList = tvInfoNews;
			adapter.notifyDataSetChanged();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void initPopupWindow(int position) {
		// 新弹窗的输入框为空，输入内容同步清空
		numString = "";
		// A fresh popup is inflated on every open, so keypad fields always point at the current
		// popup's views.
		View contentView = LinearLayout.inflate(mContext, R.layout.numpopwindow, null);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		editText = (EditText) contentView.findViewById(R.id.edt_num);
		btnok = (Button) contentView.findViewById(R.id.channel_num_ok);
		// The tag carries the grid position to the OK branch of onClick, which parses it back to
		// find the channel.
		btnok.setTag(position);
		Log.i("position", ""+position);
		btncancel = (Button) contentView.findViewById(R.id.channel_num_canl);
		
		delimg = (ImageView) contentView.findViewById(R.id.num_del);
		num1 = (TextView) contentView.findViewById(R.id.num_1);
		num2 = (TextView) contentView.findViewById(R.id.num_2);
		num3 = (TextView) contentView.findViewById(R.id.num_3);
		num4 = (TextView) contentView.findViewById(R.id.num_4);
		num5 = (TextView) contentView.findViewById(R.id.num_5);
		num6 = (TextView) contentView.findViewById(R.id.num_6);
		num7 = (TextView) contentView.findViewById(R.id.num_7);
		num8 = (TextView) contentView.findViewById(R.id.num_8);
		num9 = (TextView) contentView.findViewById(R.id.num_9);
		num0 = (TextView) contentView.findViewById(R.id.num_0);
		
		btnok.setOnClickListener(this);
		delimg.setOnClickListener(this);
		num1.setOnClickListener(this);
		num2.setOnClickListener(this);
		num3.setOnClickListener(this);
		num4.setOnClickListener(this);
		num5.setOnClickListener(this);
		num6.setOnClickListener(this);
		num7.setOnClickListener(this);
		num8.setOnClickListener(this);
		num9.setOnClickListener(this);
		num0.setOnClickListener(this);
		btncancel.setOnClickListener(this);

		
		popupWindow.setBackgroundDrawable(null);
		
		// 在弹窗外点击，弹窗消失
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
	}

	
	public void popupWindowShow(int position) {

		initPopupWindow(position);
		// Shown at the bottom of the activity's channelset_view1 view, so the activity's layout
		// must contain that id.
		popupWindow.showAtLocation((View) mActivity.findViewById(R.id.channelset_view1), Gravity.BOTTOM, 0, 0);
		
	}
	
	class GriAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return tvstationsList.size();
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
		public View getView(final int position, View view, ViewGroup converView) {
			ChannelSetViewHodler hodler = null;
			// A recycled row already holds its views in the tag, so only a new row is inflated and
			// looked up.
			if (null == view) {
				hodler = new ChannelSetViewHodler();
				view = LinearLayout.inflate(mContext, R.layout.channelsetgridview_item, null);
				hodler.channelGridRel = (RelativeLayout) view.findViewById(R.id.channel_grid_rel);
				hodler.imageLogo = (ImageView) view.findViewById(R.id.channel_grid_tvimage);
				hodler.tvName = (TextView) view.findViewById(R.id.channel_grid_tvname);
				hodler.tvNum = (TextView) view.findViewById(R.id.channel_grid_tvnum);
				
				view.setTag(hodler);
			}else {
				hodler = (ChannelSetViewHodler) view.getTag();
			}
			// Listeners are bound on every call, not only on inflate, so a recycled row points at
			// its new position.
			hodler.channelGridRel.setOnClickListener(new myonClickListener(position));
			hodler.tvNum.setOnClickListener(new myonClickListener(position,hodler.tvNum));

			TvInfoNew tvstations = tvstationsList.get(position);
			
			// In favorite mode the background shows the like flag, otherwise the show flag; "1"
			// gets gridvieitembg1 and any other value gridvieitembg2.
			if (opsertype == 1) {
				if (tvstations.getIslike().equals("1")) {
		            hodler.channelGridRel.setBackgroundResource(R.drawable.gridvieitembg1);
				}else {
					hodler.channelGridRel.setBackgroundResource(R.drawable.gridvieitembg2);
				}
			}else {
				if (tvstations.getIsshow().equals("1")) {
		            hodler.channelGridRel.setBackgroundResource(R.drawable.gridvieitembg1);
				}else {
					hodler.channelGridRel.setBackgroundResource(R.drawable.gridvieitembg2);
				}
			}
			
            
            
            hodler.tvName.setText(tvstations.getChname());
            hodler.tvNum.setText(String.valueOf(tvstations.getNum()));
            
            if (opsertype == 1) {
            	// In favorite mode the number is hidden, so its click listener cannot open the
            	// keypad there.
            	hodler.tvNum.setVisibility(View.GONE);
			}
            
            // A null or empty logo skips the image load and leaves the row without a logo.
            if (tvstations.getLogo() != null && tvstations.getLogo().length() > 0) {
				application.mPhotoBitmap1.display(hodler.imageLogo, tvstations.getLogo());
			} else {
				hodler.imageLogo.setImageDrawable(null);
			}
			
			return view;
		}
	
	}
	
	public class myonClickListener implements View.OnClickListener{

		int position;
		TextView textNum;
		public myonClickListener(int position) {
			this.position = position;
		}
		public myonClickListener(int position,TextView textNum) {
			this.position = position;
			this.textNum = textNum;
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.channel_grid_rel:
				String showType;
				if (opsertype == 0) {
					// The flag flips: "1" becomes "0" and any other value becomes "1".
					if (tvstationsList.get(position).getIsshow().equals("1")) {
	            		showType = "0";
	            	}else {
	            		showType = "1";
	            	}
	            	// On success 101011 makes the owner reload all pages, which redraws this cell;
	            	// on failure only a toast appears and the list is left as it was.
	            	if (tvInfoDBManager.updTvInfoNewToShow(tvstationsList.get(position).getId(),showType)) {
		            	handler.sendEmptyMessage(101011);
					}else {
						Toast.makeText(mContext, "修改失败" , 200).show();
					}
				}else {
					if (tvstationsList.get(position).getIslike().equals("1")) {
	            		showType = "0";
	            	}else {
	            		showType = "1";
	            	}
	            	if (tvInfoDBManager.updTvInfoNewToLike(tvstationsList.get(position).getId(),showType)) {
		            	handler.sendEmptyMessage(101011);
					}else {
						Toast.makeText(mContext, "修改失败" , 200).show();
					}
				}
				
				
				
				break;
			case R.id.channel_grid_tvnum:
				
				// Opens the keypad for the channel at this grid position.
				popupWindowShow(position);
				
				break;

			default:
				break;
			}
		}
		
	}
	
	class ChannelSetViewHodler{
		RelativeLayout channelGridRel;
		ImageView imageLogo;
		TextView tvName;
		TextView tvNum;
	}
	
	
	@Override
	public void onClick(View v) {
		
		// Digit keys append one character each; nothing here stops the string from growing, and
		// the length is checked only on OK.
		switch (v.getId()) {
		case R.id.num_1:
			numString += "1";
			break;
			
		case R.id.num_2:
			numString += "2";
			break;
			
		case R.id.num_3:
			numString += "3";
			break;
		case R.id.num_4:
			numString += "4";
			break;
			
		case R.id.num_5:
			numString += "5";
			break;
			
		case R.id.num_6:
			numString += "6";
			break;
		case R.id.num_7:
			numString += "7";
			break;
			
		case R.id.num_8:
			numString += "8";
			break;
			
		case R.id.num_9:
			numString += "9";
			break;
			
		case R.id.num_0:
			numString += "0";
			break;
			
		case R.id.num_del:
			// Delete on an empty string does nothing.
			if (numString.length()>0) {
				numString = numString.substring(0,numString.length()-1);
			}
			break;
			
		case R.id.channel_num_ok:
			// One to three digits are passed on, so "125" goes ahead while "1250" or nothing is rejected.
			if (numString.length() >=4 || numString.length() == 0) {
				Toast.makeText(mContext, "对不起！您输入的台号已超出范围！", 10).show();
			}else {
				
				String postion =String.valueOf(v.getTag());
				// A number already in use for this playbill shows a toast and keeps the popup open
				// so another can be typed.
				if (tvInfoDBManager.isExistNum(tvstationsList.get(Integer.valueOf(postion)).getId(), numString,userPlaybillid)) {
					Toast.makeText(mContext, "台号有冲突，请重新设置" , 200).show();
				}else {
					// Only a successful update closes the popup and sends 101010 so every page
					// shows the new number.
					if (tvInfoDBManager.updTvInfoNewNum(tvstationsList.get(Integer.valueOf(postion)).getId(), numString)) {
						popupWindow.dismiss();
						handler.sendEmptyMessage(101010);
					}else {
						Toast.makeText(mContext, "台号修改失败" , 200).show();
					}
				}
			}
			break;
			
		case R.id.channel_num_canl:
			popupWindow.dismiss();
			break;
		default:
			break;
		}
		
		// Runs after every key, including cancel, so the field always mirrors numString with the
		// cursor at its end.
		editText.setText(numString);
		editText.setSelection(editText.getText().length());
	}
	
}
