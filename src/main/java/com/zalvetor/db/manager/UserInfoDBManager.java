/*
 * Stores and reads a single user record in the SQLite table userinfo, using a database that
 * DBHelper opens. Each public method opens the database into the shared db field, runs one query,
 * insert or update, and closes it in finally, so no handle stays open between calls. Any exception
 * is printed and swallowed, and the method returns its default result instead.
 */
package com.zalvetor.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvetor.bean.UserInfo;
import com.zalvetor.db.DBHelper;

public class UserInfoDBManager {
	/**
	 * Reassigned by every method call and closed before that call returns.
	 */
	private SQLiteDatabase db;
	private DBHelper dbHelper;
	public UserInfoDBManager(Context mContext){
		dbHelper= new DBHelper(mContext);
	}
	/**
	 * 获取用户信息
	 */
	public UserInfo getUserInfo(){
		UserInfo userInfo = null;
		Cursor rs = null;
		try{
			db = dbHelper.getReadableDatabase();
			String sql = "SELECT * FROM userinfo limit 1";
			rs = db.rawQuery(sql,null);
			// With limit 1 and the break below, the loop body runs at most once, and an empty
			// table leaves userInfo null.
			while(rs.moveToNext()){
				userInfo = new UserInfo();

				// If a column is missing, getColumnIndexOrThrow throws, and the catch returns the
				// object as filled up to that point.
				userInfo.setId(rs.getInt(rs.getColumnIndexOrThrow("id")));
				userInfo.setUserid(rs.getString(rs.getColumnIndexOrThrow("userid")));
				userInfo.setUsername(rs.getString(rs.getColumnIndexOrThrow("username")));
				userInfo.setUserpic(rs.getString(rs.getColumnIndexOrThrow("userpic")));
				userInfo.setTicket(rs.getString(rs.getColumnIndexOrThrow("ticket")));
				userInfo.setUid(rs.getString(rs.getColumnIndexOrThrow("uid")));
				userInfo.setAccess_token(rs.getString(rs.getColumnIndexOrThrow("access_token")));
				userInfo.setExpires_in(rs.getString(rs.getColumnIndexOrThrow("expires_in")));
				userInfo.setArea_id(rs.getString(rs.getColumnIndexOrThrow("area_id")));
				userInfo.setArea_name(rs.getString(rs.getColumnIndexOrThrow("area_name")));
				userInfo.setFlag(rs.getString(rs.getColumnIndexOrThrow("flag")));

				break;
			}
			return userInfo;
		}catch(Exception e){
			e.printStackTrace();
			return userInfo;
		}finally{
			if (rs != null) {
				rs.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}
	/**
	 * 插入用户信息
	 */
	public Long saveUserInfo(UserInfo userInfo){
		// Stays 0 if an exception occurs, while a failed insert itself returns -1, so callers can
		// tell the two cases apart.
		Long row = 0L;
		try{
			db = dbHelper.getReadableDatabase();

			ContentValues values = new ContentValues();

			values.put("userid",userInfo.getUserid());
			values.put("ticket", userInfo.getTicket());
			values.put("username", userInfo.getUsername());
			// Null optional fields are stored as empty strings and a null flag as "0", while
			// userid, ticket and username are put unchanged and may be NULL.
			values.put("userpic", userInfo.getUserpic() == null ? "" : userInfo.getUserpic());
			values.put("uid", userInfo.getUid() == null ? "" : userInfo.getUid());
			values.put("access_token", userInfo.getAccess_token() == null ? "" : userInfo.getAccess_token());
			values.put("expires_in", userInfo.getExpires_in() == null ? "" : userInfo.getExpires_in());
			values.put("area_id", userInfo.getArea_id() == null ? "" : userInfo.getArea_id());
			values.put("area_name", userInfo.getArea_name() == null ? "" : userInfo.getArea_name());
			values.put("flag", userInfo.getFlag() == null ? "0" : userInfo.getFlag());

			row = db.insert("userinfo", null, values);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (db != null) {
				db.close();
			}
		}
		return row;
	}
	/**
	 * 修改用户信息
	 */
	public int updateUserInfo(UserInfo userInfo){
		int row = 0;
		try{
			db = dbHelper.getReadableDatabase();
			ContentValues values = new ContentValues();

			values.put("userid",userInfo.getUserid());
			values.put("ticket", userInfo.getTicket());
			values.put("username", userInfo.getUsername());
			values.put("userpic", userInfo.getUserpic() == null ? "" : userInfo.getUserpic());
			values.put("uid", userInfo.getUid() == null ? "" : userInfo.getUid());
			values.put("access_token", userInfo.getAccess_token() == null ? "" : userInfo.getAccess_token());
			values.put("expires_in", userInfo.getExpires_in() == null ? "" : userInfo.getExpires_in());
			values.put("area_id", userInfo.getArea_id() == null ? "" : userInfo.getArea_id());
			values.put("area_name", userInfo.getArea_name() == null ? "" : userInfo.getArea_name());
			values.put("flag", userInfo.getFlag() == null ? "0" : userInfo.getFlag());

			// The row is matched only by id, so the result is 0 when no row has that id or when an
			// exception occurred.
			row = db.update("userinfo", values, "id=?", new String[]{String.valueOf(userInfo.getId())});
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (db != null) {
				db.close();
			}
		}
		return row;
	}
	/**
	 * 更新登录标志
	 */
	public void updateLogin(String ticket,String userid){
		try{
			db=dbHelper.getReadableDatabase();
			String sql ="UPDATE userinfo SET ticket=? WHERE userid=?";
			// Only the ticket column changes, on every row whose userid matches, and nothing
			// changes when none matches. Failures are swallowed, so the caller cannot tell whether
			// the update happened.
			db.execSQL(sql,new String[]{ticket,userid});
		}catch(Exception e){
			e.printStackTrace();
		}finally{
            if (db != null) {
                db.close();
            }
        }
	}
}
