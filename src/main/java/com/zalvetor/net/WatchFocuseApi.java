/*
 * Requests watch-focus entries over HTTP and parses the XML reply into a list of WatchLooKBean
 * objects. Unlike the string-based parsers, getXmlData reads from an InputStream the caller
 * supplies, and it closes that stream after a full parse. The result and timestamp fields keep the
 * text of those elements from the latest parse, so callers read them from the same instance
 * afterwards.
 */
package com.zalvetor.net;

import android.util.Xml;

import com.zalvetor.model.WatchLooKBean;
import com.zalvetor.utils.Httpclients;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class WatchFocuseApi {
	public String result="";
	public String timestamp="";
	public String URL= "http://service.tvguide.example/fourthscreen_webservice/watch/getwatchfocus.do?di=android&vi=2.2.4";
	
	
	public String requestHttp(Map<String,String> postMap){
		
		String data=Httpclients.getHttpData(URL,postMap);
		return data;

	}

	/**
	 * A watchDirectoryInfo start creates a new bean, the known child elements fill its fields, and
	 * the element's closing tag appends it to the list. Child fields need a bean to already exist.
	 * Any exception makes the method return null instead of a partial list.
	 */
	public ArrayList<WatchLooKBean> getXmlData(InputStream inputStream){
		ArrayList<WatchLooKBean> watchFocusesList=new ArrayList<WatchLooKBean>();
		WatchLooKBean watchFocuse=null;
		XmlPullParser parser= Xml.newPullParser();
		try {
			parser.setInput(inputStream, "UTF-8");
			int event=parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {

				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("result")){
						result = parser.nextText();
						// A result of "empty" returns the still-empty list at once, without
						// reading further or closing the stream. The result field keeps "empty"
						// for the caller to check.
						if(result.equals("empty")){
							return watchFocusesList;
						}
					}else if (parser.getName().equals("timestamp")){
						timestamp = parser.nextText();
							
					}else if (parser.getName().equals("watchDirectoryInfo")){
							watchFocuse=new WatchLooKBean();
					}else if (parser.getName().equals("pic")){
							watchFocuse.setPic(parser.nextText());
					}else if (parser.getName().equals("watchDirectoryId")){
							watchFocuse.setWatchDirectoryId(parser.nextText());
					}else if (parser.getName().equals("watchTogetherId")){
							watchFocuse.setTogetherId(parser.nextText());
					}else if (parser.getName().equals("directoryPic")){
							watchFocuse.setDirectoryPic(parser.nextText());
					}else if (parser.getName().equals("directoryTitle")){
							watchFocuse.setDirectoryTitle(parser.nextText());
					}else if (parser.getName().equals("directorySubtitle")){
							watchFocuse.setDirectorySubtitle(parser.nextText());
					}else if (parser.getName().equals("type")){
							watchFocuse.setType(parser.nextText());
					}else if (parser.getName().equals("watchTypeId")){
							watchFocuse.setWatchTypeId(parser.nextText());
					}else if (parser.getName().equals("createtime")){
							watchFocuse.setCreatetime(parser.nextText());
					}else if (parser.getName().equals("videoPath")){
							watchFocuse.setVideoPath(parser.nextText());
					}else if (parser.getName().equals("contentPath")){
							watchFocuse.setContentPath(parser.nextText());
					}else if (parser.getName().equals("status")){
							watchFocuse.setStatus(parser.nextText());
					}else if (parser.getName().equals("contentType")){
							watchFocuse.setContentType(parser.nextText());
					}else if (parser.getName().equals("watchSubjectId")){
							watchFocuse.setWatchSubjectId(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					
					if ("watchDirectoryInfo".equals(parser.getName())) {
						watchFocusesList.add(watchFocuse);
					}
					break;
				default:
					;
					break;
				}
				
				// Advances after every event, including after nextText has already stopped on the
				// element's END_TAG, so the closing tags of text-only elements are stepped over. A
				// closing watchDirectoryInfo is still reached, because it is the event that
				// follows its last child's END_TAG.
				event=parser.next();
			}
			inputStream.close();
		} catch (Exception e) {
			watchFocusesList=null;
			e.printStackTrace();
		}
		return watchFocusesList;
	}
}
