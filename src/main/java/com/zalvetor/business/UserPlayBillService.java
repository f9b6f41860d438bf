/*
 * Fetches a playbill on a background thread and copies the parser's results into public fields for
 * the handler to read. getData and getUpData run the same request and parse and differ only in the
 * message they send, 10001 or 10002. Both use one shared UserPlayBillApi, so stations, timestamp
 * and the two lists reflect whichever call last parsed a non-empty reply.
 */
package com.zalvetor.business;

import android.os.Handler;
import android.os.Message;

import com.zalvetor.bean.TvInfoNew;
import com.zalvetor.model.TvInfoClassifyModel;
import com.zalvetor.net.UserPlayBillApi;

import java.util.ArrayList;
import java.util.Map;

public class UserPlayBillService {
	public Handler handler;
	public UserPlayBillApi playBillApi;
	public String stations="";
	public String timestamp;
	public ArrayList<TvInfoNew> tvInfoNews;
	public ArrayList<TvInfoClassifyModel> tvInfoClassifyModels;

	public UserPlayBillService(Handler handler) {
		this.handler = handler;
		playBillApi = new UserPlayBillApi();
	}

	public void getData(final Map<String, String> postMap,
			final String playbillid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String data = playBillApi.requestHttp(postMap);
				if (data != null && data.length() > 0) {
					// getXmlData leaves its results in playBillApi's fields, which are copied
					// below; an empty reply skips the copy, so the old values stay.
					playBillApi.getXmlData(data,playbillid);
					stations=playBillApi.stations;
					timestamp=playBillApi.timestamp;
					tvInfoNews=playBillApi.tvInfoNews;
					tvInfoClassifyModels=playBillApi.tvInfoClassifyModels;
				}
				sendMess(10001);
			}

		}).start();
	}
	
	public void getUpData(final Map<String, String> postMap,
			final String playbillid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String data = playBillApi.requestHttp(postMap);
				if (data != null && data.length() > 0) {
					playBillApi.getXmlData(data,playbillid);
					stations=playBillApi.stations;
					timestamp=playBillApi.timestamp;
					tvInfoNews=playBillApi.tvInfoNews;
					tvInfoClassifyModels=playBillApi.tvInfoClassifyModels;
				}
				sendMess(10002);
			}

		}).start();

	}

	/**
	 * 发送消息
	 * 
	 * @param what
	 */
	public void sendMess(int what) {
		// obtainMessage takes a pooled Message with what set, and sendMessage queues it for the
		// handler's thread.
		Message msgMessage = handler.obtainMessage(what);
		handler.sendMessage(msgMessage);
	}
}
