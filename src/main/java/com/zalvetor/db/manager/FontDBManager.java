/*
 * Reads and rewrites the font size setting held in the font_size table. getFontsize returns the
 * size and type of the last row the cursor visits, or null when the table is empty or the read
 * fails. updateFontsize writes the given values to every row inside a transaction. Each call opens
 * and closes its own connection through DBHelper.
 */
package com.zalvetor.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvetor.bean.FontSize;
import com.zalvetor.db.DBHelper;

public class FontDBManager {
	private DBHelper dbHelper;
	private SQLiteDatabase db;

	public FontDBManager(Context context) {
		dbHelper = new DBHelper(context);
	}

	/**
	 * 获取字体大小
	 * @return
	 */
	public FontSize getFontsize() {
		FontSize fontSize = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery("SELECT * FROM font_size", null);
			if (null != cursor) {
				// Each row replaces the previous object, so with several rows the last one read
				// wins.
				while (cursor.moveToNext()) {
					fontSize = new FontSize();
					fontSize.setFontsize(cursor.getFloat(cursor.getColumnIndexOrThrow("fontsize")));
					fontSize.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return fontSize;
	}

	/**
	 * 更新字体大小
	 * @param fontSize
	 * @return
	 */
	public boolean updateFontsize(FontSize fontSize) {
		boolean flg = false;
		try {
			
			db = dbHelper.getReadableDatabase();
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("fontsize", fontSize.getFontsize());
			values.put("type", fontSize.getType());
		    // A null where clause updates every row; on an empty table nothing is written, yet flg
		    // still becomes true because the row count is not checked.
		    db.update("font_size", values, null, null);
			db.setTransactionSuccessful();
			flg = true;
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (db != null) {
				// endTransaction commits only if setTransactionSuccessful ran; after an exception
				// the update is rolled back.
				db.endTransaction();
				db.close();
			}
		}
		return flg;
	}
}
