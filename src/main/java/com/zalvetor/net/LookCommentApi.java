/*
 * Fetches, adds and deletes comments on watch items through three endpoints and parses the XML
 * replies. Each request method posts its parameter map to its own fixed URL and returns the raw
 * body. getCommentLookXmlData turns a fetch reply into CommentLook objects, one per comment
 * element, and getAddCommentLookXmlData turns an add reply into the new comment's id.
 */
package com.zalvetor.net;

import android.util.Xml;

import com.zalvetor.model.CommentLook;
import com.zalvetor.utils.Httpclients;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class LookCommentApi {
	private String getCommentLook = "http://api.example/fourthscreen_webservice/watch/getwatchcomments.do?di=android&vi=2.2.4";
	private String addUserLookComment = "http://api.example/fourthscreen_webservice/watch/adduserwatchcomment.do?di=android&vi=2.2.4";
	private String deleteLookComment = "http://api.example/fourthscreen_webservice/watch/deleteuserwatchcomment.do?di=android&vi=2.2.4";
	public String requestCommentLook(Map<String, String> params){
		String data=Httpclients.getHttpData(getCommentLook, params);
		return data;
	}
	public String requestaddLookComment(Map<String, String> params){
		String data=Httpclients.getHttpData(addUserLookComment, params);
		return data;
	}
	public String requestdeleteLookComment(Map<String, String> params){
		String data=Httpclients.getHttpData(deleteLookComment, params);
		return data;
	}
	/**
	 * Returns the dircommentid text, or null when an errorCode other than 0 comes first; the break
	 * on a 0 code leaves only the switch, so parsing continues.
	 */
	public String getAddCommentLookXmlData(String data) {
		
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
						if("0".equals(valu))
							break;
						return null;
					}else if("dircommentid".equals(parser.getName())){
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
			// A failure keeps whatever id was read before it rather than forcing null.
			e.printStackTrace();
		}
		return value;
	}
	/**
	 * Builds one CommentLook per comment element. Child tags fill the object opened most recently
	 * and the comment end tag appends it, so a child tag met before any comment start throws and
	 * the result becomes null.
	 */
	public ArrayList<CommentLook> getCommentLookXmlData(String data) {
		ArrayList<CommentLook> lists = new ArrayList<CommentLook>();
		XmlPullParser parser = Xml.newPullParser();
		try {
			InputStream in = new ByteArrayInputStream(data.getBytes("UTF-8"));
			parser.setInput(in, "UTF-8");
			int event = parser.getEventType();
			CommentLook list = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					 if (parser.getName().equals("comment")) {
						list = new CommentLook();
					}else if (parser.getName().equals("dirCommentId")) {
						list.setDirCommentId(parser.nextText());
					}else if ("userId".equals(parser.getName())) {
						list.setUserId(parser.nextText());
					}else if ("userName".equals(parser.getName())) {
						list.setUserName(parser.nextText());
					}else if ("userPic".equals(parser.getName())) {
						list.setUserPic(parser.nextText());
					}else if ("content".equals(parser.getName())) {
						list.setContent(parser.nextText());
					}else if ("type".equals(parser.getName())) {
						// type is kept as text here, so no number parsing can fail on it.
						list.setType(parser.nextText());
					}else if ("directoryId".equals(parser.getName())) {
						list.setDirectoryId(parser.nextText());
					}else if ("createtime".equals(parser.getName())) {
						list.setCreatetime(parser.nextText());
					}else if ("timelength".equals(parser.getName())) {
						list.setTimelength(parser.nextText());
					}else if ("browindex".equals(parser.getName())) {
						list.setBrowindex(parser.nextText());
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
