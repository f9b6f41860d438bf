/*
 * Reads and posts program comments through two endpoints and parses their XML replies. The text
 * returned by requestCommentProgram goes to getCommentProgramXmlData, which builds one
 * CommentProgram per comment element. The reply from requestaddProgramComment, which posts a new
 * comment, goes to getAddCommentProgramXmlData, which yields the new comment's id. Both parsers
 * use the same single-pass pull-parser loop and keep no state between calls.
 */
package com.zalvetor.net;

import android.util.Log;
import android.util.Xml;

import com.zalvetor.model.CommentProgram;
import com.zalvetor.utils.Httpclients;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class CommentApi {
	private String getCommentProgram ="http://api.example/fourthscreen_webservice/bbs/getcommentprogram.do?di=android&vi=2.2.4";
	private String addUserProgramComment = "http://api.example/fourthscreen_webservice/bbs/adduserprogramcomment.do?di=android&vi=2.2.4";
	public String requestCommentProgram(Map<String, String> params){
		Log.i("节目评论url", getCommentProgram+params.toString());
		String data=Httpclients.getHttpData(getCommentProgram, params);
		return data;
	}
	public String requestaddProgramComment(Map<String, String> params){
		String data=Httpclients.getHttpData(addUserProgramComment, params);
		return data;
	}
	/**
	 * Returns the programcommentid text, or null when an errorCode element with any value other
	 * than 0 is met before it, or when no id tag appears.
	 */
	public String getAddCommentProgramXmlData(String data) {
		
		String value =null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			InputStream in = new ByteArrayInputStream(data.getBytes("UTF-8"));
			parser.setInput(in, "UTF-8");
			int event = parser.getEventType();
			while(event != XmlPullParser.END_DOCUMENT){
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if("errorCode".equals(parser.getName())){
						String valu=parser.nextText();
						// The break leaves only the switch, so a 0 code lets the loop go on to the
						// id tag; any other code, including empty text, returns null at once.
						if("0".equals(valu))
							break;
						return null;
					}else if("programcommentid".equals(parser.getName())){
						value =parser.nextText();
						break;
					}
					break;
				case XmlPullParser.END_TAG:
					
					break;
				default:
					break;
				}
				event = parser.next();
			}
			in.close();
			return value;
		} catch (Exception e) {
			// Unlike the list parser, a failure here returns whatever id was read before the
			// error, which is null unless the id tag came first.
			e.printStackTrace();
		}
		return value;
	}
	public ArrayList<CommentProgram> getCommentProgramXmlData(String data) {
		ArrayList<CommentProgram> lists = new ArrayList<CommentProgram>();
		XmlPullParser parser = Xml.newPullParser();
		try {
			InputStream in = new ByteArrayInputStream(data.getBytes("UTF-8"));
			parser.setInput(in, "UTF-8");
			int event = parser.getEventType();
			CommentProgram list = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					 // A comment tag starts a new object, and each following child tag writes into
					 // it until the matching end tag appends it to the list.
					 if (parser.getName().equals("comment")) {
						list = new CommentProgram();
					}else if (parser.getName().equals("bbscommentid")) {
						list.setCommentid(parser.nextText());
					}else if ("programid".equals(parser.getName())) {
						list.setProgramid(parser.nextText());
					}else if ("tvid".equals(parser.getName())) {
						list.setTvid(parser.nextText());
					}else if ("userid".equals(parser.getName())) {
						list.setUserid(parser.nextText());
					}else if ("username".equals(parser.getName())) {
						list.setUsername(parser.nextText());
					}else if ("userpic".equals(parser.getName())) {
						list.setUserpic(parser.nextText());
					}else if ("content".equals(parser.getName())) {
						list.setContent(parser.nextText());
					}else if ("createtime".equals(parser.getName())) {
						list.setCreatetime(parser.nextText());
					}else if ("type".equals(parser.getName())) {
						// The type text must be a plain integer; an empty or non-numeric value
						// throws NumberFormatException, and the whole list becomes null.
						list.setType(Integer.parseInt(parser.nextText()));
					}else if ("browindex".equals(parser.getName())) {
						list.setBrow_index(parser.nextText());
					}else if ("timelength".equals(parser.getName())) {
						list.setTimelength(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					 if (parser.getName().equals("comment")) {
							lists.add(list);
						}
					break;
				default:
					break;
				}
				event = parser.next();
			}
			in.close();
			return lists;
		} catch (Exception e) {
			// Any failure discards the partly built list and returns null.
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
