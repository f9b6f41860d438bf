/*
 * Submits a password reset to its endpoint and extracts the code element from the reply.
 * requestHttp returns the raw body, which getXmlData then scans in one pass.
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
 * ClassName: FindNewpassApi
 * Description:重新设置密码
 */

public class FindNewpassApi {
	
	public String URL = "http://api.example/fourthscreen_webservice/usercodemodifypassword.do?di=android&vi=2.2.4";
	
	public String requestHttp(Map<String, String> params) {
		// the parameters carry the new password, so only the URL is logged
		Log.d("重置密码------>url", URL);
		String data = Httpclients.getHttpData(URL, params);
		return data;
	}
	
	/**
	 * Returns the text of the last code element, or null both when there is none and when parsing
	 * fails, so callers cannot tell these two null cases apart.
	 */
	public String getXmlData(String data) {
		String code = null;
		XmlPullParser parser = Xml.newPullParser();
		try {

			InputStream in = new ByteArrayInputStream(data.getBytes("UTF-8"));
			parser.setInput(in, "UTF-8");
			int event = parser.getEventType();
			
			while(event != XmlPullParser.END_DOCUMENT){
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
