/*
 * Queries whether a film/TV item is liked or collected, each on a worker thread. Both responses go
 * through the same getXmlData parse into a status string. The result is stored in likecode with
 * message 601, or in collectcode with 602.
 */
package com.zalvetor.business;

import android.os.Handler;

import com.zalvetor.net.LookLikeCollectApi;

import java.util.Map;

/**
 * 影视点赞，收藏状态
 */
public class LookLikeCollectService extends BeseService {

	public LookLikeCollectApi userLikeApi;
	/**
	 * Both codes start empty, so a handler reading them after a failed request sees an empty
	 * string rather than null.
	 */
	public String likecode = "";
	public String collectcode = "";

	public LookLikeCollectService(Handler handler) {
		this.handler = handler;
		this.userLikeApi = new LookLikeCollectApi();
	}

	/**
	 * 获取影视点赞状态
	 * 
	 * @param postMap
	 */
	public void getLikeStatus(final Map<String, String> postMap) {
		new Thread(new Runnable() {
			public void run() {
				String xml = userLikeApi.requesLooktLike(postMap);
				if (xml != null && xml.length() > 0) {
					likecode = userLikeApi.getXmlData(xml);
				}
				sendMess(601);
			}
		}).start();
	}

	/**
	 * 获取影视收藏
	 * 
	 * @param postMap
	 */
	public void getCollectStatus(final Map<String, String> postMap) {
		new Thread(new Runnable() {
			public void run() {
				String xml = userLikeApi.requestLookCollect(postMap);
				if (xml != null && xml.length() > 0) {
					collectcode = userLikeApi.getXmlData(xml);
				}
				sendMess(602);
			}
		}).start();
	}
	

}
