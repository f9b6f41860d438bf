/*
 * Checks the user name, then calls CodeisTrueApi on a new thread, keeps the parsed reply in result
 * and reports through sendMess. Callers read result only after 4000 arrives.
 */
package com.zalvetor.business;

import android.os.Handler;

import com.zalvetor.net.CodeisTrueApi;

import java.util.Map;

/**
 * 找回密码第二步：校验验证码。4000 返回（result 为 "success"/"codeerror"），4001 用户名格式不正确
 */
public class CodeisTrueServrce extends BeseService {

	public CodeisTrueApi codeisTrueApi;
	public String result = "";

	public CodeisTrueServrce(Handler handler) {
		this.handler = handler;
		codeisTrueApi = new CodeisTrueApi();
	}

	public void getData(final Map<String, String> postMap) {
		String userName = postMap.get("useremail");
		// Only a name that matches RegistService.isEmail or isMobileNO goes on. A missing key, or
		// a value such as "abc", sends 4001 and starts no thread.
		if (userName == null || !(RegistService.isEmail(userName) || RegistService.isMobileNO(userName))) {
			sendMess(4001);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				result = "";
				try {
					String data = codeisTrueApi.requestHttp(postMap);
					if (data != null && data.length() > 0) {
						result = codeisTrueApi.getXmlData(data);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// In finally so that 4000 is sent even after an exception; result then stays
					// at the "" set by the reset above.
					sendMess(4000);
				}
			}
		}).start();
	}
}
