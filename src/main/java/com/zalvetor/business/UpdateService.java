/*
 * Checks for an app update through UpdateApi on a background thread, stores the parsed ApkVersion
 * in the public bean field and then sends message 2001.
 */
package com.zalvetor.business;

import android.os.Handler;
import android.os.Message;

import com.zalvetor.model.ApkVersion;
import com.zalvetor.net.UpdateApi;

import java.util.Map;

public class UpdateService {
	/**
	 * Starts as an empty ApkVersion rather than null and keeps its value when the reply is empty.
	 */
	public ApkVersion bean=new ApkVersion();
	public Handler handler ;
	public UpdateApi updateApi;
	
	public UpdateService(Handler handler){
		this.handler=handler;
		updateApi=new UpdateApi();
	}
	
	
	public void getData(final Map<String, String> postMap){
		Thread thread =new Thread(new Runnable(){
			@Override
			public void run() {
				String data=updateApi.requestHttp(postMap);
				
				if (data != null&&data.length()>0) {
					bean=updateApi.getXmlData(data);
				}
				sendMess(2001);
			}
		});
		thread.start();
	}

	public void sendMess(final int key) {
		Message msgMessage = handler.obtainMessage(key);
		handler.sendMessage(msgMessage);
	}
}
