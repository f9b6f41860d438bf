/*
 * Requests the operators and set-top boxes of a channel package and parses the reply into Remote
 * items. requestHttp logs the endpoint and returns the raw text. getXmlData builds one Remote per
 * operator element and fills it from the stbid, stbname and infrared elements that follow.
 */
package com.zalvetor.net;

import android.util.Log;
import android.util.Xml;

import com.zalvetor.bean.Remote;
import com.zalvetor.utils.Httpclients;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class RemoteApi {
	public String URL = "http://service.tvhelper.example/fourthscreen_webservice/"
			+ "getchannelpackagestb.do?di=android&vi=2.2.4";

	public String requestHttp(Map<String, String> map) {

		Log.i("遥控器请求-->url", URL + map.toString());
		String data = Httpclients.getHttpData(URL, map);
		return data;
	}

	public ArrayList<Remote> getXmlData(String source) {
		Remote bean = null;
		ArrayList<Remote> xhitems = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			InputStream inputStream = new ByteArrayInputStream(
					source.getBytes("UTF-8"));
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// The list is created at the document start, so a reply with no operator
					// elements gives an empty list rather than null.
					xhitems = new ArrayList<Remote>();
					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("operator")) {
						bean = new Remote();
						// Operator attributes are read by position: 0 is the id, 1 the name and 2
						// the code.
						bean.setOperatorid(parser.getAttributeValue(0));
						bean.setOperatorname(parser.getAttributeValue(1));
						bean.setOperatorcode(parser.getAttributeValue(2));
					} else if (parser.getName().equals("stbid")) {
						// Repeated stb elements inside one operator overwrite each other, so each
						// Remote keeps the last values. A stbid before any operator throws, and
						// the method returns null.
						bean.setStbid(parser.nextText());
					} else if (parser.getName().equals("stbname")) {
						bean.setStbname(parser.nextText());
					} else if (parser.getName().equals("infrared")) {
						bean.setInfrared(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("operator".equals(parser.getName())) {
						xhitems.add(bean);
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			inputStream.close();
			return xhitems;
		} catch (Exception e) {
			xhitems = null;
			e.printStackTrace();
		}
		return xhitems;
	}
}
