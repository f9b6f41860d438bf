/*
 * Fetches the category menu and parses it into a TvClassifyInfo holding two flat lists: the
 * categories and the category-to-channel links. requestHttp blocks on the network, and its reply
 * feeds getXmlData.
 */
package com.zalvetor.net;

import android.util.Xml;

import com.zalvetor.bean.TvClassify;
import com.zalvetor.bean.TvClassifySub;
import com.zalvetor.model.TvClassifyInfo;
import com.zalvetor.utils.Httpclients;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 	分类api类
 * 	介绍：拿到所有分类的列表
 * 
 *
 */
public class TvByClassApi {

	private String URL = "http://api.media.example/fourthscreen_webservice/getmenulist.do?di=android&vi=2.2.0";
	
	/**
	 * 请求网络数据
	 */
	public String requestHttp(Map<String, String> postMap){
		String xml = Httpclients.getHttpData(URL, postMap);
		return xml;
	}
	
	public TvClassifyInfo getXmlData(String xml) {
		XmlPullParser parser = Xml.newPullParser();
		TvClassifyInfo beanlist = null;
		TvClassify bean1 = null;
		try {
			InputStream is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					beanlist = new TvClassifyInfo();
					break;
				case XmlPullParser.START_TAG:
					if(parser.getName().equals("ftype")){
						bean1 = new TvClassify();
						// The first attribute of ftype is read as the type id and the second as
						// the type name, so the attribute order in the reply matters.
						bean1.setTypeid(parser.getAttributeValue(0));
						bean1.setTypename(parser.getAttributeValue(1));
					}else if(parser.getName().equals("timestamp")){
						beanlist.setTimestamp(parser.nextText());
					}else if(parser.getName().equals("channel")){
						// Each channel becomes a link that carries the enclosing category's type
						// id and the channel text as chid.
						TvClassifySub bean2 = new TvClassifySub();
						bean2.setTypeid(bean1.getTypeid());
						bean2.setChid(parser.nextText());
						beanlist.tvClassifysSub.add(bean2);
					}
					break;
				case XmlPullParser.END_TAG:
					if(parser.getName().equals("ftype")){
						beanlist.tvClassifys.add(bean1);
						break;
					}
					break;
				}
				eventType = parser.next();
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return beanlist;
	}
}
