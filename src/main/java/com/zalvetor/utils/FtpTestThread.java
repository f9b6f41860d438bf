/*
 * Repeatedly posts an empty body to a fixed list of twenty XML addresses for thirty minutes,
 * printing each address before calling HttpPoster.postWithRes on it. When time runs out the public
 * flag is set and an empty message with what = 1000 is sent to the Handler given at construction.
 */
package com.zalvetor.utils;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class FtpTestThread extends Thread {
	
	private Handler handler;
	
	/**
	 * False while the loop runs; set to true just before the completion message is sent, so other
	 * code can poll it.
	 */
	public boolean flag = false;
	
	public FtpTestThread (Handler handler) {
		this.handler = handler;
	}
	
	@Override
	public void run() {
		List<String> xmls = new ArrayList<String>();
		xmls.add("http://files.example/datafiles/newfocus/watchDirectory/directory4938.xml");
		xmls.add("http://files.example/datafiles/newfocus/watchDirectory/directory4935.xml");
		xmls.add("http://files.example/datafiles/newfocus/watchDirectory/directory4933.xml");
		xmls.add("http://files.example/datafiles/newfocus/watchDirectory/directory4930.xml");
		xmls.add("http://files.example/datafiles/newfocus/watchDirectory/directory4926.xml");
		xmls.add("http://files.example/datafiles/newfocus/watchDirectory/directory4924.xml");
		xmls.add("http://files.example/datafiles/newfocus/watchDirectory/directory4921.xml");
		xmls.add("http://files.example/datafiles/newfocus/watchDirectory/directory4920.xml");
		xmls.add("http://files.example/datafiles/newfocus/watchDirectory/directory4918.xml");
		xmls.add("http://files.example/datafiles/newfocus/watchDirectory/directory4916.xml");
		xmls.add("http://files.example/datafiles/newfocus/watchDirectory/directory4914.xml");
		xmls.add("http://files.example/datafiles/newfocus/watchDirectory/directory4912.xml");
		xmls.add("http://files.example/datafiles/newfocus/watchDirectory/directory4909.xml");
		xmls.add("http://files.example/datafiles/newfocus/watchDirectory/directory4907.xml");
		xmls.add("http://files.example/datafiles/newfocus/watchDirectory/directory4906.xml");
		xmls.add("http://files.example/datafiles/newfocus/watchDirectory/directory4902.xml");
		xmls.add("http://files.example/datafiles/newfocus/watchDirectory/directory4900.xml");
		xmls.add("http://files.example/datafiles/newfocus/watchDirectory/directory4898.xml");
		xmls.add("http://files.example/datafiles/newfocus/watchDirectory/directory4896.xml");
		xmls.add("http://files.example/datafiles/newfocus/watchDirectory/directory4894.xml");
		long startTime = System.currentTimeMillis();
		// 30 × 60 × 1000 = 1800000 ms; the clock is checked only after a full pass over all twenty
		// addresses, so the run can end up to one pass late.
		while (System.currentTimeMillis()-startTime < 30*60*1000) {
			for(String str : xmls) {
				System.out.println("===="+str);
				HttpPoster.postWithRes(str, "");
			}
		}
		flag = true;
		handler.sendEmptyMessage(1000);
	}
	
}
