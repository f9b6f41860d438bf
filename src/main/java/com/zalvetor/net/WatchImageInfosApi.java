/*
 * Fetches an image set from a URL chosen by the caller and parses the XML reply into
 * WatchImageInfosModel objects, one per watchImageInfo element. requestProgramHttp logs the URL
 * and posts no form parameters; getXmlData takes the returned text.
 */
package com.zalvetor.net;

import android.util.Log;
import android.util.Xml;

import com.zalvetor.model.WatchImageInfosModel;
import com.zalvetor.utils.Httpclients;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class WatchImageInfosApi {

	public String requestProgramHttp(String url) {
		Log.d("图集url", url);
		String data = null;
		data = Httpclients.getHttpData(url, null);

		return data;

	}

	/**
	 * Each watchImageInfo start creates a bean, the known child elements fill it by name, and the
	 * closing tag adds it to the list. Tag names are matched case-sensitively, so only ContentPath
	 * with a capital C sets the content path. Returns an empty list when no watchImageInfo occurs,
	 * and null when parsing throws, including when data is null.
	 */
	public ArrayList<WatchImageInfosModel> getXmlData(String data) {
		ArrayList<WatchImageInfosModel> lists = new ArrayList<WatchImageInfosModel>();
		WatchImageInfosModel bean = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			InputStream inputStream = new ByteArrayInputStream(
					data.getBytes("UTF-8"));
			parser.setInput(inputStream, "UTF-8");

			int event = parser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {

				switch (event) {

				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:

					if ("watchImageInfo".equals(parser.getName())) {
						bean = new WatchImageInfosModel();
					} else if ("watchTypeId".equals(parser.getName())) {
						bean.setWatchTypeId(parser.nextText());

					} else if ("watchImageId".equals(parser.getName())) {
						bean.setWatchImageId(parser.nextText());
					} else if ("status".equals(parser.getName())) {
						bean.setStatus(parser.nextText());
					} else if ("directoryId".equals(parser.getName())) {
						bean.setDirectoryId(parser.nextText());
					} else if ("createtime".equals(parser.getName())) {
						bean.setCreatetime(parser.nextText());
					} else if ("title".equals(parser.getName())) {
						bean.setTitle(parser.nextText());
					} else if ("subtitle".equals(parser.getName())) {
						bean.setSubtitle(parser.nextText());
					} else if ("imageDesc".equals(parser.getName())) {
						bean.setImageDesc(parser.nextText());
					} else if ("creater".equals(parser.getName())) {
						bean.setCreater(parser.nextText());
					} else if ("ContentPath".equals(parser.getName())) {
						bean.setContentPath(parser.nextText());
					}

					break;
				case XmlPullParser.END_TAG:

					if ("watchImageInfo".equals(parser.getName())) {
						lists.add(bean);
					}

					break;

				default:
					;
					break;
				}

				// After nextText the parser already sits on the child's END_TAG, so this step
				// moves past it; the closing watchImageInfo then arrives as the following event
				// and is still handled.
				event = parser.next();
			}

			inputStream.close();

		} catch (Exception e) {

			e.printStackTrace();
			try {
				return null;
			} catch (Exception e2) {
			}
		}

		return lists;
	}

}
