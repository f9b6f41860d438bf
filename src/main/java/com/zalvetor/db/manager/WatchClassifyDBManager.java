/*
 * Stores the watch classification list in the watch_classify table and reads it back.
 * saveWatchClassify replaces the whole table inside one transaction. getWatchClassifys returns the
 * rows ordered by position. updateWatchClassifys clears defaultvalue on every row and then sets it
 * on one classification. Each method opens and closes its own connection from dbHelper.
 */
package com.zalvetor.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvetor.db.DBHelper;
import com.zalvetor.model.ClassifyModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WatchClassifyDBManager
{
	private DBHelper	dbHelper;
	private SQLiteDatabase	db;

	public WatchClassifyDBManager(Context context)
	{
		dbHelper = new DBHelper(context);
	}

	public void saveWatchClassify(List<ClassifyModel> classifyModels)
	{
		try
		{
			db = dbHelper.getReadableDatabase();
			// The delete and the inserts commit together. With a null list nothing is changed, and
			// the empty transaction still commits.
			db.beginTransaction();
			if (classifyModels != null)
			{
				// Clearing first makes the table mirror exactly the given list; a non-null empty
				// list leaves the table empty.
				db.delete("watch_classify", null, null);
				for (Iterator<ClassifyModel> iterator = classifyModels.iterator(); iterator.hasNext();)
				{
					ClassifyModel classifyModel = iterator.next();
					ContentValues cv = new ContentValues();
					cv.put("watchtypeid", classifyModel.getWatchtypeid());
					cv.put("watchtypename", classifyModel.getWatchtypename());
					cv.put("updatetime", classifyModel.getUpdatetime());
					cv.put("formattype", classifyModel.getFormattype());
					cv.put("position", classifyModel.getPosition());
					cv.put("defaultvalue", classifyModel.getDefaultvalue());
					db.insert("watch_classify", null, cv);
				}

			}
			// Marking the transaction successful before endTransaction is what commits the delete
			// and inserts; without it they roll back.
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
		}
	}

	public ArrayList<ClassifyModel> getWatchClassifys()
	{
		ArrayList<ClassifyModel> classifyModels = new ArrayList<ClassifyModel>();
		Cursor cursor = null;
		try
		{
			db = dbHelper.getReadableDatabase();
			// Rows come back with the highest position first.
			cursor = db.rawQuery("SELECT * FROM watch_classify order by position desc", null);
			ClassifyModel classifyModel;
			while (cursor != null && cursor.moveToNext())
			{
				classifyModel = new ClassifyModel();
				classifyModel.setDefaultvalue(cursor.getString(cursor.getColumnIndexOrThrow("defaultvalue")));
				classifyModel.setFormattype(cursor.getString(cursor.getColumnIndexOrThrow("formattype")));
				classifyModel.setPosition(cursor.getString(cursor.getColumnIndexOrThrow("position")));
				// updateNum is not stored in the table, so every loaded model starts at 0.
				classifyModel.setUpdateNum(0);
				classifyModel.setUpdatetime(cursor.getString(cursor.getColumnIndexOrThrow("updatetime")));
				classifyModel.setWatchtypeid(cursor.getString(cursor.getColumnIndexOrThrow("watchtypeid")));
				classifyModel.setWatchtypename(cursor.getString(cursor.getColumnIndexOrThrow("watchtypename")));
				classifyModels.add(classifyModel);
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
		return classifyModels;
	}

	public int updateWatchClassifys(ClassifyModel classifyModel)
	{
		int r = 0;
		try
		{
			db = dbHelper.getReadableDatabase();
			ContentValues cv = new ContentValues();
			// These two updates run outside a transaction. The first resets defaultvalue to "0" on
			// all rows, and the second sets the model's value on rows with its watchtypeid. r ends
			// up as the second update's count.
			cv.put("defaultvalue", "0");
			r = db.update("watch_classify", cv, null, null);
			cv = new ContentValues();
			cv.put("defaultvalue", classifyModel.getDefaultvalue());
			r = db.update("watch_classify", cv, "watchtypeid=?",
						new String[] {classifyModel.getWatchtypeid()});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
		}
		return r;
	}

}
