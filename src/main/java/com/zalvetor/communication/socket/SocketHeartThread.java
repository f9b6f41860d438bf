/*
 * Heartbeat loop on the shared Connection. While connected it sends a code-3001 message with a
 * one-slot empty body every length ms; otherwise it only sleeps that long. A failed send is
 * printed and followed by an extra ten-second pause, so a broken link is not retried in a tight
 * loop. Reconnecting is left to CheckConnetThread.
 */
package com.zalvetor.communication.socket;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalvetor.communication.message.util.MessageClient;

import java.io.IOException;

public class SocketHeartThread extends Thread {
	public boolean running = true;
	public Connection connection;
	public int length = 10000;
	public Context context;
	public Handler handler;
	public SocketHeartThread(Context context, Handler handler,
			Connection connection)
			throws IOException {
		this.context = context;
		this.connection = connection;
		this.handler = handler;
	}

	@Override
	public void run() {
		int i = 0;
		while (running) {
			try {
				if (!connection.isConnectioned()) {
					Thread.sleep(length);
				} else {
					Object[] body = new Object[1];
					MessageClient messageClient = new MessageClient(
							3001, body);
					connection.sendMessage(messageClient);
					Log.d("===running====", "3001");
					i++;
					Thread.sleep(length);
				}
			} catch (Exception e) {
				e.printStackTrace();
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	public void sendBro(int obj,String msg){
		Intent intent=new Intent();
		intent.putExtra("i", obj);
		intent.putExtra("data", msg);
		intent.setAction("android.intent.action.test");
		context.sendBroadcast(intent);
	}
	public void setRunning(boolean b) {
		this.running = b;
	}
	/**
	 * obtainMessage takes a Message from the handler's pool instead of allocating one, and the
	 * message is handled on the handler's own thread.
	 */
	public synchronized void sendHandlerMessage(int what,Object msg){
		Message message = handler.obtainMessage(what);
		message.obj = msg;
		handler.sendMessage(message);
	}
}
