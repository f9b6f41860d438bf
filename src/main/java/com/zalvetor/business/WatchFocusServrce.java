/*
 * Loads the followed-program lists for watch types, both from cached files and from the server,
 * and reports them to the handler. Each type's cache file comes from FileTools.getFocus, and the
 * text after the last "/" of its path serves as that type's timestamp, or "0" when no file exists.
 * These timestamps are the values passed on as now_time. Local results go to watchFocuseListlocal
 * with message 2301, and server results go to watchFocuseList with message 2300. Server replies
 * that carry data are written back through FileTools.writeFocus together with the timestamp parsed
 * from the reply.
 */
package com.zalvetor.business;

import android.os.Handler;

import com.zalvetor.model.WatchLooKBean;
import com.zalvetor.net.WatchFocuseApi;
import com.zalvetor.utils.FileTools;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WatchFocusServrce extends BeseService {

	public WatchFocuseApi watchFocuseApi;
	public ArrayList<WatchLooKBean> watchFocuseList,watchFocuseListlocal;

	public WatchFocusServrce(Handler handler) {
		this.handler = handler;
		watchFocuseApi = new WatchFocuseApi();
	}

	/**
	 * Returns the timestamp at once and parses the file on a new thread; for example, a path
	 * ending in "/12345" returns "12345". Message 2301 follows only if the file parses without an
	 * exception.
	 */
	public String loadLocalFocus(final String typeid) {
		String timeStimp = "0";
		final File focusfile = FileTools.getFocus(typeid);
		if (focusfile != null && focusfile.exists()) {
			timeStimp = focusfile.getPath().substring(
					focusfile.getPath().lastIndexOf("/") + 1);// 从文件路径中截取时间戳
			
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Checks again inside the thread, because the file is read later than the
						// check above.
						if (focusfile != null && focusfile.exists()) {
							InputStream inputStream = new FileInputStream(focusfile);
							watchFocuseListlocal = watchFocuseApi.getXmlData(inputStream);//本地关注
							sendMess(2301);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		return timeStimp;// 从文件路径中截取时间戳
	}

	/**
	 * Same lookup as loadLocalFocus for several types, but it parses on the calling thread and
	 * merges every type's beans into one list. The returned timestamps line up with typeIds by
	 * index. A file that throws during parsing adds no beans but still contributes its timestamp,
	 * and 2301 is sent even when no file exists.
	 */
	public List<String> loadLocalFocusNew(List<String> typeIds){
		List<String> timeStimps = new ArrayList<String>();
		ArrayList<WatchLooKBean> watchLooKBeansTemp = new ArrayList<WatchLooKBean>();
		for(String typeid : typeIds){
			String timeStimp = "0";
			File focusfile = FileTools.getFocus(typeid);
			if (focusfile != null && focusfile.exists()) {
				timeStimp = focusfile.getPath().substring(
						focusfile.getPath().lastIndexOf("/") + 1);// 从文件路径中截取时间戳
			}
			try {
				if (focusfile != null && focusfile.exists()) {
					InputStream inputStream = new FileInputStream(focusfile);
					ArrayList<WatchLooKBean> fileBeans = watchFocuseApi.getXmlData(inputStream);//本地关注
					if(fileBeans != null){
						watchLooKBeansTemp.addAll(fileBeans);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			timeStimps.add(timeStimp);
		}
		watchFocuseListlocal = watchLooKBeansTemp;
		sendMess(2301);
		return timeStimps;
	}

	/**
	 * Requests each type in turn and reads now_times at the same index as typeIds, so now_times
	 * must be at least as long. A reply with beans is added to the list and cached. A reply
	 * without beans falls back to that type's cached file, and a null or empty reply adds nothing.
	 * The merged list is published and 2300 is sent once after the loop; an exception outside the
	 * inner catch skips both.
	 */
	public void getDataNew(final String userId, final List<String> typeIds, final List<String> now_times) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<WatchLooKBean> watchLooKBeansTemp = new ArrayList<WatchLooKBean>();
					for(int i=0; i<typeIds.size(); i++){
						Map<String, String> postMap = new HashMap<String, String>();
						postMap.put("userid", userId);
						postMap.put("watchtypeid", typeIds.get(i));
						postMap.put("now_time", now_times.get(i));
						String data = watchFocuseApi.requestHttp(postMap);
						if (data != null && data.length() > 0) {
							InputStream tInputStringStream = new ByteArrayInputStream(data.getBytes("UTF-8"));
							ArrayList<WatchLooKBean> _WatchLooKBeans = watchFocuseApi.getXmlData(tInputStringStream);
							if(_WatchLooKBeans != null && _WatchLooKBeans.size() > 0){
								watchLooKBeansTemp.addAll(_WatchLooKBeans);
								// Read right after getXmlData, which sets timestamp on the shared
								// api object.
								String timestamp = watchFocuseApi.timestamp;
								String typeid = postMap.get("watchtypeid");
								FileTools.writeFocus(data, typeid, timestamp);
							}else{
								File focusfile = FileTools.getFocus(typeIds.get(i));
								if(focusfile != null){
									try {
										if (focusfile != null && focusfile.exists()) {
											InputStream inputStream = new FileInputStream(focusfile);
											ArrayList<WatchLooKBean> fileBeans = watchFocuseApi.getXmlData(inputStream);//本地关注
											if(fileBeans != null){
												watchLooKBeansTemp.addAll(fileBeans);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
					watchFocuseList = watchLooKBeansTemp;
					sendMess(2300);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Handles a single type, and the outcome depends on watchFocuseApi.result after parsing.
	 * "nonewresult" sends nothing, "empty" sends 2300 without caching, and any other value caches
	 * the reply and sends 2300. watchFocuseList is overwritten with the parse result in every
	 * branch, while a null or empty reply sends nothing.
	 */
	public void getData(final Map<String, String> postMap) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String data = watchFocuseApi.requestHttp(postMap);
					if (data != null && data.length() > 0) {
						InputStream tInputStringStream = new ByteArrayInputStream(data.getBytes("UTF-8"));
						watchFocuseList = watchFocuseApi
								.getXmlData(tInputStringStream);
						String reslut=watchFocuseApi.result;
						if("nonewresult".equals(reslut)){
							return;
						}else if("empty".equals(reslut)){
							sendMess(2300);
						}else{
							String timestamp=watchFocuseApi.timestamp;
							String typeid=postMap.get("watchtypeid");
							FileTools.writeFocus(data, typeid, timestamp);
							sendMess(2300);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
