/*
 * Validates the user name, registers through RegistApi on a new thread and stores the parsed
 * LoginUserInfo before sending 1000. The static isEmail and isMobileNO checks are also used by the
 * password-recovery services.
 */
package com.zalvetor.business;

import android.os.Handler;

import com.zalvetor.bean.LoginUserInfo;
import com.zalvetor.net.RegistApi;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * 注册：1000 注册返回（loginUserInfo 为 null 即失败，flag 为 "regover" 即用户已存在），1001 用户名格式不正确
 */
public class RegistService extends BeseService {

	public RegistApi registApi;
	public LoginUserInfo loginUserInfo;

	public RegistService(Handler handler) {
		this.handler = handler;
		registApi = new RegistApi();
	}

	public void getData(final Map<String, String> postMap) {
		String userName = postMap.get("useremail");
		if (userName == null || !(isEmail(userName) || isMobileNO(userName))) {
			sendMess(1001);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Cleared first so that an exception or an empty response reports null rather than
				// the previous call's user.
				loginUserInfo = null;
				try {
					String data = registApi.requestHttp(postMap);
					if (data != null && data.length() > 0) {
						loginUserInfo = registApi.getXmlData(data);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					sendMess(1000);
				}
			}
		}).start();
	}

	public static boolean isEmail(String email) {
		return Pattern.matches("^([-_]?[a-zA-Z0-9]+([-_][a-zA-Z0-9]+)*)?@[-_]?[a-zA-Z0-9]+([-_][a-zA-Z0-9]+)*[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$", email);
	}

	/**
	 * Matches eleven digits starting 13, 14, 15 (but not 154), 17 or 18. For example, 13800000000
	 * matches, while 15400000000 and 16000000000 do not.
	 */
	public static boolean isMobileNO(String mobiles) {
		return Pattern.matches("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$", mobiles);
	}
}
