/*
 * Draws a program's title and time as two lines, ignoring the TextView's own text. It keeps both
 * lines in view while the cell is scrolled partly off the left of the screen. Callers set strings,
 * sizes and spacings through setters that scale by LiveGanttChart.density. onDraw then centers the
 * two lines vertically and picks a horizontal offset by comparing the view's on-screen x with
 * RawX.
 */
package com.zalvetor.newview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalvetor.ui.live.LiveGanttChart;

public class MyTextView extends TextView {
	public static final String TAG = MyTextView.class.getSimpleName();
	/**
	 * Filled by getLocationOnScreen on every draw; index 0 holds the on-screen x.
	 */
	public int[] location = new int[2];

	public MyTextView(Context context) {
		super(context);
		this.init();
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init();
	}

	// 宽度
	private float textTitleLength = 0;
	private float textLength = 0;
	private float textTimeLength = 0;
	private float bitTimeLength = 0;

	private float viewWidth = 0;
	private float viewHeight = 0;
	private float y = 0;

	private Paint paint = null;
	private String text = "";

	public int verticalSpacing = 20;
	public int leftSpacing = 120;	//** 文字左边的留的距离  */
	
	public int bitmatHeight = 0;

	public int getLeftSpacing() {
		return leftSpacing;
	}

	public void setLeftSpacing(int leftSpacing) {
		this.leftSpacing = leftSpacing;
	}

	public int getVerticalSpacing() {
		return verticalSpacing;
	}

	public void setVerticalSpacing(int verticalSpacing) {
		// Stored in pixels: 13 at density 2 becomes 26.
		this.verticalSpacing = (int) (verticalSpacing * LiveGanttChart.density);
	}

	public int RawX = 90;   //** 默认滚动边距 */
	
	public int getRawX() {
		return RawX;
	}

	public void setRawX(int rawX) {
		this.RawX = (int) (rawX * LiveGanttChart.density);
	}

	public Bitmap[] bitmap = null;
	public String texttimeString = "";

	public int texttimeStringSize = 20;
	public String texttitleString = "";
	public int texttitleStringSize = 30;
	public int bitheight = 40;
	public int strtimeheight = 40;

