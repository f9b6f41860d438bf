/*
 * Sets the like and collection state of a watch item through two endpoints and reads the code
 * element from either reply. Both request methods log and post the parameter map and return the
 * raw body, which getXmlData parses the same way for both.
 */
package com.zalvetor.net;

import android.util.Log;
import android.util.Xml;

import com.zalvetor.utils.Httpclients;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class LookLikeCollectApi {
	public String URLLIKE = "http://api.example/fourthscreen_webservice/watch/operatewatchuserhobby.do?di=android&vi=2.2.4";
	public String URLCOLLECT = "http://api.example/fourthscreen_webservice/watch/operatewatchusercollection.do?di=android&vi=2.2.4";
	
	public String requesLooktLike(Map<String, String> params) {
		Log.d("看点喜欢------>url", URLLIKE+params.toString());
		String data = Httpclients.getHttpData(URLLIKE, params);
		return data;
	}
	public String requestLookCollect(Map<String, String> params) {
		Log.d("看点收藏------>url", URLCOLLECT+params.toString());
		String data = Httpclients.getHttpData(URLCOLLECT, params);
		return data;
	}
	
	public String getXmlData(String data) {
		// code starts as an empty string, so a reply without a code element yields empty text
		// while a parse failure yields null; the last code element wins.
		String code = "";
		XmlPullParser parser = Xml.newPullParser();
		try {
			InputStream in = new ByteArrayInputStream(data.getBytes("UTF-8"));
			parser.setInput(in, "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
					case XmlPullParser.START_TAG:
						if (parser.getName().equals("code")) {
							code = parser.nextText();
						}
						break;
				}
				event = parser.next();
			}
			in.close();
			return code;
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
