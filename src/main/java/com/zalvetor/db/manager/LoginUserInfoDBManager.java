/*
 * Keeps the signed-in user's profile in the loginuserinfo table. getlLoginUserInfo reads only the
 * first row, saveLoginUserInfo inserts a new row, updateUserInfo rewrites the rows whose
 * loginuserid matches the given profile, and delete clears the whole table. Every method opens its
 * own connection through DBHelper into the shared db field and closes it in finally. Exceptions
 * are printed and leave the starting result: null, 0, or no change.
 */
package com.zalvetor.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvetor.bean.LoginUserInfo;
import com.zalvetor.db.DBHelper;

public class LoginUserInfoDBManager {
	private DBHelper dbHelper;
	private SQLiteDatabase db;

	public LoginUserInfoDBManager(Context context) {
		dbHelper = new DBHelper(context);
	}

	/**
	 * 查询登录用户信息
	 * 
	 * @return
	 */
	public LoginUserInfo getlLoginUserInfo() {
		LoginUserInfo loginUserInfo = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery("SELECT * FROM loginuserinfo", null);
			// The break below means only the first row is mapped; extra rows are ignored, and an
			// empty table returns null.
			while (cursor.moveToNext()) {
				loginUserInfo = new LoginUserInfo();
				loginUserInfo.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
				loginUserInfo.setLoginuserid(cursor.getString(cursor.getColumnIndexOrThrow("loginuserid")));
				loginUserInfo.setLoginusername(cursor.getString(cursor.getColumnIndexOrThrow("loginusername")));
				loginUserInfo.setLoginuserpic(cursor.getString(cursor.getColumnIndexOrThrow("loginuserpic")));
				loginUserInfo.setNickname(cursor.getString(cursor.getColumnIndexOrThrow("nickname")));
				loginUserInfo.setSex(cursor.getString(cursor.getColumnIndexOrThrow("sex")));
				loginUserInfo.setCity(cursor.getString(cursor.getColumnIndexOrThrow("city")));
				loginUserInfo.setBirthday(cursor.getString(cursor.getColumnIndexOrThrow("birthday")));
				loginUserInfo.setEmail(cursor.getString(cursor.getColumnIndexOrThrow("email")));
				loginUserInfo.setMobile(cursor.getString(cursor.getColumnIndexOrThrow("mobile")));
				loginUserInfo.setIsauth(cursor.getString(cursor.getColumnIndexOrThrow("isauth")));
				break;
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
		return loginUserInfo;
	}

	/**
	 * 保存登录用户信息
	 * 
	 * @param loginUserInfo
	 * @return
	 */
	public Long saveLoginUserInfo(LoginUserInfo loginUserInfo) {
		// Stays 0 if an exception occurs before insert; otherwise it holds insert's result, the
		// new row id or -1 on failure.
		Long flg = 0L;
		try {
			db = dbHelper.getReadableDatabase();
			ContentValues values = new ContentValues();
			// No id is put, so the stored id comes from the table's own definition.
			values.put("loginuserid", loginUserInfo.getLoginuserid());
			values.put("loginusername", loginUserInfo.getLoginusername());
			values.put("loginuserpic", loginUserInfo.getLoginuserpic());
			values.put("nickname", loginUserInfo.getNickname());
			values.put("sex", loginUserInfo.getSex());
			values.put("city", loginUserInfo.getCity());
			values.put("birthday", loginUserInfo.getBirthday());
			values.put("email", loginUserInfo.getEmail());
			values.put("mobile", loginUserInfo.getMobile());
			values.put("isauth", loginUserInfo.getIsauth());
			// A plain insert, so calling this twice adds a second row, which getlLoginUserInfo
			// then skips unless it is read first.
			flg = db.insert("loginuserinfo", null, values);
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return flg;
	}
	/**
	 * 更新登录用户信息
	 * 
	 * @param loginUserInfo
	 * @return
	 */
	public int updateUserInfo(LoginUserInfo loginUserInfo) {
		int flg = 0;
		try {
			db = dbHelper.getReadableDatabase();
			ContentValues values = new ContentValues();
			values.put("loginuserid", loginUserInfo.getLoginuserid());
			values.put("loginusername", loginUserInfo.getLoginusername());
			// Only loginuserpic is turned from null into an empty string; any other null field is
			// written as SQL NULL.
			values.put("loginuserpic", loginUserInfo.getLoginuserpic() == null ? "" : loginUserInfo.getLoginuserpic());
			values.put("nickname", loginUserInfo.getNickname());
			values.put("sex", loginUserInfo.getSex());
			values.put("city", loginUserInfo.getCity());
			values.put("birthday", loginUserInfo.getBirthday());
			values.put("email", loginUserInfo.getEmail());
			values.put("mobile", loginUserInfo.getMobile());
			values.put("isauth", loginUserInfo.getIsauth());
			// Returns how many rows changed; 0 means no row had this loginuserid, and no row is
			// inserted in that case. A null loginuserid becomes the text "null" through
			// String.valueOf.
			flg = db.update("loginuserinfo", values, "loginuserid=?", new String[] { String.valueOf(loginUserInfo.getLoginuserid()) });
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (db != null) {
				db.close();
			}
		}
		
		return flg;
	}
	/**
	 * Removes every stored profile and returns nothing, so callers cannot tell whether it
	 * succeeded.
	 */
	public void delete(){
		try {
			db = dbHelper.getReadableDatabase();
			// With no WHERE clause every row in loginuserinfo is deleted.
			String sql = "DELETE FROM loginuserinfo";
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (db != null) {
				db.close();
			}
		}
	}
}
