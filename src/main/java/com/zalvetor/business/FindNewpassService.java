/*
 * Follows the same flow as CodeisTrueServrce: it validates the user name, requests through
 * FindNewpassApi on a new thread, stores the parsed code in result and reports through sendMess.
 */
package com.zalvetor.business;

import android.os.Handler;

import com.zalvetor.net.FindNewpassApi;

import java.util.Map;

/**
 * 找回密码第三步：设置新密码。5000 返回（result 为 "modfiysuccess"/"modfiyerror"，从不为 null），5001 用户名格式不正确
 */
public class FindNewpassService extends BeseService {

	public FindNewpassApi findNewpassApi;
	public String result = "";

	public FindNewpassService(Handler handler) {
		this.handler = handler;
		findNewpassApi = new FindNewpassApi();
	}

	public void getData(final Map<String, String> postMap) {
		String userName = postMap.get("useremail");
		if (userName == null || !(RegistService.isEmail(userName) || RegistService.isMobileNO(userName))) {
			sendMess(5001);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Reset first so that a result from an earlier call is never reported for this
				// one.
				result = "";
				try {
					String data = findNewpassApi.requestHttp(postMap);
					if (data != null && data.length() > 0) {
						String code = findNewpassApi.getXmlData(data);
						// A null parse leaves result at "" rather than null.
						if (code != null) {
							result = code;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs in finally, so 5000 arrives even when the request throws.
					sendMess(5000);
				}
			}
		}).start();
	}
}
