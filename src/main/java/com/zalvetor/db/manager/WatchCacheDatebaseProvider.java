/*
 * Keeps cached text content as files under BaseApplication.watchCachePicUri, indexing each file by
 * a row in the watchcache table that holds name, time, filename and the file's absolute path. save
 * and savedown first ask isWatch whether a row for the name and time already exists. If not, they
 * name the file with an MD5 of name plus time, insert the row, and only then write the message as
 * UTF-8. deleteDB finds rows older than seven days, deletes each file and then deletes its row by
 * path. Each database method opens a connection from dbHelper into the shared db field and closes
 * it before returning.
 */
package com.zalvetor.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;
import android.util.Log;

import com.zalvetor.bean.WatchCacheBean;
import com.zalvetor.db.DBHelper;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.utils.FileUtil;
import com.zalvetor.utils.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

// 表图片本地存储
public class WatchCacheDatebaseProvider {
	public String TABLE_NAME = "watchcache";
	private DBHelper dbHelper;
	private SQLiteDatabase db;
	/**
	 * Holds the rows found by the most recent deleteDB sweep; each sweep replaces the list.
	 */
	public  ArrayList<WatchCacheBean>  watchlist=new ArrayList<WatchCacheBean>();
	public WatchCacheDatebaseProvider(Context context) {
		dbHelper = new DBHelper(context);
	}
	

	/**
	 * Returns true only when insert returns a positive row id; insert returns -1 on failure, and
	 * any exception is printed and also yields false.
	 */
	public boolean insertRemind(WatchCacheBean entity) {
		boolean flag = false;
		try {
			db = dbHelper.getReadableDatabase();
			ContentValues values = new ContentValues();
			values.put("name", entity.getName());
			values.put("time",entity.getTime());
			values.put("filename",entity.getFileName());
			values.put("filenames",entity.getFilePath());
			if (db.insert("watchcache", null, values) > 0){
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return flag;
	}
	

	/**
	 * The filenames column stores the absolute file path, so this removes the rows for one cached
	 * file and returns how many were removed, or 0 on error.
	 */
	public int delRemindBychid(String cid) {
		int flag = 0;
		try {
			db = dbHelper.getReadableDatabase();
			flag = db.delete("watchcache",
					"filenames=?", new String[] { cid });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return flag;
	}

	public ArrayList<WatchCacheBean> getWatchList(String name) {
		return queryWatchList("SELECT * FROM watchcache where name=?", name);
	}
	public ArrayList<WatchCacheBean> getWatchListTime(String time) {
		// SQLite compares these times as text, so rows order by time only when stored values and
		// the argument share the same digit layout.
		return queryWatchList("SELECT * FROM watchcache where time>=?", time);
	}
	/**
	 * Runs sql with its one parameter and reads each row into a bean. Errors give an empty list.
	 */
	private ArrayList<WatchCacheBean> queryWatchList(String sql, String value) {
		WatchCacheBean starFriendsModel;
		ArrayList<WatchCacheBean> starDBList = new ArrayList<WatchCacheBean>();
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(sql, new String[] { value });
			// getColumnIndexOrThrow throws if a column is missing, which lands in the catch, so
			// the caller gets only the rows read up to that point.
			while (cursor != null && cursor.moveToNext()) {
				starFriendsModel = new WatchCacheBean();
				starFriendsModel.setTime(cursor.getString(cursor
						.getColumnIndexOrThrow("time")));
				starFriendsModel.setName(cursor.getString(cursor
						.getColumnIndexOrThrow("name")));
				starFriendsModel.setFileName(cursor.getString(cursor
						.getColumnIndexOrThrow("filename")));
				starFriendsModel.setFilePath(cursor.getString(cursor
						.getColumnIndexOrThrow("filenames")));
				starDBList.add(starFriendsModel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return starDBList;
	}
	public boolean isWatch(String name,String times) {
		boolean iscun=false;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery("SELECT * FROM watchcache where name=? and time=?", new String[] { name,times });
			// One matching row is enough to report the pair as already cached.
			if (cursor != null && cursor.moveToNext()) {
				iscun=true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return iscun;
	} 
	public void deleteDB() {
		// 1000*60*60*24*7 = 604,800,000 ms (seven days), which is below the int maximum of
		// 2,147,483,647, so the int product does not overflow before it is widened to long.
		long del_con=1000*60*60*24*7;
		long sevenDay=System.currentTimeMillis()-del_con;
		// The cutoff is turned into text in the same pattern so the query below can compare it
		// with the stored time strings.
		String timer=DateFormat.format("yyyyMMddhhmmss", new Date(sevenDay)).toString();
		watchlist=queryWatchList("SELECT * FROM watchcache where time<?", timer);
		for(int i=0;i<watchlist.size();i++){
			// A row is removed only when its file is gone, either deleted now or already missing;
			// if the file delete fails, the row stays and the next sweep tries again.
			if(deleteSDFile(watchlist.get(i).getFilePath())){
				delRemindBychid(watchlist.get(i).getFilePath());
			}
		}
	}
	public boolean deleteSDFile(String filepath) {
		File f = new File(filepath);
		// Missing paths and directories count as deleted, so their rows can still be purged.
		if (f == null || !f.exists() || f.isDirectory())
			return true;
		return f.delete();
	}
	public void save(String message, String flietime, String name, String times) {
		boolean isAppStart=isWatch(name, times);
		if (!isAppStart) {
			Log.d("保存更新", "保存更新");
			if (FileUtil.sdCardExist()) {
				// Because the name is derived from name followed by times, the same pair always
				// maps to the same file path.
				String filep = MD5.getMD5(new StringBuilder().append(name)
						.append(times).toString().getBytes());
				File file = new File(BaseApplication.watchCachePicUri + "/"
						+ filep);
				if (!file.exists()) {
					FileOutputStream outStream;
					try {
						WatchCacheBean entity = new WatchCacheBean();
						entity.setFileName(flietime);
						entity.setFilePath(file.getAbsolutePath());
						entity.setName(name);
						entity.setTime(times);
						// The file is written only after the row insert succeeds; an IOException
						// after the insert leaves the row in place, and a later sweep still
						// removes it because a missing file counts as deleted.
						if (insertRemind(entity)) {
							file.createNewFile();
							outStream = new FileOutputStream(file);
							outStream.write(message.getBytes("UTF-8"));
							outStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else{
					Log.d("保存更新", "文件已存在 name"+name);
				}
			}

		}

	}
	/**
	 * Runs the same steps as save, producing the same row and the same file name for a given name
	 * and time.
	 */
	public void savedown(String message, String flietime, String name, String times) {
		boolean isAppStart=isWatch(name, times);
		if (!isAppStart) {
			Log.d("保存更新", "保存更新");
			if (FileUtil.sdCardExist()) {
				String filep = MD5.getMD5(new StringBuilder().append(name)
						.append(times).toString().getBytes());
				File file = new File(BaseApplication.watchCachePicUri + "/"
						+ filep);
				if (!file.exists()) {
					FileOutputStream outStream;
					try {
						WatchCacheBean entity = new WatchCacheBean();
						entity.setFileName(flietime);
						entity.setFilePath(file.getAbsolutePath());
						entity.setName(name);
						entity.setTime(times);
						if (insertRemind(entity)) {
							file.createNewFile();
							outStream = new FileOutputStream(file);
							outStream.write(message.getBytes("UTF-8"));
							outStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else{
					Log.d("保存更新", "文件已存在 name"+name);
				}
			}

		}

	}
}
