/*
 * Loads programme guide entries from the play_bill table, either every row or only the rows for
 * one city code, and maps id, citycode, playbillname and playbillid into PlayBill objects. Both
 * methods open their own connection through DBHelper, close the cursor and database in finally,
 * and return null instead of an empty list when no rows match.
 */
package com.zalvetor.db.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvetor.bean.PlayBill;
import com.zalvetor.db.DBHelper;

import java.util.ArrayList;

public class PlayBillDBManager {
	private DBHelper dbHelper;
	private SQLiteDatabase db;

	public PlayBillDBManager(Context context) {
		dbHelper = new DBHelper(context);
	}

	/**
	 * 获取节目单
	 * 
	 * @return
	 */
	public ArrayList<PlayBill> getPlayBills() {
		ArrayList<PlayBill> playBills = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			// No ORDER BY, so rows come back in whatever order SQLite reads them.
			cursor = db.rawQuery("SELECT * FROM play_bill", null);
			if (null != cursor) {
				playBills = new ArrayList<PlayBill>();
				while (cursor.moveToNext()) {
					PlayBill playBill = new PlayBill();
					// If a column is missing, getColumnIndexOrThrow throws and the null conversion
					// below is skipped, so the rows read so far are returned; a failure on the
					// first row returns an empty list.
					playBill.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
					playBill.setCitycode(cursor.getString(cursor.getColumnIndexOrThrow("citycode")));
					playBill.setPlaybillname(cursor.getString(cursor.getColumnIndexOrThrow("playbillname")));
					playBill.setPlaybillid(cursor.getString(cursor.getColumnIndexOrThrow("playbillid")));
					playBills.add(playBill);
				}
			}
			// An empty result is turned into null here, inside the try, so callers check for null
			// rather than size.
			if (playBills != null && playBills.size() == 0) {
				playBills = null;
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
		return playBills;
	}

	/**
	 * 获取节目单
	 * 
	 * @param citycode
	 * @return
	 */
	public ArrayList<PlayBill> getPlayBillsByCityCode(String citycode) {
		ArrayList<PlayBill> playBills = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			// Same mapping as getPlayBills, limited to rows whose citycode equals the argument; an
			// unknown code gives null through the check below.
			cursor = db.rawQuery("SELECT * FROM play_bill WHERE citycode = ?", new String[] { citycode });
			if (null != cursor) {
				playBills = new ArrayList<PlayBill>();
				while (cursor.moveToNext()) {
					PlayBill playBill = new PlayBill();
					playBill.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
					playBill.setCitycode(cursor.getString(cursor.getColumnIndexOrThrow("citycode")));
					playBill.setPlaybillname(cursor.getString(cursor.getColumnIndexOrThrow("playbillname")));
					playBill.setPlaybillid(cursor.getString(cursor.getColumnIndexOrThrow("playbillid")));
					playBills.add(playBill);
				}
			}
			// As above, no matching rows returns null instead of an empty list.
			if (playBills != null && playBills.size() == 0) {
				playBills = null;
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
		return playBills;
	}
}
