/*
 * Requests a verification code over HTTP and extracts the resultMsg text from the XML reply.
 * requestHttp logs the URL with the posted map, then logs the raw response, and returns that
 * response for getXmlData to parse.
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
 * 获取验证码
 */
public class VerificationCodeApi {
	public String URL= "http://service.tvguide.example/fourthscreen_webservice/getuservalidatecode.do?di=android&vi=2.2.4";

	public  String requestHttp(Map<String,String> postMap){
		Log.i("验证码------>url", URL+postMap.toString());
		String data= Httpclients.getHttpData(URL,postMap);
		Log.i("验证码-->", data);
		return data;
	}
	
	/**
	 * Returns the text of the last resultMsg element seen. Returns null when there is no such
	 * element or when parsing throws, including when data is null.
	 */
	public String getXmlData(String data){
		XmlPullParser parser= Xml.newPullParser();
		String msg = null;
		try {
			InputStream inputStream=new ByteArrayInputStream(data.getBytes("UTF-8"));
			parser.setInput(inputStream, "UTF-8");
			int event=parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("resultMsg")) {
						msg = parser.nextText();
					}else if(parser.getName().equals("resultMsg")){
						msg = parser.nextText();
					}
					
					break;

				default:
					break;
				}
				event = parser.next();
			}
			inputStream.close();
			return msg;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return null;
			} catch (Exception e2) {
			}
		}
		return null;
	}
	
}
