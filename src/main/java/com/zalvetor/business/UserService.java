/*
 * Registers a user on a background thread and parses the XML reply into userInfo. getData names a
 * parsed user "游客" and then sends 1001. getDataNoBack runs the same request, keeps the parsed name
 * and sends no message, so callers must read userInfo later on their own.
 */
package com.zalvetor.business;

import android.os.Handler;
import android.os.Message;

import com.zalvetor.bean.UserInfo;
import com.zalvetor.net.UserApi;

import java.util.Map;

public class UserService{

	public UserApi userApi;
	public UserInfo userInfo ;
	public Handler handler;

	public UserService(Handler handler) {
		this.handler = handler;
		userApi = new UserApi();
	}

	/**
	 * 注册用户
	 * 
	 * @param postMap
	 */
	public void getData(final Map<String, String> postMap) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String data = userApi.requestHttp(postMap);
				if (data != null && data.length() > 0) {
					userInfo = userApi.getXmlData(data);
					if (userInfo != null) {
						// Replaces whatever name the reply carried, and only when parsing produced
						// a user.
						userInfo.setUsername("游客");
					}
				}
				sendMess(1001);
			}

		}).start();
	}
	
	public void getDataNoBack(final Map<String, String> postMap) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String data = userApi.requestHttp(postMap);
				if (data != null && data.length() > 0) {
					userInfo = userApi.getXmlData(data);
				}
			}

		}).start();
	}

	/**
	 * 发送消息
	 * 
	 * @param what
	 */
	public void sendMess(int what) {
		Message msgMessage = handler.obtainMessage(what);
		handler.sendMessage(msgMessage);
	}

}
