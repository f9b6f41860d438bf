/*
 * Sends a reset-password request through ResetPasswordApi on a background thread, keeps the parsed
 * reply in the public result field and notifies the handler with message 1000.
 */
package com.zalvetor.business;

import android.os.Handler;
import android.os.Message;

import com.zalvetor.net.ResetPasswordApi;

import java.util.Map;

public class ResetpasswordServrce {
	public String result="";
	public Handler handler ;
	public ResetPasswordApi resetPasswordApi;
	
	public ResetpasswordServrce(Handler handler){
		this.handler=handler;
		resetPasswordApi=new ResetPasswordApi();
	}
	
	
	public void getData(final Map<String, String> postMap){
		Thread thread =new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					String data=resetPasswordApi.requestHttp(postMap);
					if (data != null&&data.length()>0) {
						result=resetPasswordApi.getXmlData(data);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// Sent from finally, so it arrives even after an exception; result then keeps
					// its previous value, the empty string on a first call.
					sendMess(1000);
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
