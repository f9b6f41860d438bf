/*
 * Handles the app promotion list and its download count. getappGeneralizeList fetches and parses
 * the list, writes the raw XML to a cache file on external storage and then posts 701.
 * getLocalappGeneralizeList reads that cache back on the calling thread and posts 703. The
 * download-count request stores its parsed text in result and posts 702.
 */
package com.zalvetor.business;

import android.os.Handler;

import com.zalvetor.model.AppGeneralize;
import com.zalvetor.net.AppGeneralizeApi;
import com.zalvetor.utils.FileTools;
import com.zalvetor.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

/***
 * 推广service
 */
public class GeneralizeService extends BeseService {

	public AppGeneralizeApi appGeneralizeApi;
	public ArrayList<AppGeneralize> appGeneralizeList;
	public String result;

	public GeneralizeService(Handler handler) {
		this.handler = handler;
		this.appGeneralizeApi = new AppGeneralizeApi();
	}

	/**
	 * 获取获取应用推广列表
	 * 
	 * @param postMap
	 */
	public void getappGeneralizeList(final Map<String, String> postMap) {

		new Thread(new Runnable() {
			public void run() {
				String xml = appGeneralizeApi.requestGeneralizes(postMap);
				if (xml != null && xml.length() > 0) {
					appGeneralizeList = appGeneralizeApi.getAppGeneralizeXmlData(xml);
					// 保存app列表
					saveApplist(xml);
				}
				sendMess(701);
			}
		}).start();

	}

	/***
	 * 获取下载量
	 */
	public void getappGeneralizeNumber(final Map<String, String> postMap) {

		new Thread(new Runnable() {
			public void run() {
				String xml = appGeneralizeApi.requestDownloadNumber(postMap);
				if (xml != null && xml.length() > 0) {
					result = appGeneralizeApi.getXmlData(xml);
				}
				sendMess(702);
			}
		}).start();

	}

	/**
	 * 保存应用列表文件，覆盖旧文件
	 * 
	 * @param xml
	 */
	public void saveApplist(String xml) {
		// Without external storage nothing is written and no error reaches the caller.
		if (FileUtil.sdCardExist()) {
			try {
				File checkFile = FileTools.checkFile("/TvNew/app/", "applist");
				// Append is false, so the existing cache is truncated and replaced by the whole
				// response.
				FileOutputStream fileOutputStream = new FileOutputStream(checkFile, false);
				fileOutputStream.write(xml.getBytes("UTF-8"));
				fileOutputStream.close();
			} catch (Exception e) {
			}
		}
	}
	public void getLocalappGeneralizeList() {
		// Runs synchronously on the caller's thread; any exception, such as a parse failure, is
		// caught silently and 703 is then not sent.
		try {
			File file=FileTools.checkFile("/TvNew/app/","applist");
			if (file.exists()) {
				InputStream in=new FileInputStream(file);
				appGeneralizeList = appGeneralizeApi.getFileAppGeneralizeXmlData(in);
			}
			// Also sent when the file is missing, in which case appGeneralizeList keeps whatever
			// it held.
			sendMess(703);
		} catch (Exception e) {
		}
	}

}
