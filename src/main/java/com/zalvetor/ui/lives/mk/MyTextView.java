/*
 * Draws a program cell as two lines of text, a title above a time string, on a white background in
 * place of the TextView's usual text. Sizes and spacings passed to the setters are scaled by
 * Live.density and rounded to pixels. On each draw, the cell centers the two lines vertically and
 * picks a horizontal start by comparing its on-screen left edge with RawX. A cell whose left edge
 * is at or left of RawX shifts its text to start at RawX, right-aligns it when that space runs
 * out, or starts at the left when the text does not fit at all.
 */
package com.zalvetor.ui.lives.mk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalvetor.ui.lives.Live;

public class MyTextView extends TextView {
	public static final String TAG = MyTextView.class.getSimpleName();

	/**
	 * A reused buffer that getLocationOnScreen fills on each onDraw.
	 */
	public int[] location = new int[2];

	// 两行文字的长度
	private float textTitleLength = 0;
	private float textLength = 0;
	private float textTimeLength = 0;
	// 图片的长度
	private float bitTimeLength = 0;

	private float viewWidth = 0.0f;
	private float viewHeight = 0f;
	private float y = 0;

	private Paint paint = null;
	private String text = "";
	// 垂直间距
	public int verticalSpacing = 20;
	// 左间距
	public int leftSpacing = 0;
	public int cor = 0;
	// 图片的高度
	public int bitmatHeight = 0;
	// 实际的中心X位置
	public int RawX = (int) (80 * Live.density + 0.5);
	/**
	 * Default title and time shown until setTexttimeString and setTexttitleString replace them.
	 * The default sizes 12 and 14 are not density-scaled.
	 */
	public String texttimeString = "2012.03.12";
	public int texttimeStringSize = 12;
	public String texttitleString = "老公的春天";
	public int texttitleStringSize = 14;
	/**
	 * bitheight and strtimeheight are recomputed on every onDraw and end up as the title block
	 * height and the time baseline.
	 */
	public int bitheight = 40;
	public int strtimeheight = 40;

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyTextView(Context context) {
		super(context);
		init();
	}
	public int getLeftSpacing() {
		return leftSpacing;
	}

	public void setLeftSpacing(int leftSpacing) {
		// Stores pixels: 10 at density 2.0 gives (int)(20.5) = 20.
		this.leftSpacing = (int) (leftSpacing * Live.density + 0.5);
	}
	public int getVerticalSpacing() {
		return verticalSpacing;
	}

	public void setVerticalSpacing(int verticalSpacing) {
		this.verticalSpacing = (int) (verticalSpacing * Live.density + 0.5);
	}

	public int getRawX() {
		return RawX;
	}

	public void setRawX(int rawX) {
		// The input is scaled the same way, and the getter returns the scaled pixel value, so
		// passing that result back in scales it twice.
		RawX = (int) (rawX * Live.density + 0.5);
	}

	public String getTexttimeString() {
		return texttimeString;
	}

	public void setTexttimeString(String timeString, int size) {
		this.texttimeString = timeString;
		this.texttimeStringSize = (int) (size * Live.density + 0.5);
	}

	public String getTexttitleString() {
		return texttitleString;
	}

	public void setTexttitleString(String titleString, int size) {
		this.texttitleString = titleString;
		this.texttitleStringSize = (int) (size * Live.density + 0.5);
	}
	 
	/**
	 * Multiplies by scale and rounds half up: 10 at 1.5 gives (int)(15.5) = 15.
	 */
	public static int px2dip(float pxValue, float scale){
		return (int) (pxValue  * scale + 0.5f);
	}
	public void init(){
		// Uses the TextView's own Paint, so the color and size changes made here and in onDraw
		// apply to that paint.
		paint = getPaint();
		paint.setColor(Color.parseColor("#868584"));
		// getWidth is 0 before layout; onDraw reads the real width again.
		viewWidth = this.getWidth();
		y = 27.0f;
	
	}
	@Override
	public void onDraw(Canvas canvas) {
		
		// super.onDraw is not called, so only the two strings drawn below appear, on white.
		canvas.drawColor(Color.WHITE);

		viewWidth = this.getWidth();
		viewHeight = this.getHeight();
		// 设置标题值
		text = this.getTexttitleString();
		y = this.texttitleStringSize ;
		paint.setTextSize(this.texttitleStringSize );
		textTitleLength = paint.measureText(text);
		
		Rect bounds=new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);

