/*
 * Sends the request through FindPassCodeApi on a new thread, stores the parsed reply in result and
 * reports 3000 through sendMess once the request ends, whether or not it succeeded.
 */
package com.zalvetor.business;

import android.os.Handler;

import com.zalvetor.net.FindPassCodeApi;

import java.util.Map;

/**
 * 找回密码第一步：发送验证码。3000 返回（result 为 errorCode），3001 邮箱格式不正确
 */
public class FindPassCodeServrce extends BeseService {

	public FindPassCodeApi findPassCodeApi;
	public String result = "";

	public FindPassCodeServrce(Handler handler) {
		this.handler = handler;
		findPassCodeApi = new FindPassCodeApi();
	}

	public void getData(final Map<String, String> postMap) {
		// 手机号已在界面校验，这里校验邮箱
		if (postMap.containsKey("useremail") && !RegistService.isEmail(postMap.get("useremail"))) {
			sendMess(3001);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				result = "";
				try {
					String data = findPassCodeApi.requestHttp(postMap);
					if (data != null && data.length() > 0) {
						result = findPassCodeApi.getXmlData(data);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// finally guarantees that 3000 is sent even when requestHttp throws.
					sendMess(3000);
				}
			}
		}).start();
	}
}
