/*
 * Requests a verification code on a background thread and stores the parsed reply in result.
 * Message 2000 is sent from finally, so the handler hears back after a success, an empty reply or
 * any exception. In the last two cases result keeps its previous value, which starts as "".
 */
package com.zalvetor.business;

import android.os.Handler;

import com.zalvetor.net.VerificationCodeApi;

import java.util.Map;

public class VerificationCodeServrce extends BeseService{

	public VerificationCodeApi verificationCodeApi;
	public String result="";
	public VerificationCodeServrce(Handler handler) {
		this.handler=handler;
		verificationCodeApi=new VerificationCodeApi();
	}
	
	public void getData(final Map<String,String> postMap){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String data = verificationCodeApi.requestHttp(postMap);
					if (data != null && data.length() > 0) {
						result = verificationCodeApi.getXmlData(data);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					sendMess(2000);
				}
			}

		}).start();
	}
}
