/*
 * Fires statistics reports in the background. Each method builds a request URL from the map with
 * Httpclients.setValues and requests it on a new thread, ignoring the reply. getData uses
 * XKFBase.tongjiUrlString and getDataNew uses this class's own address.
 */
package com.zalvetor.net;

import com.zalvetor.utils.Httpclients;
import com.zalvetor.utils.XKFBase;

import java.util.Map;

public class TongJiApi {

	private String NewURl = "http://api.media.example/fourthscreen_webservice/addStcompute.do?di=android&vi=2.2.4";
	
	public void getData(final Map<String, String> postMap){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String string = Httpclients.setValues(XKFBase.tongjiUrlString, postMap);
				Httpclients.getHttpData(string, null);
				
			}
		}).start();
	}


	public void getDataNew(final Map<String, String> postMap){
		new Thread(new Runnable() {

			@Override
			public void run() {
				String string = Httpclients.setValues(NewURl, postMap);
				Httpclients.getHttpData(string, null);


			}
		}).start();
	}
	
}
