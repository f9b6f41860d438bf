/*
 * Fetches two kinds of favourites lists from fixed URLs, collected programs and collected watch
 * items, and parses each XML reply into a list of model objects. Each request method logs the URL
 * and the reply, then returns the raw string. The matching parser walks that reply with a pull
 * parser. It starts a new object at each collection start tag, fills it from child tags through
 * nextText, and appends it at the collection end tag. Both parsers return an empty list, never
 * null, for a null, empty or unreadable reply, and keep the entries completed before any error.
 */
package com.zalvetor.net;

import android.util.Log;
import android.util.Xml;

import com.zalvetor.model.CollectListLook;
import com.zalvetor.model.CollectListProgram;
import com.zalvetor.utils.Httpclients;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class CollectListApi {
	
	// 接口

		// 节目收藏列表
		private String ProgramCollectUrl = "http://service.tvapp.example/fourthscreen_webservice/getprogramcollections.do?di=android&vi=2.2.4";

		// 看点收藏列表
		private String LookCollectUrl = "http://service.tvapp.example/fourthscreen_webservice/watch/getwatchcollections.do?di=android&vi=2.2.4";

		/**
		 * 节目收藏列表
		 * 
		 * @param postMap
		 * @return
		 */
		public String requestProgramCollectList(Map<String, String> postMap) {
			Log.i("节目收藏列表--->url", ProgramCollectUrl + postMap.toString());
			String data = Httpclients.getHttpData(ProgramCollectUrl, postMap);
			// String.valueOf turns a null reply into the text "null", so this log call still has a
			// message to print.
			Log.i("节目收藏列表--->data", String.valueOf(data));
			return data;
		}

		/**
		 * 看点收藏列表
		 * 
		 * @param postMap
		 * @return
		 */
		public String requestLookCollectList(Map<String, String> postMap) {
			Log.i("看点收藏列表--->url", LookCollectUrl+ postMap.toString());
			String data = Httpclients.getHttpData(LookCollectUrl, postMap);
			Log.i("看点收藏列表--->data", String.valueOf(data));
			return data;
		}

		/**
		 * 节目收藏列表
		 */
		public ArrayList<CollectListProgram> getProgramCollectXmlData(String data) {
			// Both parsers open each entry at the same collection tag. They differ only in the
			// child tags they map and the model they fill.
			XmlPullParser parser = Xml.newPullParser();
			InputStream myInput;
			ArrayList<CollectListProgram> collectListPrograms = new ArrayList<CollectListProgram>();
			CollectListProgram collectListProgram = null;
			try {
				myInput = new ByteArrayInputStream(data.getBytes("UTF-8"));
				parser.setInput(myInput, "UTF-8");

				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {

					switch (event) {

						// Nothing to do here, because the list already exists before parsing
						// starts.
						case XmlPullParser.START_DOCUMENT:
							break;
						// Tag names match case-sensitively, for example programName and mobilePic;
						// a tag with different casing is ignored.
						case XmlPullParser.START_TAG:
							if ("collection".equals(parser.getName())) {
								collectListProgram = new CollectListProgram();
							}
							// 解析id
							else if ("programid".equals(parser.getName())) {
								// A child tag seen before any collection start reaches a null
								// object. The exception ends parsing, and the entries added so far
								// are returned.
								collectListProgram.setProgramid(parser.nextText());
							}
							// 解析节目收藏创建时间
							else if ("createtime".equals(parser.getName())) {
								collectListProgram.setCreatetime(parser.nextText());
							}
							// 解析标题
							else if ("programName".equals(parser.getName())) {
								collectListProgram.setProgramName(parser.nextText());
							}
							// 解析内容
							else if ("programDetailInfo".equals(parser.getName())) {
								collectListProgram.setProgramDetailInfo(parser.nextText());
							}
							// 解析图片
							else if ("mobilePic".equals(parser.getName())) {
								collectListProgram.setMobilePic(parser.nextText());
							}
							break;
						case XmlPullParser.END_TAG:
							if ("collection".equals(parser.getName())) {
								// An entry is added only at its closing collection tag, so one cut
								// short by a parse error is left out.
								collectListPrograms.add(collectListProgram);
							}
							break;
					}
					event = parser.next();
				}
				myInput.close();
			} catch (Exception e) {
				// Errors are printed and swallowed, so the caller cannot tell an unreadable reply
				// from an empty list.
				e.printStackTrace();
			}
			return collectListPrograms;

		}
		/**
		 * Parses the watch-item favourites reply the same way as getProgramCollectXmlData, mapping
		 * ten child tags onto CollectListLook.
		 */
		public ArrayList<CollectListLook> getLookCollectXmlData(String data) {
			XmlPullParser parser = Xml.newPullParser();
			InputStream myInput;
			ArrayList<CollectListLook> collectListLookList = new ArrayList<CollectListLook>();
			CollectListLook collectListLook = null;
			try {
				myInput = new ByteArrayInputStream(data.getBytes("UTF-8"));
				parser.setInput(myInput, "UTF-8");

				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {

					switch (event) {

					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if ("collection".equals(parser.getName())) {
							collectListLook = new CollectListLook();
						}
						// 解析内容ID
						else if ("directoryId".equals(parser.getName())) {
							// nextText leaves the parser on this child's end tag, so that end tag
							// never reaches the END_TAG case.
							collectListLook.setDirectoryId(parser.nextText());
						}
						// 解析分类ID
						else if ("togetherId".equals(parser.getName())) {
							collectListLook.setTogetherId(parser.nextText());
						}
						// 解析创建时间
						else if ("createtime".equals(parser.getName())) {
							collectListLook.setCreatetime(parser.nextText());
						}
						// 解析类型ID
						else if ("watchTypeId".equals(parser.getName())) {
							collectListLook.setWatchTypeId(parser.nextText());
						}
						// 解析 推送时间
						else if ("pushedtime".equals(parser.getName())) {
							collectListLook.setPushedtime(parser.nextText());
						}
						// 解析视频路径
						else if ("contentPath".equals(parser.getName())) {
							collectListLook.setContentPath(parser.nextText());
						}
						// 解析内容类型
						else if ("contentType".equals(parser.getName())) {
							collectListLook.setContentType(parser.nextText());
						}
						// 解析内容主标题
						else if ("directoryTitle".equals(parser.getName())) {
							collectListLook.setDirectoryTitle(parser.nextText());
						}
						// 解析内容封面
						else if ("directoryPic".equals(parser.getName())) {
							collectListLook.setDirectoryPic(parser.nextText());
						}
						// 解析内容副标题
						else if ("directorySubtilte".equals(parser.getName())) {
							// The tag name and the setter are both spelled directorySubtilte, so
							// the reply must use exactly that spelling for the subtitle to be
							// filled.
							collectListLook.setDirectorySubtilte(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if ("collection".equals(parser.getName())) {
							collectListLookList.add(collectListLook);
						}
						break;
					}
					event = parser.next();
				}
				// Skipped when an exception is thrown first; the stream only wraps an in-memory
				// byte array.
				myInput.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return collectListLookList;

		}
}
