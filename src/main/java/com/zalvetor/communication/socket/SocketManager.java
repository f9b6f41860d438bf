/*
 * Builds the connection and its worker threads. The constructor reads the stored user, opens a
 * Connection with that user id, blocking inside Connection.init, and then starts the heartbeat,
 * reader and check threads. All three share one Connection and the caller's handler. Because
 * construction does network I/O, which Android rejects on the main thread, SystemService.start
 * runs it on a worker thread.
 */
package com.zalvetor.communication.socket;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalvetor.bean.UserInfo;
import com.zalvetor.db.manager.UserInfoDBManager;

import java.io.IOException;

public class SocketManager {

	public Context context;
	public SocketHeartThread socketHeartThread;
	public CheckConnetThread checkConnetThread;
	public ResponeMessageThread responeMessageThread;
	public Connection connection;
	public UserInfo info;
	public String host;
	public int port;
	public Handler handler;
	
	public SocketManager(String host,int port,Handler handler,Context context) throws IOException{
		this.context = context;
		this.host = host;
		this.port = port;
		this.handler = handler;
		this.info = new UserInfoDBManager(context).getUserInfo();
		this.connection = new Connection(host,port,info.getUserid());
		initConnectionThread();
	}
	
	public void initConnectionThread(){
		try {
			
			this.socketHeartThread = new SocketHeartThread(this.context,this.handler,connection);
			this.socketHeartThread.start();
			
			this.responeMessageThread = new ResponeMessageThread(this.handler,  connection, this.context, info.getUserid());
			new Thread(responeMessageThread).start();

			this.checkConnetThread = new CheckConnetThread(this.handler,connection);
			new Thread(this.checkConnetThread).start();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public synchronized void sendHandlerMessage(int what, Object obj) {
		Message message = handler.obtainMessage(what);
		message.obj = obj;
		handler.sendMessage(message);
	}
	public synchronized void endThread() {
		// Each thread exits after its current sleep or read returns. Closing the socket unblocks a
		// read pending in the reader thread, so that loop can see its cleared flag.
		socketHeartThread.running = false;
		responeMessageThread.running = false;
		checkConnetThread.running = false;
		if(connection != null){
			connection.close();
		}
	}
}
