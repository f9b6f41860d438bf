/*
 * Watchdog that wakes every length milliseconds and checks the shared Connection. If the socket is
 * down it reconnects. If the socket is up but the expiry time has passed, it closes and
 * reconnects. setRunning(false) stops the loop after the current sleep.
 */
package com.zalvetor.communication.socket;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;

public class CheckConnetThread implements Runnable {
	public boolean running = true;
	/**
	 * Static and also read by Connection to set expTime, so changing it alters both the check
	 * period and the expiry window.
	 */
	public static int length = 10000;
	public Connection connection;
	public Handler handler;

	public CheckConnetThread(Handler handler, Connection connection)
			throws IOException {
		this.connection = connection;
		this.handler = handler;
	}

	@Override
	public void run() {
		while (running) {
			try {
				Thread.sleep(length);
				if (!running)
					break;
				Log.d("收到信息时间！！", "=======");

				if (!connection.isConnectioned()) {
					connection.reStartSocket();
				} else {
					if (connection.getExpTime() - System.currentTimeMillis() < 0) {
						Log.d("收到信息时间！！", connection.getExpTime() + "  "  + "      "
								+ System.currentTimeMillis());
						connection.close();
						connection.reStartSocket();

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setRunning(boolean running) {
		this.running = running;
	}
}
