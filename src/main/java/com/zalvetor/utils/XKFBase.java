/*
 * Holds app-wide constants for server hosts, a port and request URLs, plus mutable static state
 * shared across the process: a selected city and lists of WatchLooKBean items. Being static, this
 * state lasts as long as the process and is the same for every caller.
 */
package com.zalvetor.utils;

import com.zalvetor.bean.CityNew;
import com.zalvetor.model.WatchLooKBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XKFBase {
	
	public static final String HOST_PORT = "service.remote-app.example";
	
	public static final String NOTIFY_HOST = "chat.remote-app.example";
	
	public static final int NOTIFY_PORT = 10000;
	
	public static final String VERSION = "6";

	public static final String SHARE_FILENAME = "path_config";
	
	/**
	 * Captured in ms since the epoch when the class is first initialized.
	 */
	public static long startTime = System.currentTimeMillis();
	
	public static int UIcode = 10;
	
	public static String updateServiceString = "updateservice";
	
	public static String downloadappServiceString = "downloadappservice";
	
	/**
	 * Null until some caller assigns a city.
	 */
	public static CityNew cityNew = null;
	
	public static String sendSinaUrlString = "https://api.weibo.com/2/statuses/update.json";
	
	public static String sendSinaTextImageUrlString = "https://upload.api.weibo.com/2/statuses/upload.json";
	
	/**
	 * The query string carries fixed platform and client-version values.
	 */
	public static String tongjiUrlString = "http://service.remote-app.example/fourthscreen_webservice/addwatchcount.do?di=android&vi=2.2.4";
	
	/**
	 * Shared mutable collections: all callers see and change the same instances, with wMap keyed
	 * by string.
	 */
	public static Map<String, List<WatchLooKBean>>wMap = new HashMap<String, List<WatchLooKBean>>();
	
	public static List<WatchLooKBean> watchLooKBeans = new ArrayList<WatchLooKBean>();
	
	public static List<WatchLooKBean> usedWatchLooKBeans = new ArrayList<WatchLooKBean>();
	
}
