/*
 * Requests a verification code for password recovery and pulls the errorCode element out of the
 * XML reply. requestHttp logs and returns the raw body, and getXmlData reads it.
 */
package com.zalvetor.net;

import android.util.Log;
import android.util.Xml;

import com.zalvetor.utils.Httpclients;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * ClassName: FindPassCodeApi
 * Description:获取验证码
 * 
 */

public class FindPassCodeApi {
	public String URL = "http://api.example/fourthscreen_webservice/getmodifycodepass.do?di=android&vi=2.2.4";

	public String requestHttp(Map<String, String> params){
		Log.i("验证码2------>url", URL+params.toString());
		String data = Httpclients.getHttpData(URL, params);
		Log.i("验证码2-->", data);
		return data;
	}
	
	/**
	 * The tag name errorCode is matched case-sensitively and the last such element wins; a missing
	 * element and a parse failure both yield null.
	 */
	public String getXmlData(String data) {
		String errorCode = null;
		XmlPullParser parser = Xml.newPullParser();
		try {

			InputStream in = new ByteArrayInputStream(data.getBytes("UTF-8"));
			parser.setInput(in, "UTF-8");
			int event = parser.getEventType();
			
			while(event != XmlPullParser.END_DOCUMENT){
				switch (event) {
					case XmlPullParser.START_TAG:
						if (parser.getName().equals("errorCode")) {
							errorCode = parser.nextText();
						}
						break;
				}
				event = parser.next();
			}
			in.close();
			return errorCode;
			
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
