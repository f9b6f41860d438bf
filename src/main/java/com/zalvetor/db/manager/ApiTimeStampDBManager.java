/*
 * Looks up the stored timestamp for one API name and package id in the timestamp_list table. Each
 * call opens the database, reads all matching rows and closes it before returning.
 */
package com.zalvetor.db.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvetor.bean.ApiTimeStamp;
import com.zalvetor.db.DBHelper;

public class ApiTimeStampDBManager {
	private DBHelper dbHelper;
	private SQLiteDatabase db;

	public ApiTimeStampDBManager(Context context) {
		dbHelper = new DBHelper(context);
	}
	
	/**
	 * 获取标记信息
	 * @param apido
	 * @param packageid
	 * @return
	 */
	public ApiTimeStamp getTimestampByApiDo(String apido, String packageid) {
		// Stays null when apido is null or empty, when no row matches, or when the query throws.
		ApiTimeStamp apiTimeStamp = null;
		Cursor c = null;
		if(apido != null && !apido.equals("")) {
			try {
				db = dbHelper.getReadableDatabase();
				c = db.rawQuery("SELECT * FROM timestamp_list where apido=? and packageid=? ", new String[] { apido, packageid });
				if(c != null) {
					// Each matching row overwrites apiTimeStamp, so with duplicate rows the last
					// one the cursor returns wins.
					while(c.moveToNext()) {
						apiTimeStamp = new ApiTimeStamp();
						apiTimeStamp.setApiDo(apido);
						apiTimeStamp.setPackageid(packageid);
						apiTimeStamp.setTimestamp(c.getString(c.getColumnIndexOrThrow("timestamp")));
						apiTimeStamp.setId(c.getInt(c.getColumnIndexOrThrow("id")));
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(c != null) c.close();
				// Closing here means every call reopens the database through dbHelper.
				if(db != null) db.close();
			}
		}
		
		return apiTimeStamp;
	}
}
