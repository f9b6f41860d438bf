/*
 * Asks the server whether a newer app version exists and parses the reply into an ApkVersion.
 * requestHttp blocks the caller, and its XML is then handed to getXmlData.
 */
package com.zalvetor.net;

import android.util.Xml;

import com.zalvetor.model.ApkVersion;
import com.zalvetor.utils.Httpclients;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class UpdateApi {
	private String URL = "http://api.media.example/fourthscreen_webservice/whetherupdateversion.do?di=android&vi=2.2.0";
	
	/**
	 * 请求网络数据
	 */
	public String requestHttp(Map<String, String> postMap){
		String xml = Httpclients.getHttpData(URL, postMap);
		return xml;
	}
	
	/**
	 * A version start tag creates the bean, and the child elements after it fill its fields by
	 * name, all as strings. When a reply holds several version elements, only the last one
	 * survives. No version element, any parse error or a null xml all give null.
	 */
	public ApkVersion getXmlData(String xml) {
		XmlPullParser parser = Xml.newPullParser();
		ApkVersion bean = null;
		try {
			InputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if(parser.getName().equals("version")){
						bean = new ApkVersion();
					}else if(parser.getName().equals("versionid")){
						bean.setVersionid(parser.nextText());
					}else if(parser.getName().equals("versionname")){
						bean.setVersionname(parser.nextText());
					}else if(parser.getName().equals("versionnum")){
						bean.setVersionnum(parser.nextText());
					}else if(parser.getName().equals("downloadurl")){
						bean.setDownloadurl(parser.nextText());
					}else if(parser.getName().equals("releasetime")){
						bean.setReleasetime(parser.nextText());
					}else if(parser.getName().equals("welcomepic")){
						bean.setWelcomepic(parser.nextText());
					}else if(parser.getName().equals("updatetime")){
						bean.setUpdatetime(parser.nextText());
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
			bean = null;
		}
		return bean;
	}
	
}
