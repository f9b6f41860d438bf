/*
 * Stores, checks, deletes and lists favourited programme entries in the collect_program table.
 * Each method opens the database from the shared DBHelper into the db field, runs one insert,
 * delete or query, and closes it in finally, so no connection stays open between calls. An
 * exception is printed and leaves the method's starting result: 0 for deletes and the insert,
 * false for the check, and null or a partial list for the listing. Rows are matched by the four
 * keys programid, chid, packageid and starttime together, by collectid, or by the integer id.
 */
package com.zalvetor.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvetor.bean.Collect;
import com.zalvetor.db.DBHelper;

import java.util.ArrayList;

public class CollectDBManager {
	/**
	 * Built once in the constructor and reused by every call to open the database.
	 */
	private DBHelper dbHelper;
	/**
	 * Reassigned at the start of each call and closed before that call returns, so it carries
	 * nothing from one call to the next.
	 */
	private SQLiteDatabase db;

	public CollectDBManager(Context context) {
		dbHelper = new DBHelper(context);
	}

	/**
	 * 删除收藏
	 * 
	 * @param programid
	 * @param chid
	 * @param packageid
	 * @param starttime
	 */
	public int delCollect(String programid, String chid, String packageid,
			String starttime) {
		// Holds the count of deleted rows; it stays 0 when nothing matched or when an exception
		// was thrown before delete returned.
		int flag = 0;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			// All four keys must match, so a row with the same programid but a different starttime
			// is kept.
			String where = "programid=? and chid=? and packageid=? and starttime=?";
			String[] whereArgs = new String[] { programid, chid, packageid,
					starttime };
			// Placeholders bind in array order, so whereArgs must list the values in the same
			// order as the where string.
			flag = db.delete("collect_program", where, whereArgs);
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
		return flag;
	}

	/**
	 * 查询节目是否已经收藏
	 * 
	 * @param programid
	 * @param chid
	 * @param packageid
	 * @param startTime
	 * @return
	 */
	public boolean checkCollect(String programid, String chid,
			String packageid, String startTime) {
		boolean flg = false;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			// The bind order here is programid, startTime, chid, packageid, which differs from the
			// delete above; the array has to follow the order of the ? marks in this string.
			cursor = db.rawQuery(
					"select * from collect_program where programid=?"
							+ " and starttime=?"
							+ " and chid=? and packageid=?",
					new String[] { programid, startTime, chid, packageid });
			// Only the existence of a first row matters, so one match and several matches both
			// give true.
			if (null != cursor && cursor.moveToNext()) {
				flg = true;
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
		return flg;
	}

	/**
	 * 删除收藏
	 * 
	 * @param collectid
	 */
	public int delCollect(String collectid) {
		int flag = 0;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			String where = "collectid=?";
			String[] whereArgs = new String[] { collectid };
			// Every row whose collectid equals the argument is removed, and the return value
			// counts all of them.
			flag = db.delete("collect_program", where, whereArgs);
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
		return flag;
	}

	/**
	 * 删除收藏
	 * 
	 * @param id
	 */
	public int delCollectById(int id) {
		int flag = 0;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			String where = "id=?";
			// The int id is turned into text because whereArgs only accepts strings.
			String[] whereArgs = new String[] { String.valueOf(id) };
			flag = db.delete("collect_program", where, whereArgs);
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
		return flag;
	}

	/**
	 * 保存收藏信息
	 * 
	 * @param collect
	 *            protected String collectid;// 收藏id protected String packageid;//
	 *            电视节目单id protected String chid;// 频道id protected String
	 *            programid;// 频道programid protected String title;//
	 *            标题 protected String pic;// 图 protected String baseinfos;//
	 *            描述信息 protected String starttime;// 开始时间 protected String
	 *            endtime;// 结束时间
	 * @return
	 */
	public long saveCollectProgram(Collect collect) {
		// Stays 0 if an exception occurs before insert; otherwise it is the value insert returns:
		// the new row id, or -1 when the insert fails.
		long flag = 0;
		try {
			db = dbHelper.getReadableDatabase();
			ContentValues values = new ContentValues();
			// No id is put, so the stored id comes from the table's own definition.
			values.put("collectid", collect.getCollectid());
			values.put("chid", collect.getChid());
			values.put("packageid", collect.getPackageid());
			values.put("programid", collect.getProgramid());
			values.put("title", collect.getTitle());
			values.put("pic", collect.getPic());
			values.put("baseinfos", collect.getBaseinfos());
			values.put("starttime", collect.getStarttime());
			values.put("endtime", collect.getEndtime());
			// Nothing here checks for an existing match; checkCollect is the method that answers
			// whether the same programme is already stored.
			flag = db.insert("collect_program", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (db != null) {
				db.close();
			}
		}
		return flag;
	}

	/**
	 * 根据节目单id获取收藏列表
	 * 
	 * @param packageid
	 * @return
	 */
	public ArrayList<Collect> getCollectProgramByPackageid(String packageid) {
		ArrayList<Collect> collects = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			// Newest start first, as far as SQLite's comparison of the stored starttime values
			// follows time order.
			cursor = db.rawQuery(
					"SELECT * FROM collect_program where packageid=? ORDER BY starttime DESC ",
					new String[] { packageid });
			if (null != cursor) {
				collects = new ArrayList<Collect>();
				while (cursor.moveToNext()) {
					Collect collect = new Collect();
					// getColumnIndexOrThrow throws if a column is absent; the catch then leaves
					// collects with the rows already added, and those are returned.
					collect.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
					collect.setCollectid(cursor.getString(cursor.getColumnIndexOrThrow("collectid")));
					collect.setPackageid(cursor.getString(cursor.getColumnIndexOrThrow("packageid")));
					collect.setChid(cursor.getString(cursor.getColumnIndexOrThrow("chid")));
					collect.setProgramid(cursor.getString(cursor.getColumnIndexOrThrow("programid")));
					collect.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
					collect.setPic(cursor.getString(cursor.getColumnIndexOrThrow("pic")));
					collect.setBaseinfos(cursor.getString(cursor.getColumnIndexOrThrow("baseinfos")));
					collect.setStarttime(cursor.getString(cursor.getColumnIndexOrThrow("starttime")));
					collect.setEndtime(cursor.getString(cursor.getColumnIndexOrThrow("endtime")));
					collects.add(collect);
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
		// An empty list becomes null, so a packageid with no favourites and a failed open before
		// the list was created both return null.
		if (collects != null && collects.size() == 0) {
			collects = null;
		}
		return collects;
	}

}
