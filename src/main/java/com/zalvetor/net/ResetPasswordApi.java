/*
 * Sends a password change request and pulls the result text out of the reply. requestHttp logs the
 * endpoint and the reply and returns the raw text, which getXmlData then scans.
 */
package com.zalvetor.net;

import android.util.Log;
import android.util.Xml;

import com.zalvetor.utils.Httpclients;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class ResetPasswordApi {
	public String URL = "http://service.tvhelper.example/fourthscreen_webservice/" + "newusermodifypassword.do?di=android&vi=2.2.4";

	public String requestHttp(Map<String, String> map) {

		Log.d("修改密码------>url", URL);
		String data = Httpclients.getHttpData(URL, map);
		Log.d("修改密码------>",data);
		return data;
	}

	/**
	 * Returns the text of the last result element and ignores every other element. The result is
	 * null when no result element appears or when parsing throws, for example on a null source.
	 */
	public String getXmlData(String source) {
		String result=null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			InputStream inputStream = new ByteArrayInputStream(
					source.getBytes("UTF-8"));
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("result")) {
						result=parser.nextText();
						System.out.println("重置密码---"+result);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			inputStream.close();
		} catch (Exception e) {
			result=null;
			e.printStackTrace();
		}
		return result;
	}
}
