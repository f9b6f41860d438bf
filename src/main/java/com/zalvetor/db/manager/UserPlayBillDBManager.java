/*
 * Stores and reads a user's TV program bills in SQLite through DBHelper: one row per bill in
 * user_play_bill, its channels in tvinfo, and its channel categories in tvinfoclassify and
 * tvinfoclassifysub. Each public method opens the database through the helper, keeps it in the
 * shared db field, does its work and closes it in finally, so no connection lasts past one call.
 * Writes that touch several tables or rows run inside one transaction, so either all of them
 * commit or none do. The select, insert and save paths first set isselected to 0 on every bill,
 * then mark a single bill with 1. Exceptions are caught and printed, and the caller gets null, 0
 * or false instead.
 */
package com.zalvetor.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvetor.bean.TvInfoClassify;
import com.zalvetor.bean.TvInfoClassifySub;
import com.zalvetor.bean.TvInfoNew;
import com.zalvetor.bean.UserPlayBill;
import com.zalvetor.db.DBHelper;
import com.zalvetor.model.TvInfoClassifyModel;

import java.util.ArrayList;
import java.util.List;

// 处理用户使用的节目单
public class UserPlayBillDBManager {
	/**
	 * Opens the database for every method; it is created once per manager, from the Context given
	 * to the constructor.
	 */
	private DBHelper dbHelper;
	/**
	 * Reassigned at the start of every method and closed in its finally block, so it only holds a
	 * live handle while a call is running.
	 */
	private SQLiteDatabase db;

	public UserPlayBillDBManager(Context context) {
		dbHelper = new DBHelper(context);
	}

