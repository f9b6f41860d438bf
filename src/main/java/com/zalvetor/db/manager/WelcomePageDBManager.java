/*
 * Keeps one welcome page record (update time, picture and id) in the welcomepage table.
 * saveWelcomePage replaces all rows with the given one inside a transaction, and getWelcomePage
 * reads it back. Each call opens and closes its own connection from dbHelper.
 */
package com.zalvetor.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvetor.bean.WelcomePage;
import com.zalvetor.db.DBHelper;

public class WelcomePageDBManager
{
	private DBHelper	dbHelper;
	private SQLiteDatabase	db;

	public WelcomePageDBManager(Context context)
	{
		dbHelper = new DBHelper(context);
	}
	
	public WelcomePage getWelcomePage()
	{
		Cursor cursor = null;
		WelcomePage welcomePage = null;
		try
		{
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery("SELECT * FROM welcomepage", null);
			// Each row overwrites welcomePage, so the last row read is returned. The result is
			// null when the table is empty or the query fails.
			while (cursor != null && cursor.moveToNext())
			{
				welcomePage = new WelcomePage();
				welcomePage.setUpdatetime(cursor.getString(cursor.getColumnIndexOrThrow("updatetime")));
				welcomePage.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
				welcomePage.setPic(cursor.getString(cursor.getColumnIndexOrThrow("pic")));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			if (db != null)
			{
				db.close();
			}
		}
		return welcomePage;
	}
	
	public boolean saveWelcomePage(WelcomePage welcomePage)
	{
		boolean flag = false;
		// A null page returns false without touching the table.
		if(welcomePage == null)
		{
			return flag;
		}
		try
		{
			db = dbHelper.getReadableDatabase();
			db.beginTransaction();

			// Deleting before inserting in one transaction keeps at most one row. The input's id
			// is not written.
			db.delete("welcomepage", null, null);

			ContentValues cv = new ContentValues();
			cv.put("updatetime", welcomePage.getUpdatetime());
			cv.put("pic", welcomePage.getPic());
			db.insert("welcomepage", null, cv);

			db.setTransactionSuccessful();
			// flag means no exception was thrown; the insert's return value is not checked.
			flag = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (db != null)
			{
				// endTransaction commits if setTransactionSuccessful ran, otherwise it rolls back
				// the delete as well.
				db.endTransaction();
				db.close();
			}
		}
		return flag;
	}
}
