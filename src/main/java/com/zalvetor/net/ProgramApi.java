/*
 * Fetches a channel's upcoming-program schedule and a program's details as XML over HTTP, then
 * parses each response into model objects. Each request method sends the caller's parameter map to
 * a fixed service URL through Httpclients and returns the raw response string. The matching parse
 * method reads that string with an Android pull parser and builds either a list of ProgramExpect
 * or one Program. Both parsers return null on any exception instead of a partial result.
 */
package com.zalvetor.net;

import android.util.Xml;

import com.zalvetor.model.Program;
import com.zalvetor.model.ProgramExpect;
import com.zalvetor.utils.Httpclients;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class ProgramApi {
	// 频道下一个节目表URL地址
	public static String timeListUrlString = "http://service.example/fourthscreen_webservice/getrelatetvprogram.do?di=android&vi=2.2.0";
	// 节目详细信息
	public static String urlProgramInfoNew = "http://service.example/fourthscreen_webservice/getnewprograminfo.do?di=android&vi=2.2.4";
	
	/**
	 * Returns the raw schedule XML, which is meant to be passed to getTimeListXmlData.
	 */
	public String requestTimeListHttp(Map<String, String> map) {
		String data = Httpclients.getHttpData(timeListUrlString, map);
		return data;
	}
	/*获取栏目详情数据*/
	public String requestProgramHttp(Map<String, String> map) {
		// Returns the raw detail XML, which is meant to be passed to getProgramXmlData.
		String data = Httpclients.getHttpData(urlProgramInfoNew, map);
		System.out.println("==============data========"+data);
			return data;
	}
	/**
	 * 频道下一个节目表，解析失败时返回null
	 */
	
	public ArrayList<ProgramExpect> getTimeListXmlData(String xml) {
		ArrayList<ProgramExpect> plist = new ArrayList<ProgramExpect>();
		XmlPullParser parser = Xml.newPullParser();
		InputStream stream = null;
		// A null xml makes getBytes throw, so the catch below turns it into a null return.
		try {
			// 获取需要解析的文档
			stream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			// 初始化XmlPullParser
			parser.setInput(stream, "UTF-8");
			// 获取事件类型
			int eventType = parser.getEventType();
			ProgramExpect program = null;
			// 没到文档末尾一直循环
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				// 解析的是开始
				case XmlPullParser.START_DOCUMENT:
					break;
				// 解析的是开始标签
				case XmlPullParser.START_TAG:
					// Each program tag starts a fresh object, and the child tags that follow fill
					// it in. A child tag that comes before any program tag calls a setter on null,
					// and the whole call then returns null.
					if (parser.getName().equals("program")) {
						program = new ProgramExpect();
					} else if (parser.getName().equals("channelid")) {
						// 解析的是节点名
						program.setChanelid(parser.nextText());
					} else if (parser.getName().equals("starttime")) {
						program.setStarttime(parser.nextText());
					}else if (parser.getName().equals("endtime")) {
						program.setEndtime(parser.nextText());
					}else if (parser.getName().equals("summary")) {
						program.setSummary(parser.nextText());
					}
					
					break;
				// 结束标签
				case XmlPullParser.END_TAG:
					// The object is added only when its closing tag is reached, so an unclosed
					// program element is never listed.
					if (parser.getName().equals("program")) {
						// 解析完一个节目就向集合中添加一个
						plist.add(program);

					}
					break;
				}
				// 手动移动到下一个事件
				eventType = parser.next();
			}
			// 数据解析完成以后应该关闭资源
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Items parsed before the failure are dropped along with the list.
			return null;
		}

		return plist;
	}
	/**
	 *获取栏目详情，解析失败时返回null
	 */
	public Program getProgramXmlData(String xml) {
		XmlPullParser parser = Xml.newPullParser();
		InputStream stream = null;
		Program program = null;
		try {
			// 获取需要解析的文档
			stream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			// 初始化XmlPullParser
			parser.setInput(stream, "UTF-8");
			// 获取事件类型
			int eventType = parser.getEventType();

			// 没到文档末尾一直循环
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				// 解析的是开始
				case XmlPullParser.START_DOCUMENT:
					break;
				// 解析的是开始标签
				case XmlPullParser.START_TAG:
					// The Program object is created only when a programname tag is read. Other
					// tags that come before it therefore fail on null, and a later programname
					// replaces the earlier object.
					if (parser.getName().equals("programname")) {
						// 读到栏目名称时创建栏目对象
						program = new Program();
						program.setProgramname(parser.nextText());
						// The title is copied from the program name.
						program.setTitle(program.getProgramname());
					} else if (parser.getName().equals("director")) {
						// 解析的是节点名
						program.setDirector(parser.nextText());
					} else if (parser.getName().equals("programhost")) {
						program.setProgramhost(parser.nextText());
					}else if (parser.getName().equals("pic")) {
						program.setPic(parser.nextText());
					}else if (parser.getName().equals("info")) {
						program.setInfo(parser.nextText());
					}
					
					break;
				// 结束标签
				case XmlPullParser.END_TAG:
					
					break;
				}
				// 手动移动到下一个事件
				eventType = parser.next();
			}
			// 数据解析完成以后应该关闭资源
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// Stays null when the XML holds no programname tag.
		return program;
	}
}
