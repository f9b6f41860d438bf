/*
 * Shows a bottom popup with three wheels: day labels and hour strings built by DateUtil, and a
 * fixed "00"/"30" minute wheel. Each time a wheel stops scrolling, set() reads all three positions
 * and fills response_data. It then attaches response_data, the three buttons and the caller's time
 * button as keyed tags on the buttons, which all share the caller's touch listener, so that
 * listener can read the choice from them. The popup dismisses itself only on a finger lift above
 * the picker layout.
 */
package com.zalvetor.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.PopupWindow;

import com.zalvetor.R;
import com.zalvetor.newview.OnWheelChangedListener;
import com.zalvetor.newview.OnWheelScrollListener;
import com.zalvetor.newview.WheelView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 电视节目时间单页面模块
 * 
 *
 */
public class SelectEditPopupWindow extends PopupWindow {

	private String num_1 = "";
	private String num_2 = "";
	private String num_3 = "";
	
	/**
	 * 第一行设置保存的按钮
	 */
	private Button button_ok = null;
	/**频道 节目 当前时间*/
	private Button button_current = null;
	/**最热播节目*/
	private Button button_hot = null;
	private View.OnTouchListener touchListener = null;
	/**
	 * 最上面要显示的按钮
	 */
	private Button button_time_show = null;
	
	/**
	 * Element 0 is the label array; element 1 maps each label to the text that starts
	 * response_data[1].
	 */
	ArrayList<Object> list_mmdd_weeks_and_map = null;
	
	HashMap<String, String> hashMap_mmdd_weeks = null;
	/**
	 * 0：所选日期     1：所选日期时间
	 */
	String[] response_data = new String[2];
	//日期     星期
	String[] mmdd_weeks = new String[13];
	String[] hhmms = new String[24]; //24小时
	String[] ampms = new String[] {"00","30"};
	
	WheelView wheelView_mmdd = null ;
	WheelView wheelView_hhmm = null ;
	WheelView wheelView_ampm = null ;

	
	private View mMenuView;   
    @SuppressWarnings("unchecked")
	public SelectEditPopupWindow(Activity context ,View.OnTouchListener touchListener,Button button_time_show) {   
        super(context);
        this.touchListener = touchListener;
        this.button_time_show = button_time_show;
        LayoutInflater inflater = (LayoutInflater) context   
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
        
        mMenuView = inflater.inflate(R.layout.channel_popup_time, null);   
        
        // The arrays passed in are replaced by what DateUtil returns, so their initial sizes of 13
        // and 24 do not limit the wheels.
        list_mmdd_weeks_and_map = DateUtil.getMMddWeekList(mmdd_weeks);
        mmdd_weeks = (String[])list_mmdd_weeks_and_map.get(0);
        hashMap_mmdd_weeks = (HashMap<String,String>)list_mmdd_weeks_and_map.get(1);
        hhmms = DateUtil.getHHmm24ByCurrent(hhmms);
        
        wheelView_mmdd = (WheelView) mMenuView.findViewById(R.id.tg_ch_popup_time_edit_num_1);
        wheelView_hhmm = (WheelView) mMenuView.findViewById(R.id.tg_ch_popup_time_edit_num_2);
        wheelView_ampm = (WheelView) mMenuView.findViewById(R.id.tg_ch_popup_time_edit_num_3);

        
        wheelView_mmdd.setAdapter(new ArrayWheelAdapter<String>(mmdd_weeks));
        wheelView_hhmm.setAdapter(new ArrayWheelAdapter<String>(hhmms));
        wheelView_ampm.setAdapter(new ArrayWheelAdapter<String>(ampms));
        // All wheels start at item 0. set() below indexes the arrays by these positions, so the
        // adapters must be set before it runs.
        wheelView_mmdd.setCurrentItem(0);
        wheelView_hhmm.setCurrentItem(0);
        wheelView_ampm.setCurrentItem(0);

        initWheels(wheelView_mmdd);
        initWheels(wheelView_hhmm);
        initWheels(wheelView_ampm);
        
        set();
        //设置SelectEditPopupWindow的View   
        this.setContentView(mMenuView);   
        //设置SelectEditPopupWindow弹出窗体的宽   
        this.setWidth(LayoutParams.FILL_PARENT);   
        //设置SelectEditPopupWindow弹出窗体的高   
        this.setHeight(LayoutParams.WRAP_CONTENT);   
        //设置SelectEditPopupWindow弹出窗体可点击   
        this.setFocusable(true);   
        //设置SelectEditPopupWindow弹出窗体动画效果   
        this.setAnimationStyle(R.style.AnimBottom);   
        //实例化一个ColorDrawable颜色为半透明   
        ColorDrawable dw = new ColorDrawable(0xb0000000);   
        //设置SelectEditPopupWindow弹出窗体的背景   
        this.setBackgroundDrawable(dw);   
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框   
        mMenuView.setOnTouchListener(new View.OnTouchListener() {   
            public boolean onTouch(View v, MotionEvent event) {   
                // Only a finger lift above the top of the picker layout dismisses the window.
                // Returning true consumes the event so the finger lift is delivered here.
                int height = mMenuView.findViewById(R.id.tg_ch_popup_time_pop_layout).getTop();   
                int y=(int) event.getY();   
                if(event.getAction()==MotionEvent.ACTION_UP){   
                    if(y<height){   
                        dismiss();
                        
                    }
                }             
                return true;   
            }   
        });   

   
    }
    
    
    /**
     * While a wheel turns, only that wheel's string is updated; the tags are rebuilt only after
     * scrolling finishes.
     */
    private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
         public void onChanged(WheelView wheel, int oldValue, int newValue) {
	
	         switch (wheel.getId()) {
	
	             	case R.id.tg_ch_popup_time_edit_num_1:
	            	 num_1 = mmdd_weeks[wheelView_mmdd.getCurrentItem()];
	                break;
	            	case R.id.tg_ch_popup_time_edit_num_2:
	                	num_2 = hhmms[wheelView_hhmm.getCurrentItem()];
	                break;
	            	case R.id.tg_ch_popup_time_edit_num_3:
	                	num_3 = ampms[wheelView_ampm.getCurrentItem()];
	                break;
	            	default:
	                break;
	        }
    }
};
    
private OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
    public void onScrollingStarted(WheelView wheel) {
    }
    // Once any wheel stops, set() rereads all three wheels and re-tags the buttons, so
    // response_data follows the final positions.
    public void onScrollingFinished(WheelView wheel) {
        switch (wheel.getId()) {
    	
        	case R.id.tg_ch_popup_time_edit_num_1:
        		 num_1 = mmdd_weeks[wheelView_mmdd.getCurrentItem()];
	            break;
        	case R.id.tg_ch_popup_time_edit_num_2:
        		num_2 = hhmms[wheelView_hhmm.getCurrentItem()];
	            break;
        	case R.id.tg_ch_popup_time_edit_num_3:
        		num_3 = ampms[wheelView_ampm.getCurrentItem()];
	            break;
	        	default:
	                break;
        }
        set();
    }
};
    
private void initWheels(WheelView wheel) {
    wheel.addChangingListener(changedListener);
    wheel.addScrollingListener(scrolledListener);
    // The two-item minute wheel stays non-cyclic, while the date and hour wheels wrap from the
    // last item to the first.
    if(wheelView_ampm!=wheel) {
    	wheel.setCyclic(true);
    }
    
    wheel.setInterpolator(new AnticipateOvershootInterpolator());
}
    /**
     * Looks up the buttons on each call and reattaches the same listener each time.
     * response_data[1] is the map value for the chosen label, then the hour string, then "00" or
     * "30". A label with no map entry puts the text null at the front.
     */
    void set(){
    	num_1 = mmdd_weeks[wheelView_mmdd.getCurrentItem()];
    	num_2 = hhmms[wheelView_hhmm.getCurrentItem()];
    	num_3 = ampms[wheelView_ampm.getCurrentItem()];
        button_current = ((Button)mMenuView.findViewById(R.id.tg_ch_popup_time_current)); 
        button_hot = ((Button)mMenuView.findViewById(R.id.tg_ch_popup_time_hot)); 
        button_ok = ((Button)mMenuView.findViewById(R.id.tg_ch_popup_time_ok)); 
        response_data[0] = num_1;
        response_data[1] = hashMap_mmdd_weeks.get(num_1)+num_2+num_3;
        button_current.setTag(R.id.tg_ch_popup_time_current,button_current);   //当前时间
        button_hot.setTag(R.id.tg_ch_popup_time_hot,button_hot);   //热播
        button_ok.setTag(R.id.tg_ch_popup_time_ok,button_ok);   //保存
        // Gives the save button a reference to the caller's button so a listener can update the
        // shown time.
        button_ok.setTag(R.id.tg_channel_main_button_time,button_time_show);
        button_ok.setTag(R.id.tg_channel_ok_time_set_from_xml_strings,response_data);   //保存
        button_current.setOnTouchListener(touchListener);
        button_hot.setOnTouchListener(touchListener);
        button_ok.setOnTouchListener(touchListener);  
    }

}
