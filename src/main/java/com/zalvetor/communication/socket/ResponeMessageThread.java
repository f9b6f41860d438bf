/*
 * Reader loop on the shared Connection. While disconnected it sleeps length ms; otherwise it
 * blocks in reciveSocketMessage and passes each non-null message to a ResponseProtocolWorker built
 * with the same handler, connection, context and user id. Exceptions are printed and the loop goes
 * on. Clearing running ends it once the current read or sleep returns.
 */
package com.zalvetor.communication.socket;

import android.content.Context;
import android.os.Handler;

import com.zalvetor.communication.message.util.MessageClient;
import com.zalvetor.communication.message.util.ResponseProtocolWorker;

import java.io.IOException;

public class ResponeMessageThread implements Runnable {
	public boolean running = true;
	public Connection connection;
	public ResponseProtocolWorker responseProtocolWorker;

	public long time = 0;
	public int length = 10000;
	public Handler handler;
	public Context context;

	public ResponeMessageThread(Handler handler, Connection connection,
			Context context, String userid) throws IOException {
		this.context = context;
		this.connection = connection;
		this.handler = handler;
		responseProtocolWorker = new ResponseProtocolWorker(handler,
				connection, context, userid);
	}

	@Override
	public void run() {
		while (running) {
			try {
				if (!connection.isConnectioned()) {
					Thread.sleep(length);
				} else {
					MessageClient messageClient = connection
							.reciveSocketMessage();
					if (messageClient != null)
						responseProtocolWorker.processStanza(messageClient,
								connection);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