	public Bitmap[] getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap[] bitmap) {
		this.bitmap = bitmap;
	}

	public String getTexttimeString() {
		return texttimeString;
	}

	public void setTexttimeString(String texttimeString, int texttimeStringSize) {
		this.texttimeString = texttimeString;
		// Rounds to the nearest pixel: size 10 at density 1.5 gives 15.5, which becomes 15.
		this.texttimeStringSize = (int) (texttimeStringSize * LiveGanttChart.density + 0.5f);
	}

	public String getTexttitleString() {
		return texttitleString;
	}

	public void setTexttitleString(String texttitleString, int texttitleStringSize) {
		this.texttitleString = texttitleString;
		this.texttitleStringSize = (int) (texttitleStringSize * LiveGanttChart.density + 0.5f);
	}
	

	/**
	 * Multiplies by scale and rounds half up; 10 at scale 1.5 gives 15.
	 */
	public static int px2dip(float pxValue, float scale) {
		return (int) (pxValue * scale + 0.5f);
	}

	public void init() {
		paint = this.getPaint();
		int clolor = Color.parseColor("#868584");// text颜色
		paint.setColor(clolor);
		// onDraw rereads the width and replaces y, so these are only starting values.
		viewWidth = (float) this.getWidth();
		y = 27;
	}

	@Override
	public void onDraw(Canvas canvas) {
		viewWidth = (float) this.getWidth();
		viewHeight = (float) this.getHeight();
		text = this.getTexttitleString();// 提取标题的文字
		// The title baseline starts at the title text size and is moved down by paddingtop below.
		y = texttitleStringSize;

		paint.setTextSize(texttitleStringSize);
		// 分别获取标题和时间的文本的长度
		textTitleLength = paint.measureText(text);

		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
		
		//title的高度（包括上下的间距）
		bitheight = rect.height() + verticalSpacing;
		
		// Only the first bitmap's height is used; with no bitmaps the height keeps its last value,
		// initially 0.
		if (bitmap != null && bitmap.length > 0) {
			for (int i = 0; i < bitmap.length; i++) {
				if (bitmap[0] != null)
					bitmatHeight = bitmap[0].getHeight();
			}
		}

		// The time baseline sits below the title block by the bitmap height, or by 15 px when the
		// bitmap is 12 px or smaller.
		if (bitmatHeight > 12) {
			strtimeheight = bitheight + bitmatHeight;
		} else {
			strtimeheight = bitheight + 15;
		}

		// Centers the whole block. View height 96, title bounds 20 and spacing 26 give bitheight
		// 46, strtimeheight 61 and paddingtop 17.5, so a 28 px title sits at 45.5 and the time at
		// 78.
		float paddingtop = (viewHeight - strtimeheight) / 2;
		y = y + paddingtop;

		bitheight = (int) (bitheight + paddingtop);

		strtimeheight = (int) (strtimeheight + paddingtop);
		

		texttimeString = this.getTexttimeString();
		paint.setTextSize(texttimeStringSize);
		textTimeLength = paint.measureText(texttimeString);

		// bitTimeLength is always 0 here, so textLength is the wider line plus leftSpacing.
		bitTimeLength = 0;
		textTimeLength = textTimeLength + bitTimeLength;
		
		if (textTitleLength >= textTimeLength) {
			textLength = textTitleLength + leftSpacing;
		} else {
			textLength = textTimeLength + leftSpacing;
		}
		
		//定位
		{
			this.getLocationOnScreen(location);
			int x = location[0];
			// The cell starts right of RawX, so both lines draw at leftSpacing.
			if (x > RawX) {
				// 放到左边（正常）
				paint.setTextSize(texttitleStringSize);// 设置文字大小
				canvas.drawText(text, leftSpacing, y, paint);
			
				float imLenght = 0;
				paint.setTextSize(texttimeStringSize);
				canvas.drawText(texttimeString, leftSpacing + imLenght, strtimeheight, paint);
			} else if (x <= RawX) {
				// The cell starts left of RawX, but the part right of RawX still fits the text, so
				// it shifts right by RawX - x and stays at RawX. For example, RawX 160 and x 100
				// draw at 5 + 60.
				if (viewWidth - (RawX - x) >= textLength) {
					// 放到左边（隐藏部分）
					paint.setTextSize(texttitleStringSize);// 设置文字大小
					canvas.drawText(text, leftSpacing + RawX - x, y, paint);
					
					float imLenght = RawX - x;
					
					paint.setTextSize(texttimeStringSize);
					canvas.drawText(texttimeString, leftSpacing + imLenght, strtimeheight, paint);

				} else if (viewWidth > textLength) {
					// 放到右边（正常）
					paint.setTextSize(texttitleStringSize);// 设置文字大小
					// There is too little room right of RawX, so the text is pinned against the
					// view's right edge.
					canvas.drawText(text, leftSpacing + viewWidth - textLength, y, paint);
				
					float imLenght = viewWidth - textLength;

					paint.setTextSize(texttimeStringSize);// 设置文字大小
					canvas.drawText(texttimeString, leftSpacing + imLenght, strtimeheight, paint);
				} else {
					// 最小宽度，超过屏幕（正常）
					paint.setTextSize(texttitleStringSize);// 设置文字大小
					// The text is wider than the view, so it draws at leftSpacing and is clipped.
					canvas.drawText(text, leftSpacing + 0, y, paint);
					
					float imLenght = 0;
					
					paint.setTextSize(texttimeStringSize);// 设置文字大小
					canvas.drawText(texttimeString, leftSpacing + imLenght, strtimeheight, paint);
				}
			}

		}

	}
}
