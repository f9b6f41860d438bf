/*
 * Logs in against the server and extracts the user id and ticket from the reply. requestHttp
 * blocks on the network, and the caller passes its XML to getXmlData.
 */
package com.zalvetor.net;

import android.util.Log;
import android.util.Xml;

import com.zalvetor.bean.UserInfo;
import com.zalvetor.utils.Httpclients;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class UserApi {
	public String URL = "http://api.media.example/fourthscreen_webservice/login.do?di=android&vi=2.2.4";

	/**
	 * 请求网络数据
	 */
	public String requestHttp(Map<String, String> postMap){
		// login parameters carry credentials, so only the URL is logged
		Log.i("登陆***URL****", URL);
		String xml = Httpclients.getHttpData(URL, postMap);
		return xml;
	}

	/**
	 * A user start tag creates the UserInfo, and the userid and ticket elements fill it. The
	 * result stays null when the reply has no user element, fails to parse or is null, so null
	 * covers every case in which no user was read.
	 */
	public UserInfo getXmlData(String xml) {
		XmlPullParser parser = Xml.newPullParser();
		UserInfo otherUser = null;
		try {
			InputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if(parser.getName().equals("user")){
						otherUser = new UserInfo();
					}else if(parser.getName().equals("userid")){
						otherUser.setUserid(parser.nextText());
					}else if(parser.getName().equals("ticket")){
						otherUser.setTicket(parser.nextText());
					}

					break;
				case XmlPullParser.END_TAG:

					break;
				}
				eventType = parser.next();
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			otherUser = null;
		}
		return otherUser;
	}
}
