package com.zalvetor.file;

import android.content.Context;

import com.zalvetor.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DetailFile extends StorageFile{

	private String filename;
	private String url;
	/**
	 * 
	 * @param url 下载文件的外部链接
	 */
	public DetailFile(String url, Context context){
		this.url = url;
		this.filename = getFilename(url, context);
	}

	/**
	 * 
	 * @param url
	 * @return
	 */
	public static String getFilename(String url, Context context){
		String file_name = FileUtil.getPicNameNoDot(url);
		return getFilename("DETAIL_PATH", "detailPic", file_name, context);
	}
	
	/**
	 * 创建文件夹路径
	 */
	public static void createDir(Context context)
	{
		createDir("detailPic", context);
	}
	
	/**
	 * 下载二进制文件 to SDCard
	 */
	public void downloadFile()
	{
		// A file that already opens under this name counts as downloaded; the stream is closed
		// unread.
		InputStream in = getInputStream();
		if (in==null)
		{
			// Fetched only when no local copy exists; getBinaryFile closes this stream after a
			// full copy. A failed or partial copy is not kept, so a later call fetches again.
			FileOutputStream out = super.getOutputStream(this.filename);
			if (!DownloadFile.getBinaryFile(url, out) && out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
				}
				new File(this.filename).delete();
			}
		}
		else
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
			}
		}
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
}
