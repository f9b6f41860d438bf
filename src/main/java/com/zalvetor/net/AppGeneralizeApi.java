/*
 * Requests promotion entries and download counts from fixed service URLs, and turns XML replies
 * into AppGeneralize lists. The request methods pass the caller's parameter map to
 * Httpclients.getHttpData and return the raw reply string. That string, or an InputStream, is then
 * handed to one of the list parsers. Both parsers walk the document with a pull parser: a
 * generalize start tag creates a new object, known child tags fill it through nextText, and the
 * generalize end tag appends it. getXmlData reads the errorCode value from the same kind of reply.
 */
package com.zalvetor.net;

import android.util.Log;
import android.util.Xml;

import com.zalvetor.model.AppGeneralize;
import com.zalvetor.utils.Httpclients;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class AppGeneralizeApi {

	// 接口

	// 推广信息列表
	private String GetGeneralizesUrl = "http://service.tvapp.example/fourthscreen_webservice/getgeneralizes.do?di=android&vi=2.2.4";

	// 下载次数
	private String DownloadNumbertUrl = "http://service.tvapp.example/fourthscreen_webservice/downloadgenernumber.do?di=android&vi=2.2.4";

	/**
	 * 推广信息列表
	 * 
	 * @param postMap
	 * @return
	 */
	public String requestGeneralizes(Map<String, String> postMap) {
		// Logs the URL followed by the map's toString form, for reading only; the request itself
		// receives the map separately.
		Log.i("推广信息列表--->url", GetGeneralizesUrl + postMap.toString());
		// The reply is returned unchanged, with no errorCode check; getXmlData reads that value.
		String data = Httpclients.getHttpData(GetGeneralizesUrl, postMap);
		return data;
	}
	
	/**
	 * 下载次数
	 * 
	 * @param postMap
	 * @return
	 */
	public String requestDownloadNumber(Map<String, String> postMap) {
		String data = Httpclients.getHttpData(DownloadNumbertUrl, postMap);
		return data;
	}
	
	/**
	 * 获取推广列表信息 
	 */
	public ArrayList<AppGeneralize> getAppGeneralizeXmlData(String data) {
		// A null data throws at getBytes inside the try, and the catch swallows it, so callers get
		// an empty list rather than an exception.
		XmlPullParser parser = Xml.newPullParser();
		InputStream myInput;
		ArrayList<AppGeneralize> AppGeneralizeList = new ArrayList<AppGeneralize>();
		// Child tags are expected only inside a generalize element. One seen before it reaches a
		// null reference; the exception ends parsing, and the entries added so far are returned.
		AppGeneralize appGeneralize = null;
		try {
			myInput = new ByteArrayInputStream(data.getBytes("UTF-8"));
			parser.setInput(myInput, "UTF-8");

			int event = parser.getEventType();
			// nextText in a START_TAG case already moves the parser onto the child's END_TAG, and
			// next() then steps past it. So child end tags never reach the switch, and only the
			// generalize end tag is matched.
			while (event != XmlPullParser.END_DOCUMENT) {

				switch (event) {

				case XmlPullParser.START_TAG:
					if ("generalize".equals(parser.getName())) {
						appGeneralize = new AppGeneralize();
					}
					// 解析id
					else if ("id".equals(parser.getName())) {
						appGeneralize.setId(parser.nextText());
					}
					// 解析标题
					else if ("title".equals(parser.getName())) {
						appGeneralize.setTitle(parser.nextText());
					}
					// 解析内容
					else if ("subtitle".equals(parser.getName())) {
						appGeneralize.setSubtitle(parser.nextText());
					}
					// 解析文件下载路径
					else if ("downloadpath".equals(parser.getName())) {
						appGeneralize.setDownloadpath(parser.nextText());
					}
					// 解析图片路径
					else if ("imagepath".equals(parser.getName())) {
						appGeneralize.setImagepath(parser.nextText());
					}

					// 解析app名称
					else if ("name".equals(parser.getName())) {
						appGeneralize.setName(parser.nextText());
					}

					// 解析createtime
					else if ("createtime".equals(parser.getName())) {
						appGeneralize.setCreatetime(parser.nextText());
					}

					// 解析下载次数
					else if ("downloadnumber".equals(parser.getName())) {
						appGeneralize.setDownloadnumber(parser.nextText());
					}

					// 解析推广位置
					else if ("position".equals(parser.getName())) {
						appGeneralize.setPosition(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("generalize".equals(parser.getName())) {
						// An entry is added only when its closing generalize tag arrives, so an
						// element cut off by a parse error is left out.
						AppGeneralizeList.add(appGeneralize);
					}
					break;
				}
				event = parser.next();
			}
			myInput.close();
		} catch (Exception e) {
			// Failures are only printed. The partial list is still returned, so an empty list can
			// mean either no entries or an unreadable reply.
			e.printStackTrace();
		}
		return AppGeneralizeList;
	}

	/**
	 * 获取推广列表信息 
	 */
	public ArrayList<AppGeneralize> getFileAppGeneralizeXmlData(InputStream data) {
		// Same walk as getAppGeneralizeXmlData, but reads the given stream directly. The stream is
		// closed here only when parsing ends without an exception; otherwise it stays open for the
		// caller.
		XmlPullParser parser = Xml.newPullParser();
		ArrayList<AppGeneralize> AppGeneralizeList = new ArrayList<AppGeneralize>();
		AppGeneralize appGeneralize = null;
		try {
			parser.setInput(data, "UTF-8");

			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {

				switch (event) {

				case XmlPullParser.START_TAG:
					if ("generalize".equals(parser.getName())) {
						appGeneralize = new AppGeneralize();
					}
					// 解析id
					else if ("id".equals(parser.getName())) {
						appGeneralize.setId(parser.nextText());
					}
					// 解析标题
					else if ("title".equals(parser.getName())) {
						appGeneralize.setTitle(parser.nextText());
					}
					// 解析内容
					else if ("subtitle".equals(parser.getName())) {
						appGeneralize.setSubtitle(parser.nextText());
					}
					// 解析文件下载路径
					else if ("downloadpath".equals(parser.getName())) {
						appGeneralize.setDownloadpath(parser.nextText());
					}
					// 解析图片路径
					else if ("imagepath".equals(parser.getName())) {
						appGeneralize.setImagepath(parser.nextText());
					}

					// 解析app名称
					else if ("name".equals(parser.getName())) {
						appGeneralize.setName(parser.nextText());
					}

					// 解析createtime
					else if ("createtime".equals(parser.getName())) {
						appGeneralize.setCreatetime(parser.nextText());
					}

					// 解析下载次数
					else if ("downloadnumber".equals(parser.getName())) {
						appGeneralize.setDownloadnumber(parser.nextText());
					}

					// 解析推广位置
					else if ("position".equals(parser.getName())) {
						appGeneralize.setPosition(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("generalize".equals(parser.getName())) {
						AppGeneralizeList.add(appGeneralize);
					}
					break;
				}
				event = parser.next();
			}
			data.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return AppGeneralizeList;
	}

	/**
	 * 解析errorCode
	 * 
	 * @param data
	 * @return
	 */
	public String getXmlData(String data) {
		// Returns the text of the last errorCode element found, or null when there is none or
		// parsing fails. The name match is case-sensitive.
		String tag = null;
		XmlPullParser parser = Xml.newPullParser();
		InputStream myInput;
		try {
			myInput = new ByteArrayInputStream(data.getBytes("UTF-8"));
			parser.setInput(myInput, "UTF-8");

			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {

				switch (event) {

				case XmlPullParser.START_TAG:
					if (parser.getName().equals("errorCode")) {
						tag = parser.nextText();
					}
				}
				event = parser.next();
			}
			myInput.close();
		} catch (Exception e) {
			// Reset so that a value read before the failure is not returned.
			tag = null;
			e.printStackTrace();
		}
		return tag;
	}

}
