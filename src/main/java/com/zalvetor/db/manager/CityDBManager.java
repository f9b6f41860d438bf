/*
 * Reads and writes the city table of province and city ids and names. Each method opens the
 * database through its own DBHelper and closes it in finally, storing the handle in the shared db
 * field.
 */
package com.zalvetor.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvetor.bean.City;
import com.zalvetor.db.DBHelper;

import java.util.ArrayList;

/**
 * 城市数据管理
 */
public class CityDBManager {
	private DBHelper dbHelper;
	private SQLiteDatabase db;

	public CityDBManager(Context context) {
		dbHelper = new DBHelper(context);
	}

	/**
	 * 获取所有的市级城市信息
	 * @return
	 */
	public ArrayList<City> getCities() {
		// Null, not an empty list, is returned when the table has no rows or when reading fails.
		ArrayList<City> citys = null;
		Cursor c = null;
		try {
			db = dbHelper.getReadableDatabase();
			c = db.rawQuery("SELECT * FROM city", null);
			if(c != null) {
				citys = new ArrayList<City>();
				while(c.moveToNext()) {
					City city = new City(c.getInt(c.getColumnIndexOrThrow("id")),
							c.getString(c.getColumnIndexOrThrow("provinceid")),
							c.getString(c.getColumnIndexOrThrow("provincename")),
							c.getString(c.getColumnIndexOrThrow("cityid")),
							c.getString(c.getColumnIndexOrThrow("cityname")));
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
	 * 保存所有城市信息
	 * @param citys
	 */
	public void saveCity(ArrayList<City> citys) {
		// Rows are only appended: nothing is cleared first, so saving the same list twice stores
		// each city twice.
		try {
			db = dbHelper.getReadableDatabase();
			// One transaction covers all inserts, so a failure part way through leaves none of
			// them committed. A null list also fails here and is only printed.
			db.beginTransaction();
			
			for(City city : citys) {
				ContentValues value = new ContentValues();
				value.put("provinceid", city.getProvinceid());
				value.put("provincename", city.getProvincename());
				value.put("cityid", city.getCityid());
				value.put("cityname", city.getCityname());
				db.insert("city", null, value);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(db != null) db.close();
		}
	}

}
