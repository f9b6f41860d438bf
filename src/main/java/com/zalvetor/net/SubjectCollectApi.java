/*
 * Posts a subject-collect request and reads the id the server returns. requestHttp blocks the
 * calling thread on Httpclients and logs the address together with the parameter map. The caller
 * then passes the XML reply to getXmlData.
 */
package com.zalvetor.net;

import android.util.Log;
import android.util.Xml;

import com.zalvetor.utils.Httpclients;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class SubjectCollectApi {

	private String URL = "http://api.media.example/fourthscreen_webservice/watch/addusersubject.do?di=android&vi=2.2.4";

	public String requestHttp(Map<String, String> postMap) {

		Log.d("专题收藏url", URL + postMap.toString());
		String xml = Httpclients.getHttpData(URL, postMap);
		Log.d("专题收藏网络返回数据", String.valueOf(xml));
		return xml;
	}

	/**
	 * Keeps the text of the last id element, so a reply without one yields the empty string, while
	 * a null or unparsable reply yields null.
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
					if ("id".equals(parser.getName())) {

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
