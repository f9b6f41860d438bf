/*
 * Posts form data to a caller-given path through SoundApi on a background thread, stores the
 * string from SoundApi.addAydio in the public string field, then sends message 21002.
 */
package com.zalvetor.business;

import android.content.Context;
import android.os.Handler;

import com.zalvetor.net.SoundApi;

import java.util.HashMap;

public class SoundService extends BeseService {
	public SoundApi soundApi;
	public String string;
	public Context context;
	public SoundService(Handler handler,Context context){
		this.context=context;
		this.handler=handler;
		soundApi=new SoundApi();
	}
	
	public void postHttpData(final HashMap<String, String> dataMap,final String path) {
			new Thread(new Runnable() {
				public void run() {
					String data = soundApi.requestHttp(dataMap,path);
					// A null or empty reply leaves string unchanged, so it is still null on a
					// first call.
					if (data != null && data.length() > 0) {
						string=SoundApi.addAydio(data);
					}
					sendMess(21002);
				}
			}).start();
	}
}
