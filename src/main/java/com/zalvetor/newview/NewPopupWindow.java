/*
 * A PopupWindow that closes itself on an outside touch or the back key and then tells an optional
 * PopupListener. Closing goes through diss, which calls dismiss and then the listener's dis. A
 * direct dismiss call skips the listener.
 */
package com.zalvetor.newview;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public class NewPopupWindow extends PopupWindow {

	public NewPopupWindow(View contentView, int width, int height, boolean focus) {
		super(contentView, width, height, focus);
	}
	
	public interface PopupListener{
		public void dis();
	}
	
	public PopupListener listener;
	
	public PopupListener getListener() {
		return listener;
	}

	public void setListener(PopupListener listener) {
		this.listener = listener;
	}

	@Override
	public void setContentView(final View contentView) {
		super.setContentView(contentView);

		// ACTION_DOWN outside the content bounds, or ACTION_OUTSIDE, closes the popup and consumes
		// the event; any other event goes to the content view and its result is returned.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean b = true;
		        int i = (int)event.getX();
		        int j = (int)event.getY();
		        if (event.getAction() == MotionEvent.ACTION_DOWN &&
		        (i < 0 || i >= v.getWidth() || j < 0 || j >= v.getHeight()))
		        	diss();
		        else if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
		        	diss();
		        else
		        	b = contentView.onTouchEvent(event);
		        return b;
			}
		});

		contentView.setFocusable(true); // 设置能响应键盘事件
		contentView.setFocusableInTouchMode(true); // 设置让触摸模式下能获得焦点		
		contentView.setOnKeyListener(new View.OnKeyListener() { 
			@Override 
			public boolean onKey(View v, int keyCode, KeyEvent event) { 
				if ((keyCode == KeyEvent.KEYCODE_BACK)&&isShowing()){
					diss();
				}
				// Returns false even after closing, so the key event is still passed on.
				return false; 
			} 
		});

	}
	
	public void diss(){
		this.dismiss();
		if (listener!=null) {
			listener.dis();
		}
	}
}
