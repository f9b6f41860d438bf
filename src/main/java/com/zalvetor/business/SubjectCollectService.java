/*
 * Sends a collect request through SubjectCollectApi on a background thread, keeps the parsed id in
 * idString and reports to the handler: message 8001 when the id is -1 or error, 8002 otherwise.
 */
package com.zalvetor.business;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalvetor.net.SubjectCollectApi;

import java.util.Map;

public class SubjectCollectService {
	public String idString="";
	public Handler handler ;
	public SubjectCollectApi subjectCollectApi;
	
	public SubjectCollectService(Handler handler){
		this.handler=handler;
		subjectCollectApi=new SubjectCollectApi();
	}
	
	
	public void getData(final Map<String, String> postMap){
		Thread thread =new Thread(new Runnable(){
			@Override
			public void run() {
				String data=subjectCollectApi.requestHttp(postMap);
				if (data != null&&data.length()>0) {
					idString=subjectCollectApi.getXmlData(data);
					 Log.d("idString", idString);
				}
				
				// An empty reply skips parsing, so idString keeps its prior value; on a first call
				// that is the empty string, which leads to 8002.
				if(idString.equals("-1") ||idString.equals("error")){
				
					sendMess(8001);
				
				}else{
				    
					sendMess(8002);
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