		bitheight=bounds.height()+this.verticalSpacing;
		 
     	if(bitmatHeight>12){
     		 strtimeheight = bitheight+ bitmatHeight;
     	}else{
     		 strtimeheight = bitheight+15;
     	}
		// Centers the two lines. With title bounds height 26, verticalSpacing 20 and bitmatHeight
		// 0, bitheight is 46 and strtimeheight 61. In a 101 px view paddingtop is 20, so the title
		// baseline sits at the title size plus 20 and the time baseline at 81.
		float paddingtop=(viewHeight-strtimeheight)/2;
		y=y+paddingtop;
		bitheight=(int) (bitheight+paddingtop);
		strtimeheight=(int) (strtimeheight+paddingtop);
		// 设置时间值
		texttimeString=this.getTexttimeString();
		paint.setTextSize(this.texttimeStringSize );
		// The wider of the two lines plus leftSpacing becomes textLength, which decides which
		// horizontal case below fits.
		textTimeLength =paint.measureText(texttimeString)+bitTimeLength;

		if (textTitleLength >= textTimeLength) {
			textLength = textTitleLength+this.leftSpacing;
		} else {
			textLength = textTimeLength+this.leftSpacing;
		}

		// 获取textView在屏幕的位置
		this.getLocationOnScreen(location);
		// X is the cell's left edge in screen pixels; only the horizontal coordinate is used.
		int X = location[0];
		int screenY = location[1];

		//当textview的 左坐标大于 textview的中心点 就正常向右显示
		if (X > RawX) {
		  //绘制标题
			paint.setTextSize(this.texttitleStringSize );
			paint.setColor(Color.parseColor("#414141"));
			canvas.drawText(text,this.leftSpacing, y, paint);
			//绘制时间
			float imLenght=0;
			paint.setTextSize(this.texttimeStringSize);
			paint.setColor(Color.parseColor("#787878"));
			canvas.drawText(texttimeString,this.leftSpacing+imLenght, strtimeheight, paint);
		} else if (X <= RawX) {
			//当textview的左坐标小于或等于 textview的中心点 ，判断滴右坐标在否大于 textview 的中点，正常向左显示，否则向又显示
			if (viewWidth - (RawX - X) >= textLength) {
			//绘制标题
				paint.setTextSize(this.texttitleStringSize );
				paint.setColor(Color.parseColor("#414141"));
				canvas.drawText(text, this.leftSpacing+(RawX - X), y, paint);
				// 时间 的开始绘制的位置
				float imLenght = (RawX - X);
				paint.setTextSize(this.texttimeStringSize);
				paint.setColor(Color.parseColor("#787878"));
				canvas.drawText(texttimeString,this.leftSpacing+imLenght, strtimeheight, paint);
			} else if (viewWidth > textLength) {
			// 向左显示
				paint.setTextSize(this.texttitleStringSize);
				paint.setColor(Color.parseColor("#414141"));
				canvas.drawText(text, this.leftSpacing+(viewWidth-textLength),y, paint);
				float imLenght = viewWidth-textLength ;
				paint.setTextSize(this.texttimeStringSize);
				paint.setColor(Color.parseColor("#787878"));
				canvas.drawText(texttimeString,this.leftSpacing+ imLenght, strtimeheight, paint);
			} else {//文字超出宽度，从左边开始绘制
				paint.setTextSize(this.texttitleStringSize);
				paint.setColor(Color.parseColor("#414141"));
				canvas.drawText(text, this.leftSpacing+0,y, paint);
				// 时间 的开始绘制的位置
				float imLenght = 0 ;
				paint.setTextSize(this.texttimeStringSize);
				paint.setColor(Color.parseColor("#787878"));
				canvas.drawText(texttimeString,this.leftSpacing+ imLenght, strtimeheight, paint);
			}

		}

	}

}
