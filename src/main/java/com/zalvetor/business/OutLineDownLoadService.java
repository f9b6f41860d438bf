/*
 * A Thread subclass holding a synchronized Vector of strings.
 */
package com.zalvetor.business;

import java.util.Vector;

public class OutLineDownLoadService extends Thread {

	public Vector<String> vector = new Vector<String>();;

	public void run() {

	}

}
