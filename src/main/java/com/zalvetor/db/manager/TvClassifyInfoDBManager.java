/*
 * Reads and updates rows of the tvinfoclassify table, where each row is one type for a packageid
 * and ischeck marks the selected type with "1". Every method opens a database from the helper into
 * the shared db field, runs its query or updates, and closes the cursor and database in finally,
 * so no connection outlives a call. The read methods copy each row's columns into TvInfoClassify
 * beans. updSelectedTvInfoClassify leaves the given row as the only checked one among the rows of
 * its packageid, when a row with that id exists.
 */
package com.zalvetor.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvetor.bean.TvInfoClassify;
import com.zalvetor.db.DBHelper;

import java.util.ArrayList;

/**
 * 
 * @Description:电视信息类型表
 */
public class TvClassifyInfoDBManager {
	/**
	 * Created once per manager; each method asks it for a database again, since the previous call
	 * closed its database.
	 */
	private DBHelper dbHelper;
	/**
	 * Reassigned by every method and closed at the end of that same method.
	 */
	private SQLiteDatabase db;

	public TvClassifyInfoDBManager(Context context) {
		dbHelper = new DBHelper(context);
	}

	/**
	 * 获取默认的电视信息的类型
	 */
	public TvInfoClassify getDefTvClass(String packageid) {
		Cursor cursor = null;
		TvInfoClassify result=null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(
					"SELECT * FROM tvinfoclassify where packageid=? and ischeck=?",
					new String[] { packageid, "1" });
			if (cursor != null) {
				// If several rows are checked, each pass replaces result, so the last row returned
				// by the cursor wins. With no matching row, or on an exception, null is returned.
				while (cursor.moveToNext()) {
					result = new TvInfoClassify();
					result.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
					result.setIscheck(cursor.getString(cursor
							.getColumnIndexOrThrow("ischeck")));
					// Taken from the argument rather than the column; both are equal because of
					// the query's filter.
					result.setPackageid(packageid);
					result.setTypeid(cursor.getString(cursor
							.getColumnIndexOrThrow("typeid")));
					result.setTypename(cursor.getString(cursor
							.getColumnIndexOrThrow("typename")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}

		return result;
	}

	/**
	 * 
	 * @Description:获取电视信息的类型
	 */
	public ArrayList<TvInfoClassify> getTvClass(String packageid) {
		Cursor cursor = null;
		ArrayList<TvInfoClassify> result=null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(
					"SELECT * FROM tvinfoclassify where packageid=? order by typeid",
					new String[] { packageid });
			if (cursor != null) {
				// The list is created before any row is read, so no matching rows gives an empty
				// list, while an exception thrown before this line gives null.
				result = new ArrayList<TvInfoClassify>();
				while (cursor.moveToNext()) {
					TvInfoClassify bean = new TvInfoClassify();
					bean.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
					bean.setIscheck(cursor.getString(cursor
							.getColumnIndexOrThrow("ischeck")));
					bean.setPackageid(packageid);
					bean.setTypeid(cursor.getString(cursor
							.getColumnIndexOrThrow("typeid")));
					bean.setTypename(cursor.getString(cursor
							.getColumnIndexOrThrow("typename")));
					result.add(bean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return result;
	}

	/**
	 * 
	 * @Description:获取电视信息的类型（有多条时去掉最后一条）
	 */
	public ArrayList<TvInfoClassify> getTvClassNoLike(String packageid) {
		Cursor cursor = null;
		ArrayList<TvInfoClassify> result=null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(
					"SELECT * FROM tvinfoclassify where packageid=?  order by typeid",
					new String[] { packageid });
			if (cursor != null) {
				result = new ArrayList<TvInfoClassify>();
				while (cursor.moveToNext()) {
					TvInfoClassify bean = new TvInfoClassify();
					bean.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
					bean.setIscheck(cursor.getString(cursor
							.getColumnIndexOrThrow("ischeck")));
					bean.setPackageid(packageid);
					bean.setTypeid(cursor.getString(cursor
							.getColumnIndexOrThrow("typeid")));
					bean.setTypename(cursor.getString(cursor
							.getColumnIndexOrThrow("typename")));
					result.add(bean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		// Rows come ordered by typeid, so the dropped entry is the last in that order; e.g. rows
		// with typeids 1, 2, 3 return 1 and 2, while a single row is kept.
		if (result != null && result.size() > 1)
			result.remove((result.size() - 1));
		return result;
	}
	
	/**
	 * 
	 * @Description:更新电视信息选择类型
	 */
	public boolean updSelectedTvInfoClassify(int id) {
		boolean result = false;
		try {
			db = dbHelper.getReadableDatabase();
			// Both updates run in one transaction, so clearing the old selection and setting the
			// new one commit together or not at all.
			db.beginTransaction();
			ContentValues values1 = new ContentValues();
			values1.put("ischeck", "0");
			// This clears ischeck only on rows sharing the packageid of the given id. Only the id
			// set next stays checked.
			db.update("tvinfoclassify", values1,
					"packageid=(SELECT packageid FROM tvinfoclassify WHERE id=?)",
					new String[] { String.valueOf(id) });
			ContentValues values2 = new ContentValues();
			values2.put("ischeck", "1");
			db.update("tvinfoclassify", values2, "id=?",
					new String[] { String.valueOf(id) });
			db.setTransactionSuccessful();
			// This is true even when no row has this id, and then no row is changed.
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				// If setTransactionSuccessful was not reached, this rolls back both updates, so a
				// failure leaves the old selection in place and the method returns false.
				db.endTransaction();
				db.close();
			}

		}
		return result;
	}
}
