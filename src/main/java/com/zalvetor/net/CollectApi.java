/*
 * Sends a collect request to a fixed URL and pulls a usable id out of the XML reply. The result is
 * null whenever the reply signals failure or cannot be parsed.
 */
package com.zalvetor.net;

import android.util.Xml;

import com.zalvetor.utils.Httpclients;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class CollectApi {

	//接口 
	private String urlAddCollect = "http://service.tvapp.example/fourthscreen_webservice/selectcollect.do?di=android&vi=2.2.0";
	
	/**
	 * 添加收藏
	 * @return
	 */
	public String requestAddCollect(Map<String,String> postMap){
		String data = Httpclients.getHttpData(urlAddCollect,postMap);
		return data;
	}	
	
	
	/**
	 * 添加收藏
	 * @param data
	 * @return
	 */
	public String getAddCollectXmlData(String data){
		String ID = null;
		XmlPullParser parser = Xml.newPullParser();
		InputStream myInput;
		try {
			myInput = new ByteArrayInputStream(data.getBytes("UTF-8"));
			parser.setInput(myInput, "UTF-8");
			
			int event = parser.getEventType();
			while(event != XmlPullParser.END_DOCUMENT){
				
				switch (event) {
				
				case XmlPullParser.START_TAG:
					//解析errorCode
					if("errorCode".equals(parser.getName())){
						String errorCode = parser.nextText();
						// A nonzero errorCode clears the id, but an id element that comes later
						// sets it again, so the result depends on the order of elements.
						if(!"0".equals(errorCode)){
							ID = null;
						}
					}else if("id".equals(parser.getName())){
						// The id is normalised before the checks: trimmed, inner spaces removed,
						// the two-character text backslash-r removed, then lowercased. For
						// example, " Error " becomes "error" and is rejected just like "-1".
						ID = parser.nextText().trim().replace(" ", "").replace("\\r", "").toLowerCase();
						if("error".equals(ID) || "-1".equals(ID)){
							ID = null;
						}
					}
				}
				event = parser.next();
			}
			myInput.close();
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return ID;
	}
	
}
