/*
 * Treats the subjectwatchlook table as a presence marker: it checks whether any row exists, adds a
 * row of default values, and clears the table. No column values are read or written, the
 * SubjectWatchLook arguments are ignored, and any object returned is empty. Each method opens a
 * connection from DBHelper, closes it in finally and prints any exception.
 */
package com.zalvetor.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvetor.bean.SubjectWatchLook;
import com.zalvetor.db.DBHelper;

public class SubjectWatchLookDBManager {

	/** 数据库访问类 */
	private DBHelper dbHelper;
	private SQLiteDatabase db;

	public SubjectWatchLookDBManager(Context context) {
		dbHelper = new DBHelper(context);
	}

	/**
	 * 获取记录，无数据时返回null
	 * @return
	 */
	public SubjectWatchLook getlLoginUserInfo() {
		SubjectWatchLook message = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(
					"SELECT * FROM subjectwatchlook", null);
			// Only the existence of a first row matters. Its columns are not copied into the
			// object.
			if (cursor.moveToNext()) {
				message = new SubjectWatchLook();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return message;
	}
	
	/**
	 * 插入一条空记录
	 * @param message
	 * @return
	 */
	public Long savesubjectWatchLook(SubjectWatchLook message) {
		long flg = 0;
		try {
			db = dbHelper.getReadableDatabase();
			// An empty ContentValues needs the "id" nullColumnHack passed below, because SQLite
			// cannot insert a row that names no columns. Android then inserts id explicitly as
			// NULL.
			ContentValues cv = new ContentValues();

			// A row of default values is inserted. The result is the new row id, -1 if the insert
			// fails, or 0 if an exception is thrown first.
			flg = db.insert("subjectwatchlook", "id", cv);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return flg;
	}
	
	/**
	 * 更新记录（不写入任何数据，始终返回0）
	 * @param message
	 * @return
	 */
	public int updateSubjectWatchLook(SubjectWatchLook message) {
		int flg = 0;
		try {
			db = dbHelper.getReadableDatabase();
			ContentValues cv = new ContentValues();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return flg;
	}

	/**
	 * 清空数据
	 */
	public void delete() {
		try {
			db = dbHelper.getReadableDatabase();
			db.execSQL("DELETE FROM subjectwatchlook");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
	}
}
