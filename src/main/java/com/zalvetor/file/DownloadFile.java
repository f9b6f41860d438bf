/*
 * Fetches files over HTTP into local storage, either copying the response as is or unpacking a zip
 * archive. Every method opens a fresh HttpURLConnection per attempt with a 15 s connect and 90 s
 * read timeout, and loops up to three attempts: most caught failures add one to the counter, while
 * FileNotFoundException sets it to 3 to end the loop at once. All methods are static synchronized,
 * so only one runs at a time across the class. The two-argument unzip methods stage the archive in
 * a .tmp file beside the target before extracting it.
 */
package com.zalvetor.file;

import com.zalvetor.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.FactoryConfigurationError;

public class DownloadFile{
	//从网络获取XML文件到本地
	/**
	 * 
	 * @param url
	 * @param filePath
	 * @param fileName
	 * @return
	 */
	public synchronized static boolean getXMLFile(String url, String filePath, String fileName) {
		// With an SD card the path is filePath/fileName, otherwise the parts are joined by a
		// hyphen; e.g. "/d" and "a.xml" give "/d/a.xml" or "/d-a.xml".
		String pic = "";
		if (FileUtil.sdCardExist()) {
			pic = filePath + "/" +fileName+ "";
		} else {
			pic = filePath + "-" + fileName + "";
		}

		boolean status = false;
        URL myFileUrl;
	    	
	    	// A malformed URL returns false without any connection attempt.
	    	try {
	         myFileUrl = new URL(url); 
	    	} catch (MalformedURLException e) {
	    		return status;
	    	}catch (Exception e) {
	    		e.printStackTrace();
	    		return status;
	    	}
	    	
			int err_num = 0; //尝试次数计数器
			
			while (err_num<3)
			{
	    	try {
				HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(90000);
				conn.setDoInput(true);
				conn.connect();
				int status_code = conn.getResponseCode();
				// getResponseCode gives -1 when the reply isn't valid HTTP; then nothing is
				// written and the loop ends with status still false, without retrying.
				if (status_code != -1) {
					InputStream is = conn.getInputStream();
				    byte[] temp = new byte[2048];
				    FileOutputStream out = null;
				    if (FileUtil.sdCardExist()){
				    	File file = new File(pic);
					    // Opening the stream truncates any earlier copy, so each attempt rewrites
					    // the file from its start.
					    out = new FileOutputStream(file);
				    } else {
				    	out = new FileOutputStream(new File(pic));
				    }
				    while (true) {
				    		int readLen = is.read(temp);
				    		if (readLen > 0) {
								out.write(temp, 0, readLen);
				    		} else {
				    			break;
				    		}
				    }
				    out.flush();
				    out.close();
				    status = true;
				}
				conn.disconnect();
				// Any attempt that gets this far ends the loop, written or not.
				break;
			} catch (UnsupportedOperationException e) {
				err_num++;
			} catch (SocketTimeoutException e) {
				err_num++;
			} catch (FileNotFoundException e) {
				// Raised, for example, when the local file can't be created or the server reports
				// the resource missing; retrying would not help.
				err_num = 3;
			} catch (FactoryConfigurationError e) {
				err_num++;
			} catch (Exception e) {
				err_num++;
			}
			}
	    // True only after a response was copied in full.
	    return status;
	
	}
	
