/*
 * Wraps an infrared remote SDK singleton for set-top-box control. The constructor configures the
 * shared instance, and downloadBlinQ loads device codes on a worker thread. The worker skips
 * loading when the SDK already reports the requested device name for its active set; otherwise it
 * calls loadSTBsNew. It then posts message 1100 to the caller's handler, with an obj string of
 * SUCCESS or ERROR. _sdk is static, so every instance shares and reassigns the same reference.
 */
package com.zalvetor.business;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import lansaTro.blinQirSDK.BlinQirSDK;

/**
 * blinq门遥控器service
 * 
 */
public class BlinQService {
	public Context context;
	public static BlinQirSDK _sdk;

	public BlinQService(Context context) {
		this.context = context;
		_sdk = BlinQirSDK.sharedInstance(context);
		_sdk.setServerBaseURL("infrared.example");// 设置infrared服务器平台地址
		_sdk.setDelayBetweenDigits(400);
	}

	/**
	 * 下载blinQ驱动
	 * 
	 * @param Infrared
	 * @param code
	 * @param myhandler
	 */
	public void downloadBlinQ(String Infrared, String code, Handler myhandler) {
		// Parameters are copied into finals so the anonymous Runnable can capture them.
		final String tempInfrared = Infrared;
		final String tempcode = code;
		final Handler tempmyhandler = myhandler;
		new Thread(new Runnable() {
			public void run() {
				// Stays SUCCESS when the configured set already matches; set to ERROR when
				// an exception is thrown.
				String sdkDownFlag = "SUCCESS";
				try {
					_sdk = BlinQirSDK.sharedInstance(context);
					String sdkPath = _sdk.getActiveSetName();
					System.out.println("*****sdkPath*****" + sdkPath);
					BlinQirSDK.BlinQirDeviceType mDType = BlinQirSDK.BlinQirDeviceType.STB;
					// Asks which device name the active set is configured for as an STB, so it can
					// be compared with the requested name below.
					String isForSet = _sdk.isDeviceConfiguredForSet(sdkPath,
							mDType);
					System.out.println("*****isForSet*****" + isForSet
							+ " Infrared=" + tempInfrared);
					// 已配置为同一机顶盒时无需重新下载
					if (isForSet != null && isForSet.equals(tempInfrared)) {

					} else {
						sdkDownFlag = loadSTBsNew(tempInfrared, tempcode);
					}
				} catch (Exception e) {
					e.printStackTrace();
					sdkDownFlag = "ERROR";
				}
				Message msg = new Message();
				msg.what = 1100;
				msg.obj = sdkDownFlag;
				// Reached after either branch and after a caught exception, so the caller's
				// handler gets a result in each of those cases.
				tempmyhandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Trims both arguments, so a null for either throws NullPointerException; when called from
	 * downloadBlinQ, that lands in its catch and yields ERROR. Returns SUCCESS only if the SDK
	 * return code's string form is exactly SUCCESS.
	 */
	public String loadSTBsNew(String stbname, String code) {
		stbname = stbname.trim();
		code = code.trim();
		String sdkDownFlag = "";
		// Requests the STB list for the code with the cable type; the returned value is not kept.
		_sdk.getSTBList(code, "cable");
		// Loads codes for the trimmed device name; this return code alone decides the flag
		// returned below.
		BlinQirSDK.BlinQirReturnCode temp = _sdk.loadCodesForDevice(BlinQirSDK.BlinQirDeviceType.STB,
				stbname, null);
		System.out.println("!!!!!!!!!!!!BlinQirReturnCode!!!!!!!!!!!"
				+ temp.toString());
		temp.toString();
		System.out.println("驱动下载 result " + temp.toString());
		if (temp.toString().contentEquals("SUCCESS")) {
			sdkDownFlag = "SUCCESS";
			System.out.println("驱动下载成功！");
		} else {
			sdkDownFlag = "ERROR";
			System.out.println("驱动下载失败！");
		}
		return sdkDownFlag;
	}
}
