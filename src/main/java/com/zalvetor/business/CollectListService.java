/*
 * Fetches two kinds of favourites, film/TV and programme, each on its own thread. Each request
 * stores its parsed list in its own field and then posts a distinct code: 3001 for the film list
 * and 3002 for the programme list. This lets one handler tell the two results apart.
 */
package com.zalvetor.business;

import android.os.Handler;

import com.zalvetor.model.CollectListLook;
import com.zalvetor.model.CollectListProgram;
import com.zalvetor.net.CollectListApi;

import java.util.ArrayList;
import java.util.Map;

/***
 * 收藏列表service
 */
public class CollectListService extends BeseService {

	public CollectListApi collectlListApi;

	public ArrayList<CollectListLook> collectListLook;
	public ArrayList<CollectListProgram> collectListPrograms;

	public CollectListService(Handler handler) {
		this.handler = handler;
		collectlListApi = new CollectListApi();
	}

	/**
	 * 获取影视收藏列表
	 * 
	 * @param postMap
	 */
	public void getLookCollectlist(final Map<String, String> postMap) {

		new Thread(new Runnable() {
			public void run() {
				String xml = collectlListApi.requestLookCollectList(postMap);
				if (xml != null && xml.length() > 0) {
					collectListLook = collectlListApi.getLookCollectXmlData(xml);
				}
				// Sent even on an empty response, in which case collectListLook keeps any earlier
				// list or stays null.
				sendMess(3001);
			}
		}).start();
	}
	/**
	 * 获取节目收藏列表
	 * 
	 * @param postMap
	 */
	public void getProgramCollectlist(final Map<String, String> postMap) {

		new Thread(new Runnable() {
			public void run() {
				String xml = collectlListApi.requestProgramCollectList(postMap);
				if (xml != null && xml.length() > 0) {
					collectListPrograms = collectlListApi.getProgramCollectXmlData(xml);
				}
				// Likewise sent without a result, leaving collectListPrograms unchanged.
				sendMess(3002);
			}
		}).start();
	}
	
}