	//从网络获取二进制文件到本地
	/**
	 * 
	 * @param url
	 * @param out 文件输出流
	 */
	public synchronized static boolean getBinaryFile(String url, FileOutputStream out) {
		// Nothing is fetched when out is null, and out is closed here only after a copy, the one
		// case that returns true.
		boolean copied = false;
		if (out != null)
		{
			long start = -1; // where this call's data begins in out
	        URL myFileUrl;
	        
	    	
	    	try
			{
				myFileUrl = new URL(url);
			}
			catch (MalformedURLException e)
			{
				return false;
			}
			catch (Exception e)
			{
	    		e.printStackTrace();
	    		return false;
	    	}
	    	
			int err_num = 0; //尝试次数计数器
			
			while (err_num<3)
			{
	    	try
			{
				HttpURLConnection conn = (HttpURLConnection) myFileUrl
						.openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(90000);
				conn.setDoInput(true);
				conn.connect();
				
				InputStream is = conn.getInputStream();
				int length = conn.getContentLength();
				// The first attempt records where out stood; each retry truncates back to that
				// point, dropping bytes of a failed attempt. E.g. out at 100 bytes, attempt one
				// writes 400 then times out, so attempt two truncates to 100 and the channel
				// position falls back with it.
				if (start < 0) {
					start = out.getChannel().position();
				} else {
					out.getChannel().truncate(start);
				}
				// Content-Length is -1 when the server doesn't state it; then nothing is copied,
				// out stays open for the caller and the call returns false without retrying.
				if (length != -1)
				{
					byte[] temp = new byte[2048];
					while (true)
					{
						int readLen = is.read(temp);
						if (readLen > 0)
						{
							out.write(temp, 0, readLen);
						}
						else
						{
							break;
						}
					}
					out.flush();
					out.close();
					copied = true;
				}
				conn.disconnect();
				// The loop ends after the first attempt that raises nothing.
				break;
			} catch (UnsupportedOperationException e)
			{
				err_num++;
			} catch (SocketTimeoutException e) {
				err_num++;
			} catch (FileNotFoundException e) {
				err_num = 3;
				e.printStackTrace();
			} catch (FactoryConfigurationError e) {
				err_num++;
			} catch (Exception e) {
				err_num++;
			}
			}
		}
		return copied;
	}
	
	//从网络获取二进制文件到本地
	/**
	 * 
	 * @param url
	 * @param out 文件输出流
	 */
	public synchronized static void getunZipFile(String url, FileOutputStream out) {
		// A null stream makes the call do nothing.
		if (out != null)
		{
	        URL myFileUrl;
	        
	    	
	    	try
			{
				myFileUrl = new URL(url);
			}
			catch (MalformedURLException e)
			{
				return;
			}
	    	
			int err_num = 0; //尝试次数计数器
			
			while (err_num<3)
			{
	    	try
			{
				HttpURLConnection conn = (HttpURLConnection) myFileUrl
						.openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(90000);
				conn.setDoInput(true);
				conn.connect();
				// Decompression happens on the network stream itself, so no archive file is kept.
				ZipInputStream zis = new ZipInputStream(conn.getInputStream());
				int length = conn.getContentLength();
				if (length != -1)
				{
					ZipEntry entry;
					byte[] temp = new byte[2048];
					 int totalreadlen = 0;
					// getNextEntry moves to each entry's data and read returns -1 at that entry's
					// end, so entry contents go to out in archive order.
					while ((entry = zis.getNextEntry()) != null) {
						 
						while (true)
						{
							int readLen = zis.read(temp);
							if (readLen > 0)
							{
								out.write(temp, 0, readLen);
								totalreadlen += readLen;
							}
							else
							{
								break;
							}
						}
						out.flush();
						out.close();
			               
					}
					// Logs the decompressed byte count summed over entries.
					System.out.println("++++++++++++++++++++++++++++++++totalreadlen="+totalreadlen);
				}
				conn.disconnect();
				break;
			} catch (UnsupportedOperationException e) {
				err_num++;
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
					err_num++;
			} catch (FileNotFoundException e) {
				err_num = 3;
				e.printStackTrace();
			} catch (IOException e) {
				err_num++;
				e.printStackTrace();
			} catch (FactoryConfigurationError e) {
				err_num++;
				e.printStackTrace();
			} catch (Exception e) {
				err_num++;
				e.printStackTrace();
			}
			}
		}
	
	}
	
