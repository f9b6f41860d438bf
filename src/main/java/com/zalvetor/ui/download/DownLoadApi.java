/*
 * Gathers cached category files modified since local midnight and parses each into a small record
 * of content path, picture and type, dropping types "2" and "3". Then a background thread
 * downloads each record's cover picture, its content, and every image that content lists. It saves
 * them under the SD card and broadcasts a percentage after each item. The thread can be paused
 * between items through suspendFlag and woken again through the downThread monitor, so setResume
 * needs startdown to have run first.
 */
package com.zalvetor.ui.download;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import com.zalvetor.bean.WatchCacheBean;
import com.zalvetor.model.ClassifyModel;
import com.zalvetor.model.TodayWatchModel;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.utils.FileTools;
import com.zalvetor.utils.FileUtil;
import com.zalvetor.utils.Httpclients;
import com.zalvetor.utils.MD5;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;

public class DownLoadApi {
	public ArrayList<WatchCacheBean> watchlist = new ArrayList<WatchCacheBean>();
	public TodayWatchModel todayWatchModel;
	public ArrayList<ClassifyModel> classifyModelList;
	public Context context;
	/**
	 * Local midnight in milliseconds, set by getdownbeanList; only files modified after it are
	 * queued.
	 */
	public long toadaystarttime;
	/**
	 * Text of the last timestamp tag seen by getdownloadimgpath.
	 */
	public String time;

	public DownLoadApi(Context context,
			ArrayList<ClassifyModel> classifyModelList) {

		this.context = context;
		this.classifyModelList = classifyModelList;
	}

	public DownLoadApi() {

	}

	public void downLoad() {

		startdown(getdownbeanList());

	}

