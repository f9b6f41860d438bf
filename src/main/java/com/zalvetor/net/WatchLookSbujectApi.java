/*
 * Requests subject entries over HTTP and parses the XML reply into WatchSubjectModel objects, one
 * per watchDirectoryInfo element. requestHttp logs the request URL with its posted map and then
 * the raw reply, both under the same tag with the prefixes 3 and 4. getXmlData takes that reply
 * text.
 */
package com.zalvetor.net;

import android.util.Log;
import android.util.Xml;

import com.zalvetor.model.WatchSubjectModel;
import com.zalvetor.utils.Httpclients;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class WatchLookSbujectApi {
	
	private String URL="http://service.tvguide.example/fourthscreen_webservice/watch/getwatchsubject.do?di=android&vi=2.2.4";
	public  String requestHttp(Map<String,String> postMap){
		
		Log.d("专题", "3"+URL+postMap.toString());
		String data=Httpclients.getHttpData(URL,postMap);
		Log.d("专题", "4"+data);
		return data;

	}

   /**
	    
	    * @param data xml中的数据 
	    * 
	    */ 
	
	public ArrayList<WatchSubjectModel> getXmlData(String data){
      // Stays empty when the reply has no watchDirectoryInfo element. Any exception, including one
      // from a null data argument, makes the method return null instead of this list.
      ArrayList<WatchSubjectModel> lists = new ArrayList<WatchSubjectModel>();
		WatchSubjectModel bean=null;
		XmlPullParser parser= Xml.newPullParser();
		try {
			InputStream inputStream=new ByteArrayInputStream(data.getBytes("UTF-8"));
			parser.setInput(inputStream, "UTF-8");
			
			int event=parser.getEventType();
			
			while (event != XmlPullParser.END_DOCUMENT) {
				
				switch (event) {
				
				case XmlPullParser.START_DOCUMENT:
					
					break;
				case XmlPullParser.START_TAG:
					// Starts a new bean for each block. The child branches below write into
					// whichever bean was created last, so a child element must follow its opening
					// watchDirectoryInfo.
					if ("watchDirectoryInfo".equals(parser.getName())){
						bean=new WatchSubjectModel();
					}else if("watchDirectoryId".equals(parser.getName())){
						bean.setWatchDirectoryId(parser.nextText());

					}else if("directoryPic".equals(parser.getName())){
						bean.setDirectoryPic(parser.nextText());
					}else if("directoryTitle".equals(parser.getName())){
						bean.setDirectoryTitle(parser.nextText());
					}else if("directorySubtitle".equals(parser.getName())){
						bean.setDirectorySubtitle(parser.nextText());
					}else if("watchTypeId".equals(parser.getName())){
						bean.setWatchTypeId(parser.nextText());
					}else if("createtime".equals(parser.getName())){
						bean.setCreatetime(parser.nextText());
					}else if("videoPath".equals(parser.getName())){
						bean.setVideoPath(parser.nextText());
					}else if("contentPath".equals(parser.getName())){
						bean.setContentPath(parser.nextText());
						Log.d("contentPath值", bean.getContentPath());
					}else if("contentType".equals(parser.getName())){
						bean.setContentType(parser.nextText());
					}else if("watchSubjectId".equals(parser.getName())){
						bean.setWatchSubjectId(parser.nextText());
					}else if("collect".equals(parser.getName())){
						bean.setCollect(parser.nextText());
					}
					
					break;
				case XmlPullParser.END_TAG:
					
					// A bean is added only when its block closes. After that the variable still
					// points to it until the next block's start replaces it.
					if ("watchDirectoryInfo".equals(parser.getName())) {
						lists.add(bean);
					}
					
					break;
					
				default:
					;
					break;
				}
			
					// Steps once per pass. After nextText this moves past the child's END_TAG, so
					// END_TAG handling only ever sees container closes such as watchDirectoryInfo.
					event=parser.next();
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
