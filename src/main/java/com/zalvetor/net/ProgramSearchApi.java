/*
 * Fetches the hot-word dictionary from the EPG service as an XML string, and turns each record
 * element of such a string into a Dict; callers pass requestHttp's result into getXmlData.
 */
package com.zalvetor.net;

import android.util.Log;
import android.util.Xml;

import com.zalvetor.model.Dict;
import com.zalvetor.utils.Httpclients;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 节目搜索接口
 */
public class ProgramSearchApi {

	private String URL = "http://service.epg-provider.example/fourthscreen_webservice/get_channel_hot_dict.do?di=android&vi=2.2.4";

	/**
	 * The map is handed with the fixed URL to Httpclients.getHttpData, and its string result is
	 * returned unchanged.
	 */
	public String requestHttp(Map<String, String> map){
		String result=Httpclients.getHttpData(URL, map);
		return result;
	}
	public ArrayList<Dict> getXmlData(String result){
		ArrayList<Dict> hotWordList=new ArrayList<Dict>();
		Dict dt=null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			// The text is encoded to UTF-8 bytes to match the charset given to the parser; a null
			// result throws here and the method returns null.
			InputStream inputStream = new ByteArrayInputStream(result.getBytes("UTF-8"));
			parser.setInput(inputStream, "UTF-8");
			int entType=parser.getEventType();
			while(entType!=XmlPullParser.END_DOCUMENT){//文档未结束执行while
				switch (entType) {
				case XmlPullParser.START_TAG:
					if("record".equals(		parser.getName())){//匹配到节点
						dt=new Dict();
						// Record id is the first attribute, taken by position.
						dt.setRecordid(		parser.getAttributeValue(0));//获取属性值
					}else if(dt!=null){
						if("name".equals(parser.getName())){
							dt.setName(parser.nextText());
						}else if("type".equals(parser.getName())){
							dt.setDict_type(parser.nextText());
						}else if("typeid".equals(parser.getName())){
							dt.setTypeid(parser.nextText());
						}
					}
					break;

				case XmlPullParser.END_TAG:
					// A Dict is added only at its closing record tag; a record lacking name, type
					// or typeid is still added, without those fields being set.
					if("record".equals(parser.getName())&&dt!=null){//匹配到了结束节点
						hotWordList.add(dt);
					}
					break;
				}
				entType =parser.next();
			}
			inputStream.close();
			Log.d("长度43", String.valueOf(hotWordList.size()));
			return hotWordList;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception yields null, while a document with no records yields an empty list.
		return null;
	}
}
