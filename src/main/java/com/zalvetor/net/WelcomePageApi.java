/*
 * Fetches welcome-screen data over HTTP and parses the reply into one WelcomePage holding the
 * noupdatepic, updatetime and pic texts. request returns the raw reply for getWelcomePage to
 * parse.
 */
package com.zalvetor.net;

import android.util.Xml;

import com.zalvetor.bean.WelcomePage;
import com.zalvetor.utils.Httpclients;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class WelcomePageApi {
private String getWelcomePage="http://service.tvguide.example/fourthscreen_webservice/getwelcomepic.do?di=android&vi=2.2.4";
	
	public String request(Map<String,String> postMap){
		
		String data=Httpclients.getHttpData(getWelcomePage,postMap);
		return data;
	}
	
	/**
	 * The page object is created at START_DOCUMENT, before any tag is read, and a repeated element
	 * overwrites the earlier text. On a parse error the method still returns the object with
	 * whatever fields were set. It returns null only if the failure happens before START_DOCUMENT
	 * is handled, such as with a null data argument.
	 */
	public WelcomePage getWelcomePage(String data){
		//解析结果：
		WelcomePage welcomePage = null;
		try {
			XmlPullParser parser = android.util.Xml.newPullParser();
			InputStream inputStream=new ByteArrayInputStream(data.getBytes("UTF-8"));
			parser.setInput(inputStream, "UTF-8");
			int event=parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {

				case XmlPullParser.START_DOCUMENT:
					welcomePage=new WelcomePage();
					break;
				case XmlPullParser.START_TAG:
					if ("noupdatepic".equals(parser.getName())) {
						welcomePage.setNoupdatepic(parser.nextText());
					}else if ("updatetime".equals(parser.getName())) {
						welcomePage.setUpdatetime(parser.nextText());
						
					}else if ("pic".equals(parser.getName())) {
						welcomePage.setPic(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				event = parser.next();
			}
			inputStream.close();
			return welcomePage;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return welcomePage;
			} catch (Exception e2) {
			}
		}
		return welcomePage;
	}
	
}
