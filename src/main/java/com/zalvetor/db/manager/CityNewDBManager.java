/*
 * Reads the city_new table, which DBHelper seeds from resources, in three ways: all cities,
 * popular cities only, and cities whose name contains a search text. Each method opens the
 * database, maps every row into a CityNew with id, code, name and popular flag, closes the cursor
 * and database in finally, and returns null instead of an empty list.
 */
package com.zalvetor.db.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvetor.bean.CityNew;
import com.zalvetor.db.DBHelper;

import java.util.ArrayList;

/**
 *文件说明：新版本城市数据管理(新版本)
 */
public class CityNewDBManager {
	private DBHelper dbHelper;
	private SQLiteDatabase db;

	public CityNewDBManager(Context context) {
		dbHelper = new DBHelper(context);
	}

	/**
	 * 获取所有的市级城市信息
	 * @return
	 */
	public ArrayList<CityNew> getCities() {
		// Null is returned for an empty table as well as for any exception while reading, so
		// callers must check for null before use.
		ArrayList<CityNew> citys = null;
		Cursor c = null;
		try {
			db = dbHelper.getReadableDatabase();
			c = db.rawQuery("SELECT * FROM city_new", null);
			if(c != null) {
				citys = new ArrayList<CityNew>();
				while(c.moveToNext()) {
					CityNew city = new CityNew();
					city.setId(c.getInt(c.getColumnIndexOrThrow("id")));
					city.setCitycode(c.getString(c.getColumnIndexOrThrow("citycode")));
					city.setCityname(c.getString(c.getColumnIndexOrThrow("cityname")));
					city.setCityispopular(c.getString(c.getColumnIndexOrThrow("cityispopular")));
					citys.add(city);
				}
			}
			
			// Collapses an empty result to null, matching the other query methods here.
			if(citys == null || citys.size() == 0) {
				citys = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(c != null) c.close();
			if(db != null) db.close();
		}
		
		return citys;
	}
	
	/**
	 * 获取所有热门城市
	 * @return
	 */
	public ArrayList<CityNew> getCitiesByPopular() {
		// Returns null when no city is flagged popular.
		ArrayList<CityNew> citys = null;
		Cursor c = null;
		try {
			db = dbHelper.getReadableDatabase();
			// cityispopular is a text column, so SQLite compares the literal 1 as text and only
			// rows storing "1" match.
			c = db.rawQuery("SELECT * FROM city_new WHERE cityispopular=1", null);
			if(c != null) {
				citys = new ArrayList<CityNew>();
				while(c.moveToNext()) {
					CityNew city = new CityNew();
					city.setId(c.getInt(c.getColumnIndexOrThrow("id")));
					city.setCitycode(c.getString(c.getColumnIndexOrThrow("citycode")));
					city.setCityname(c.getString(c.getColumnIndexOrThrow("cityname")));
					city.setCityispopular(c.getString(c.getColumnIndexOrThrow("cityispopular")));
					citys.add(city);
				}
			}
			
			if(citys == null || citys.size() == 0) {
				citys = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(c != null) c.close();
			if(db != null) db.close();
		}
		
		return citys;
	}
	
	/**
	 * 根据条件查询所有城市
	 * @param search
	 * @return
	 */
	public ArrayList<CityNew> getCitiesByLike(String search) {
		// Null is returned when nothing matches or the query fails.
		ArrayList<CityNew> citys = null;
		Cursor c = null;
		try {
			db = dbHelper.getReadableDatabase();
			// The search text is wrapped as %search%, so "an" matches any name containing "an" and
			// an empty search matches every row. A % or _ typed by the user also acts as a
			// wildcard, and a null search becomes the text "null".
			c = db.rawQuery("SELECT * FROM city_new WHERE cityname like ?", new String[] { "%"+search+"%" });
			if(c != null) {
				citys = new ArrayList<CityNew>();
				while(c.moveToNext()) {
					CityNew city = new CityNew();
					city.setId(c.getInt(c.getColumnIndexOrThrow("id")));
					city.setCitycode(c.getString(c.getColumnIndexOrThrow("citycode")));
					city.setCityname(c.getString(c.getColumnIndexOrThrow("cityname")));
					city.setCityispopular(c.getString(c.getColumnIndexOrThrow("cityispopular")));
					citys.add(city);
				}
			}
			
			// An empty match set becomes null, so a null result does not tell the caller whether
			// the query failed or simply found nothing.
			if(citys == null || citys.size() == 0) {
				citys = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(c != null) c.close();
			if(db != null) db.close();
		}
		
		return citys;
	}
}
