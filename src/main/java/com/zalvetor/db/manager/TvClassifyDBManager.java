/*
 * Reads the tvclass rows for one packageid into TvClassify objects, copying id, typeid, ischeck,
 * packageid, timestamp and typename from each row.
 */
package com.zalvetor.db.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvetor.bean.TvClassify;
import com.zalvetor.db.DBHelper;

import java.util.ArrayList;

public class TvClassifyDBManager {
	/** 数据库访问类 */
	private DBHelper dbHelper;
	private SQLiteDatabase db;

	public TvClassifyDBManager(Context context) {
		dbHelper = new DBHelper(context);
	}

	/**
	 * 获取电视选择的分类
	 * 
	 * @return
	 */
	public ArrayList<TvClassify> getTvClass(String packageid) {
		// Stays null if an exception is thrown before the list is created, so callers can get null
		// rather than an empty list. When no rows match, the result is an empty list.
		ArrayList<TvClassify> classifys = null;
		Cursor cursor = null;
		TvClassify tvClass = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery("SELECT * FROM tvclass where packageid=? ",
					new String[] { packageid });
			if (cursor != null) {
				classifys = new ArrayList<TvClassify>();
				// If a column is missing, getColumnIndexOrThrow throws. The catch then leaves the
				// rows already added, and that partial list is returned.
				while (cursor.moveToNext()) {
					tvClass = new TvClassify();

					tvClass.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
					tvClass.setTypeid(cursor.getString(cursor
							.getColumnIndexOrThrow("typeid")));
					tvClass.setIscheck(cursor.getString(cursor
							.getColumnIndexOrThrow("ischeck")));
					tvClass.setPackageid(cursor.getString(cursor
							.getColumnIndexOrThrow("packageid")));
					tvClass.setTimestamp(cursor.getString(cursor
							.getColumnIndexOrThrow("timestamp")));
					tvClass.setTypename(cursor.getString(cursor
							.getColumnIndexOrThrow("typename")));

					classifys.add(tvClass);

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
		return classifys;
	}

}
