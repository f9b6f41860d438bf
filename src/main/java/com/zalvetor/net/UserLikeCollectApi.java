/*
 * Sends like and collect requests and reads the code element of the server's reply. requestLike
 * and requestCollect differ only in the address they post to, and both block the caller. Either
 * reply then goes to getXmlData.
 */
package com.zalvetor.net;

import android.util.Log;
import android.util.Xml;

import com.zalvetor.utils.Httpclients;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class UserLikeCollectApi {

	public String URLLIKE = "http://api.media.example/fourthscreen_webservice/adduserhobby.do?di=android&vi=2.2.4";

	public String URLCOLLECT = "http://api.media.example/fourthscreen_webservice/addusercollectionprogram.do?di=android&vi=2.2.4";

	/**
	 * 我喜欢
	 */
	public String requestLike(Map<String, String> postMap){
		Log.d("我喜欢------>url", URLLIKE+postMap.toString());
		String xml = Httpclients.getHttpData(URLLIKE, postMap);
		Log.d("我喜欢", String.valueOf(xml));
		return xml;
	}
	
	/**
	 * 我收藏
	 * @param postMap
	 * @return
	 */
	public String requestCollect(Map<String, String> postMap){
		Log.d("收藏------>url", URLCOLLECT+postMap.toString());
		String xml = Httpclients.getHttpData(URLCOLLECT, postMap);
		Log.d("收藏", String.valueOf(xml));
		return xml;
	}
	
	/**
	 * Keeps the text of the last code element. A reply without one gives the empty string, while a
	 * null or malformed reply gives null, so callers must tell these two results apart.
	 */
	public String getXmlData(String xml) {
		XmlPullParser parser = Xml.newPullParser();
		String code = "";
		try {
			InputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("code")) {
						
						code = parser.nextText();
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			is.close();
		} catch (Exception e) {

			e.printStackTrace();
			try {
				return null;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
		}
		return code;
	}
}
