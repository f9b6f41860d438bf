/*
 * Fetches an XML feed for one column from urlString, parses it into a TodayWatchModel and reports
 * the outcome to a Handler as message 21001 (no model) or 21002 (model ready). getData(Context)
 * parses a cached copy on the calling thread when one exists, posts 21002 and then starts a silent
 * network refresh; otherwise it starts a network fetch that reports its result. The network path
 * runs on a new thread, writes the shared todayWatchModel field, and passes the raw XML to save
 * when the parse yields at least one item.
 */
package com.zalvetor.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Xml;

import com.zalvetor.bean.WatchCacheBean;
import com.zalvetor.db.manager.WatchCacheDatebaseProvider;
import com.zalvetor.model.TodayWatchBean;
import com.zalvetor.model.TodayWatchModel;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.utils.FileUtil;
import com.zalvetor.utils.Httpclients;
import com.zalvetor.utils.MD5;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;

/**
 * 今日观看api
 * 
 */
public class TodayWatchApi {

	/**
	 * Shared between the caller's thread and the fetch thread; a later failed parse replaces an
	 * earlier good model with null.
	 */
	public TodayWatchModel todayWatchModel ;

	/**
	 * Set once at construction to the current day formatted with the yyyyMMdd pattern.
	 */
	public String flietime = "";
	/**
	 * Filled from the timestamp tag during parsing rather than stored on the model.
	 */
	public String time = "";
	public ArrayList<WatchCacheBean> watchlist= new ArrayList<WatchCacheBean>();
	public String urlString="";
	public String typeid="";//栏目id
	public Context context;
	public Handler handler;

	public WatchCacheDatebaseProvider watchCacheDatebaseProvider ;
	/**
	 * Calls deleteDB on the provider each time an instance is built, before any fetch.
	 */
	public TodayWatchApi(Context context ,Handler handler,String urlString,String typeid) {
		this.context = context;
		this.handler = handler;
		long temptime = System.currentTimeMillis();
		flietime = DateFormat.format("yyyyMMdd", new Date(temptime)).toString();
		watchCacheDatebaseProvider = new WatchCacheDatebaseProvider(context);
		watchCacheDatebaseProvider.deleteDB();
		this.urlString=urlString;
		this.typeid=typeid;
	}
	/**
	 * flg decides whether the outcome is posted; with false, the refreshed model only replaces the
	 * field, and the caller sees it on its next read.
	 */
	public void getData(final boolean flg ,final Context context) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				String xml = Httpclients.getHttpData(urlString, null);

