/*
 * Fetches the user's favourite-programme list over HTTP and turns the XML reply into CollectList
 * objects. requestHttp posts the given params to a fixed endpoint through Httpclients and returns
 * the raw body; getXmlData walks that string with a pull parser, builds one CollectList per record
 * element from its attributes and child elements, and adds it when the record closes. Any
 * exception during parsing returns null instead of a partial list.
 */
package com.zalvetor.net;

import android.util.Log;
import android.util.Xml;

import com.zalvetor.model.CollectList;
import com.zalvetor.utils.Httpclients;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * ClassName: CollectProgramApi
 * Description:我的收藏节目列表
 * 
 */

public class CollectProgramApi {

	private String URL ="http://api.example/fourthscreen_webservice/showcollectlist.do?di=android&vi=2.2.0";

	public String requestHttp(Map<String, String> params){
		String data=Httpclients.getHttpData(URL, params);
		System.out.println("&&&&&&&&&&&&"+URL+params.toString());
		return data;
	}
	public ArrayList<CollectList> getXmlData(String data) {

		System.out.println(">>>>>>>>>>>"+data);
		ArrayList<CollectList> lists = new ArrayList<CollectList>();
		XmlPullParser parser = Xml.newPullParser();
		try {
			// Bytes and parser both use UTF-8 so non-ASCII text survives; null data throws here
			// and ends in null.
			InputStream in = new ByteArrayInputStream(data.getBytes("UTF-8"));
			parser.setInput(in, "UTF-8");
			int event = parser.getEventType();
			// Holds the record being filled; a known child tag before any record throws and ends
			// in null.
			CollectList list = null;
			while(event != XmlPullParser.END_DOCUMENT){
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if("record".equals(parser.getName())){
						list =new CollectList();
						// Attributes are read by position, so order matters: chid, programid, res.
						list.setChid(parser.getAttributeValue(0));
						list.setProgramid(parser.getAttributeValue(1));
						list.setRes(parser.getAttributeValue(2));
					}else if("startnameformat".equals(parser.getName())){
						// nextText consumes up to the matching end tag, so next() below resumes
						// after this element.
						list.setStformat(parser.nextText());
					}else if ("channelname".equals(parser.getName())) {
						list.setChannelname(parser.nextText());
					}else if ("st".equals(parser.getName())) {
						list.setStarttime(parser.nextText());
					}else if ("et".equals(parser.getName())) {
						list.setEndtime(parser.nextText());
					}else if ("name".equals(parser.getName())) {
						//节目名称
						list.setName(parser.nextText());
					}else if ("day".equals(parser.getName())) {
						list.setDaytime(parser.nextText());
					}else if ("attentnum".equals(parser.getName())) {
						list.setAttentnum(parser.nextText());
					}else if ("type".equals(parser.getName())) {
						list.setType(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if("record".equals(parser.getName())){
						lists.add(list);
					}
					break;
				default:
					break;
				}
				event = parser.next();
			}
			in.close();
			Log.d("长度43", String.valueOf(lists.size()));
			return lists;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return null;
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return null;
	}
}
