/*
 * Fetches status-and-count data for a program request or a look request through StatusAndCountApi,
 * each on its own thread. Both replies are parsed by the same getXmlData into the shared
 * statusAndCount field.
 */
package com.zalvetor.business;

import android.os.Handler;

import com.zalvetor.bean.StatusAndCount;
import com.zalvetor.net.StatusAndCountApi;

import java.util.Map;

public class StatusAndCountService extends BeseService{
    public StatusAndCountApi statusAndCountApi;
    public StatusAndCount statusAndCount=null;
    public StatusAndCountService(Handler handler){
      	this.handler=handler;
      	statusAndCountApi = new StatusAndCountApi();
    }
		/**
		 * Posts 401 when done. Both methods write one field, so callers tell the results apart
		 * only by message code, 401 or 411.
		 */
		public void getProgramStatusAndCount(final Map<String, String> postMap) { 
			new Thread(new Runnable() {
			@Override
			public void run() {
				String data = statusAndCountApi.requestProgram(postMap);
				if (data != null && data.length() > 0) {
					statusAndCount = statusAndCountApi.getXmlData(data);
				}
				sendMess(401);
			  }
			 }).start();
		}
		/**
		 * Posts 411; a null or empty reply leaves statusAndCount as it was.
		 */
		public void getLookStatusAndCount(final Map<String, String> postMap) { 
			new Thread(new Runnable() {
			@Override
			public void run() {
				String data = statusAndCountApi.requestLook(postMap);
				if (data != null && data.length() > 0) {
					statusAndCount = statusAndCountApi.getXmlData(data);
				}
				sendMess(411);
			  }
			 }).start();
		}

}
