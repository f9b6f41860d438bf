/*
 * Sends a registration request and reads the reply into a LoginUserInfo. requestHttp prints the
 * endpoint and the reply and returns the raw text. getXmlData parses that text and stores any
 * error code in two places: the returned object's flag and the public errorcode field. The
 * errorcode field starts as "" and keeps its value between calls.
 */
package com.zalvetor.net;

import android.util.Xml;

import com.zalvetor.bean.LoginUserInfo;
import com.zalvetor.utils.Httpclients;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class RegistApi {
	public String errorcode="";
	public String URL = "http://service.tvhelper.example/fourthscreen_webservice/" + "usernewreg.do?di=android&vi=2.2.4";

	public String requestHttp(Map<String, String> map) {

		System.out.println("注册------>url" + URL);
		String data = Httpclients.getHttpData(URL, map);

		System.out.println("注册------>" + data);
		return data;
	}

	/**
	 * Returns null when the reply has neither an errorcode nor a user element, or when parsing
	 * throws. User-field tags seen before either element hit a null info, which also ends in a
	 * null result.
	 */
	public LoginUserInfo getXmlData(String source) {
		LoginUserInfo info = null;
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
					// An errorcode element always starts a fresh LoginUserInfo, so any fields
					// parsed before it are dropped.
					if (parser.getName().equals("errorcode")) {
						info = new LoginUserInfo();
						errorcode = parser.nextText();
						info.setFlag(errorcode);
					} 
					else if(parser.getName().equals("user")) {
						if (info == null) {
							info = new LoginUserInfo();
						}
						// A user element clears the flag. When it follows an errorcode, the
						// returned flag ends up "" while the errorcode field still holds the code.
						info.setFlag("");
					}
						else if(parser.getName().equals("userid"))
						{
							info.setLoginuserid(parser.nextText());
						}
						else if(parser.getName().equals("sex"))
						{
							info.setSex(parser.nextText());
						}
						else if(parser.getName().equals("city"))
						{
							info.setCity(parser.nextText());
						}
						else if(parser.getName().equals("name"))
						{
							info.setLoginusername(parser.nextText());
						}
						else if(parser.getName().equals("nickname"))
						{
							info.setNickname(parser.nextText());
						}
						else if(parser.getName().equals("birthday"))
						{
							info.setBirthday(parser.nextText());
						}
						else if(parser.getName().equals("email"))
						{
							info.setEmail(parser.nextText());
						}
						else if(parser.getName().equals("mobile"))
						{
							info.setMobile(parser.nextText());
						}
						else if(parser.getName().equals("isauth"))
						{
							info.setIsauth(parser.nextText());
						}
						else if(parser.getName().equals("pic"))
						{
							info.setLoginuserpic(parser.nextText());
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
			return info;
		} catch (Exception e) {
			info = null;
			e.printStackTrace();
		}
		return info;
	}
}
