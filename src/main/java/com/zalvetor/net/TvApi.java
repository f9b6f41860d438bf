/*
 * Fetches the channel list grouped by TV category and turns the reply into a TvInfo. requestHttp
 * blocks on the network, and its result is then passed to getXmlData, which does no I/O of its
 * own.
 */
package com.zalvetor.net;

import android.util.Xml;

import com.zalvetor.bean.Tvstations;
import com.zalvetor.model.TvInfo;
import com.zalvetor.utils.Httpclients;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 	电视台api类
 *
 */
public class TvApi {

	private String URL = "http://api.media.example/fourthscreen_webservice/tvbychannel.do?di=android&vi=2.2.0";

	/**
	 * 请求网络数据
	 */
	public String requestHttp(Map<String, String> postMap){
		String xml = Httpclients.getHttpData(URL, postMap);
		return xml;
	}
	
	/**
	 * Each group element (cctv, provinceTv, localTv, digitalTv) sets tvname from its first
	 * attribute. Every following ch element becomes a Tvstations tagged with that group name, with
	 * its first attribute as chid. The ch end tag adds the station to tvStationsList, so stations
	 * keep document order.
	 */
	public TvInfo getXmlData(String xml) {
		XmlPullParser parser = Xml.newPullParser();
		TvInfo beanlist = null;
		Tvstations bean = null;
		String tvname = "";
		try {
			InputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// The list is created at the document start, so a reply without any ch element
					// still returns an empty, non-null list.
					beanlist = new TvInfo();
					beanlist.tvStationsList = new ArrayList<Tvstations>();
					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("cctv")) {
						tvname = parser.getAttributeValue(0);
					}else if (parser.getName().equals("timestamp")) {

						beanlist.setTimestamp(parser.nextText());
					}else if (parser.getName().equals("provinceTv")) {
						tvname = parser.getAttributeValue(0);
					}else if (parser.getName().equals("localTv")) {
						tvname = parser.getAttributeValue(0);
					}else if (parser.getName().equals("digitalTv")) {
						tvname = parser.getAttributeValue(0);
					}else if(parser.getName().equals("ch")){
						bean = new Tvstations();
						bean.setTvname(tvname);
						bean.setChid(parser.getAttributeValue(0));
					}else if(parser.getName().equals("tvid")){
						bean.setTvid(parser.nextText());
					}else if(parser.getName().equals("name")){
						bean.setChname(parser.nextText());
					}else if(parser.getName().equals("logo")){
						bean.setLogo(parser.nextText());
					}else if(parser.getName().equals("num")){
						// num must be an integer. Text that Integer.parseInt rejects sends control
						// to the catch, and the whole result becomes null.
						bean.setNum(Integer.parseInt(parser.nextText()));
					}else if(parser.getName().equals("type")){
						bean.setType(parser.nextText());
					}else if(parser.getName().equals("lookback")){
						bean.setLookback(parser.nextText());
					}

					break;
				case XmlPullParser.END_TAG:
					if(parser.getName().equals("ch")){
						beanlist.tvStationsList.add(bean);
					}
					break;
				}
				eventType = parser.next();
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			beanlist = null;
		}
		return beanlist;
	}
}
