/*
 * A TextView that draws its own text scrolling right to left in a fixed gray. A worker thread
 * started by startMove calls postInvalidate every 50 ms, and each onDraw moves the text left by
 * stepX. With the default step of 2 px, that is 40 px per second. Detaching stops the thread, and
 * attaching restarts it if startMove was called before.
 */
package com.zalvetor.newview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueTextview extends TextView implements Runnable{
	public MarqueTextview(Context context, AttributeSet attrs) {  
        super(context, attrs);  
          
    }  
    private String content;  
    private float x=0;
    
    private Paint paint;  
    private float stepX = 2;                        //移动的步长  
   
    private float contentWidth = 0;  
    
    public Rect rect;
    private float y;
    public float width = 0;
    /**
     * Written on the UI thread and read by the worker loop; clearing it ends the loop.
     */
    private volatile Thread thread;
    private boolean moving;
    
    public float getStepX() {  
        return stepX;  
    }  
  
    public void setStepX(float stepX) {  
        this.stepX = stepX;  
    }  
    
    //启动线程移动  
    public void startMove(){  
        moving = true;
        // A running thread is kept, so repeated calls start at most one worker.
        if (thread != null) {
            return;
        }
        thread = new Thread(this);  
        thread.start();  
    }  
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (moving && thread == null) {
            startMove();
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        Thread t = thread;
        thread = null;
        if (t != null) {
            t.interrupt();
        }
        super.onDetachedFromWindow();
    }
    public void run() {  
        try {  
            // Loops only while the field still refers to this worker; an interrupt during sleep
            // also ends it through the catch.
            while(thread == Thread.currentThread()){  
                //重新绘制  
                postInvalidate();  
                Thread.sleep(50);  
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
  
    }  
    @Override  
    protected void onDraw(Canvas canvas) {  
        if(getText().toString()==null || getText().toString().length()<=0) {
        	return;
        }
        paint = getPaint();  
        paint.setColor(Color.parseColor("#868584"));  
        content = getText().toString();  
        paint.setTextSize(getTextSize());//设置大小  
        contentWidth = paint.measureText(content);  
        rect = new Rect();  
        paint.getTextBounds(content, 0, content.length()-1, rect);  
        // Centers the text box vertically: a height of 40 and bounds height 20 give a baseline at
        // y = 30.
        y = getHeight()-(getHeight()-rect.height())/2;//y值为中间的位置  
        // Once the text's right end passes the left edge, it restarts from the view's right edge.
        if(contentWidth + x <= 0){  
            x = getWidth();  
        }  
        else  
            x -= stepX;  
        if(content != null  && paint != null)  
            canvas.drawText(content, x, y, paint);  
    }   
}
