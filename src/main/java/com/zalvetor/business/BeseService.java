/*
 * Gives service subclasses one shared Handler and a helper that posts a bare what-code message to
 * it.
 */
package com.zalvetor.business;

import android.os.Handler;
import android.os.Message;

/**
 * 业务逻辑类基类
 */
public class BeseService {

	public Handler handler;
	/**
	 * 发送消息
	 * @param flag
	 */
	public void sendMess(int flag){
		Message msg = handler.obtainMessage(flag);
		handler.sendMessage(msg);
	}
}
