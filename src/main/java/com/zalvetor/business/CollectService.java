/*
 * Adds a favourite on a worker thread: the server XML is parsed into collectid, then message 3003
 * is posted. When the response is null or empty, collectid keeps its previous value, which starts
 * as null.
 */
package com.zalvetor.business;

import android.os.Handler;

import com.zalvetor.net.CollectApi;

import java.util.Map;

/**
 * 添加收藏
 */
public class CollectService extends BeseService {

	public CollectApi collectApi;
	public String collectid;

	public CollectService(Handler handler) {
		this.handler = handler;
		this.collectApi = new CollectApi();
	}

	/**
	 * 添加收藏
	 * 
	 * @param postMap
	 */
	public void addCollectService(final Map<String, String> postMap) {
		new Thread(new Runnable() {
			public void run() {
				String xml = collectApi.requestAddCollect(postMap);
				System.out.println("==========addCollectService===="+xml);
				if (xml != null && xml.length() > 0) {
					collectid = collectApi.getAddCollectXmlData(xml);
				}
				sendMess(3003);
			}
		}).start();
	}
}
