/*
 * Reads connection state from the system ConnectivityManager for a given Context.
 */
package com.zalvetor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 检测网络是否链接
 */
public class HttpCheck {
	
	/**
	 * 判断手机是否有网络
	 * @param context
	 * @return
	 */
	public static boolean IsHaveInternet(Context context) {
		boolean bisConnFlag = false;
		try {
			ConnectivityManager manger = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manger.getActiveNetworkInfo();
			// No active network means false, as does any exception above.
			bisConnFlag = info != null && info.isConnected();
		} catch (Exception e) {

		}
		return bisConnFlag;
	}
	
	
	public static NetworkInfo.State checkNetworkInfo(Context context){
		ConnectivityManager conMan = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    // Looks only at the Wi-Fi network; if none is reported the result is DISCONNECTED.
	    return wifiInfo != null ? wifiInfo.getState() : NetworkInfo.State.DISCONNECTED;
	  
	}
	
}
