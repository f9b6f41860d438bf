/*
 * Reads and updates rows of the tvinfo SQLite table, turning each row into a TvInfoNew bean. The
 * query methods filter rows by playbill id or user playbill id together with the isshow, islike
 * and isupda flag columns, usually sort by num, and copy the same twelve columns onto the bean.
 * The update methods change the islike flag, the isshow flag or the num value of one row, matched
 * by id. Every method opens a database from the helper into the shared db field and closes it in
 * its finally block, so calls need no particular order.
 */
package com.zalvetor.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvetor.bean.TvInfoNew;
import com.zalvetor.bean.UserPlayBill;
import com.zalvetor.db.DBHelper;

import java.util.ArrayList;

/**
 * 频道信息
 */
public class TvInfoDBManager {
    /**
     * Created once per manager instance and asked for a database at the start of every method
     * call.
     */
    private DBHelper dbHelper;
    /**
     * Holds the handle for the call in progress. Each method reassigns and closes it, so between
     * calls the field refers to a closed database.
     */
    private SQLiteDatabase db;

    /**
     * Only builds the helper. No database is opened until one of the methods runs.
     */
    public TvInfoDBManager(Context context) {
        dbHelper = new DBHelper(context);
    }

    /**
     * Returns all rows for this playbillid, whatever their isshow, islike or userpid values. The
     * list is empty when nothing matches and null if the query throws. If mapping fails partway,
     * the rows already read are returned.
     */
    public ArrayList<TvInfoNew> getTvAllByPackageid(String playbillid) {
        Cursor cursor = null;
        ArrayList<TvInfoNew> tvinolist = null;
        try {
            db = dbHelper.getReadableDatabase();
            // The id is passed as a bound argument rather than concatenated into the SQL. Rows
            // come back sorted by the num column.
            cursor = db.rawQuery("SELECT * FROM tvinfo where playbillid = ? " +
                    "ORDER BY num", new String[]{playbillid});
            if (cursor != null) {
                tvinolist = new ArrayList<>();
                while (cursor.moveToNext()) {
                    TvInfoNew tvinfo = new TvInfoNew();
                    // id is the only column read as an int; num and the flag columns are read as
                    // strings. A missing column makes getColumnIndexOrThrow throw, which the catch
                    // below absorbs.
                    tvinfo.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                    tvinfo.setTvname(cursor.getString(cursor.getColumnIndexOrThrow("tvname")));
                    tvinfo.setChid(cursor.getString(cursor.getColumnIndexOrThrow("chid")));
                    tvinfo.setChname(cursor.getString(cursor.getColumnIndexOrThrow("chname")));
                    tvinfo.setTvid(cursor.getString(cursor.getColumnIndexOrThrow("tvid")));
                    tvinfo.setLogo(cursor.getString(cursor.getColumnIndexOrThrow("logo")));
                    tvinfo.setNum(cursor.getString(cursor.getColumnIndexOrThrow("num")));
                    tvinfo.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
                    tvinfo.setPlaybillid(cursor.getString(cursor.getColumnIndexOrThrow("playbillid")));
                    tvinfo.setIsshow(cursor.getString(cursor.getColumnIndexOrThrow("isshow")));
                    tvinfo.setUserpid(cursor.getString(cursor.getColumnIndexOrThrow("userpid")));
                    tvinfo.setIslike(cursor.getString(cursor.getColumnIndexOrThrow("islike")));
                    tvinolist.add(tvinfo);
                }
            }
        } catch (Exception e) {
            // Failures are only logged, so callers see null or a partial list rather than an
            // exception.
            e.printStackTrace();
        } finally {
            // The cursor is closed before the database it reads from.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return tvinolist;
    }

    /**
     * 根据套餐单ＩＤ和typeid查数据（只查显示数据）
     */
    public ArrayList<TvInfoNew> getTvAllByPackageid(int userPlayBillid, String typeId, String playbillid) {
        Cursor cursor = null;
        ArrayList<TvInfoNew> tvinolist = null;
        try {
            // The database is reopened here because earlier methods leave the db field closed.
            db = dbHelper.getReadableDatabase();

            // typeId picks one of three queries. "100000" means shown and liked rows of this user
            // playbill. "0" means all shown rows. Any other value is used as a category type id.
            // In the first two branches playbillid is ignored.
            if ("100000".equals(typeId)) {
                cursor = db.rawQuery("SELECT * FROM tvinfo where userpid=? and isshow = ?" +
                        " and islike = ? ORDER BY num", new String[]{String.valueOf(userPlayBillid),
                        "1", "1"});
            } else if ("0".equals(typeId)) {
                cursor = db.rawQuery("SELECT * FROM tvinfo where userpid=? and isshow = ? " +
                        "ORDER BY num", new String[]{String.valueOf(userPlayBillid), "1"});
            } else {
                // The subquery gathers the chid values listed in tvinfoclassifysub under a
                // tvinfoclassify row with this typeid and packageid. Example: typeId "5",
                // playbillid "P", userPlayBillid 12 yields shown channels of userpid 12 whose chid
                // is classified under type 5 of package P.
                String s = "SELECT * FROM tvinfo tvinfo  where  tvinfo.chid in " +
                        "(select subcls.chid from tvinfoclassify cls, tvinfoclassifysub subcls " +
                        "where subcls.typeid = cls.typeid and cls.typeid=? and cls.packageid =?) " +
                        " and tvinfo.userpid=? and tvinfo.isshow=? ORDER BY tvinfo.num ";

                // The argument order must match the placeholders: typeid, packageid, userpid, then
                // isshow "1".
                cursor = db.rawQuery(s, new String[]{typeId, playbillid, String.valueOf
                        (userPlayBillid), "1"});
            }
            // Without a cursor the method returns null rather than an empty list.
            if (cursor != null) {
                tvinolist = new ArrayList<>();
                while (cursor.moveToNext()) {
                    TvInfoNew tvinfo = new TvInfoNew();
                    tvinfo.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                    tvinfo.setTvname(cursor.getString(cursor.getColumnIndexOrThrow("tvname")));
                    tvinfo.setChid(cursor.getString(cursor.getColumnIndexOrThrow("chid")));
                    tvinfo.setChname(cursor.getString(cursor.getColumnIndexOrThrow("chname")));
                    tvinfo.setTvid(cursor.getString(cursor.getColumnIndexOrThrow("tvid")));
                    tvinfo.setLogo(cursor.getString(cursor.getColumnIndexOrThrow("logo")));
                    tvinfo.setNum(cursor.getString(cursor.getColumnIndexOrThrow("num")));
                    tvinfo.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
                    tvinfo.setPlaybillid(cursor.getString(cursor.getColumnIndexOrThrow("playbillid")));
                    tvinfo.setIsshow(cursor.getString(cursor.getColumnIndexOrThrow("isshow")));
                    tvinfo.setUserpid(cursor.getString(cursor.getColumnIndexOrThrow("userpid")));
                    tvinfo.setIslike(cursor.getString(cursor.getColumnIndexOrThrow("islike")));
                    tvinolist.add(tvinfo);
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
        return tvinolist;
    }

    /**
     * 根据套餐单ＩＤ和typeid查数据（typeid为100000时只查显示且喜欢的，其他情况不按isshow过滤）
     */
    public ArrayList<TvInfoNew> getTvByPackageid(int userPlayBillid, String typeId, String playbillid) {
        Cursor cursor = null;
        ArrayList<TvInfoNew> tvinolist = null;
        try {
            db = dbHelper.getReadableDatabase();

            // Same three branches as the previous method, except that "0" and category lookups
            // drop the isshow filter, so hidden channels are included. "100000" still requires
            // both isshow and islike to be "1".
            if ("100000".equals(typeId)) {
                cursor = db.rawQuery("SELECT * FROM tvinfo where userpid=? and isshow = ?" +
                        " and islike = ? ORDER BY num",
                        new String[]{String.valueOf(userPlayBillid), "1",
                                "1"});
            } else if ("0".equals(typeId)) {
                // With typeId "0", every row for this userpid is returned, shown or hidden.
                cursor = db.rawQuery("SELECT * FROM tvinfo where userpid=? ORDER BY num",
                        new String[]{String.valueOf(userPlayBillid)});
            } else {
                String s = "SELECT * FROM tvinfo tvinfo  where  tvinfo.chid in " +
                        "(select subcls.chid from tvinfoclassify cls, tvinfoclassifysub subcls " +
                        "where subcls.typeid = cls.typeid and cls.typeid=? and cls.packageid =?) " +
                        " and tvinfo.userpid=? ORDER BY tvinfo.num ";

                // Only three placeholders here, since the isshow condition is absent.
                cursor = db.rawQuery(s, new String[]{typeId, playbillid,
                        String.valueOf(userPlayBillid)});
            }
            if (cursor != null) {
                tvinolist = new ArrayList<>();
                while (cursor.moveToNext()) {
                    TvInfoNew tvinfo = new TvInfoNew();
                    tvinfo.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                    tvinfo.setTvname(cursor.getString(cursor.getColumnIndexOrThrow("tvname")));
                    tvinfo.setChid(cursor.getString(cursor.getColumnIndexOrThrow("chid")));
                    tvinfo.setChname(cursor.getString(cursor.getColumnIndexOrThrow("chname")));
                    tvinfo.setTvid(cursor.getString(cursor.getColumnIndexOrThrow("tvid")));
                    tvinfo.setLogo(cursor.getString(cursor.getColumnIndexOrThrow("logo")));
                    tvinfo.setNum(cursor.getString(cursor.getColumnIndexOrThrow("num")));
                    tvinfo.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
                    tvinfo.setPlaybillid(cursor.getString(cursor.getColumnIndexOrThrow("playbillid")));
                    tvinfo.setIsshow(cursor.getString(cursor.getColumnIndexOrThrow("isshow")));
                    tvinfo.setUserpid(cursor.getString(cursor.getColumnIndexOrThrow("userpid")));
                    tvinfo.setIslike(cursor.getString(cursor.getColumnIndexOrThrow("islike")));
                    tvinolist.add(tvinfo);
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
        return tvinolist;
    }

    /**
     * 根据套餐单ＩＤ查数据（只查已更新、喜欢且显示的数据）
     */
    public ArrayList<TvInfoNew> getUpdedTvAllByPackageid(UserPlayBill userPlayBill) {
        Cursor cursor = null;
        ArrayList<TvInfoNew> tvinolist = null;
        try {
            db = dbHelper.getReadableDatabase();
            // All three flags isupda, islike and isshow must equal "1". isupda is filtered on but
            // not copied onto the bean. A null userPlayBill throws inside the try, so the method
            // logs it and returns null.
            cursor = db.rawQuery("SELECT * FROM tvinfo where userpid=? and isupda = ?" +
                    " and islike = ? and isshow = ? ORDER BY num",
                    new String[]{String.valueOf(userPlayBill.getId()), "1",
                            "1", "1"});
            if (cursor != null) {
                tvinolist = new ArrayList<>();
                while (cursor.moveToNext()) {
                    TvInfoNew tvinfo = new TvInfoNew();
                    tvinfo.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                    tvinfo.setTvname(cursor.getString(cursor.getColumnIndexOrThrow("tvname")));
                    tvinfo.setChid(cursor.getString(cursor.getColumnIndexOrThrow("chid")));
                    tvinfo.setChname(cursor.getString(cursor.getColumnIndexOrThrow("chname")));
                    tvinfo.setTvid(cursor.getString(cursor.getColumnIndexOrThrow("tvid")));
                    tvinfo.setLogo(cursor.getString(cursor.getColumnIndexOrThrow("logo")));
                    tvinfo.setNum(cursor.getString(cursor.getColumnIndexOrThrow("num")));
                    tvinfo.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
                    tvinfo.setPlaybillid(cursor.getString(cursor.getColumnIndexOrThrow("playbillid")));
                    tvinfo.setIsshow(cursor.getString(cursor.getColumnIndexOrThrow("isshow")));
                    tvinfo.setUserpid(cursor.getString(cursor.getColumnIndexOrThrow("userpid")));
                    tvinfo.setIslike(cursor.getString(cursor.getColumnIndexOrThrow("islike")));
                    tvinolist.add(tvinfo);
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
        return tvinolist;
    }

    /**
     * 根据套餐单ＩＤ查数据（只查显示且喜欢的数据）
     */
    public ArrayList<TvInfoNew> getLikeTvAllByPackageid(UserPlayBill userPlayBill) {
        Cursor cursor = null;
        ArrayList<TvInfoNew> tvinolist = null;
        try {
            db = dbHelper.getReadableDatabase();
            // Same filter as the "100000" branch of the typeId queries, taking the user playbill
            // id from the bean.
            cursor = db.rawQuery("SELECT * FROM tvinfo where userpid=? and isshow = ?" +
                    " and islike = ? ORDER BY num",
                    new String[]{String.valueOf(userPlayBill.getId()), "1",
                            "1"});
            if (cursor != null) {
                tvinolist = new ArrayList<>();
                while (cursor.moveToNext()) {
                    TvInfoNew tvinfo = new TvInfoNew();
                    tvinfo.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                    tvinfo.setTvname(cursor.getString(cursor.getColumnIndexOrThrow("tvname")));
                    tvinfo.setChid(cursor.getString(cursor.getColumnIndexOrThrow("chid")));
                    tvinfo.setChname(cursor.getString(cursor.getColumnIndexOrThrow("chname")));
                    tvinfo.setTvid(cursor.getString(cursor.getColumnIndexOrThrow("tvid")));
                    tvinfo.setLogo(cursor.getString(cursor.getColumnIndexOrThrow("logo")));
                    tvinfo.setNum(cursor.getString(cursor.getColumnIndexOrThrow("num")));
                    tvinfo.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
                    tvinfo.setPlaybillid(cursor.getString(cursor.getColumnIndexOrThrow("playbillid")));
                    tvinfo.setIsshow(cursor.getString(cursor.getColumnIndexOrThrow("isshow")));
                    tvinfo.setUserpid(cursor.getString(cursor.getColumnIndexOrThrow("userpid")));
                    tvinfo.setIslike(cursor.getString(cursor.getColumnIndexOrThrow("islike")));
                    tvinolist.add(tvinfo);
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
        return tvinolist;
    }

    /**
     * 修改tvInfoNew数据
     */
    public boolean updTvInfoNewToLike(int tvInfoNewid, String islike) {
        boolean b = false;
        try {
            // The update runs inside a transaction. It is committed only if
            // setTransactionSuccessful is reached; an exception before that point makes
            // endTransaction roll it back.
            db = dbHelper.getReadableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("islike", islike);

            // The count of changed rows is ignored, so an id that matches nothing still yields
            // true.
            db.update("tvinfo", values, "id=?", new String[]{String.valueOf(tvInfoNewid)});

            db.setTransactionSuccessful();

            b = true;
        } catch (Exception e) {
            e.printStackTrace();
            b = false;
        } finally {
            if (db != null) {
                // endTransaction must run before close, otherwise the transaction is left open on
                // the handle being closed.
                db.endTransaction();
                db.close();
            }
        }
        return b;
    }

    /**
     * 修改tvInfoNew数据
     */
    public boolean updTvInfoNewToShow(int tvInfoNewid, String isshow) {
        boolean b = false;
        try {
            // There is no explicit transaction, so the single update applies at once. The result
            // is true whenever no exception occurs, even if no row has this id.
            db = dbHelper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("isshow", isshow);
            db.update("tvinfo", values, "id=?", new String[]{String.valueOf(tvInfoNewid)});
            b = true;
        } catch (Exception e) {
            e.printStackTrace();
            b = false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return b;
    }

    /**
     * 修改tvInfoNew数据
     */
    public boolean updTvInfoNewNum(int tvInfoNewid, String num) {
        boolean b = false;
        try {
            // num is stored as a string. Uniqueness of num within a playbill is checked separately
            // by isExistNum, which this method does not call.
            db = dbHelper.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("num", num);
            db.update("tvinfo", values, "id=?", new String[]{String.valueOf(tvInfoNewid)});
            b = true;
        } catch (Exception e) {
            e.printStackTrace();
            b = false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return b;
    }

    /**
     * 判断同一套餐单下是否已有其他频道使用该NUM（排序）
     */
    public boolean isExistNum(int tvInfoNewid, String num, String userPlayBillid) {
        Cursor cursor = null;
        boolean b = false;
        try {
            db = dbHelper.getReadableDatabase();
            // Looks for another row with the same playbillid (compared against the userPlayBillid
            // argument) and the same num, excluding the row being edited. Example: id 7 and num
            // "3" in bill "12" returns true only if some row other than 7 in bill "12" also has
            // num "3".
            cursor = db.rawQuery("SELECT * FROM tvinfo where playbillid=? and num = ? and id != ? ",
                    new String[]{userPlayBillid, num, String.valueOf(tvInfoNewid)});
            if (cursor != null) {
                // Reaching any row sets the flag, so the result is true exactly when the query
                // returns at least one row. A failed query leaves it false.
                while (cursor.moveToNext()) {
                    b = true;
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
        return b;
    }

    /**
     * 根据PLAYBILLID和chid和userPlayBillid查询数据（多条时返回最后一条）
     */
    public TvInfoNew getTvByPackageidChid(String playbillId, String chid, String userPlaybillId) {
        Cursor cursor = null;
        TvInfoNew tvinfo = null;
        try {
            db = dbHelper.getReadableDatabase();

            // There is no ORDER BY, so when several rows match, which one ends up last depends on
            // SQLite's scan order.
            cursor = db.rawQuery("SELECT * FROM tvinfo where playbillid=? and chid=? and " +
                    "userpid=?", new String[]{playbillId, chid, userPlaybillId});
            if (cursor != null) {
                // Each row overwrites tvinfo with a new bean, so only the final row's values are
                // kept. If no row matches, null is returned.
                while (cursor.moveToNext()) {
                    tvinfo = new TvInfoNew();
                    tvinfo.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                    tvinfo.setTvname(cursor.getString(cursor.getColumnIndexOrThrow("tvname")));
                    tvinfo.setChid(cursor.getString(cursor.getColumnIndexOrThrow("chid")));
                    tvinfo.setChname(cursor.getString(cursor.getColumnIndexOrThrow("chname")));
                    tvinfo.setTvid(cursor.getString(cursor.getColumnIndexOrThrow("tvid")));
                    tvinfo.setLogo(cursor.getString(cursor.getColumnIndexOrThrow("logo")));
                    tvinfo.setNum(cursor.getString(cursor.getColumnIndexOrThrow("num")));
                    tvinfo.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
                    tvinfo.setPlaybillid(cursor.getString(cursor.getColumnIndexOrThrow("playbillid")));
                    tvinfo.setIsshow(cursor.getString(cursor.getColumnIndexOrThrow("isshow")));
                    tvinfo.setUserpid(cursor.getString(cursor.getColumnIndexOrThrow("userpid")));
                    tvinfo.setIslike(cursor.getString(cursor.getColumnIndexOrThrow("islike")));
                }
            }
        } catch (Exception e) {
            // Failures are logged and null is returned, which callers cannot tell apart from no
            // match.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return tvinfo;
    }
}
