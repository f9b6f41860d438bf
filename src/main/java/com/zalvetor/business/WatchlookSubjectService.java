/*
 * Fetches topic entries on a background thread and replaces list with the parsed entries only when
 * the reply is non-empty. It then sends 3301, so the handler can read list; an empty reply leaves
 * the previous list in place, which starts empty.
 */
package com.zalvetor.business;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalvetor.model.WatchSubjectModel;
import com.zalvetor.net.WatchLookSbujectApi;

import java.util.ArrayList;
import java.util.Map;

public class WatchlookSubjectService {

	public ArrayList<WatchSubjectModel> list=new ArrayList<WatchSubjectModel>();

	public Handler handler;
	public WatchLookSbujectApi watchLookSbujectApi;

	public WatchlookSubjectService(Handler handler) {
		this.handler = handler;
		watchLookSbujectApi=new WatchLookSbujectApi();
	}

	public void getData(final Map<String,String> postMap){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.d("专题","2");
				String data = watchLookSbujectApi.requestHttp(postMap);
				if (data != null && data.length() > 0) {
					list = watchLookSbujectApi.getXmlData(data);
				}
				sendMess(3301);
			}

		}).start();
	}

	/**
	 * 发送消息
	 * @param what
	 */
	public void sendMess(int what){
		Message msgMessage=handler.obtainMessage(what);
		handler.sendMessage(msgMessage);
	}
}
