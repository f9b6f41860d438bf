/*
 * Fetches a channel listing over HTTP and parses the XML reply into two public result lists:
 * category models, each holding its channel sub-entries, and one TvInfoNew per distinct channel
 * id. requestHttp only returns the raw response text. A caller passes that text and a playbill id
 * to getXmlData, which stamps the id on every category, sub-entry and channel it builds. Parsing
 * appends to the instance's lists and never clears them, so successive calls on one object
 * accumulate results. The stations and timestamp fields keep the text of the nofile and timestamp
 * elements when they appear.
 */
package com.zalvetor.net;

import android.util.Xml;

import com.zalvetor.bean.TvInfoClassify;
import com.zalvetor.bean.TvInfoClassifySub;
import com.zalvetor.bean.TvInfoNew;
import com.zalvetor.model.TvInfoClassifyModel;
import com.zalvetor.utils.Httpclients;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

public class UserPlayBillApi {
	public String stations="";
	public String timestamp;
    public ArrayList<TvInfoNew> tvInfoNews=new ArrayList<TvInfoNew>();
	public ArrayList<TvInfoClassifyModel> tvInfoClassifyModels=new ArrayList<TvInfoClassifyModel>();
	private String URL= "http://service.tvguide.example/fourthscreen_webservice/getnewtvbychannel.do?di=android&vi=2.2.4";

	/**
	 * Returns whatever Httpclients.getHttpData gives for the fixed URL and the posted form map; no
	 * parsing happens here.
	 */
	public  String requestHttp(Map<String,String> postMap){
		String data= Httpclients.getHttpData(URL,postMap);
		return data;

	}

	/**
	 * Builds state tag by tag. An ftype start creates a category and an empty sub-list, each ch
	 * start creates a sub-entry and a channel record, and child elements such as tvid and name
	 * fill in the current channel. A ch must sit inside an ftype, because the sub-entry copies the
	 * current category's type id. Any exception is printed and swallowed, which leaves the lists
	 * holding whatever was added before the failure.
	 */
	public void  getXmlData(String data,String playbillid){
		XmlPullParser parser= Xml.newPullParser();
		TvInfoClassifyModel tInfoClassifyModel=null;
		ArrayList<TvInfoClassifySub> tvInfoClassifySubs = null;
		// Keyed by channel id, so a channel listed under several categories yields only one
		// TvInfoNew, and the first occurrence is kept.
		Map<String,TvInfoNew> tMap=new HashMap<String, TvInfoNew>();
		TvInfoNew tvInfoNew=null;
		TvInfoClassifySub tvInfoClassifySub=null;
		TvInfoClassify tvInfoClassify=null;
		try {
			InputStream inputStream=new ByteArrayInputStream(data.getBytes("UTF-8"));
			parser.setInput(inputStream, "UTF-8");
			int event=parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				// Remembers which event this pass handled, so the stepping logic at the bottom of
				// the loop can tell whether an END_TAG was just processed.
				int tempevent = event;
				switch (event) {

					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if (parser.getName().equals("nofile")){
							stations = parser.nextText();
						}else if (parser.getName().equals("timestamp")){
							timestamp = parser.nextText();
						}else if (parser.getName().equals("ftype")){
							tvInfoClassify = new TvInfoClassify();
							tInfoClassifyModel=new TvInfoClassifyModel();
							tvInfoClassify.setIscheck("0");
							tvInfoClassify.setPackageid(playbillid);
							// Type id and name are read by attribute position, so the element's
							// attributes must come in that order: id first, then name.
							tvInfoClassify.setTypeid(parser.getAttributeValue(0));
							tvInfoClassify.setTypename(parser.getAttributeValue(1));
							tInfoClassifyModel.setTvInfoClassify(tvInfoClassify);
							tvInfoClassifySubs = new ArrayList<TvInfoClassifySub>();

						}else if(parser.getName().equals("ch")){
							tvInfoClassifySub=new TvInfoClassifySub();
							tvInfoClassifySub.setChid(parser.getAttributeValue(0));
							tvInfoClassifySub.setPackageid(playbillid);
							tvInfoClassifySub.setTypeid(tvInfoClassify.getTypeid());
							tvInfoNew=new TvInfoNew();
							tvInfoNew.setChid(parser.getAttributeValue(0));
							// New channels start not liked, shown and not updated, with the flags
							// stored as strings.
							tvInfoNew.setIslike("0");
							tvInfoNew.setIsshow("1");
							tvInfoNew.setIsupda("0");
							tvInfoNew.setPlaybillid(playbillid);
						}else if (parser.getName().equals("tvid")){
							tvInfoNew.setTvid(parser.nextText());
						}else if (parser.getName().equals("name")){
							tvInfoNew.setChname(parser.nextText());
							// The channel name is also used as the program name.
							tvInfoNew.setTvname(tvInfoNew.getChname());
						}else if (parser.getName().equals("logo")){
							tvInfoNew.setLogo(parser.nextText());
						}else if (parser.getName().equals("num")){
							tvInfoNew.setNum(parser.nextText());
						}else if (parser.getName().equals("type")){
							tvInfoNew.setType(parser.nextText());
						}else if (parser.getName().equals("lookback")){

						}
						break;
					case XmlPullParser.END_TAG:

						if ("ftype".equals(parser.getName())){
							// Closing a category attaches its collected sub-list and publishes the
							// model.
							tInfoClassifyModel.setTvInfoClassifySubs(tvInfoClassifySubs);
							tvInfoClassifyModels.add(tInfoClassifyModel);

						}else if ("ch".equals(parser.getName())){
							// Every ch goes into its category's sub-list even when its channel id
							// was already seen; only the flat channel map drops duplicates.
							tvInfoClassifySubs.add(tvInfoClassifySub);
							if(!tMap.containsKey(tvInfoNew.getChid())){
								tMap.put(tvInfoNew.getChid(),tvInfoNew);
							}

						}
						break;
					default:
						;
						break;
				}


				// nextText() leaves the parser on the END_TAG, which must still be handled
				if (tempevent==XmlPullParser.END_TAG){
					// Trace for <tvid>5</tvid>: the START_TAG pass ends with the parser on
					// </tvid>, so the middle branch sets event to END_TAG without moving. The next
					// pass handles that tag, and because tempevent is now END_TAG, this branch
					// calls next(). Without the tempevent check, the loop would keep returning to
					// the same closing tag.
					event=parser.next();
				}else if(parser.getEventType()==XmlPullParser.END_TAG){
					event=XmlPullParser.END_TAG;
				}else{
					event=parser.next();
				}
			}


			inputStream.close();
			if(tMap!=null){
				// Copies the deduplicated channels into tvInfoNews in HashMap iteration order,
				// which need not match document order.
				Set<String> keys=tMap.keySet();
				for(String key:keys){
					tvInfoNews.add(tMap.get(key));
				}

			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}



}
