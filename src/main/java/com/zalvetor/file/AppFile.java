/*
 * Resolves download names to paths in a TvNew/app folder on external storage, creating the folder
 * on first use; the constructor stores the resolved path.
 */
package com.zalvetor.file;

import android.os.Environment;

import com.zalvetor.utils.FileUtil;

import java.io.File;

public class AppFile extends StorageFile{

	private String filename;
	/**
	 * 
	 * @param url 下载文件的外部链接
	 */
	public AppFile(String url){
		this.filename = getFilename(url);
	}
	
	/**
	 * 
	 * @param url FIlename 不带后缀
	 * @return
	 */
	public static String getFilename(String url){
		String file_name = url;
		String tvlog_path1 = null;
		 // 判断sd卡是否挂载
	         if (FileUtil.sdCardExist()) {
	        	 String file_path = Environment.getExternalStorageDirectory() + "/TvNew/app";
		    	File file = new File(file_path);
		    	 if(!FileUtil.checkFolder(file)){
		    		 file.mkdirs();
		    	 }
	        	
		    	tvlog_path1 =  file_path+"/"+file_name;
	         }
		// Null when no SD card is mounted, so callers must check before opening.
		return tvlog_path1;
	}

	
}
