package com.zalvetor.business;

import java.util.Map;

import android.os.Handler;

public class RegistService {
	public String result = "";
	public com.zalvetor.bean.LoginUserInfo loginUserInfo;
	public Handler handler;

	public RegistService(Handler handler) {
		this.handler = handler;
	}

	public void getData(final Map<String, String> postMap) {
	}
}
