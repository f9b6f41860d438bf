/*
 * Builds and refreshes one program cell in a time-scaled channel row from a ProgramBill.
 * get_LinearLayout inflates a new cell and ChangeLayout reconfigures an existing one. Both size
 * the cell from the program's start and end times, fill its MyTextView with name and time text,
 * and pick a background from the program type when the Room's switch type is "1". Clicking a cell
 * opens ProgramDetailActivity for its bill. A bill that carries the fixed name checked in both
 * methods gets its listeners cleared instead.
 */
package com.zalvetor.newview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zalvetor.R;
import com.zalvetor.bean.Room;
import com.zalvetor.db.manager.CollectDBManager;
import com.zalvetor.db.manager.RemindDBManager;
import com.zalvetor.model.ProgramBill;
import com.zalvetor.ui.live.LiveGanttChart;
import com.zalvetor.ui.lives.ProgramDetailActivity;
import com.zalvetor.utils.DateUtil;

import java.util.ArrayList;

public class ChannelContent {
	private Activity screen;
	private PopupWindow popupWindow_msg = null;
	/**
	 * Checked and then reset to false by every click; while true, a click dismisses
	 * popupWindow_msg instead of opening the detail screen.
	 */
	private boolean long_click = false;
	private ProgramBill bill;// 节目单
	private Room room = null;
	private int position;
	private Context context;
	/**
	 * Used by FILTER_COLOR's default branch and whenever type coloring is off; rid_bg_dark is used
	 * only for type 8.
	 */
	private int rid_bg_light = Color.parseColor("#F8F8F8");
	private int rid_bg_dark = Color.parseColor("#F8F8F8");

	@SuppressWarnings("deprecation")
	public ChannelContent(Activity screen,ProgramBill bill, int position,Room room,Context context) {
		this.screen = screen;
		this.bill = bill;
		this.position = position;
		this.room = room;
		this.context = context;
	}

