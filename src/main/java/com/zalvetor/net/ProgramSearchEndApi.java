/*
 * Sends program search, hot-word search and current-program requests to a remote web service, and
 * turns a search reply into a list of Search items. The three request methods differ only in the
 * endpoint they pass to Httpclients.getHttpData. Each logs the call and hands back the raw reply
 * text. getXmlData walks that text with a pull parser, groups programs under their enclosing date
 * element and marks the first and last program of each date.
 */
package com.zalvetor.net;

import android.util.Log;
import android.util.Xml;

import com.zalvetor.model.Search;
import com.zalvetor.utils.Httpclients;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class ProgramSearchEndApi {

	/**
	 * Endpoint used by requestHttpByWord; the map passed in supplies the request parameters to
	 * Httpclients.
	 */
	private String URL = "http://service.tvhelper.example/fourthscreen_webservice/"
			+ "channel_program_search.do?di=android&vi=2.2.0";
	
	private String HOTWORDURL = "http://service.tvhelper.example/fourthscreen_webservice/"
			+ "channel_hot_search.do?di=android&vi=2.2.0";
	private String TYPEURL = "http://service.tvhelper.example/fourthscreen_webservice/"
			+ "getnowprogram.do?di=android&vi=2.2.4";

	public ProgramSearchEndApi() {

	}

	public String requestHttpByWord(Map<String, String> map) {
		String data = Httpclients.getHttpData(URL, map);
		Log.d("url--->", URL + map.toString());
		Log.d("data--->", data);
		return data;
	}

	public String requestHttpByHotWord(Map<String, String> map) {
		String data = Httpclients.getHttpData(HOTWORDURL, map);
		Log.d("word--url--->", HOTWORDURL + map.toString());
		Log.d("word--data--->", data);
		return data;
	}

	public String requestHttpByTYPE(Map<String, String> map) {
		String data = Httpclients.getHttpData(TYPEURL, map);
		Log.d("type--url--->", TYPEURL + map.toString());
		Log.d("type--data--->", data);
		return data;
	}

	/**
	 * Builds one Search per program element and stamps it with the first attribute of the
	 * enclosing date element as daytime. For example, a date holding programs p1 and p2 yields p1
	 * with daymark "0" and p2 with lastmark "0", and both carry that date's value. Any exception,
	 * such as a null input, makes the method return null instead of a partial list.
	 */
	public ArrayList<Search> getXmlData(String data) {
		ArrayList<Search> searchList = new ArrayList<Search>();
		Search search = null;
		String daymark = null;
		String daytime = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			InputStream inputStream = new ByteArrayInputStream(
					data.getBytes("UTF-8"));
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					if ("date".equals(parser.getName())) {
						daytime = parser.getAttributeValue(0);
						daymark = "0";
						break;
					}
					if ("program".equals(parser.getName())) {
						search = new Search();
						// only the first program of a date carries the day mark
						if ("0".equals(daymark)) {
							search.setDaymark(daymark);
							daymark = null;
						}
						search.setProgramid(parser.getAttributeValue(0));
						break;
					}
					// Child fields are read only once some program has started; before the first
					// program element these tags are skipped.
					if (search != null) {
						if ("channelid".equals(parser.getName())) {
							search.setChannelid(parser.nextText());
							break;
						}
						if ("picture".equals(parser.getName())) {
							search.setPic(parser.nextText());
							break;
						}
						if ("name".equals(parser.getName())) {
							search.setName(parser.nextText());
							break;
						}
						if ("summary".equals(parser.getName())) {
							search.setSummary(parser.nextText());
							break;
						}
						if ("starttime".equals(parser.getName())) {
							search.setStarttime(parser.nextText());
							break;
						}
						if ("endtime".equals(parser.getName())) {
							search.setEndtime(parser.nextText());
							break;
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// A program is added only at its end tag, so by then all its child fields and
					// the latest date value have been set.
					if ("program".equals(parser.getName()) && search != null) {
						search.setDaytime(daytime);//添加日期
						searchList.add(search);
						break;
					}
					// the last program of a date gets the last mark
					if ("date".equals(parser.getName())) {
						// This works on the list's tail, so a date that closes while the list is
						// still empty makes get(-1) throw, and the whole result becomes null.
						searchList.get(searchList.size() - 1).setLastmark("0");
						break;
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			inputStream.close();
			Log.d("searchList长度--->", String.valueOf(searchList.size()));
			return searchList;
		} catch (Exception e) {
			searchList = null;
			e.printStackTrace();
		}
		return searchList;

	}
}