	public synchronized static void getunZipFile(String url, String filename) {
			// The archive is first saved beside the target, e.g. "x_a" downloads to "x_a.tmp" and
			// then extracts to "x_a".
			String file_temp_name = filename + ".tmp";
	        URL myFileUrl;
	    	
	    	try
			{
				myFileUrl = new URL(url);
			}
			catch (MalformedURLException e)
			{
				return;
			}
	    	
			int err_num = 0; //尝试次数计数器
			
			while (err_num<3)
			{
	    	try
			{
				HttpURLConnection conn = (HttpURLConnection) myFileUrl
						.openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(90000);
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				int length = conn.getContentLength();
				// With no Content-Length nothing is downloaded this attempt, and extraction below
				// runs on whatever .tmp is present; if none, opening it throws
				// FileNotFoundException and retrying stops.
				if (length != -1)
				{
					byte[] temp = new byte[2048];
					 int totalreadlen = 0;
					 FileOutputStream out = new FileOutputStream(new File(file_temp_name));
					 while (true)
					 {
					 	int readLen = is.read(temp);
						if (readLen > 0)
						{
							out.write(temp, 0, readLen);
							totalreadlen += readLen;
						}
						else
						{
							break;
						}
					 }
					out.flush();
					out.close();
					System.out.println("++++++++++++++++++++++++++++++++download totalreadlen="+totalreadlen);
				}
				conn.disconnect();
				File tempfile = new File(file_temp_name);
				if (tempfile != null){
					// Extraction reads the staged archive from disk after the connection is
					// closed.
					ZipInputStream zis = new ZipInputStream(new FileInputStream(tempfile));              
					if (zis != null){
						ZipEntry entry;
						byte[] temp = new byte[2048];
						 int totalreadlen = 0;
						// The target is truncated once and then receives each entry's bytes in
						// order.
						FileOutputStream out = new FileOutputStream(new File(filename));
						
						while ((entry = zis.getNextEntry()) != null) {
							 
							while (true)
							{
								int readLen = zis.read(temp);
								if (readLen > 0)
								{
									out.write(temp, 0, readLen);
									totalreadlen += readLen;
								}
								else
								{
									break;
								}
							}
							out.flush();
							out.close();
							
						}
						System.out.println("++++++++++++++++++++++++++++++++unzip totalreadlen="+totalreadlen);
					}
					// The .tmp is removed only after extraction finishes; an exception before here
					// leaves it for the next attempt to overwrite.
					tempfile.delete();
				}
				break;
			} catch (UnsupportedOperationException e) {
				e.printStackTrace();
				err_num++;
				
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				err_num++;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				err_num = 3;
			} catch (IOException e) {
				e.printStackTrace();
				err_num++;
			} catch (FactoryConfigurationError e) {
				e.printStackTrace();
				err_num++;
			} catch (Exception e) {
				e.printStackTrace();
				err_num++;
			}
			}
		
	
	}
	
	/**
	 * Repeats the steps of getunZipFile(String, String): stage the response in filename + ".tmp",
	 * extract its entries into filename, then delete the .tmp.
	 */
	public synchronized static void getunZipFileNew(String url, String filename) {
		String file_temp_name = filename + ".tmp";
        URL myFileUrl;
    	
    	try
		{
			myFileUrl = new URL(url);
		}
		catch (MalformedURLException e)
		{
			return;
		}
    	
		int err_num = 0; //尝试次数计数器
		
		while (err_num<3)
		{
    	try
		{
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(90000);
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			int length = conn.getContentLength();
			// Without Content-Length the download step is skipped, as in getunZipFile.
			if (length != -1)
			{
				byte[] temp = new byte[2048];
				 int totalreadlen = 0;
				 FileOutputStream out = new FileOutputStream(new File(file_temp_name));
				 while (true)
				 {
				 	int readLen = is.read(temp);
					if (readLen > 0)
					{
						out.write(temp, 0, readLen);
						totalreadlen += readLen;
					}
					else
					{
						break;
					}
				 }
				out.flush();
				out.close();
				System.out.println("++++++++++++++++++++++++++++++++download totalreadlen="+totalreadlen);
			}
			conn.disconnect();
			File tempfile = new File(file_temp_name);
			if (tempfile != null){
				ZipInputStream zis = new ZipInputStream(new FileInputStream(tempfile));              
				if (zis != null){
					ZipEntry entry;
					byte[] temp = new byte[2048];
					 int totalreadlen = 0;
					FileOutputStream out = new FileOutputStream(new File(filename));
					
					while ((entry = zis.getNextEntry()) != null) {
						 
						while (true)
						{
							int readLen = zis.read(temp);
							if (readLen > 0)
							{
								out.write(temp, 0, readLen);
								totalreadlen += readLen;
							}
							else
							{
								break;
							}
						}
						out.flush();
						out.close();
						
					}
					System.out.println("++++++++++++++++++++++++++++++++unzip totalreadlen="+totalreadlen);
				}
				// Deleted only when extraction completes without an exception.
				tempfile.delete();
			}
			break;
		} catch (UnsupportedOperationException e) {
			e.printStackTrace();
			err_num++;
			
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			err_num++;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			err_num = 3;
		} catch (IOException e) {
			e.printStackTrace();
			err_num++;
		} catch (FactoryConfigurationError e) {
			e.printStackTrace();
			err_num++;
		} catch (Exception e) {
			e.printStackTrace();
			err_num++;
		}
		}
	

}
	
}