	// 获取完整的节目单
	public ArrayList<UserPlayBill> getPlayBills() {
		// Stays null if opening the database or running the query throws before the list is
		// created. With no rows the caller gets an empty list instead.
		ArrayList<UserPlayBill> userPlayBills = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			String sql = "SELECT * FROM user_play_bill";
			cursor = db.rawQuery(sql, null);
			// Columns are looked up by name with getColumnIndexOrThrow, so a missing column
			// throws, is caught below, and the rows read so far are still returned.
			if (cursor != null) {
				userPlayBills = new ArrayList<UserPlayBill>();
				while (cursor.moveToNext()) {
					UserPlayBill userPlayBill = new UserPlayBill();
					userPlayBill.setId(cursor.getInt(cursor
							.getColumnIndexOrThrow("id")));
					userPlayBill.setInfrared(cursor.getString(cursor
							.getColumnIndexOrThrow("infrared")));
					userPlayBill.setIsselected(cursor.getString(cursor
							.getColumnIndexOrThrow("isselected")));
					userPlayBill.setOperatorcode(cursor.getString(cursor
							.getColumnIndexOrThrow("operatorcode")));
					userPlayBill.setPlaybillid(cursor.getString(cursor
							.getColumnIndexOrThrow("playbillid")));
					userPlayBill.setRemotename(cursor.getString(cursor
							.getColumnIndexOrThrow("remotename")));
					userPlayBill.setUpdatetime(cursor.getString(cursor
							.getColumnIndexOrThrow("updatetime")));
					userPlayBill.setPlaybillname(cursor.getString(cursor
							.getColumnIndexOrThrow("playbillname")));
					userPlayBills.add(userPlayBill);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed before the database so it never reads from a closed connection.
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return userPlayBills;
	}

	// 获取用户默认使用的节目单基本信息
	public UserPlayBill getDefPlayBill() {
		// Returns null when no row has isselected = 1 or the query fails.
		UserPlayBill userPlayBill = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			// isselected is stored as text ("0"/"1"); SQLite compares it with the integer 1
			// through column affinity.
			String sql = "SELECT * FROM user_play_bill WHERE isselected = 1";
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				// Each matching row overwrites the previous object, so if several rows were
				// flagged the last one the cursor returns wins.
				while (cursor.moveToNext()) {
					userPlayBill = new UserPlayBill();
					userPlayBill.setId(cursor.getInt(cursor
							.getColumnIndexOrThrow("id")));
					userPlayBill.setInfrared(cursor.getString(cursor
							.getColumnIndexOrThrow("infrared")));
					userPlayBill.setIsselected(cursor.getString(cursor
							.getColumnIndexOrThrow("isselected")));
					userPlayBill.setOperatorcode(cursor.getString(cursor
							.getColumnIndexOrThrow("operatorcode")));
					userPlayBill.setPlaybillid(cursor.getString(cursor
							.getColumnIndexOrThrow("playbillid")));
					userPlayBill.setRemotename(cursor.getString(cursor
							.getColumnIndexOrThrow("remotename")));
					userPlayBill.setUpdatetime(cursor.getString(cursor
							.getColumnIndexOrThrow("updatetime")));
					userPlayBill.setPlaybillname(cursor.getString(cursor
							.getColumnIndexOrThrow("playbillname")));
				}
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
		return userPlayBill;
	}

	// 更新用户默认使用的节目单
	public boolean updDefPlayBill(int id) {
		// Returns true even when id matches no row, because update reports no error in that case;
		// every bill is then left unselected.
		boolean isSuccess = false;
		try {
			db = dbHelper.getReadableDatabase();
			// Both updates share this transaction: if the second one throws, endTransaction rolls
			// back the clearing step and the old selection stays.
			db.beginTransaction();
			ContentValues updDefault = new ContentValues();
			updDefault.put("isselected", "0");
			// A null where clause updates every row of user_play_bill.
			db.update("user_play_bill", updDefault, null, null);

			ContentValues setDefault = new ContentValues();
			setDefault.put("isselected", "1");
			db.update("user_play_bill", setDefault, "id=?",
					new String[] { String.valueOf(id) });
			db.setTransactionSuccessful();
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return isSuccess;
	}

	// 插入一套节目单，并返回id
	public int insertPlayBill(UserPlayBill playBill) {
		// 0 is returned when playBill is null or an exception is thrown before the insert.
		// SQLiteDatabase.insert returns -1 when the insert itself fails.
		int insertId = 0;
		if (playBill != null) {
			try {
				db = dbHelper.getReadableDatabase();
				db.beginTransaction();
				ContentValues updDefault = new ContentValues();
				updDefault.put("isselected", "0");
				// Clears the old selection first so the row inserted below is the only one with
				// isselected = 1.
				db.update("user_play_bill", updDefault, null, null);

				ContentValues contentValues = new ContentValues();
				contentValues.put("isselected", "1");
				contentValues.put("infrared", playBill.getInfrared());
				contentValues.put("operatorcode", playBill.getOperatorcode());
				contentValues.put("playbillid", playBill.getPlaybillid());
				contentValues.put("remotename", playBill.getRemotename());
				contentValues.put("updatetime", playBill.getUpdatetime());
				contentValues.put("playbillname", playBill.getPlaybillname());
				// insert returns the new row id as a long. It is cast to int, which matches the
				// integer id column read back in getPlayBills.
				insertId = (int) db.insert("user_play_bill", null,
						contentValues);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}
		}
		return insertId;
	}

	// 保存一套节目单并将其设为选中
	public boolean savePlayBill(UserPlayBill playBill,
			List<TvInfoNew> tvinfoNews,
			List<TvInfoClassifyModel> tvInfoClassifyModels) {
		boolean isSuccess = false;
		// All lists must be non-null and non-empty; otherwise nothing is written and false is
		// returned.
		if (playBill != null && tvinfoNews != null && tvInfoClassifyModels != null 
				&& tvinfoNews.size() > 0 && tvInfoClassifyModels.size() > 0) {
			try {
				db = dbHelper.getReadableDatabase();
				db.beginTransaction();
				ContentValues updDefault = new ContentValues();
				updDefault.put("isselected", "0");
				db.update("user_play_bill", updDefault, null, null);

				ContentValues contentValues = new ContentValues();
				contentValues.put("isselected", "1");
				contentValues.put("infrared", playBill.getInfrared());
				contentValues.put("operatorcode", playBill.getOperatorcode());
				contentValues.put("playbillid", playBill.getPlaybillid());
				contentValues.put("remotename", playBill.getRemotename());
				contentValues.put("updatetime", playBill.getUpdatetime());
				contentValues.put("playbillname", playBill.getPlaybillname());
				// The new bill's row id links each tvinfo row inserted below through its userpid
				// column.
				int userpid = (int) db.insert("user_play_bill", null,
						contentValues);

				// 保存播目单
				ContentValues tmp = null;
				for (TvInfoNew tvInfoNew : tvinfoNews) {
					tmp = new ContentValues();
					tmp.put("tvname", tvInfoNew.getTvname());
					tmp.put("chid", tvInfoNew.getChid());
					tmp.put("chname", tvInfoNew.getChname());
					tmp.put("tvid", tvInfoNew.getTvid());
					tmp.put("logo", tvInfoNew.getLogo());
					tmp.put("num", tvInfoNew.getNum());
					tmp.put("type", tvInfoNew.getType());
					// Channels are tagged with both the bill's playbillid and its userpid;
					// category rows further down use playbillid as packageid.
					tmp.put("playbillid", playBill.getPlaybillid());
					// New channels start shown (isshow 1) and not liked (islike 0).
					tmp.put("isshow", "1");
					tmp.put("islike", "0");
					tmp.put("userpid", userpid);
					db.insert("tvinfo", null, tmp);
				}

				// 保存分类
				TvInfoClassify tvInfoClassify = null;
				ArrayList<TvInfoClassifySub> tvInfoClassifySubs = null;
				// Each model yields one tvinfoclassify row plus one tvinfoclassifysub row per sub
				// entry. A model with a null classify or sub list throws, and the whole save rolls
				// back.
				for (TvInfoClassifyModel tvInfoClassifyModel : tvInfoClassifyModels) {
					tvInfoClassify = tvInfoClassifyModel.getTvInfoClassify();
					tvInfoClassifySubs = tvInfoClassifyModel
							.getTvInfoClassifySubs();
					tmp = new ContentValues();
					tmp.put("ischeck", "0");
					tmp.put("packageid", playBill.getPlaybillid());
					tmp.put("typeid", tvInfoClassify.getTypeid());
					tmp.put("typename", tvInfoClassify.getTypename());
					db.insert("tvinfoclassify", null, tmp);
					for (TvInfoClassifySub tvInfoClassifySub : tvInfoClassifySubs) {
						tmp = new ContentValues();
						tmp.put("chid", tvInfoClassifySub.getChid());
						tmp.put("packageid", playBill.getPlaybillid());
						tmp.put("typeid", tvInfoClassifySub.getTypeid());
						db.insert("tvinfoclassifysub", null, tmp);
					}
				}

				// 加入全部频道分类
				tmp = new ContentValues();
				// The all-channels category is stored with typeid "0" and ischeck 1, so it is the
				// category checked by default. Every other category is stored with ischeck 0.
				tmp.put("ischeck", "1");
				tmp.put("packageid", playBill.getPlaybillid());
				tmp.put("typeid", "0");
				tmp.put("typename", "全部频道");
				db.insert("tvinfoclassify", null, tmp);

				// 加入喜欢的频道分类
				tmp = new ContentValues();
				tmp.put("ischeck", "0");
				tmp.put("packageid", playBill.getPlaybillid());
				// The liked-channels category uses typeid "100000" and starts unchecked.
				tmp.put("typeid", "100000");
				tmp.put("typename", "喜欢的频道");
				db.insert("tvinfoclassify", null, tmp);
				
				// Commits only after every insert above succeeded. Any exception skips this line,
				// so endTransaction rolls back the bill row, its channels and its categories
				// together.
				db.setTransactionSuccessful();
				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}
		}
		return isSuccess;
	}

	// 更新已存在的UserPlayBill数据
	public boolean updUserPlayBill(UserPlayBill userPlayBill) {
		// Runs without a transaction. It is a single update keyed by the bill's id, and it returns
		// true even if no row matched.
		boolean isSuccess = false;
		if (userPlayBill != null) {
			try {
				db = dbHelper.getReadableDatabase();
				ContentValues contentValues = new ContentValues();
				// Writes isselected exactly as given, without clearing other bills, so the caller
				// must keep the single-selection rule.
				contentValues.put("isselected", userPlayBill.getIsselected());
				contentValues.put("infrared", userPlayBill.getInfrared());
				contentValues.put("operatorcode",
						userPlayBill.getOperatorcode());
				contentValues.put("playbillid", userPlayBill.getPlaybillid());
				contentValues.put("remotename", userPlayBill.getRemotename());
				contentValues.put("updatetime", userPlayBill.getUpdatetime());
				contentValues.put("playbillname",
						userPlayBill.getPlaybillname());
				db.update("user_play_bill", contentValues, "id=?",
						new String[] { String.valueOf(userPlayBill.getId()) });
				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		return isSuccess;
	}

	// 将一个已存在的旧数据更新为新的数据
	public boolean updUserPlayBill(UserPlayBill playBill,
			List<TvInfoNew> tvinfoNews,
			List<TvInfoClassifyModel> tvInfoClassifyModels,
			List<TvInfoNew> updateTvinfoNew) {
		// Same input rule as savePlayBill: both lists non-null and non-empty, or nothing happens
		// and false is returned.
		boolean isSuccess = false;
		if (playBill != null && tvinfoNews != null && tvInfoClassifyModels != null 
				&& tvinfoNews.size() > 0 && tvInfoClassifyModels.size() > 0) {
			try {
				db = dbHelper.getReadableDatabase();
				db.beginTransaction();
				ContentValues up = new ContentValues();
				up.put("isselected", playBill.getIsselected());
				up.put("infrared", playBill.getInfrared());
				up.put("operatorcode", playBill.getOperatorcode());
				up.put("playbillid", playBill.getPlaybillid());
				up.put("remotename", playBill.getRemotename());
				up.put("updatetime", playBill.getUpdatetime());
				up.put("playbillname", playBill.getPlaybillname());
				// Rewrites the bill row found by its existing id. Its channels and categories are
				// then replaced, not edited.
				db.update("user_play_bill", up, "id=?",
						new String[] { String.valueOf(playBill.getId()) });

				// 更新播目单
				if (updateTvinfoNew != null && updateTvinfoNew.size() > 0) {
				    TvInfoNew itemInfoNew = null;
					for (TvInfoNew tvInfoNew : updateTvinfoNew) {
						// Only the first entry with an equal chid is updated, because of the
						// break. A tvinfoNews entry with a null chid throws here and rolls back
						// the whole update.
						for (int i = 0; i < tvinfoNews.size(); i++) {
							if (tvinfoNews.get(i).getChid()
									.equals(tvInfoNew.getChid())) {
								itemInfoNew = tvinfoNews.get(i);
								itemInfoNew.setIslike(tvInfoNew.getIslike());
								itemInfoNew.setIsshow(tvInfoNew.getIsshow());
								itemInfoNew.setNum(tvInfoNew.getNum());
								break;
							}
						}
					}
				}
				// Old channels are removed by playbillid, not userpid. The rows written below
				// carry the same playbillid and the bill's existing id as userpid.
				db.delete("tvinfo", "playbillid=?",
						new String[] { playBill.getPlaybillid() });
				ContentValues tmp = null;
				for (TvInfoNew tvInfoNew : tvinfoNews) {
					tmp = new ContentValues();
					tmp.put("tvname", tvInfoNew.getTvname());
					tmp.put("chid", tvInfoNew.getChid());
					tmp.put("chname", tvInfoNew.getChname());
					tmp.put("tvid", tvInfoNew.getTvid());
					tmp.put("logo", tvInfoNew.getLogo());
					tmp.put("num", tvInfoNew.getNum());
					tmp.put("type", tvInfoNew.getType());
					tmp.put("playbillid", playBill.getPlaybillid());
					// isshow and islike keep the values merged above; new channels default to
					// shown and not liked.
					tmp.put("isshow", tvInfoNew.getIsshow() != null ? tvInfoNew.getIsshow() : "1");
					tmp.put("islike", tvInfoNew.getIslike() != null ? tvInfoNew.getIslike() : "0");
					// Reuses the existing bill id, so delUserPlayBill, which deletes by userpid,
					// still finds these rows.
					tmp.put("userpid", playBill.getId());
					db.insert("tvinfo", null, tmp);
				}

				// 清空分类信息
				db.delete("tvinfoclassify", "packageid=?", new String[] { playBill.getPlaybillid() });
				db.delete("tvinfoclassifysub", "packageid=?", new String[] { playBill.getPlaybillid() });

				// 保存分类
				TvInfoClassify tvInfoClassify = null;
				ArrayList<TvInfoClassifySub> tvInfoClassifySubs = null;
				for (TvInfoClassifyModel tvInfoClassifyModel : tvInfoClassifyModels) {
					tvInfoClassify = tvInfoClassifyModel.getTvInfoClassify();
					tvInfoClassifySubs = tvInfoClassifyModel
							.getTvInfoClassifySubs();
					tmp = new ContentValues();
					tmp.put("ischeck", "0");
					tmp.put("packageid", playBill.getPlaybillid());
					tmp.put("typeid", tvInfoClassify.getTypeid());
					tmp.put("typename", tvInfoClassify.getTypename());
					db.insert("tvinfoclassify", null, tmp);
					for (TvInfoClassifySub tvInfoClassifySub : tvInfoClassifySubs) {
						tmp = new ContentValues();
						tmp.put("chid", tvInfoClassifySub.getChid());
						tmp.put("packageid", playBill.getPlaybillid());
						tmp.put("typeid", tvInfoClassifySub.getTypeid());
						db.insert("tvinfoclassifysub", null, tmp);
					}
				}

				// 加入全部频道分类
				tmp = new ContentValues();
				// Recreates the same two fixed categories as savePlayBill, because the delete
				// above removed them too.
				tmp.put("ischeck", "1");
				tmp.put("packageid", playBill.getPlaybillid());
				tmp.put("typeid", "0");
				tmp.put("typename", "全部频道");
				db.insert("tvinfoclassify", null, tmp);

				// 加入喜欢的频道分类
				tmp = new ContentValues();
				tmp.put("ischeck", "0");
				tmp.put("packageid", playBill.getPlaybillid());
				tmp.put("typeid", "100000");
				tmp.put("typename", "喜欢的频道");
				db.insert("tvinfoclassify", null, tmp);

				// If any delete or insert above throws, this is skipped and the bill row, channels
				// and categories all roll back to their previous state.
				db.setTransactionSuccessful();
				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}
		}
		return isSuccess;
	}
	
	// 删除用户播放表中的数据并删除与这套节目单有关的所有数据
	public boolean delUserPlayBill(int id, String playbillid) {
		// Needs both keys: id removes the bill row and its tvinfo rows through userpid, while
		// playbillid removes the category rows through packageid.
		boolean isSuccess = false;
		try {
			db = dbHelper.getReadableDatabase();
			// All four deletes share one transaction, so a failure leaves the bill and all its
			// related rows in place.
			db.beginTransaction();
			db.delete("user_play_bill", "id=?",
					new String[] { String.valueOf(id) });
			db.delete("tvinfo", "userpid=?",
					new String[] { String.valueOf(id) });
			db.delete("tvinfoclassify", "packageid = ? ",
					new String[] { playbillid });
			db.delete("tvinfoclassifysub", "packageid = ? ",
					new String[] { playbillid });
			// Deleting rows that do not exist is not an error, so an unknown id or playbillid
			// still returns true.
			db.setTransactionSuccessful();
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return isSuccess;
	}

	// 是否存在播放单id
	public boolean isExistPlaybillid(String playbillid) {
		Cursor cursor = null;
		// Also stays false if the query throws, so a database error reads as "not found".
		boolean isExist = false;
		try {
			db = dbHelper.getReadableDatabase();
			String sql = "SELECT * FROM user_play_bill WHERE playbillid = ?";
			// playbillid is bound as a query argument instead of being joined into the SQL string.
			cursor = db.rawQuery(sql, new String[] { playbillid });
			if (cursor != null) {
				// Any row sets the flag. The loop still walks every match; checking moveToFirst or
				// getCount would give the same answer.
				while (cursor.moveToNext()) {
					isExist = true;
				}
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
		return isExist;
	}
}
