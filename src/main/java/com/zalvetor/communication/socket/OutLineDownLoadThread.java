/*
 * run waits on the vector's monitor while it is empty; addVector appends a URI under the same lock
 * and notifies it. The loop ends once flag is false.
 */
package com.zalvetor.communication.socket;

import java.util.Vector;

public class OutLineDownLoadThread extends Thread {
	public boolean flag = true;
	public Vector<String> vector =  new Vector<String>();
	@Override
	public void run() {
		while(flag){
			try {
				synchronized (vector) {
					if(vector.isEmpty()){
						try {
							vector.wait();
						} catch (InterruptedException e) {
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public void addVector(String uri){
		synchronized (vector) {
			vector.add(uri);
			vector.notify();
		}
	}
}
