/*
 * Checks whether a string is a whole number that fits in a long.
 */
package com.zalvetor.utils;

/**
 * 字符串工具类
 * 
 * 
 */
public class StringUtil {

	public static boolean stringIsNum( String str ) {
		
		 boolean isNum = false;
		 
		 if (str != null && !str.equals("")) {
			 
			 try {
				 // "-3" passes; "1.5", " 7" and out-of-range values throw, print a stack trace and
				 // give false.
				 Long.valueOf(str);
				 isNum = true;
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
			 
		 }else{
			 isNum = false;
		 }
		 
		 
		 return isNum;
	}
	
	
	
}
