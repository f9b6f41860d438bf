/*
 * Fetches a channel package's program guide as XML through EpgFile and parses it with a pull
 * parser into one of several shapes: per-channel schedule rows with computed widths, the channels
 * airing a given program, programs on air now filtered by type, or programs matched by exact or
 * partial name. The constructor loads the package's channels from the local database into mapTvs.
 * Every parser except parsexml uses that map to turn a station id into channel details, and drops
 * records whose station has no entry; parsexml reads only a channel's type from it. Each get
 * method fills the URL placeholders, downloads, parses, and in its finally block clears and nulls
 * mapTvs, so an instance serves a single get call.
 */
package com.zalvetor.net;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.zalvetor.bean.TvInfoNew;
import com.zalvetor.db.manager.TvInfoDBManager;
import com.zalvetor.file.EpgFile;
import com.zalvetor.model.ProgramBill;
import com.zalvetor.model.ProgramExpect;
import com.zalvetor.model.Search;
import com.zalvetor.utils.DateUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 节目预告接口
 */
public class ProgramPreviewApi {

	/**
	 * Template whose value0, value1 and value2 placeholders are replaced with userid,
	 * channelPackageid and beginTime; the get methods overwrite this field with the filled string.
	 */
	private String programPreviewUrl = "http://service.epg-provider.example/fourthscreen_webservice/tvpreviewbytime.do?di=android&vi=2.2.0&userid=value0&channel_package_id=value1&begin_time=value2";
	private String userid = null;
	private String channelPackageid = null;
	private String beginTime = null;
	private Context  context;
	//频道id -> 频道信息
	private HashMap<String ,TvInfoNew> mapTvs = new HashMap<String, TvInfoNew>();
	/**
	 * beginTime must hold at least 12 characters: the get methods read its first 8 as a day and
	 * characters 8 to 12 as a time, both parsed with Long.valueOf, so non-digits there throw and
	 * the get method returns null. Channels are keyed by tvid; if two share one, the later in the
	 * database list wins.
	 */
	public ProgramPreviewApi(String userid,String channelPackageid,String beginTime,Context context){
		this.userid = userid;
		this.channelPackageid = channelPackageid;
		this.beginTime = beginTime;
		this.context = context;
		TvInfoDBManager tvInfoDBManager = new TvInfoDBManager(context);
		ArrayList<TvInfoNew> tvInfoNewList = tvInfoDBManager.getTvAllByPackageid(channelPackageid);
		
		// A null or empty channel list leaves mapTvs empty. The search and expect parsers then add
		// no records, and parsexml gives every row channel type "0".
		if(tvInfoNewList!=null &&  tvInfoNewList.size() > 0){
			for (TvInfoNew tvInfoNew2 : tvInfoNewList) {
				mapTvs.put(tvInfoNew2.getTvid(), tvInfoNew2);
			}
		}
	}
	/**
	 * Returns one list per stations element that holds records, each list in document order, or
	 * null when no station produced any record. xstep scales each row's time span into its
	 * timeLength.
	 */
	public Object parsexml(InputStream is ,float xstep) throws Exception{
		//三层嵌套,一次比一次大
		ArrayList<ArrayList<ProgramBill>> list = null;
		//第二层嵌套
		ArrayList<ProgramBill> programPreview = null;
		//第三层嵌套
		ProgramBill programbill = null;
		String channleid= null;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(is, "UTF-8");
		int eventtype = xmlPullParser.getEventType();
		while(eventtype != XmlPullParser.END_DOCUMENT){
			switch (eventtype) {
			case XmlPullParser.START_DOCUMENT:
				// The outer list exists only once the document starts; stations without records
				// are never added to it.
				list = new ArrayList<ArrayList<ProgramBill>>();
				break;
			case XmlPullParser.START_TAG:
				if("stations".equals(xmlPullParser.getName())){
					programPreview = new ArrayList<ProgramBill>();//这里开始是为了在上面划分几个层次
					// The station's channel id is taken by position as its first attribute, not by
					// name; it stays set for all records until the next stations tag.
					channleid = xmlPullParser.getAttributeValue(0); 
				}else if("record".equals(xmlPullParser.getName())){
					programbill = new ProgramBill();
					// Record id and program id are read as the first and second attributes by
					// position.
					programbill.setRecordid(xmlPullParser.getAttributeValue(0));
					programbill.setProgramid(xmlPullParser.getAttributeValue(1));
				}else if(programbill!=null){
					if("st".equals(xmlPullParser.getName())){
						programbill.setStarttime(xmlPullParser.nextText());
					}else if("et".equals(xmlPullParser.getName())){
						programbill.setEndtime(xmlPullParser.nextText());
					}else if("name".equals(xmlPullParser.getName())){
						programbill.setProgramname(xmlPullParser.nextText());
					}else if("day".equals(xmlPullParser.getName())){
						programbill.setDaytime(xmlPullParser.nextText());
					}else if("type".equals(xmlPullParser.getName())){
						programbill.setProgramtype(xmlPullParser.nextText());
					}else if("hot".equals(xmlPullParser.getName())){
						//hot 为空时设为空串,否则不处理
						String hot=xmlPullParser.nextText();
						// Only an empty hot value is stored, as ""; a non-empty value is read past
						// and not stored on the bill.
						if("".equals(hot) || hot==null){
							programbill.setHot("");
						}
					}else if("pr".equals(xmlPullParser.getName())){
						//pr 为空时设为空串,否则不处理
						String pr=xmlPullParser.nextText();
						// As with hot, an empty pr becomes "" and any other value is not kept.
						if("".equals(pr) || pr==null){
							programbill.setProgramremind("");
						}
					}else if("currentNum".equals(xmlPullParser.getName())){
						programbill.setCurrentnum(xmlPullParser.nextText());
					}else if("playTime".equals(xmlPullParser.getName())){
						programbill.setPlayTime(xmlPullParser.nextText());
					}else if ("timeLength".equals(xmlPullParser.getName())) {
						programbill.setTimeLength(xmlPullParser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if("record".equals(xmlPullParser.getName()) && programbill != null){
					// Every record takes the enclosing station id, the package id, a fixed "0" for
					// cno and islike, and the channel type from mapTvs, falling back to "0" when
					// the station is not among the package's channels.
					programbill.setTvid(channleid);
					programbill.setPackageid(channelPackageid);
					programbill.setCno("0");
					programbill.setChanneltype(mapTvs!=null&&mapTvs.get(channleid)!=null?mapTvs.get(channleid).getType():"0");
					programbill.setIslike("0");
					
					// The previous row's end time is replaced by this row's start, so consecutive
					// programs touch with no gap or overlap, and only then is its width computed;
					// the newest row keeps its own et until the next record or the station's end.
					if(programPreview.size()>0){
						ProgramBill lastProgram =  programPreview.get(programPreview.size()-1);
						lastProgram.setEndtime(programbill.getStarttime());
						float minuteTemp =(DateUtil.minusOfPx(lastProgram.getStarttime(), lastProgram.getEndtime()));
						//程序预告流体为xml化后 具体的计算公式  X坐标的时间宽度
						//+0.5为整型四舍五入
						int timeLengthtTemp =(int)(minuteTemp*6*xstep+0.5);
						lastProgram.setTimeLength(String.valueOf(timeLengthtTemp));
						programPreview.add(programbill);
					}else{
						programPreview.add(programbill);
					}
					// Clearing the current bill stops later child tags from writing into a
					// finished record.
					programbill = null;
				}else if("stations".equals(xmlPullParser.getName())){
					// At the station's end the last row, whose end time was never overwritten,
					// gets its width from its own st and et.
					if(programPreview!=null && programPreview.size()>0){
						ProgramBill lastProgram =  programPreview.get(programPreview.size()-1);
						float minuteTemp = (DateUtil.minusOfPx(lastProgram.getStarttime(), lastProgram.getEndtime()));
						//程序预告流体为xml化后 具体的计算公式  X坐标的时间宽度
						//+0.5为整型四舍五入
						int timeLengthtTemp =(int)(minuteTemp*6*xstep+0.5)-2;
						lastProgram.setTimeLength(String.valueOf(timeLengthtTemp));
						list.add(programPreview);
					}
				}
				break;
			}				
			eventtype = xmlPullParser.next();
		}
		is.close();
		// An empty result becomes null, so through getXmlData null means both "nothing scheduled"
		// and "download or parse failed".
		if(list!=null && list.size()==0){
			list = null;
		}
		return list;
	}
	public ArrayList<ProgramExpect> getXmlprogramExpects(String programid){
		try {
			// The placeholders are filled in the field itself, so after this call the field no
			// longer holds value0 to value2 and a second get on the same instance keeps the first
			// values.
			programPreviewUrl = programPreviewUrl.replace("value0", userid).replace("value1", channelPackageid).replace("value2", beginTime);
			String filename = channelPackageid+"-"+beginTime;//文件名
			// The cache file is named from package id and beginTime; the day part and the HHmm
			// part of beginTime are passed as numbers.
			EpgFile epgfile = new EpgFile(programPreviewUrl, filename, Long.valueOf(beginTime.substring(0, 8)),Long.valueOf(beginTime.substring(8, 12)),context);
			Calendar ca = Calendar.getInstance();
			int hour = ca.get(Calendar.HOUR_OF_DAY);
			int min = ca.get(Calendar.MINUTE);
			
			// requstTime is the day of beginTime followed by the current hour and minute, each
			// zero-padded to two digits; at 9:05 it ends in "0905", giving a 12-character string.
			String requstTime = beginTime.substring(0, 8);
			if(hour < 10){
				requstTime += "0"+hour;
			}else{
				requstTime += hour;
			}
			
			if(min < 10){
				requstTime += "0"+min;
			}else{
				requstTime += min;
			}
			
			// The parser closes the downloaded stream after reading it.
			return parsexmlProgramExpects(epgfile.downloadFile(), programid, requstTime);
		} catch (Exception e1) {
			e1.printStackTrace();
		}finally{
			// Runs on success and on exception alike; from here on no parse method of this
			// instance can look up channels.
			if(mapTvs!=null){
				mapTvs.clear();
				mapTvs = null;
			}
		}
		return null;
	}
	public ArrayList<ArrayList<ProgramBill>> getXmlData(float xstep){
		try {
			programPreviewUrl = programPreviewUrl.replace("value0", userid).replace("value1", channelPackageid).replace("value2", beginTime);
			String filename = channelPackageid+"-"+beginTime;//文件名
			EpgFile epgfile = new EpgFile(programPreviewUrl, filename, Long.valueOf(beginTime.substring(0, 8)),Long.valueOf(beginTime.substring(8, 12)),context);
			// Unchecked cast of parsexml's Object result; null comes back when no station had
			// records, and also when download or parsing throws.
			return (ArrayList<ArrayList<ProgramBill>>)parsexml(epgfile.downloadFile(), xstep);
		} catch (Exception e1) {
			e1.printStackTrace();
		}finally{
			if(mapTvs!=null){
				mapTvs.clear();
				mapTvs = null;
			}
		}
		return null;
	}
	
	public ArrayList<Search> getXmlSearch(String typeid){
		try {
			programPreviewUrl = programPreviewUrl.replace("value0", userid).replace("value1", channelPackageid).replace("value2", beginTime);
			String filename = channelPackageid+"-"+beginTime;//文件名
			EpgFile epgfile = new EpgFile(programPreviewUrl, filename, Long.valueOf(beginTime.substring(0, 8)),Long.valueOf(beginTime.substring(8, 12)),context);
			Calendar ca = Calendar.getInstance();
			int hour = ca.get(Calendar.HOUR_OF_DAY);
			int min = ca.get(Calendar.MINUTE);
			
			String requstTime = beginTime.substring(0, 8);
			if(hour < 10){
				requstTime += "0"+hour;
			}else{
				requstTime += hour;
			}
			
			if(min < 10){
				requstTime += "0"+min;
			}else{
				requstTime += min;
			}
			
			return parsexmlSearch(epgfile.downloadFile(),typeid,requstTime);
		} catch (Exception e1) {
			e1.printStackTrace();
		}finally{
			if(mapTvs!=null){
				mapTvs.clear();
				mapTvs = null;
			}
		}
		return null;
	}
	//根据节目id查询播放该节目的频道
	public ArrayList<ProgramExpect> parsexmlProgramExpects(InputStream is ,String programid,String requstTime) throws Exception{
		//2层嵌套
		ArrayList<ProgramExpect> list = null;
		//第二层嵌套
		ProgramExpect programExpect = null;
		
		// Collects one ProgramExpect per record whose second attribute equals programid and whose
		// station is in mapTvs, carrying that channel's chid and the record's st and et.
		String channelid = null;
		TvInfoNew tvInfoNew = null;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(is, "UTF-8");
		
		
		int eventtype = xmlPullParser.getEventType();
		while(eventtype != XmlPullParser.END_DOCUMENT){
			switch (eventtype) {
			case XmlPullParser.START_DOCUMENT:
				list = new ArrayList<ProgramExpect>();
				break;
			case XmlPullParser.START_TAG:
				if("stations".equals(xmlPullParser.getName())){
					channelid = xmlPullParser.getAttributeValue(0);
				} else if("record".equals(xmlPullParser.getName())){
					programExpect = new ProgramExpect();
					String tempp = xmlPullParser.getAttributeValue(1);
					
					// The entry is added before its st and et are read; they are filled afterwards
					// through the same reference, since programExpect stays current for the
					// following child tags. Non-matching records still get a ProgramExpect, so
					// their st and et land in an object that is not in the list.
					if(programid.equals(tempp)){
						tvInfoNew = mapTvs.get(channelid);
						if(tvInfoNew!=null){
							programExpect.setChanelid(tvInfoNew.getChid());
							list.add(programExpect);
						}
					}
					
					// This break leaves the switch right after the record start is handled.
					break;
				}else if(programExpect!=null){
					if("st".equals(xmlPullParser.getName())){
						programExpect.setStarttime(xmlPullParser.nextText());
					}else if("et".equals(xmlPullParser.getName())){
						programExpect.setEndtime(xmlPullParser.nextText());
					}
				}
			break;
			}
			eventtype = xmlPullParser.next();
		}
		is.close();
		return list;
	}
	
	/**
	 * Keeps records whose name exactly equals name (case-sensitive) and whose station is in
	 * mapTvs, filled with the channel's logo, chid, a "num chname" label and a summary. The
	 * decision is made when the type tag is reached, so st, et, name and day must come before type
	 * inside a record for the check and summary to see them.
	 */
	public ArrayList<Search> parsexmlSearchName(InputStream is ,String name,String requstTime) throws Exception{
		//2层嵌套
		ArrayList<Search> list = null;
		//第二层嵌套
		Search search = null;
		
		String channelid = null;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(is, "UTF-8");
		TvInfoNew tInfoNew = null;
		
		int eventtype = xmlPullParser.getEventType();
		while(eventtype != XmlPullParser.END_DOCUMENT){
			switch (eventtype) {
			case XmlPullParser.START_DOCUMENT:
				list = new ArrayList<Search>();
				break;
			case XmlPullParser.START_TAG:
				if("stations".equals(xmlPullParser.getName())){
					channelid = xmlPullParser.getAttributeValue(0);
				} else if("record".equals(xmlPullParser.getName())){
					search = new Search();
					search.setProgramid(xmlPullParser.getAttributeValue(1));
				}else if(search!=null){
					if("st".equals(xmlPullParser.getName())){
						search.setStarttime(xmlPullParser.nextText());
					}else if("et".equals(xmlPullParser.getName())){
						search.setEndtime(xmlPullParser.nextText());
					}else if("name".equals(xmlPullParser.getName())){
						search.setName(xmlPullParser.nextText());
					}else if("day".equals(xmlPullParser.getName())){
						search.setDaytime(xmlPullParser.nextText());
					}else if("type".equals(xmlPullParser.getName())){
						xmlPullParser.nextText();
						
						//节目名完全匹配
						if(name.equals(search.getName())){
							tInfoNew = mapTvs.get(channelid);
							if(tInfoNew!=null){
								search.setPic(tInfoNew.getLogo());
								
								search.setChannelid(tInfoNew.getChid());
								search.setChannelname(tInfoNew.getNum()+" "+tInfoNew.getChname());
								
								StringBuilder sb = new StringBuilder();
								// The summary takes characters 8 to 12 of st and et as hour and
								// minute and characters 4 to 8 of day as month and day: st ending
								// "2030" and et ending "2115" give "20:30-21:15", followed by five
								// spaces and "MM月DD日". Shorter strings throw and end the whole
								// search.
								sb.append(search.getStarttime().subSequence(8, 10));
								sb.append(":");
								sb.append(search.getStarttime().subSequence(10, 12));
								sb.append("-");
								sb.append(search.getEndtime().subSequence(8, 10));
								sb.append(":");
								sb.append(search.getEndtime().subSequence(10, 12));
								sb.append("     ");
								sb.append(search.getDaytime().substring(4, 6));
								sb.append("月");
								sb.append(search.getDaytime().substring(6, 8));
								sb.append("日");
								
								search.setSummary(sb.toString());
								list.add(search);	
							}
						}
					}
				}
			break;
			}
			eventtype = xmlPullParser.next();
		}
		is.close();
		
		Log.i("parsexmlSearch===",String.valueOf(list.size()));
		return list;
	}
	
	/**
	 * Same record handling as the exact-name search, but the filter is time and type instead of
	 * name.
	 */
	public ArrayList<Search> parsexmlSearch(InputStream is ,String typdid,String requstTime) throws Exception{
		//2层嵌套
		ArrayList<Search> list = null;
		//第二层嵌套
		Search search = null;
		
		String channelid = null;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(is, "UTF-8");
		TvInfoNew tInfoNew = null;
		
		int eventtype = xmlPullParser.getEventType();
		while(eventtype != XmlPullParser.END_DOCUMENT){
			switch (eventtype) {
			case XmlPullParser.START_DOCUMENT:
				list = new ArrayList<Search>();
				break;
			case XmlPullParser.START_TAG:
				if("stations".equals(xmlPullParser.getName())){
					channelid = xmlPullParser.getAttributeValue(0);
				} else if("record".equals(xmlPullParser.getName())){
					search = new Search();
					search.setProgramid(xmlPullParser.getAttributeValue(1));
				}else if(search!=null){
					if("st".equals(xmlPullParser.getName())){
						search.setStarttime(xmlPullParser.nextText());
					}else if("et".equals(xmlPullParser.getName())){
						search.setEndtime(xmlPullParser.nextText());
					}else if("name".equals(xmlPullParser.getName())){
						search.setName(xmlPullParser.nextText());
					}else if("day".equals(xmlPullParser.getName())){
						search.setDaytime(xmlPullParser.nextText());
					}else if("type".equals(xmlPullParser.getName())){
						String type = xmlPullParser.nextText();
						
						//只保留当前正在播放且类型匹配的节目
						if(Long.valueOf(requstTime) - Long.valueOf(search.getStarttime()) >=0 &&Long.valueOf(requstTime)-Long.valueOf(search.getEndtime()) <= 0 && (("0".equals(typdid) && !"-".equals(type)) || type.equals(typdid))){
							tInfoNew = mapTvs.get(channelid);
							if(tInfoNew!=null){
								search.setPic(tInfoNew.getLogo());
								
								search.setChannelid(tInfoNew.getChid());
								search.setChannelname(tInfoNew.getNum()+" "+tInfoNew.getChname());
								
								StringBuilder sb = new StringBuilder();
								sb.append(search.getStarttime().subSequence(8, 10));
								sb.append(":");
								sb.append(search.getStarttime().subSequence(10, 12));
								sb.append("-");
								sb.append(search.getEndtime().subSequence(8, 10));
								sb.append(":");
								sb.append(search.getEndtime().subSequence(10, 12));
								sb.append("     ");
								sb.append(search.getDaytime().substring(4, 6));
								sb.append("月");
								sb.append(search.getDaytime().substring(6, 8));
								sb.append("日");
								
								search.setSummary(sb.toString());
								list.add(search);	
							}
						}
					}
				}
			break;
			}
			eventtype = xmlPullParser.next();
		}
		is.close();
		
		Log.i("parsexmlSearch===",String.valueOf(list.size()));
		return list;
	}
	
	public ArrayList<Search> getXmlSearchByName(String name){
		try {
			programPreviewUrl = programPreviewUrl.replace("value0", userid).replace("value1", channelPackageid).replace("value2", beginTime);
			String filename = channelPackageid+"-"+beginTime;//文件名
			EpgFile epgfile = new EpgFile(programPreviewUrl, filename, Long.valueOf(beginTime.substring(0, 8)),Long.valueOf(beginTime.substring(8, 12)),context);
			
			Calendar ca = Calendar.getInstance();
			int hour = ca.get(Calendar.HOUR_OF_DAY);
			int min = ca.get(Calendar.MINUTE);

			String requstTime = beginTime.substring(0, 8);
			if(hour < 10){
				requstTime += "0"+hour;
			}else{
				requstTime += hour;
			}
			
			if(min < 10){
				requstTime += "0"+min;
			}else{
				requstTime += min;
			}
			
			// Exact-name search over the whole downloaded file; unlike the type search, the
			// current time plays no part in which records match.
			return parsexmlSearchName(epgfile.downloadFile(),name,requstTime);
		} catch (Exception e1) {
			e1.printStackTrace();
		}finally{
			if(mapTvs!=null){
				mapTvs.clear();
				mapTvs = null;
			}
		}
		return null;
	}
	
	
	/**
	 * Containment match via indexOf, so an empty name matches every record on a listed channel. A
	 * record without a name tag before type throws NullPointerException, which makes the get
	 * method return null.
	 */
	public ArrayList<Search> parsexmlSearchNamelike(InputStream is ,String name,String requstTime) throws Exception{
		//2层嵌套
		ArrayList<Search> list = null;
		//第二层嵌套
		Search search = null;
		
		String channelid = null;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(is, "UTF-8");
		TvInfoNew tInfoNew = null;
		
		int eventtype = xmlPullParser.getEventType();
		while(eventtype != XmlPullParser.END_DOCUMENT){
			switch (eventtype) {
			case XmlPullParser.START_DOCUMENT:
				list = new ArrayList<Search>();
				break;
			case XmlPullParser.START_TAG:
				if("stations".equals(xmlPullParser.getName())){
					channelid = xmlPullParser.getAttributeValue(0);
				} else if("record".equals(xmlPullParser.getName())){
					search = new Search();
					search.setProgramid(xmlPullParser.getAttributeValue(1));
				}else if(search!=null){
					if("st".equals(xmlPullParser.getName())){
						search.setStarttime(xmlPullParser.nextText());
					}else if("et".equals(xmlPullParser.getName())){
						search.setEndtime(xmlPullParser.nextText());
					}else if("name".equals(xmlPullParser.getName())){
						search.setName(xmlPullParser.nextText());
					}else if("day".equals(xmlPullParser.getName())){
						search.setDaytime(xmlPullParser.nextText());
					}else if("type".equals(xmlPullParser.getName())){
						xmlPullParser.nextText();
						
						//节目名包含关键字
						if(search.getName().indexOf(name)>=0){
							tInfoNew = mapTvs.get(channelid);
							if(tInfoNew!=null){
								search.setPic(tInfoNew.getLogo());
								
								search.setChannelid(tInfoNew.getChid());
								search.setChannelname(tInfoNew.getNum()+" "+tInfoNew.getChname());
								
								StringBuilder sb = new StringBuilder();
								sb.append(search.getStarttime().subSequence(8, 10));
								sb.append(":");
								sb.append(search.getStarttime().subSequence(10, 12));
								sb.append("-");
								sb.append(search.getEndtime().subSequence(8, 10));
								sb.append(":");
								sb.append(search.getEndtime().subSequence(10, 12));
								sb.append("     ");
								sb.append(search.getDaytime().substring(4, 6));
								sb.append("月");
								sb.append(search.getDaytime().substring(6, 8));
								sb.append("日");
								
								search.setSummary(sb.toString());
								list.add(search);	
							}
						}
					}
				}
			break;
			}
			eventtype = xmlPullParser.next();
		}
		is.close();
		
		Log.i("parsexmlSearch===",String.valueOf(list.size()));
		return list;
	}
	
	public ArrayList<Search> getXmlSearchByNameLike(String name){
		try {
			programPreviewUrl = programPreviewUrl.replace("value0", userid).replace("value1", channelPackageid).replace("value2", beginTime);
			String filename = channelPackageid+"-"+beginTime;//文件名
			EpgFile epgfile = new EpgFile(programPreviewUrl, filename, Long.valueOf(beginTime.substring(0, 8)),Long.valueOf(beginTime.substring(8, 12)),context);
			
			Calendar ca = Calendar.getInstance();
			int hour = ca.get(Calendar.HOUR_OF_DAY);
			int min = ca.get(Calendar.MINUTE);

			String requstTime = beginTime.substring(0, 8);
			if(hour < 10){
				requstTime += "0"+hour;
			}else{
				requstTime += hour;
			}
			
			if(min < 10){
				requstTime += "0"+min;
			}else{
				requstTime += min;
			}
			
			// Partial-name search, returning airings on the package's channels whose name contains
			// the keyword, across all times in the file.
			return parsexmlSearchNamelike(epgfile.downloadFile(),name,requstTime);
		} catch (Exception e1) {
			e1.printStackTrace();
		}finally{
			if(mapTvs!=null){
				mapTvs.clear();
				mapTvs = null;
			}
		}
		return null;
	}
}
