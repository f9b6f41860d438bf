/*
 * Vibrates the device once, briefly, as touch feedback.
 */
package com.zalvetor.utils;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

/**
 * 触点提示类
 */
public class TipHelper {
	/**
	 * 震动
	 * 
	 * @param act
	 */
	public static void Vibrate(Activity act) {
		Vibrator vib = (Vibrator) act.getSystemService(Service.VIBRATOR_SERVICE);
		// Pattern is wait 1 ms, then vibrate 50 ms; the -1 below plays it once without repeating.
		long[] pattern = { 1, 50 }; // 停止 开启
		vib.vibrate(pattern, -1);
	}
}
