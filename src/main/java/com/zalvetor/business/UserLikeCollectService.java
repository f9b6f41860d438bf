/*
 * Sends like and collect requests on background threads and records the parsed result code. Each
 * method writes likecode or collectcode only when the reply is non-empty, then sends 501 or 502 so
 * the handler can read that field. A null or empty reply leaves the field at its previous value,
 * which starts as null.
 */
package com.zalvetor.business;

import android.os.Handler;

import com.zalvetor.net.UserLikeCollectApi;

import java.util.Map;

public class UserLikeCollectService extends BeseService{

	public UserLikeCollectApi userLikeCollectApi;
	public String likecode=null;
	public String collectcode=null;
	public UserLikeCollectService(Handler handler){
		this.handler=handler;
		userLikeCollectApi=new UserLikeCollectApi();
	}

	public void getLikeStatus(final Map<String,String>postMap){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String data=userLikeCollectApi.requestLike(postMap);
				if(data!=null&&data.length()>0){
					likecode=userLikeCollectApi.getXmlData(data);
				}
				sendMess(501);
			}

		}).start();
	}
	/**
	 * 收藏
	 * @param postMap
	 */
	public void getCollectStatus(final Map<String,String>postMap){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String data=userLikeCollectApi.requestCollect(postMap);
				if(data!=null&&data.length()>0){
					collectcode=userLikeCollectApi.getXmlData(data);
				}
				sendMess(502);
			}

		}).start();
	}
}
