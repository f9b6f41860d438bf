/*
 * Requests area data and reads the reply into a single NowCity. requestCities posts the parameters
 * and returns the raw body. getCities walks it once, creating the object on an area element and
 * filling city and province ids and names from that element's children.
 */
package com.zalvetor.net;

import android.util.Xml;

import com.zalvetor.model.NowCity;
import com.zalvetor.utils.Httpclients;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class NowCityApi {
	private String URL = "http://api.example/fourthscreen_webservice/getarea.do?di=android&vi=2.2.4";

	public String requestCities(Map<String, String> params){
		String data = Httpclients.getHttpData(URL, params);
		return data;
	}
	public NowCity getCities(String data) {
		NowCity list = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			InputStream in = new ByteArrayInputStream(data.getBytes("UTF-8"));
			parser.setInput(in, "UTF-8");
			int event = parser.getEventType();
			

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					// Each area element replaces the previous object, so when there are several
					// areas only the last one is returned.
					if (parser.getName().equals("area")) {
						list = new NowCity();
					} else if (parser.getName().equals("shiid")) {
						list.setShiid(parser.nextText());
					} else if (parser.getName().equals("cityname")) {
						list.setCityname(parser.nextText());
					} else if (parser.getName().equals("shengid")) {
						list.setShengid(parser.nextText());
					}else if (parser.getName().equals("proname")) {
						list.setProname(parser.nextText());
					}
					
					break;
				case XmlPullParser.END_TAG:

					break;
				default:
					break;
				}
				event = parser.next();
			}
			in.close();
			System.out.println("当前城市---"+list.getCityname());
			return list;
		} catch (Exception e) {
			// Any exception, in the loop or in the print above, ends with a null result.
			e.printStackTrace();
			list = null;
		}
		return list;
	}
}
