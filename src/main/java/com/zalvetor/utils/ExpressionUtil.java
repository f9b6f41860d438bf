/*
 * Encodes where emoticon codes appear in a text and later replaces those spots with bitmap spans.
 * getExpressionString runs a regex over the text and, through dealExpression, writes each match as
 * index, 'a', start, 'a', end, 'b' into the static string field. Here index is the match's
 * position in the application's strings array. getList parses that encoding back into Index
 * objects, and insertIcon lays bitmaps from the same application's bitmaps array over those
 * ranges. setEdittext inserts one code with its image at the cursor of an EditText.
 */
package com.zalvetor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvetor.model.Index;
import com.zalvetor.ui.base.BaseApplication;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情工具类
 * 
 */
public class ExpressionUtil {

	/**
	 * Field separator and record terminator of the encoding; getList splits on them, so they must
	 * match between encoding and decoding.
	 */
	public static String A = "a";
	public static String B = "b";
	
	/**
	 * Accumulates the encoding during one getExpressionString call and is reset at its start.
	 */
	public static String string = "";
	
	public static String getExpressionString(String str, String zhengze,BaseApplication rabbitApplication) throws Exception {

		SpannableString spannableString = new SpannableString(str);
		// 正则表达式，忽略大小写
		Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
		string = "";
		dealExpression(spannableString, sinaPatten, 0,rabbitApplication);
		return string;
	}

	public static void dealExpression(SpannableString spannableString,
			Pattern patten, int start,BaseApplication rabbitApplication) throws SecurityException,
			NoSuchFieldException, NumberFormatException,
			IllegalArgumentException, IllegalAccessException {
		Matcher matcher = patten.matcher(spannableString);
		// Only the first match at or after start is handled; the method then recurses from its end
		// and breaks, so each level adds one record. Codes at 0–4 with strings index 3 and at
		// 10–14 with index 5 give 3a0a4b5a10a14b.
		while (matcher.find()) {
			String key = matcher.group();
			// 跳过起始位置之前的匹配
			if (matcher.start() < start)
				continue;
			// 跳过空匹配
			if (key.length() == 0)
				continue;
			// getIndex returns 0 both for a code found at position 0 and for one not in strings.
			int index = getIndex(key,rabbitApplication.strings);
			int end = matcher.start() + key.length();
			string += (index+A+matcher.start()+ A+end+B);
			// 从本次匹配结束处继续递归
			if (end < spannableString.length()) {
				dealExpression(spannableString, patten, end,rabbitApplication);
			}
			break;
		}
	}

	public static int getIndex(int ind,int[] list) {
		int x = 0;
		for (int i = 0; i < list.length; i++) {
			if (ind == list[i]) {
				x = i;
				break;
			}
		}
		return x;
	}
	
	public static int getIndex(String ind,String[] list){
		int x=0;
		for(int i=0;i<list.length;i++){
			if(ind.equals(list[i])){
				x=i;
				break;
			}
		}
		return x;
	}
	
	public static ArrayList<Index> getList(String str){
		ArrayList<Index> list=new ArrayList<Index>();
		String[] records=str.split(B);
		for (int i = 0; i < records.length; i++) {
			String[] strs=records[i].split(A);
			// Records with fewer than three parts are skipped.
			if (strs.length>=3) {
				Index index=new Index();
				index.setIndexs(Integer.parseInt(strs[0]));
				index.setStart(Integer.parseInt(strs[1]));
				index.setEnd(Integer.parseInt(strs[2]));
				list.add(index);
			}
		}
		return list;
	}
	
	public static void insertIcon(TextView textview ,String strContent,String strIndex,int lenght,BaseApplication rabbitApplication){
		if (strIndex!=null && strIndex.length()>0) {
			ArrayList<Index> list=getList(strIndex);
			SpannableString ss = new SpannableString(strContent);
			// lenght is added to each start and end, shifting every range within strContent.
			for (int i = list.size()-1; i >=0; i--) {
				Drawable d = new BitmapDrawable(rabbitApplication.bitmaps[list.get(i).getIndexs()]);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
				ss.setSpan(span, list.get(i).getStart()+lenght, list.get(i).getEnd()+lenght, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			textview.setText(ss);
		} else {
			textview.setText(strContent);
		}
	}
	
	/**
	 * 在光标位置插入表情图片
	 * @param context
	 * @param ind
	 * @param editText_shuru
	 * @param rabbitApplication
	 */
	public static void setEdittext(Context context, int ind,
			EditText editText_shuru,BaseApplication rabbitApplication) {
		Bitmap bitmap = rabbitApplication.bitmaps[ind];
		ImageSpan imageSpan = new ImageSpan(context, bitmap);
		String str = rabbitApplication.strings[ind];
		final SpannableString spannableString = new SpannableString(str);
		// The span covers characters 0–4, so the code string needs at least four characters.
		spannableString.setSpan(imageSpan, 0, 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		int index = editText_shuru.getSelectionStart();// 获取光标所在位置
		// Nothing is inserted once the cursor is past position 90; otherwise the cursor moves to
		// just after the inserted code.
		if(index<=90){
			Editable edit_text = editText_shuru.getText();
			edit_text.insert(index, spannableString);
			editText_shuru.setText(edit_text);
			editText_shuru.setSelection(index + str.length());
		}
	}

}
