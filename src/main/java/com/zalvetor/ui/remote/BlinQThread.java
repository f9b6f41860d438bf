/*
 * Runs one consumer loop that takes queued infrared requests in first-in order and hands them to
 * the shared SDK held by BlinQManger, so the calling thread never waits on a send. Callers use
 * setIRCommand or setIRChannel, which append a BlinCommend under the Vector's monitor and notify
 * the worker. Nothing is sent until run has been started on its own thread.
 */
package com.zalvetor.ui.remote;

import com.zalvetor.utils.BlinQManger;

import java.util.Vector;

import lansaTro.blinQirSDK.BlinQirSDK;

public class BlinQThread implements Runnable{
	
	/**
	 * Shared between the producers and run; its monitor carries the wait/notify handshake, so
	 * every wait and notify must happen inside synchronized(vector).
	 */
	private Vector<BlinCommend> vector = new Vector<BlinCommend>();
	@Override
	public void run() {
		// The loop ends only when wait throws InterruptedException, which happens once the queue
		// is empty and the thread is interrupted.
		while (true) {
			synchronized(vector){
				if(vector.isEmpty()){
					try{
						vector.wait();
					}catch(InterruptedException e){
						return;
					}
				}
			}
			// A failing command is dropped; the worker goes on with the next one.
			try{
			// This second emptiness check covers a wake-up with nothing queued. Vector.remove is
			// synchronized on its own, and with a single consumer the head seen here is still
			// present.
			if(!vector.isEmpty()){
			final BlinCommend blinCommend = vector.remove(0);
			// Action 1 sends a key for the stored device and signal, and action 2 sends the stored
			// channel string. Any other value is removed and ignored.
			switch(blinCommend.getTempaction()){
			case 1:
				BlinQManger._sdk.sendIRCommand(blinCommend.getTempdevice(), blinCommend.getTempsignal());
				break;
			case 2:
				BlinQManger._sdk.sendChannel(blinCommend.getTempchannel(), true);
				break;
			}
			}
			}catch(Exception e){}
		}
	}
	
	
	/**
	 * Queues a key request and wakes the worker. It always returns true, because queuing is never
	 * refused.
	 */
	public boolean setIRCommand(int action,
			BlinQirSDK.BlinQirDeviceType devicetype,
			BlinQirSDK.BlinQirSignalType signaltype){
		synchronized(vector){
			BlinCommend blinCommend = new BlinCommend();
			blinCommend.setTempaction(action);
			blinCommend.setTempdevice(devicetype);
			blinCommend.setTempsignal(signaltype);
			vector.add(blinCommend);
			vector.notify();
			return true;
		}
	}
	/**
	 * Only the worker's action 2 branch reads the channel, so pass 2 as the action for this
	 * request to be sent.
	 */
	public boolean setIRChannel(int action,String channelnum){
		synchronized(vector){
			BlinCommend blinCommend = new BlinCommend();
			blinCommend.setTempaction(action);
			blinCommend.setTempchannel(channelnum);
			vector.add(blinCommend);
			vector.notify();
			return true;
		}
	}
	
	/**
	 * Holds one request. Which fields the worker reads depends on tempaction, and the unused
	 * fields stay null.
	 */
	class BlinCommend{
		//请求编号
		private int tempaction;
		
		//设备类型
		private BlinQirSDK.BlinQirDeviceType tempdevice = null;
		//红外指令
		private BlinQirSDK.BlinQirSignalType tempsignal = null;
		//频道号
		private String tempchannel = null;
		
		public int getTempaction() {
			return tempaction;
		}
		public void setTempaction(int tempaction) {
			this.tempaction = tempaction;
		}
		public BlinQirSDK.BlinQirDeviceType getTempdevice() {
			return tempdevice;
		}
		public void setTempdevice(BlinQirSDK.BlinQirDeviceType tempdevice) {
			this.tempdevice = tempdevice;
		}
		public BlinQirSDK.BlinQirSignalType getTempsignal() {
			return tempsignal;
		}
		public void setTempsignal(BlinQirSDK.BlinQirSignalType tempsignal) {
			this.tempsignal = tempsignal;
		}
		public String getTempchannel() {
			return tempchannel;
		}
		public void setTempchannel(String tempchannel) {
			this.tempchannel = tempchannel;
		}
		
		
	}
}
