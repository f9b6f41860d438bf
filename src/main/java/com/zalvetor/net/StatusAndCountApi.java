/*
 * Fetches hobby, comment and collection status and counts from the endpoints held in URLprogram
 * and URLlook, and parses either reply into a StatusAndCount. requestProgram and requestLook
 * differ only in their endpoint, except that requestLook also prints its URL and parameters. Both
 * replies go through the same getXmlData.
 */
package com.zalvetor.net;

import android.util.Xml;

import com.zalvetor.bean.StatusAndCount;
import com.zalvetor.utils.Httpclients;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class StatusAndCountApi {

	public String URLprogram = "http://service.tvhelper.example/fourthscreen_webservice/"
			+ "getallcollectionhobby.do?di=android&vi=2.2.4";
	public String URLlook = "http://service.tvhelper.example/fourthscreen_webservice/"
			+ "watch/getalluserwatchhobbyas.do?di=android&vi=2.2.4";

	public String requestProgram(Map<String, String> map) {

		String data = Httpclients.getHttpData(URLprogram, map);
		return data;
	}

	public String requestLook(Map<String, String> map) {

		System.out.println("看点状态数量------>url" + URLlook + map.toString());
		String data = Httpclients.getHttpData(URLlook, map);

		return data;
	}

	/**
	 * The result element creates the object, and the six status and count elements after it fill
	 * it in. The method returns null when there is no result element, when a field comes first, or
	 * when parsing throws.
	 */
	public StatusAndCount getXmlData(String source) {
		StatusAndCount bean = null;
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
						bean = new StatusAndCount();
					} else if (parser.getName().equals("hobbystatus")) {
						bean.setHobbystatus(parser.nextText());
					} else if (parser.getName().equals("commentstatus")) {
						bean.setCommentstatus(parser.nextText());
					} else if (parser.getName().equals("collectionstatus")) {
						bean.setCollectionstatus(parser.nextText());
					} else if (parser.getName().equals("hobbycoount")) {
						bean.setHobbycoount(parser.nextText());
					} else if (parser.getName().equals("commentcount")) {
						bean.setCommentcount(parser.nextText());
					} else if (parser.getName().equals("collectioncount")) {
						bean.setCollectioncount(parser.nextText());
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
			return bean;
		} catch (Exception e) {
			bean = null;
			e.printStackTrace();
		}
		return bean;
	}
}
