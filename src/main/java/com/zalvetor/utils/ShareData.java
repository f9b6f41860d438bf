/*
 * Reads and writes boolean user settings in the private SharedPreferences file named by NAME, one
 * key per getter and setter pair. Each setter commits synchronously; the picture setting defaults
 * to true when unset, and the help flags default to false.
 */
package com.zalvetor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地数据存储
 * 
 * 
 */
public class ShareData {

	/**
	 * Not final, so reassigning it makes every method here use a different preferences file.
	 */
	public static String NAME = "userSetInfo";
	
	public static void setPicture(Context con, boolean isPicture) {
		SharedPreferences spf = con.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// commit writes synchronously, and its success result is ignored.
		spf.edit().putBoolean("isPicture", isPicture).commit();
	}

	public static boolean isPicture(Context con) {
		// Defaults to true, so a fresh install behaves as if the setting were on.
		boolean isPicture = con.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean("isPicture", true);
		return isPicture;
	}
	
	
	public static boolean isLookHelp1(Context con) {
		return con.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean("islookhelp1", false);
	}
	
	/**
	 * The isLogin parameter is simply the value stored under islookhelp1; the other help setters
	 * work the same way with their own keys.
	 */
	public static void setLookHelp1(Context con, boolean isLogin) {
		SharedPreferences spf = con.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		spf.edit().putBoolean("islookhelp1", isLogin).commit();
	}
	
	public static boolean isLookHelp2(Context con) {
		return con.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean("islookhelp2", false);
	}
	
	public static void setLookHelp2(Context con, boolean isLogin) {
		SharedPreferences spf = con.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		spf.edit().putBoolean("islookhelp2", isLogin).commit();
	}
	
	public static boolean isDetailHelp(Context con) {
		return con.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean("isprodetail", false);
	}
	
	public static void setDetailHelp(Context con, boolean isLogin) {
		SharedPreferences spf = con.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		spf.edit().putBoolean("isprodetail", isLogin).commit();
	}
	
	
	
	
	
	public static boolean isLiveHelp(Context con) {
		return con.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean("islivehelp", false);
	}
	
	public static void setLiveHelp(Context con, boolean isLogin) {
		SharedPreferences spf = con.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		spf.edit().putBoolean("islivehelp", isLogin).commit();
	}
	
	
	
	

}
