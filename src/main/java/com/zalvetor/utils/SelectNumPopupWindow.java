/*
 * Shows a bottom popup with three cyclic 0–9 wheels for entering a three-digit number, each
 * starting at a random digit. set() joins the wheel positions into a string, for example "407" for
 * positions 4, 0 and 7. It stores that string on the OK button as a tag, along with the station on
 * the caller's button and back-references to that button. It runs once in the constructor and
 * again each time a wheel stops scrolling, and the caller's click listener on OK reads the tags.
 */
package com.zalvetor.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.PopupWindow;

import com.zalvetor.R;
import com.zalvetor.bean.Tvstations;
import com.zalvetor.newview.OnWheelChangedListener;
import com.zalvetor.newview.OnWheelScrollListener;
import com.zalvetor.newview.WheelView;

/**
 * 节目输入框 模块
 * 
 * 
 */
public class SelectNumPopupWindow extends PopupWindow {
	
	private String num_1 = "";	
	private String num_2 = "";
	private String num_3 = "";	
	private Button button = null;	
	private Button button_del = null;	
	private Button button_ok = null;	
	

	View.OnClickListener clickListener;

	WheelView wheelView_1 = null ;
	WheelView wheelView_2 = null ;
	WheelView wheelView_3 = null ;

	
	private View mMenuView;   
	/**
	 * Passed through unchanged as a tag on the caller's button.
	 */
	Tvstations stations = null;
	public SelectNumPopupWindow(Activity context ,View.OnClickListener clickListener,Button button,Tvstations stations) {   
        super(context);
        this.clickListener = clickListener;
        this.button = button;
        this.stations = stations;
        LayoutInflater inflater = (LayoutInflater) context   
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
        
        mMenuView = inflater.inflate(R.layout.channel_popup_num, null);   
        
        this.setContentView(mMenuView);   
        this.setWidth(LayoutParams.FILL_PARENT);   
        this.setHeight(LayoutParams.WRAP_CONTENT);   
        this.setFocusable(true);   
        this.setAnimationStyle(R.style.AnimBottom);   
        
        button_del = ((Button)mMenuView.findViewById(R.id.tg_ctrl_num_set_pop_num_del)); 
        button_ok = ((Button)mMenuView.findViewById(R.id.tg_ctrl_num_set_pop_num_ok)); 
        
        wheelView_1 = (WheelView) mMenuView.findViewById(R.id.tg_ctrl_ch_popup_time_edit_num_1);
        wheelView_2 = (WheelView) mMenuView.findViewById(R.id.tg_ctrl_ch_popup_time_edit_num_2);
        wheelView_3 = (WheelView) mMenuView.findViewById(R.id.tg_ctrl_ch_popup_time_edit_num_3);

        wheelView_1.setAdapter(new NumericWheelAdapter(0, 9));
        wheelView_2.setAdapter(new NumericWheelAdapter(0, 9));
        wheelView_3.setAdapter(new NumericWheelAdapter(0, 9));
        // Math.random() is below 1.0, so each start index lies from 0 to 9.
        wheelView_1.setCurrentItem((int)(Math.random()*10));
        wheelView_2.setCurrentItem((int)(Math.random()*10));
        wheelView_3.setCurrentItem((int)(Math.random()*10));

        initWheels(wheelView_1);
        initWheels(wheelView_2);
        initWheels(wheelView_3);
        
        set();
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框   
        mMenuView.setOnTouchListener(new View.OnTouchListener() {   
            // Unlike the time picker, any touch action above the picker layout dismisses.
            // Returning false leaves the event unconsumed.
            public boolean onTouch(View v, MotionEvent event) {   
                int height = mMenuView.findViewById(R.id.tg_ctrl_num_set_pop_layout_id).getTop();   
                int y=(int) event.getY();   
                    if(y<height){   
                        dismiss();
                        
                    }
                return false;   
            }   
        });   
   
    }
    
    
    /**
     * Stores the turning wheel's digit; the OK button's number tag is rebuilt only by set().
     */
    private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
         public void onChanged(WheelView wheel, int oldValue, int newValue) {
	         switch (wheel.getId()) {
        		case R.id.tg_ch_popup_time_edit_num_1:
	            	 num_1 = wheelView_1.getCurrentItem()+"";
	                break;
	            	case R.id.tg_ch_popup_time_edit_num_2:
	            	num_2 = wheelView_2.getCurrentItem()+"";
	                break;
	            	case R.id.tg_ch_popup_time_edit_num_3:
	            	num_3 = wheelView_3.getCurrentItem()+"";
	                break;
	            	default:
	                break;
	        }
    }
};
    
private OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
    public void onScrollingStarted(WheelView wheel) {
    }
    // set() rereads all three wheels afterwards, so the tag follows the final positions.
    public void onScrollingFinished(WheelView wheel) {
        switch (wheel.getId()) {
    		
        	case R.id.tg_ch_popup_time_edit_num_1:
        		num_1 = wheelView_1.getCurrentItem()+"";
	            break;
        	case R.id.tg_ch_popup_time_edit_num_2:
        		num_2 = wheelView_2.getCurrentItem()+"";
	            break;
        	case R.id.tg_ch_popup_time_edit_num_3:
        		num_3 = wheelView_3.getCurrentItem()+"";
	            break;
	        	default:
	                break;
        }
        SelectNumPopupWindow.this.set();
    }
};
    /**
     * Each item index equals its digit because the adapters start at 0. Only button_ok gets
     * clickListener here; the delete button and the caller's button are only tagged.
     */
    private void set(){
        num_1 = wheelView_1.getCurrentItem()+"";
        num_2 = wheelView_2.getCurrentItem()+"";
        num_3 = wheelView_3.getCurrentItem()+"";
        button.setTag(R.id.tg_ch_num_set_button_from_xml_strings,stations);   
        button_ok.setTag(R.id.tg_ctrl_num_set_pop_num_ok,button_ok);   //保存
        button_del.setTag(R.id.tg_ctrl_num_set_pop_num_del,button_del);   //删除
        button_ok.setTag(R.id.tg_ch_num_set_button_2_from_xml_strings,button);   //返回按钮
        button_del.setTag(R.id.tg_ch_num_set_button_1_from_xml_strings,button);   //返回按钮
        button_ok.setTag(R.id.tg_ch_num_set_from_xml_strings,num_1+num_2+num_3);   
        button_ok.setOnClickListener(clickListener);  
    }
    private void initWheels(WheelView wheel) {
        wheel.addChangingListener(changedListener);
        wheel.addScrollingListener(scrolledListener);
        // Cyclic, so scrolling past 9 wraps to 0.
        wheel.setCyclic(true);
        wheel.setInterpolator(new AnticipateOvershootInterpolator());
    }
}
