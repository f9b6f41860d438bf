/*
 * Downloads image info for a program URL on a background thread, replaces list with the parsed
 * entries when the reply is non-empty, and then sends 3300. list starts as an empty list, so
 * before any reply has been parsed the handler reads an empty list.
 */
package com.zalvetor.business;

import android.os.Handler;
import android.os.Message;

import com.zalvetor.model.WatchImageInfosModel;
import com.zalvetor.net.WatchImageInfosApi;

import java.util.ArrayList;

public class WatchImageInfosService {

	public ArrayList<WatchImageInfosModel> list=new ArrayList<WatchImageInfosModel>();

	public Handler handler;
	public WatchImageInfosApi watchImageInfosApi;

	public WatchImageInfosService(Handler handler) {
		this.handler = handler;
		watchImageInfosApi=new WatchImageInfosApi();
	}

	public void getData(final String url){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String data = watchImageInfosApi.requestProgramHttp(url);
				if (data != null && data.length() > 0) {
					list = watchImageInfosApi.getXmlData(data);
				}
				sendMess(3300);
			}

		}).start();
	}

	/**
	 * 发送消息
	 * @param what
	 */
	public void sendMess(int what){
		// obtainMessage takes a pooled Message with what set, and sendMessage queues it for the
		// handler's thread.
		Message msgMessage=handler.obtainMessage(what);
		handler.sendMessage(msgMessage);
	}

}