	/**
	 * Walks each category folder under BaseApplication.hostpicuri and returns the parsed records;
	 * if classifyModelList is null, the result is an empty list.
	 */
	public ArrayList<DownLoadbean> getdownbeanList() {
		ArrayList<DownLoadbean> downbeanList = new ArrayList<DownLoadbean>();
		Calendar todaystart = Calendar.getInstance();
		todaystart.set(Calendar.HOUR_OF_DAY, 0);
		todaystart.set(Calendar.MINUTE, 0);
		todaystart.set(Calendar.SECOND, 0);
		todaystart.set(Calendar.MILLISECOND, 0);
		toadaystarttime = todaystart.getTimeInMillis();

		if (classifyModelList != null) {
			for (int i = 0; i < classifyModelList.size(); i++) {
				String dir = BaseApplication.hostpicuri + "/"
						+ classifyModelList.get(i).getWatchtypeid();
				File path = new File(dir);
				long temptime = 0;
				File[] litfile = FileTools.checkFile(path);
				// A folder that FileTools reports as null is skipped and does not end the scan.
				if(litfile==null){
					continue;
				}
				for (int n = 0; n < litfile.length; n++) {
					// Only the first ten entries of each folder's array are read; with fifteen
					// files, indices 10 to 14 are never opened.
					if (n < 10) {
						temptime = litfile[n].lastModified();
						// Keeps a file only when its modification time is strictly after midnight.
						if (temptime - toadaystarttime > 0) {
							InputStream inputStreams;
							try {
								inputStreams = new FileInputStream(litfile[n]);
								DownLoadbean downbeans = getDownLoadList(inputStreams);
								// An entry that fails to parse comes back null and is skipped.
								if (downbeans == null) {
									continue;
								}
								downbeans.setWatchtypename(classifyModelList
										.get(i).getWatchtypename());
								// Entries whose content type is "3" or "2" are left out of the
								// download list.
								if(downbeans.getContentType().equals("3")||downbeans.getContentType().equals("2")){
									continue;
								}
								downbeanList.add(downbeans);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						}
					} else {
						break;
					}
				}
			}
			return downbeanList;
		} else {
			return downbeanList;
		}
	}

	public void startdown(ArrayList<DownLoadbean> downbeanList) {
		// Kept in a field so setResume can notify the same thread object it waits on.
		downThread = new DownThread(downbeanList);
		downThread.start();
	}

	class DownThread extends Thread {

		ArrayList<DownLoadbean> downbeanList;

		public DownThread(ArrayList<DownLoadbean> downbeanList) {
			this.downbeanList = downbeanList;
			if (downbeanList.size() <= 0) {
			}
		}

		public void run() {
			int i = 0;
			while (i < downbeanList.size()) {
				// Both the wait and setResume's notify lock the DownThread object. The flag is
				// checked only before each item starts, so a pause never interrupts a download in
				// progress.
				synchronized (this) {
					while (suspendFlag) {
						try {
							wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				String strResult = Httpclients.getHttpData(
						downbeanList.get(i).getContentPath(), null);
				try {
					String sType = ".png";
					// The cover's file extension comes from the last dot in its URL, falling back
					// to ".png"; for example, ".../cover.jpg" gives ".jpg".
					if (downbeanList.get(i).getDirectoryPic().lastIndexOf(".") > 0) {
						sType = downbeanList.get(i).getDirectoryPic()
								.substring(
										downbeanList.get(i).getDirectoryPic()
												.lastIndexOf("."));
					}
					// The cover is stored in /TvNew/del/ under the MD5 of its URL plus that
					// extension, and fetched only when that file is absent.
					File f = FileTools.checkFile("/TvNew/del/",
							MD5.getMD5(downbeanList.get(i).getDirectoryPic()
									.getBytes())
									+ sType);
					if (!f.exists()) {
						FileTools.write2SDFromInput(f,
								new URL(downbeanList.get(i).getDirectoryPic())
										.openStream());
					}
					// The content is saved only when the HTTP call returned text and the SD card
					// is present; otherwise the item sends no broadcast.
					if (strResult != null) {
						InputStream inputStreams = new ByteArrayInputStream(
								strResult.getBytes("UTF-8"));
						ArrayList<String> downimgList = getdownloadimgpath(inputStreams);
						boolean sdCardExist = FileUtil
								.sdCardExist();
						if (sdCardExist == true) {
							String filep = MD5.getMD5(downbeanList.get(i)
									.getContentPath().getBytes());
							// The content is saved under the cache folder for its type id, named
							// by the MD5 of its content path, and any earlier copy is overwritten.
							File files = new File(BaseApplication.watchCacheContent+"/"+downbeanList.get(i).getWatchtypeid());
							if (!FileUtil.checkFolder(files)) {
								files.mkdirs();
							}
									File file = new File(
											BaseApplication.watchCacheContent+"/"+downbeanList.get(i).getWatchtypeid()+"/"+filep);
									file.createNewFile();
									FileOutputStream output = new FileOutputStream(
											file, false);
									output.write(strResult.getBytes("UTF-8"));
									output.close();
									// Unlike the cover, these images are fetched again every time,
									// even when the file already exists.
									for (int j = 0; j < downimgList.size(); j++) { // 下载对应的图片
										Log.i("下载img", "********"+downimgList.get(j));
										String filen = MD5.getMD5(downimgList
												.get(j).getBytes());
										String sTypea = ".png";
										if (downimgList.get(j).lastIndexOf(".") > 0) {
											sTypea = downimgList.get(j)
													.substring(
															downimgList.get(j)
																	.lastIndexOf("."));

										}
										File fe = new File(
												Environment
														.getExternalStorageDirectory()
														+ "/TvNew/del/"
														+ filen + sTypea);
										FileTools.write2SDFromInput(fe,
												new URL(downimgList.get(j))
														.openStream());

									}
									// Records the type id as downloaded before the progress
									// broadcast goes out.
									BaseApplication.outlineflag.add(downbeanList.get(i).getWatchtypeid());
							Intent intent = new Intent(DownLoadView.OUTLINEDOWNLOAD_ACTION);
							// Integer percentage of items handled; with three items it reads 33,
							// then 66, then 100.
							BaseApplication.outlineindex = (i + 1) * 100
									/ downbeanList.size();
							context.sendBroadcast(intent);
							Log.i("下载一个完成", "****"+(i+1)+"***"+downbeanList.size()+
									"***"+downbeanList.get(i).getWatchtypeid()+"---"+downbeanList.get(i).getWatchtypename());
						}
					}
				} catch (Exception e) {
					// Any failure ends only the current item; the loop moves on, and that item
					// sends no progress broadcast.
					e.printStackTrace();
				}

				i++;
			}
		}

	}

	private boolean suspendFlag = false;
	public DownThread downThread;

	/**
	 * Takes effect when the running thread next reaches the top of its loop.
	 */
	public void setSuspendFlag() {
		this.suspendFlag = true;

	}

	/**
	 * Must follow startdown, because it locks and notifies downThread.
	 */
	public void setResume() {
		this.suspendFlag = false;
		synchronized (downThread) {
			downThread.notify();
		}
	}

	/**
	 * Returns the record built from the file's XML, or null if parsing throws.
	 */
	public DownLoadbean getDownLoadList(InputStream inStream) {
		XmlPullParser parser = Xml.newPullParser();
		DownLoadbean downbeans = null;
		try {
			parser.setInput(inStream, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:

					// Each item tag starts a new record, so when a file holds several items only
					// the last is returned. A field tag seen before any item throws on the null
					// record, which the catch turns into a null result.
					if ("item".equals(parser.getName())) {
						downbeans = new DownLoadbean();
					} else if ("watchTypeId".equals(parser.getName())) {
						downbeans.setWatchtypeid(parser.nextText());
					} else if ("contentPath".equals(parser.getName())) {
						downbeans.setContentPath(parser.nextText());
					} else if ("contentType".equals(parser.getName())) {
						downbeans.setContentType(parser.nextText());
					} else if ("directoryPic".equals(parser.getName())) {
						downbeans.setDirectoryPic(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = parser.next();// 自动下一个元素
			}

			inStream.close();

			return downbeans;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Collects the non-empty text of every img and vimg tag in document order and returns null if
	 * parsing throws.
	 */
	public ArrayList<String> getdownloadimgpath(InputStream inStream) {
		XmlPullParser parser = Xml.newPullParser();
		ArrayList<String> downimgpathList = new ArrayList<String>();
		try {
			parser.setInput(inStream, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {

				case XmlPullParser.START_TAG:
					if (parser.getName().equals("img")) {
						String temppath = parser.nextText();
						if (temppath != null && temppath.length() > 0)
							downimgpathList.add(temppath);
					} else if (parser.getName().equals("vimg")) {
						String temppath = parser.nextText();
						if (temppath != null && temppath.length() > 0)
							downimgpathList.add(temppath);
					} else if (parser.getName().equals("timestamp")) {
						time = parser.nextText();
					}
					break;
				}
				eventType = parser.next();// 自动下一个元素
			}
			inStream.close();
			return downimgpathList;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Serializable holder for one queued download, filled field by field while the XML is parsed.
	 */
	class DownLoadbean implements Serializable {
		String Watchtypeid;
		String DirectoryPic;
		String contentPath;
		String contentType;
		String Watchtypename;

		public String getDirectoryPic() {
			return DirectoryPic;
		}

		public void setDirectoryPic(String directoryPic) {
			DirectoryPic = directoryPic;
		}

		public String getWatchtypename() {
			return Watchtypename;
		}

		public void setWatchtypename(String watchtypename) {
			Watchtypename = watchtypename;
		}

		public String getContentPath() {
			return contentPath;
		}

		public void setContentPath(String contentPath) {
			this.contentPath = contentPath;
		}

		private static final long serialVersionUID = -3842624860351705931L;

		public String getWatchtypeid() {
			return Watchtypeid;
		}

		public void setWatchtypeid(String watchtypeid) {
			Watchtypeid = watchtypeid;
		}

		public String getContentType() {
			return contentType;
		}

		public void setContentType(String contentType) {
			this.contentType = contentType;
		}
	}

}
