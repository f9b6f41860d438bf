/*
 * Sends feedback text to the guestbook endpoint and reads the result element of the reply.
 * requestHttp returns the raw body, and getXmlData reduces it to the string ok on success or null
 * otherwise.
 */
package com.zalvetor.net;

import android.util.Xml;

import com.zalvetor.utils.Httpclients;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * ClassName: FeedbackApi
 * Description:发送意见反馈
 * 
 */

public class FeedbackApi {

	private String URL = "http://api.example/fourthscreen_webservice/guestbook.do?di=android&vi=2.0.0";
	
	public String requestHttp(Map<String, String> params){
		String data = Httpclients.getHttpData(URL, params);
		return data;
	}
	
	
	public String getXmlData(String data) {
		
		String result = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			InputStream in = new ByteArrayInputStream(data.getBytes("UTF-8"));
			parser.setInput(in, "UTF-8");
			int event = parser.getEventType();
			
			while(event != XmlPullParser.END_DOCUMENT){
				switch (event) {
					case XmlPullParser.START_TAG:
						
						if ("result".equals(parser.getName())) {
							String temp = parser.nextText();
							// Normalising first lets a padded reply still count as success: "
							// OK\n" lowercases to " ok\n" and trims to "ok", which matches. When
							// several result elements appear, the last one decides.
							result = temp.toLowerCase().trim().replace("\n","");
							if (!"ok".equals(result)) {
								result = null;
							}
						}
						break;
				}
				event = parser.next();
			}
			in.close();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return null;
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return null;
	}
}
