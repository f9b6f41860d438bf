/*
 * Requests the city list from a fixed URL and parses the XML reply into City objects, each tagged
 * with the province that encloses it. The parser keeps the current province id and name as running
 * state. A province start tag sets them, each city end tag copies them into its city, and the
 * province end tag clears them.
 */
package com.zalvetor.net;

import android.util.Xml;

import com.zalvetor.bean.City;
import com.zalvetor.utils.Httpclients;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class CityApi {
	
	//接口 
	private String getCities = "http://service.tvapp.example/fourthscreen_webservice/cities.do?di=android&vi=2.2.0";
	
	/**
	 * 城市列表
	 * @param postMap
	 * @return
	 */
	public String requestCities(Map<String,String> postMap){
		String data = Httpclients.getHttpData(getCities,postMap);
		return data;
	}
	
	/**
	 * Attributes are read by position, so on both province and city tags the id must be the first
	 * attribute and the name the second.
	 */
	public ArrayList<City> getCities(String data){
		ArrayList<City> cities = null;
		City city = null;
		String provinceid = null;
		String provincename = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			InputStream myInput = new ByteArrayInputStream(data.getBytes("UTF-8"));
			parser.setInput(myInput, "UTF-8");
			int event = parser.getEventType();
			while(event != XmlPullParser.END_DOCUMENT){
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					// The list is created only at the START_DOCUMENT event, so it stays null if
					// getBytes or setInput fails before parsing starts.
					cities = new ArrayList<City>();
					break;
				case XmlPullParser.START_TAG:
					if("province".equals(parser.getName())){
						provinceid = parser.getAttributeValue(0);
						provincename = parser.getAttributeValue(1);
					}else if("city".equals(parser.getName())){
						city = new City();
						city.setCityid(parser.getAttributeValue(0));
						city.setCityname(parser.getAttributeValue(1));
					}
					break;
				case XmlPullParser.END_TAG:
					// The null check skips a closing city tag whose opening tag was not seen.
					// Resetting city after the add means each object is added once.
					if("city".equals(parser.getName()) && city != null){
						city.setProvinceid(provinceid);
						city.setProvincename(provincename);
						cities.add(city);
						city = null;
					}else if("province".equals(parser.getName())){
						provinceid = null;
						provincename = null;
					}
					break;
				}
				event = parser.next();
			}
			myInput.close();
			//return null 表示 结果集为空
			return (cities == null || cities.size() != 0) ? cities : null;
		} catch (Exception e) {
		}
		// Reached only after an exception, which is dropped silently. Here an empty list is
		// returned as is, while the normal path turns an empty list into null.
		return cities;
	}
}
