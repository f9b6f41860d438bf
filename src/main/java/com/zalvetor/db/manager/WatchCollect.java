/*
 * Persists collected watch entries in the watchcollect table. insertRemind writes a
 * WatchLooKBean's thirteen columns, delRemindBychid deletes by directory id together with type id,
 * and getWatchList returns entries newest first by createtime. getCollectSubject turns the newest
 * entry's stored file path into a File. Each call opens and closes its own connection from
 * dbHelper.
 */
package com.zalvetor.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvetor.db.DBHelper;
import com.zalvetor.model.WatchLooKBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WatchCollect
{
	private DBHelper	dbHelper;
	private SQLiteDatabase	db;

	public WatchCollect(Context context)
	{
		dbHelper = new DBHelper(context);
	}

	public boolean insertRemind(WatchLooKBean entity)
	{
		boolean flag = false;
		try
		{
			db = dbHelper.getReadableDatabase();
			ContentValues values = new ContentValues();
			values.put("watchDirectoryId", entity.getWatchDirectoryId());
			values.put("directoryPic", entity.getDirectoryPic());
			values.put("directoryTitle", entity.getDirectoryTitle());
			values.put("directorySubtitle", entity.getDirectorySubtitle());
			values.put("type", entity.getType());
			values.put("watchTypeId", entity.getWatchTypeId());
			values.put("createtime", entity.getCreatetime());
			values.put("videoPath", entity.getVideoPath());
			values.put("contentPath", entity.getContentPath());
			values.put("status", entity.getStatus());
			values.put("contentType", entity.getContentType());
			values.put("watchSubjectId", entity.getWatchSubjectId());
			values.put("filepath", entity.getFilePath());
			// A positive row id means the insert succeeded; -1 or an exception leaves flag false.
			if (db.insert("watchcollect", null, values) > 0) flag = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (db != null) db.close();
		}
		return flag;
	}

	public int delRemindBychid(String cid, String wid)
	{
		int flag = 0;
		try
		{
			db = dbHelper.getReadableDatabase();
			// Both ids must match, so the same directory under two type ids counts as two separate
			// entries, and only one of them is removed.
			flag = db.delete("watchcollect", "watchDirectoryId=? and watchTypeId=?", new String[] { cid, wid });
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (db != null) db.close();
		}
		return flag;
	}

	public ArrayList<WatchLooKBean> getWatchList()
	{
		WatchLooKBean starFriendsModel;
		ArrayList<WatchLooKBean> starDBList = new ArrayList<WatchLooKBean>();
		Cursor cursor = null;
		try
		{
			db = dbHelper.getReadableDatabase();
			// Newest entries come first, so index 0 of the result is the latest collected item.
			cursor = db.rawQuery("SELECT * FROM watchcollect ORDER BY createtime desc", null);
			while (cursor != null && cursor.moveToNext())
			{
				starFriendsModel = new WatchLooKBean();
				starFriendsModel.setWatchDirectoryId(cursor.getString(cursor.getColumnIndexOrThrow("watchDirectoryId")));
				starFriendsModel.setDirectoryPic(cursor.getString(cursor.getColumnIndexOrThrow("directoryPic")));
				starFriendsModel.setDirectoryTitle(cursor.getString(cursor.getColumnIndexOrThrow("directoryTitle")));
				starFriendsModel.setDirectorySubtitle(cursor.getString(cursor.getColumnIndexOrThrow("directorySubtitle")));
				// type is not read from the table; every loaded bean gets "1000" whatever value
				// was stored.
				starFriendsModel.setType("1000");
				starFriendsModel.setWatchTypeId(cursor.getString(cursor.getColumnIndexOrThrow("watchTypeId")));
				starFriendsModel.setCreatetime(cursor.getString(cursor.getColumnIndexOrThrow("createtime")));
				starFriendsModel.setVideoPath(cursor.getString(cursor.getColumnIndexOrThrow("videoPath")));
				starFriendsModel.setContentPath(cursor.getString(cursor.getColumnIndexOrThrow("contentPath")));
				starFriendsModel.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("status")));
				starFriendsModel.setContentType(cursor.getString(cursor.getColumnIndexOrThrow("contentType")));
				starFriendsModel.setWatchSubjectId(cursor.getString(cursor.getColumnIndexOrThrow("watchSubjectId")));
				starFriendsModel.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow("filepath")));
				starDBList.add(starFriendsModel);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null) cursor.close();
			if (db != null) db.close();
		}
		return starDBList;
	}
	public File getCollectSubject(){
		WatchLooKBean bean = null;
		List<WatchLooKBean> list = getWatchList();
		if(list.size() > 0)
		{
			// Runs the query a second time rather than reusing list, and takes the first row of
			// that second result.
			bean = getWatchList().get(0);
		}
		// Stays null when the table is empty. The returned File is not checked for existence.
		File file = null;
		if(bean != null)
		{
			String fileDir = bean.getFilePath();
			// new File throws NullPointerException if the stored filepath is null.
			file = new File(fileDir);
		}
		return file;
	}
}
