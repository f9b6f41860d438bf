/*
 * Fetches remote-control data through RemoteApi on a background thread, stores the parsed list in
 * the public remoteList field, then sends message 3001 to the handler.
 */
package com.zalvetor.business;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalvetor.bean.Remote;
import com.zalvetor.net.RemoteApi;

import java.util.ArrayList;
import java.util.Map;

public class RemoteServrce {
	public ArrayList<Remote> remoteList=null;
	public Handler handler ;
	public RemoteApi remoteApi;
	
	public RemoteServrce(Handler handler){
		this.handler=handler;
		remoteApi=new RemoteApi();
	}
	
	
	public void getData(final Map<String, String> postMap){
		Thread thread =new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					String data=remoteApi.requestHttp(postMap);
					Log.i("遥控器数据", data);
					
					if (data != null&&data.length()>0) {
						remoteList=remoteApi.getXmlData(data);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// Sent from finally, so the handler hears back even when the request or
					// parsing throws; remoteList then keeps its previous value, which is null on a
					// first call.
					sendMess(3001);
				}
			}
		});
		thread.start();
	}

	public void sendMess(final int key) {
		Message msgMessage = handler.obtainMessage(key);
		handler.sendMessage(msgMessage);
	}
}
