/*
 * Keeps one local file per file_id and time suffix in the Epg storage folder, fetched as a zip
 * archive through DownloadFile when no local copy opens. A second name with "_new" added stores a
 * saved object through the base class's save and open. deleteFile removes stored files by a number
 * read from the start of their names.
 */
package com.zalvetor.file;

import android.content.Context;

import com.zalvetor.utils.DateUtil;
import com.zalvetor.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;

public class EpgFile extends StorageFile{

	private String filename;
	private String filenameEnd;
	private String url;
	private long day;
	private long time;
	/**
	 * 
	 * @param url 下载文件的外部链接
	 */
	public EpgFile(String url, String file_id, long day, long time, Context context){
		this.url = url;
		createDir(context);
		this.filename = getFilename(file_id,context);
		this.day = day;
		this.time = time;
		
		// Times below 1200 get "_a" and the rest "_p"; e.g. 930 gives "<id>_a", 1200 gives
		// "<id>_p".
		if (this.time < 1200)
		{
			this.filename += "_a";
		}
		else
		{
			this.filename += "_p";
		}
		this.filenameEnd = this.filename+"_new";
	}

	/**
	 * 
	 * @param file_id
	 * @return
	 */
	private static String getFilename(String file_id,Context context){
		return getFilename("EPG_PATH", "Epg", file_id, context);
	}
	
	/**
	 * 创建文件夹路径
	 */
	public static void createDir(Context context)
	{
		createDir("Epg", context);
	}
	
	/**
	 * 删除7天以前的数据
	 */
	public static void deleteFile(Context context)
	{
		long seven_day = Long.valueOf(DateUtil.getSevenDay());
		File[] filelist = getFileList("EPG_PATH", "Epg", context);
		if (filelist != null)
		{
			for (int i=0; i<filelist.length; i++)
			{
				File tempfile = filelist[i];
				String file_name = FileUtil.get_file_name_no_dot(tempfile.getAbsolutePath());
				if (file_name != null)
				{
					// The first eight name characters are read as a number; a shorter name or
					// non-digits there throw and stop the scan. Values equal to the cutoff are
					// deleted too.
					long day = Long.valueOf(file_name.substring(0, 8));
					if (day <= seven_day)
					{
						tempfile.delete();
					}
				}
			}
		}
	}
	
	/**
	 * 下载二进制文件 to SDCard
	 */
	public FileInputStream downloadFile()
	{
		FileInputStream in = getInputStream();
		if (in==null)
		{
			// Downloads and extracts, then reopens; the result stays null if nothing was written.
			DownloadFile.getunZipFile(url, this.filename);
			in = getInputStream();
		}
		return in;
	}
	
	/**
	 * 下载二进制文件 to SDCard
	 */
	public Object downloadFileNew()
	{
		Object object = getFile();
		if (null == object)
		{
			DownloadFile.getunZipFile(url, this.filename);
			object = getFile();
		}
		return object;
	}
	
	//从SDCard上读取二进制文件
	/**
	 * 
	 * @return FileInputStream
	 */
	public FileInputStream getInputStream()
	{
		return super.getInputStream(this.filename);
	}	
	
	//从SDCard上读取保存的对象
	/**
	 * 
	 * @return Object
	 */
	public Object getFile()
	{
		return super.open(this.filenameEnd);
	}
	
	public void saveFile(Object object)
	{
		super.save(this.filenameEnd, object);
	}	
	
}
