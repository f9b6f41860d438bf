/*
 * Fetches watch type categories from a fixed URL through requestCities and parses the XML reply
 * into ClassifyModel objects through getCities. The parser opens a new bean at each watchtype
 * start tag, fills it from the child tags with nextText, and appends it at the watchtype end tag.
 */
package com.zalvetor.net;

import android.util.Log;
import android.util.Xml;

import com.zalvetor.model.ClassifyModel;
import com.zalvetor.utils.Httpclients;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class ClassifyApi {
	
	//接口 
	private String getCities = "http://service.tvapp.example/fourthscreen_webservice/watch/getwatchtype.do?di=android&vi=2.2.4"; 
	
	/**
	 * 分类
	 * @param postMap
	 * @return
	 */
	public String requestCities(Map<String,String> postMap){
		// Logs the URL and the map's toString form for reading only; the map is sent separately.
		Log.d("分类url", getCities+postMap.toString());
		String data = Httpclients.getHttpData(getCities,postMap);
		return data;
	}
	
	/**
	 * Returns null if parsing fails before the first event. Otherwise it returns the list as
	 * collected up to the end or up to the first exception, which is dropped without a trace. An
	 * empty result stays an empty list.
	 */
	public ArrayList<ClassifyModel> getCities(String data){
		ArrayList<ClassifyModel> list = null;
		ClassifyModel bean = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			InputStream myInput = new ByteArrayInputStream(data.getBytes("UTF-8"));
			parser.setInput(myInput, "UTF-8");
			int event = parser.getEventType();
			while(event != XmlPullParser.END_DOCUMENT){
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<ClassifyModel>();
					break;
				case XmlPullParser.START_TAG:
					// A child tag seen before any watchtype start reaches a null bean, and the
					// resulting exception ends parsing.
					if("watchtype".equals(parser.getName())){
						bean = new ClassifyModel();
					}else if("watchtypeid".equals(parser.getName())){
						bean.setWatchtypeid(parser.nextText());
					}else if("watchtypename".equals(parser.getName())){
						bean.setWatchtypename(parser.nextText());
					}else if("updatetime".equals(parser.getName())){
						bean.setUpdatetime(parser.nextText());
					}else if("formattype".equals(parser.getName())){
						bean.setFormattype(parser.nextText());
					}else if("position".equals(parser.getName())){
						bean.setPosition(parser.nextText());
					}else if("defaultvalue".equals(parser.getName())){
						bean.setDefaultvalue(parser.nextText());
					}
					
					break;
				case XmlPullParser.END_TAG:
					if("watchtype".equals(parser.getName())){
						list.add(bean);
					}
					break;
				}
				event = parser.next();
			}
			myInput.close();
		} catch (Exception e) {
		}
		return list;
	}
}
