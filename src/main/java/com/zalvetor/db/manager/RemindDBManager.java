/*
 * Stores programme reminders in the programremind table and reads them back for one packageid at a
 * time. Every method opens its own connection from the shared DBHelper into the db field and
 * closes it in finally, so no connection is held between calls. Exceptions are only printed, and
 * the caller then gets false, an empty list or a bean with default values. The remindflg column
 * drives the queries: rows with "1" are the ones collected as due, rows with "2" are left out of
 * the upcoming view, and inserts and deletes turn rows with no flag into "1". getRemindList calls
 * getRemindListByNew first to find where its time window starts.
 */
package com.zalvetor.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvetor.bean.Remind;
import com.zalvetor.db.DBHelper;

import java.util.ArrayList;

public class RemindDBManager {
	/** 数据库访问类 */
	private DBHelper dbHelper;
	/**
	 * Holds the connection of whichever call is running. Because the field is shared,
	 * getRemindListByNew replaces and closes it when getRemindList calls it, so getRemindList
	 * opens its own connection only after that call returns.
	 */
	private SQLiteDatabase db;

	public RemindDBManager(Context context) {
		dbHelper = new DBHelper(context);
	}

	/**
	 * 删除所有预约
	 */
	public void delete() {
		try {
			db = dbHelper.getReadableDatabase();
			// Removes the reminders of every package, not only one packageid. The table itself
			// stays.
			db.execSQL("DELETE FROM programremind");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * 预约提醒保存或变更
	 * 
	 * @param remindBean
	 * @return
	 */
	public boolean insertRemind(Remind remindBean) {
		// Stays false when an exception is thrown or when insert reports failure.
		boolean flag = false;
		try {
			db = dbHelper.getReadableDatabase();
			// The insert and the flag update below commit together.
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("channelid", remindBean.getChannelid());
			values.put("channelname", remindBean.getChannelname());
			values.put("packageid", remindBean.getPackageid());
			values.put("tvid", remindBean.getTvid());
			values.put("channelnumber", remindBean.getChannelnumber());
			values.put("time", remindBean.getTime());
			values.put("starttime", remindBean.getStarttime());
			values.put("imageurl", remindBean.getImageurl());

			values.put("menuid", remindBean.getMenuid());
			values.put("programid", remindBean.getProgramid());
			values.put("programname", remindBean.getProgramname());
			values.put("endtime", remindBean.getEndtime());
			values.put("remindflg", remindBean.getRemindflg());
			// insert returns the new row id, or -1 if SQLite rejects the row, and -1 leaves flag
			// false below.
			long newid = db.insert("programremind", null, values);

			values = new ContentValues();
			values.put("remindflg", "1");
			// Only a row without a flag, as the new one is when remindBean has none, becomes
			// pending; reminders already marked "2" stay done.
			db.update("programremind", values, "remindflg is null", null);

			// Marking success before endTransaction commits both writes. Without it,
			// endTransaction would roll both of them back.
			db.setTransactionSuccessful();
			db.endTransaction();

			if (newid > 0)
				flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return flag;
	}

	/**
	 * 查询所有预定数据
	 * 
	 * @return
	 */
	public ArrayList<Remind> checkRemind(String time, boolean checkflg,
			String packageid) {
		ArrayList<Remind> list = new ArrayList<Remind>();
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			// checkflg picks one of two views. True gives reminders at or after time that are not
			// marked "2"; false gives those before time or marked "2". A row whose remindflg is
			// NULL fails remindflg!=? in SQL, so it shows up only in the false view, and only when
			// its time is earlier.
			if (checkflg) {
				cursor = db
						.rawQuery(
								"SELECT * FROM programremind where time>=? and remindflg!=? and packageid=? ORDER BY time asc ",
								new String[] { time, "2", packageid });
			} else {
				cursor = db
						.rawQuery(
								"SELECT * FROM programremind where (time<? or remindflg=?) and packageid=? ORDER BY time asc ",
								new String[] { time, "2", packageid });
			}
			// Rows come back in ascending time, and each one is copied column by column into a new
			// Remind.
			while (cursor != null && cursor.moveToNext()) {
				Remind bean = new Remind();
				// getColumnIndexOrThrow throws if a column is missing. The catch then returns the
				// rows already added.
				bean.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
				bean.setChannelid(cursor.getString(cursor
						.getColumnIndexOrThrow("channelid")));
				bean.setChannelname(cursor.getString(cursor
						.getColumnIndexOrThrow("channelname")));
				bean.setTvid(cursor.getString(cursor
						.getColumnIndexOrThrow("tvid")));
				bean.setPackageid(cursor.getString(cursor
						.getColumnIndexOrThrow("packageid")));
				bean.setChannelnumber(cursor.getString(cursor
						.getColumnIndexOrThrow("channelnumber")));
				bean.setTime(cursor.getString(cursor
						.getColumnIndexOrThrow("time")));
				bean.setStarttime(cursor.getString(cursor
						.getColumnIndexOrThrow("starttime")));
				bean.setImageurl(cursor.getString(cursor
						.getColumnIndexOrThrow("imageurl")));
				bean.setMenuid(cursor.getString(cursor
						.getColumnIndexOrThrow("menuid")));
				bean.setProgramid(cursor.getString(cursor
						.getColumnIndexOrThrow("programid")));
				bean.setProgramname(cursor.getString(cursor
						.getColumnIndexOrThrow("programname")));
				bean.setEndtime(cursor.getString(cursor
						.getColumnIndexOrThrow("endtime")));
				bean.setRemindflg(cursor.getString(cursor
						.getColumnIndexOrThrow("remindflg")));

				bean.setDeleteFlg(false);
				// DianFlg mirrors checkflg, so callers can tell which view a bean came from.
				// DeleteFlg always starts false.
				if (checkflg)
					bean.setDianFlg(true);
				else
					bean.setDianFlg(false);

				list.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return list;
	}

	/**
	 * 查询最近预约起五分钟内的所有预约
	 * 
	 * @return
	 */
	public ArrayList<Remind> getRemindList(long times, String packageid) {
		ArrayList<Remind> list = new ArrayList<Remind>();
		Cursor cursor = null;
		try {
			// The earliest pending reminder at or after times anchors the window.
			// getRemindListByNew never returns null, so the time check is what skips the query
			// when the returned bean carries no time.
			Remind newRemind = getRemindListByNew(times, packageid);
			if (newRemind != null && newRemind.getTime() != null) {
				db = dbHelper.getReadableDatabase();
				// The window is [times, earliest + 5 min). For example, with times = 1,000,000 and
				// the earliest reminder at 1,200,000 ms, the bound is 1,200,000 + 300,000 =
				// 1,500,000, so pending rows from 1,000,000 up to 1,499,999 are returned. If the
				// stored time is not numeric, Long.parseLong throws and the result is an empty
				// list.
				cursor = db
						.rawQuery(
								"SELECT * FROM programremind where time>=? and time<? and remindflg=? and packageid=? ORDER BY time asc",
								new String[] {
										String.valueOf(times),
										String.valueOf(Long
												.parseLong(newRemind.getTime()) + 5 * 60 * 1000),
										"1", packageid });
				while (cursor != null && cursor.moveToNext()) {
					Remind bean = new Remind();
					bean.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
					bean.setChannelid(cursor.getString(cursor
							.getColumnIndexOrThrow("channelid")));
					bean.setChannelname(cursor.getString(cursor
							.getColumnIndexOrThrow("channelname")));
					bean.setTvid(cursor.getString(cursor
							.getColumnIndexOrThrow("tvid")));
					bean.setPackageid(cursor.getString(cursor
							.getColumnIndexOrThrow("packageid")));
					bean.setChannelnumber(cursor.getString(cursor
							.getColumnIndexOrThrow("channelnumber")));
					bean.setTime(cursor.getString(cursor.getColumnIndexOrThrow("time")));
					bean.setStarttime(cursor.getString(cursor
							.getColumnIndexOrThrow("starttime")));
					bean.setImageurl(cursor.getString(cursor
							.getColumnIndexOrThrow("imageurl")));
					bean.setMenuid(cursor.getString(cursor
							.getColumnIndexOrThrow("menuid")));
					bean.setProgramid(cursor.getString(cursor
							.getColumnIndexOrThrow("programid")));
					bean.setProgramname(cursor.getString(cursor
							.getColumnIndexOrThrow("programname")));
					bean.setEndtime(cursor.getString(cursor
							.getColumnIndexOrThrow("endtime")));
					bean.setRemindflg(cursor.getString(cursor
							.getColumnIndexOrThrow("remindflg")));

					bean.setDeleteFlg(false);
					bean.setDianFlg(true);

					list.add(bean);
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
		return list;
	}

	/**
	 * 获得时间段预约
	 * 
	 * @param packageid
	 * @return
	 */
	public Remind getRemindListByNew(long times, String packageid) {
		// bean is created before the query and is always returned. When no row matches, the caller
		// gets a Remind holding only its default values rather than null.
		Remind bean = new Remind();
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			// limit 0,1 keeps only the first row, which is the earliest time at or after times
			// among rows flagged "1".
			cursor = db
					.rawQuery(
							"SELECT * FROM programremind where time>=? and remindflg=? and packageid=? ORDER BY time asc limit 0,1",
							new String[] { String.valueOf(times), "1",
									packageid });
			if (cursor != null && cursor.moveToNext()) {
				bean.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
				bean.setChannelid(cursor.getString(cursor
						.getColumnIndexOrThrow("channelid")));
				bean.setChannelname(cursor.getString(cursor
						.getColumnIndexOrThrow("channelname")));
				bean.setTvid(cursor.getString(cursor
						.getColumnIndexOrThrow("tvid")));
				bean.setPackageid(cursor.getString(cursor
						.getColumnIndexOrThrow("packageid")));
				bean.setChannelnumber(cursor.getString(cursor
						.getColumnIndexOrThrow("channelnumber")));
				bean.setTime(cursor.getString(cursor.getColumnIndexOrThrow("time")));
				bean.setStarttime(cursor.getString(cursor
						.getColumnIndexOrThrow("starttime")));
				bean.setImageurl(cursor.getString(cursor
						.getColumnIndexOrThrow("imageurl")));
				bean.setMenuid(cursor.getString(cursor
						.getColumnIndexOrThrow("menuid")));
				bean.setProgramid(cursor.getString(cursor
						.getColumnIndexOrThrow("programid")));
				bean.setProgramname(cursor.getString(cursor
						.getColumnIndexOrThrow("programname")));
				bean.setEndtime(cursor.getString(cursor
						.getColumnIndexOrThrow("endtime")));
				bean.setRemindflg(cursor.getString(cursor
						.getColumnIndexOrThrow("remindflg")));

				bean.setDeleteFlg(false);
				bean.setDianFlg(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return bean;
	}

	/**
	 * 判断预约是否存在
	 * 
	 * @param channelid
	 * @param programName
	 * @param time
	 * @param packageid
	 */
	public boolean checkIsEx(String channelid, String programName,
			String time, String packageid) {
		boolean flg = false;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			// The time argument is matched against starttime, not the time column. The result is
			// true as soon as one row matches all four values.
			cursor = db
					.rawQuery(
							"SELECT * FROM programremind where channelid=? and starttime=? and programname=? and packageid=? ",
							new String[] { channelid, time, programName,
									packageid });
			if (cursor != null && cursor.moveToNext()) {
				flg = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return flg;
	}

	/**
	 * 根据频道id、节目名和开始时间删除相应的预约
	 * 
	 * @param channelid
	 * @param programName
	 * @param time
	 * @param packageid
	 * @return
	 */
	public boolean delRemindBychid(String channelid, String programName,
			String time, String packageid) {
		boolean flag = false;
		try {
			db = dbHelper.getReadableDatabase();
			// delete returns the number of rows removed. Duplicates sharing the four values are
			// all removed and still give true.
			int newid = db
					.delete("programremind",
							"channelid=? and starttime=? and programname=? and packageid=?",
							new String[] { channelid, time, programName,
									packageid });

			// Runs even when nothing was deleted, and it is not in a transaction with the delete.
			// Only rows without a flag become pending; done reminders keep "2".
			ContentValues values = new ContentValues();
			values.put("remindflg", "1");
			db.update("programremind", values, "remindflg is null", null);
			if (newid > 0)
				flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return flag;
	}

	/**
	 * 根据ID删除预约
	 * 
	 * @param id
	 * @return
	 */
	public boolean delRemindById(int id) {
		boolean flag = false;
		try {
			db = dbHelper.getReadableDatabase();
			// The int id is passed as a string selection argument. A missing id deletes nothing
			// and gives false.
			int newid = db.delete("programremind", "id=?",
					new String[] { String.valueOf(id) });

			// Same update as in delRemindBychid, applied whether or not the id existed.
			ContentValues values = new ContentValues();
			values.put("remindflg", "1");
			db.update("programremind", values, "remindflg is null", null);
			if (newid > 0)
				flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
		return flag;
	}

	/**
	 * 更新多个预约
	 * 
	 * @param remindBeans
	 */
	public void upD(ArrayList<Remind> remindBeans) {
		try {
			db = dbHelper.getReadableDatabase();
			// Each bean overwrites only remindflg of the row with its id; other columns, and ids
			// not in the list, are untouched. No transaction wraps the loop, so an exception
			// mid-list keeps the updates already made. An empty list only opens and closes the
			// database.
			for (Remind bean : remindBeans) {
				ContentValues values = new ContentValues();
				values.put("remindflg", bean.getRemindflg());
				db.update("programremind", values, "id=?",
						new String[] { String.valueOf(bean.getId()) });
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
	}

}