	private View.OnClickListener OClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (long_click==false) {
				// The tag is the bill set by get_LinearLayout or ChangeLayout, and it is sent
				// under "program" as a one-element ArrayList rather than as a single bill.
				ProgramBill programBill = (ProgramBill) v.getTag();
				ArrayList<ProgramBill> programBills = new ArrayList<ProgramBill>();
				programBills.add(programBill);
				Intent mIntent = new Intent(context,ProgramDetailActivity.class);
				mIntent.putExtra("program", programBills);
				screen.startActivity(mIntent);
			}else{
				if (popupWindow_msg!=null) {
					popupWindow_msg.dismiss();
				}
			}
			// Reset on every click, so a long-click state affects only the next click.
			long_click = false;
		}
	};

	private View.OnLongClickListener OLClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View arg0) {
			return true;
		}


	};

	/**
	 * Maps program type ids 1 to 8 to fixed background colors, so typeid 3 gives #fbfbe9. Any
	 * other id, such as the 9 that ChangeLayout passes for a missing type, falls to default and
	 * gets rid_bg_light.
	 */
	private void FILTER_COLOR(RelativeLayout down_layout,int typeid){
		switch (typeid){
		case 1 :
			down_layout.setBackgroundColor(Color.parseColor("#e6efff"));
			break;
		case 2 :
			down_layout.setBackgroundColor(Color.parseColor("#faf4ea"));
			break;
		case 3 :
			down_layout.setBackgroundColor(Color.parseColor("#fbfbe9"));
			break;
		case 4 :
			down_layout.setBackgroundColor(Color.parseColor("#fbeae9"));
			break;
		case 5 :
			down_layout.setBackgroundColor(Color.parseColor("#e9e9fb"));
			break;
		case 6 :
			down_layout.setBackgroundColor(Color.parseColor("#eff7f0"));
			break;
		case 7:
			down_layout.setBackgroundColor(Color.parseColor("#e6f4ff"));
			break;
		case 8:
			down_layout.setBackgroundColor(rid_bg_dark);
			break;
		default:
			down_layout.setBackgroundColor(rid_bg_light);
		}
	}

	@SuppressWarnings("deprecation")
	public RelativeLayout get_LinearLayout(RemindDBManager remindDBManager,
			CollectDBManager collectDBManager, String packageid) {
		// Stays null if inflation throws, because the catch only logs it; a later failure returns
		// a partly configured cell.
		RelativeLayout templinear = null;
		try {
			templinear = (RelativeLayout) screen.getLayoutInflater().inflate(R.layout.liveganttchart_textitem, null);
			// 放置节目单信息
			if (!bill.getProgramname().equals("暂无节目")) {
				// Only cells whose name differs from the fixed name get the bill as tag and the
				// click handler.
				templinear.setTag(bill);
				templinear.setOnClickListener(OClickListener);
			}else {
				templinear.setOnClickListener(null);
				templinear.setOnLongClickListener(null);
			}
			// Scales the DateUtil.minusOfPx value by 6 and the display density, then subtracts 2
			// px: 30 at density 2 gives 30*6*2-2 = 358 px.
			int layout_width = (int) (DateUtil.minusOfPx(bill.getStarttime(), bill.getEndtime()) * 6 * LiveGanttChart.density - 2);// 减去自定义线的宽度
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layout_width, (int) (48 * LiveGanttChart.density));
			// Every cell except the first gets a 2 px left margin. With the 2 px taken off the
			// width, each cell still spans its full 360 px slot in the example above.
			if (position > 0) {
				params.setMargins(2, 0, 0, 0);
			} else {
				params.setMargins(0, 0, 0, 0);
			}

			templinear.setLayoutParams(params);
			MyTextView namevalue = (MyTextView) templinear.findViewById(R.id.tg_channel_list_item_title);
			namevalue.setTexttitleString(bill.getProgramname(), 14);
			namevalue.setTexttimeString(DateUtil.palyTime(bill.getStarttime(), bill.getEndtime()), 10);
			// MyTextView scales these two values by density, so 80 becomes 160 px at density 2;
			// leftSpacing 5 is stored unscaled.
			namevalue.setRawX(80);
			namevalue.setVerticalSpacing(13);
			namevalue.setLeftSpacing(5);
			if (room != null) {
				// Type coloring applies only when the switch type is exactly "1". A non-numeric
				// programtype throws NumberFormatException, which the catch logs, and the
				// background is then left unset.
				if ("1".equals(room.getChannel_switch_type())) {
					int typeid = Integer.parseInt(bill.getProgramtype());
					FILTER_COLOR(templinear, typeid);
				}else {
					templinear.setBackgroundColor(rid_bg_light);
				}
			}else {
				templinear.setBackgroundColor(rid_bg_light);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return templinear;
	}

	@SuppressWarnings("deprecation")
	public void ChangeLayout(RelativeLayout linearlayout,RemindDBManager remindDBManager,CollectDBManager collectDBManager,String packageid) {
		try {
			int layout_width = (int) (DateUtil.minusOfPx(bill.getStarttime(),bill.getEndtime()) * 6 * LiveGanttChart.density - 2);// 减去自定义线的宽度
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layout_width,LinearLayout.LayoutParams.MATCH_PARENT);
			if (position > 0) {
				params.setMargins(2, 0, 0, 0);
			} else {
				params.setMargins(0, 0, 0, 0);
			}

			linearlayout.setLayoutParams(params);
			// 放置节目单信息
			if (!bill.getProgramname().equals("暂无节目")) {
				linearlayout.setTag(bill);
				linearlayout.setOnClickListener(OClickListener);
			}else {
				linearlayout.setOnClickListener(null);
				linearlayout.setOnLongClickListener(null);
			}

			MyTextView namevalue = (MyTextView) linearlayout.findViewById(R.id.tg_channel_list_item_title);
			namevalue.setTexttitleString(bill.getProgramname(), 14);
			namevalue.setTexttimeString(DateUtil.palyTime(bill.getStarttime(), bill.getEndtime()), 10);
			namevalue.setRawX(80);
			namevalue.setVerticalSpacing(13);
			namevalue.setLeftSpacing(5);
			if (room != null) {
				if ("1".equals(room.getChannel_switch_type())) {
					// A null type maps to id 9, which FILTER_COLOR sends to the default light
					// background.
					if (bill.getProgramtype()!=null) {
						int typeid = Integer.parseInt(bill.getProgramtype());
						Log.d("typeid", String.valueOf(typeid));
						FILTER_COLOR(linearlayout, typeid);
					}else {
						FILTER_COLOR(linearlayout, 9);
					}
				}else {
					linearlayout.setBackgroundColor(rid_bg_light);
				}
			}else {
				linearlayout.setBackgroundColor(rid_bg_light);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