				if (xml != null) {
					InputStream is;

					try {
						is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
						todayWatchModel = getXmlData(is);
						// Only a parse with at least one item is cached, so an empty or unparsable
						// response does not overwrite the offline file.
						if(todayWatchModel!=null&&todayWatchModel.todayWatchList.size()>0){
							save(xml);
						}

					} catch (UnsupportedEncodingException e) {

						e.printStackTrace();
					} finally{
						// Runs even after an encoding error, so the handler still gets 21001 or
						// 21002 whenever flg is true.
						if (flg) {
							if(todayWatchModel==null){
								sendMess(21001);
							}else{
								setTodayWatchModel(todayWatchModel);
								sendMess(21002);
							}
						}

					}
				} else {
					// A failed download keeps whatever model the field already held, so a model
					// loaded earlier still yields 21002.
					if (flg) {
						if(todayWatchModel==null){
							sendMess(21001);
						}else{
							setTodayWatchModel(todayWatchModel);
							sendMess(21002);
						}
					}
				}
			}
		}).start();
	}

	/**
	 * 走离线数据 后走自动更新
	 */
	public void getData(Context context) {
		//第一次走网络  后边走离线
		if (FileUtil.sdCardExist()) {
			// The cache file is named by the MD5 of the URL bytes inside a folder per typeid, the
			// same path save writes, so each URL and column pair maps to one file.
			String filename = MD5.getMD5(urlString.getBytes());
			File dir = new File(BaseApplication.watchCacheContent+"/"+typeid);
			if (!FileUtil.checkFolder(dir)) {
				dir.mkdirs();
			}
			File file = new File(BaseApplication.watchCacheContent+"/"+typeid+"/"+filename);
			if (file != null && file.exists()) {
				try {
					InputStream is = new FileInputStream(file);
					todayWatchModel = getXmlData(is);
					sendMess(21002);//显示离线数据
					getData(false, context);//自动更新
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// If the file cannot be opened despite the exists check, this falls back to a
					// network fetch that reports its result.
					getData(true, context);
				}
			}else{
				getData(true, context);
			}
		}else{
			getData(true, context);
		}

	}

	/**
	 * 本地缓存
	 */
	public void save(String xml)
	{
		if (FileUtil.sdCardExist()) {
			String filename = MD5.getMD5(urlString.getBytes());
			File dir = new File(BaseApplication.watchCacheContent+"/"+typeid);
			if (!FileUtil.checkFolder(dir)) {
				dir.mkdirs();
			}
			File file = new File(BaseApplication.watchCacheContent+"/"+typeid+"/"+filename);
			try {
				// createNewFile leaves an existing file in place, and FileOutputStream then
				// truncates it, so the newest feed replaces the old one.
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(xml.getBytes("UTF-8"));
				fos.close();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
	}

	public void sendMess(int flg) {
		Message msg = handler.obtainMessage(flg);
		handler.sendMessage(msg);
	}

	public TodayWatchModel getXmlData( InputStream is) {
		TodayWatchModel todayWatchModel = new TodayWatchModel();

		XmlPullParser parser = Xml.newPullParser();

		// Holds the item being built; child tags such as flag, text and img fill it until the
		// matching item end tag appends it to the list.
		TodayWatchBean bean = null;
		try {
			parser.setInput( is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				// Tag names are matched at any nesting depth, so a title tag inside an item also
				// sets the model's title.
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("title")) {
						todayWatchModel.setTitle(parser.nextText());
					} else if (parser.getName().equals("topTitle")) {
						todayWatchModel.setTopTitle(parser
								.nextText());
					} else if (parser.getName().equals("topSubTitle")) {
						todayWatchModel.setTopSubTitle(parser
								.nextText());
					} else if (parser.getName().equals("source")) {
						todayWatchModel.setSource(parser.nextText());
					} else if (parser.getName().equals("date")) {
						todayWatchModel.setDate(parser.nextText());

					} else if (parser.getName().equals("titleImg")) {
						todayWatchModel.setTitleImg(parser.nextText());
					} else if (parser.getName().equals("clipImg")) {
						todayWatchModel.setClipImg(parser.nextText());
					} else if (parser.getName().equals("clipVideo")) {
						todayWatchModel.setClipVideo(parser.nextText());
					} else if (parser.getName().equals("movieType")) {
						todayWatchModel.setMovieType(parser.nextText());
					} else if (parser.getName().equals("movieArea")) {
						todayWatchModel.setMovieArea(parser.nextText());
					} else if (parser.getName().equals("movieDirector")) {

						todayWatchModel.setMovieDirector(parser
								.nextText());
					} else if (parser.getName().equals("movieStarring")) {

						todayWatchModel.setMovieStarring(parser
								.nextText());
					} else if (parser.getName().equals("movieStartTime")) {

						todayWatchModel.setMovieStartTime(parser
								.nextText());
					} else if (parser.getName().equals("movieSynopsis")) {

						todayWatchModel.setMovieSynopsis(parser
								.nextText());
					} else if (parser.getName().equals("item")) {
						bean = new TodayWatchBean();
					} else if (parser.getName().equals("flag")) {
						String flg = parser.nextText();
						// A non-numeric flag, or a flag seen before any item, throws here, and the
						// catch below turns the whole parse into null.
						bean.setFlg(Integer.parseInt(flg));
					} else if (parser.getName().equals("text")) {
						bean.setText(parser.nextText());
					} else if (parser.getName().equals("img")) {
						bean.setUrl(parser.nextText());
					}

					else if (parser.getName().equals("vimg")) {
						bean.setVimgpath(parser.nextText());
					}else if (parser.getName().equals("video")) {
						bean.setVideopath(parser.nextText());
					} else if (parser.getName().equals("timestamp")) {
						time = parser.nextText();
					}else if(parser.getName().equals("videoLenth")){
						bean.setVideoLenth(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("item")) {
						todayWatchModel.todayWatchList.add(bean);
					}
					break;
				}
				eventType = parser.next();
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse error discards the fields and items read so far by returning null.
			todayWatchModel = null;
		}
		return todayWatchModel;
	}

	public TodayWatchModel getTodayWatchModel() {
		return todayWatchModel;
	}

	public void setTodayWatchModel(TodayWatchModel todayWatchModel) {
		this.todayWatchModel = todayWatchModel;
	}
}
