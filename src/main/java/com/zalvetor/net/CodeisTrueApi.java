/*
 * Sends a verification code check to a fixed URL and reads the result from the reply. requestHttp
 * returns the raw reply, and getXmlData pulls out the single code or errorcode value.
 */
package com.zalvetor.net;

import android.util.Log;
import android.util.Xml;

import com.zalvetor.utils.Httpclients;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class CodeisTrueApi {

	// 接口
	public String URL = "http://service.tvapp.example/fourthscreen_webservice/validatecode.do?di=android&vi=2.2.4";

	/**
	 * 验证码是否正确
	 * 
	 * @param postMap
	 * @return
	 */
	public String requestHttp(Map<String, String> postMap) {
		Log.i("验证码3------>url", URL + postMap.toString());
		String data = Httpclients.getHttpData(URL, postMap);
		Log.i("验证码3-->", data);
		return data;
	}

	/**
	 * 解析code或errorcode
	 * 
	 * @param data
	 * @return
	 */
	public String getXmlData(String data) {
		String tag = null;
		XmlPullParser parser = Xml.newPullParser();
		InputStream myInput;
		try {
			myInput = new ByteArrayInputStream(data.getBytes("UTF-8"));
			parser.setInput(myInput, "UTF-8");

			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {

				switch (event) {

				case XmlPullParser.START_TAG:
					// Both tag names write the same variable, so whichever of code or errorcode
					// appears last wins. Names match case-sensitively, so errorcode here does not
					// match errorCode.
					if (parser.getName().equals("code")) {
						tag = parser.nextText();
					} else if (parser.getName().equals("errorcode")) {
						tag = parser.nextText();
					}
				}
				event = parser.next();
			}
			myInput.close();
		} catch (Exception e) {
			// Null therefore means either that parsing failed or that neither tag was present.
			tag = null;
			e.printStackTrace();
		}
		return tag;
	}
}
