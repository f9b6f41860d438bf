/*
 * Reads television channel rows from the local SQLite table tvstations_new and copies each row
 * into a Tvstations bean, with one method for each way of selecting them: by room and channel
 * class, by room only, by room and ischeck, grouped by tvname for one package, by a search column,
 * or by package, chid and room. One method writes back the ischeck value for a single row by id.
 * Every method opens a database through the helper, stores it in the shared db field, and closes
 * it in its finally block, so each call is self-contained and nothing stays open between calls.
 * Failures are printed and swallowed, so callers see them only as a null, partial or empty result.
 */
package com.zalvetor.db.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvetor.bean.Room;
import com.zalvetor.bean.Tvstations;
import com.zalvetor.db.DBHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class TvstationsDBManager {
	
 	/**
 	 * Created once in the constructor; each method asks it for a fresh database handle rather than
 	 * keeping one open.
 	 */
 	private DBHelper dbHelper;
	/**
	 * Shared by every method of this instance: each call overwrites it and closes it in its
	 * finally block, so two calls running at once on the same instance use the same field.
	 */
	private SQLiteDatabase db;
	public TvstationsDBManager(Context context) {
		dbHelper 	= new DBHelper(context);
	}
	
	/**
	 * 根据typeid roomid packageid获取有权节目列表
	 * @param room 
	 */
	public ArrayList<Tvstations> getTvAllByTvclassPackageid(Room room){
		// Stays null if anything throws before the list is created, for example a null room;
		// callers must handle null as well as an empty list.
		ArrayList<Tvstations> list = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			String channel_type = room.getChannel_type();
			String roomid = String.valueOf(room.getId());
			// The channel type picks the query: "1000000" returns every row of the room, "1000001"
			// only rows whose ischeck is '1', and any other value is used as a typeid in the
			// three-table join. For example, channel_type "5" returns the room's rows whose
			// packageid belongs to class 5 and whose chid is listed in tvsubclass under typeid 5.
			if ("1000000".equals(channel_type)){
				cursor = db.rawQuery("SELECT * FROM tvstations_new where roomid=?"
					     +" ORDER BY num",
							new String [] { roomid });
			}else if ("1000001".equals(channel_type)){
				cursor = db.rawQuery("SELECT * FROM tvstations_new where roomid=?"
					     +" and ischeck= '1' ORDER BY num",
							new String [] { roomid });
			}else{
				// SELECT * over three tables returns columns from all of them, but the WHERE
				// clause makes packageid and chid equal across the joined tables, so whichever
				// copy a lookup by name finds gives the same value.
				cursor = db.rawQuery("SELECT * FROM tvstations_new tvinfo,"
					     +"tvclass cls, tvsubclass subcls "
					     +"WHERE tvinfo.packageid = cls.packageid "
					     +"and tvinfo.chid = subcls.chid "
					     +"and subcls.typeid = cls.typeid "
					     +"and cls.typeid=? "
					     +"and tvinfo.roomid=? ORDER BY tvinfo.num",
							new String [] { channel_type,roomid });
			}
			if(cursor != null){
				// The list is created before the loop, so a row that fails partway leaves the rows
				// already read in the list and that partial list is returned.
				list = new ArrayList<Tvstations>();
				while(cursor.moveToNext()){
					Tvstations tvstations = new Tvstations();
					// Columns are looked up by name; a missing column makes getColumnIndexOrThrow
					// throw, which ends the loop through the catch below.
					int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
					tvstations.setId(id);
					String packageid = cursor.getString(cursor.getColumnIndexOrThrow("packageid"));
					tvstations.setPackageid(packageid);
					String roomidString = cursor.getString(cursor.getColumnIndexOrThrow("roomid"));
					tvstations.setRoomid(roomidString);
					String tvname = cursor.getString(cursor.getColumnIndexOrThrow("tvname"));
					tvstations.setTvname(tvname);
					String chid = cursor.getString(cursor.getColumnIndexOrThrow("chid"));
					tvstations.setChid(chid);
					String chname = cursor.getString(cursor.getColumnIndexOrThrow("chname"));
					tvstations.setChname(chname);
					String tvid = cursor.getString(cursor.getColumnIndexOrThrow("tvid"));
					tvstations.setTvid(tvid);
					String logo = cursor.getString(cursor.getColumnIndexOrThrow("logo"));
					tvstations.setLogo(logo);
					int num = cursor.getInt(cursor.getColumnIndexOrThrow("num"));
					tvstations.setNum(num);
					String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
					tvstations.setType(type);
					String lookback = cursor.getString(cursor.getColumnIndexOrThrow("lookback"));
					tvstations.setLookback(lookback);
					String ischeck = cursor.getString(cursor.getColumnIndexOrThrow("ischeck"));
					tvstations.setIscheck(ischeck);
					String isremote = cursor.getString(cursor.getColumnIndexOrThrow("isremote"));
					tvstations.setIsremote(isremote);
					String isupdate = cursor.getString(cursor.getColumnIndexOrThrow("isupdate"));
					tvstations.setIsupdate(isupdate);
					// The flag_a column is stored in the bean's ishidden property; flag_b keeps
					// its own name.
					String ishidden = cursor.getString(cursor.getColumnIndexOrThrow("flag_a"));
					tvstations.setIshidden(ishidden);
					String flag_b = cursor.getString(cursor.getColumnIndexOrThrow("flag_b"));
					tvstations.setFlag_b(flag_b);
					list.add(tvstations);
				}
			}
	    } catch(Exception e){
	    	e.printStackTrace();
	    } finally{
	    	// Cursor and database are closed here on every path, so all values must already be
	    	// copied into beans; nothing read from the cursor can be used after this point.
	    	if(cursor != null){
	    		cursor.close();
	    	}
	    	if(db != null){
	    		db.close();
	    	}
	    }
		// Null after an early failure, an empty list when the query matched nothing, otherwise
		// rows in num order.
		return list;
	}
	
	/**
	 * Same query as the "1000000" branch above, but this copy does not set the bean's roomid and
	 * reports an empty result as null.
	 */
	public ArrayList<Tvstations> getTvAllByRoomId(String roomid){
		ArrayList<Tvstations> list = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery("SELECT * FROM tvstations_new where roomid=?"
				     +" ORDER BY num",
						new String [] { roomid });
			if(cursor != null){
				list = new ArrayList<Tvstations>();
				while(cursor.moveToNext()){
					Tvstations tvstations = new Tvstations();
					int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
					tvstations.setId(id);
					String packageid = cursor.getString(cursor.getColumnIndexOrThrow("packageid"));
					tvstations.setPackageid(packageid);
					String tvname = cursor.getString(cursor.getColumnIndexOrThrow("tvname"));
					tvstations.setTvname(tvname);
					String chid = cursor.getString(cursor.getColumnIndexOrThrow("chid"));
					tvstations.setChid(chid);
					String chname = cursor.getString(cursor.getColumnIndexOrThrow("chname"));
					tvstations.setChname(chname);
					String tvid = cursor.getString(cursor.getColumnIndexOrThrow("tvid"));
					tvstations.setTvid(tvid);
					String logo = cursor.getString(cursor.getColumnIndexOrThrow("logo"));
					tvstations.setLogo(logo);
					int num = cursor.getInt(cursor.getColumnIndexOrThrow("num"));
					tvstations.setNum(num);
					String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
					tvstations.setType(type);
					String lookback = cursor.getString(cursor.getColumnIndexOrThrow("lookback"));
					tvstations.setLookback(lookback);
					String ischeck = cursor.getString(cursor.getColumnIndexOrThrow("ischeck"));
					tvstations.setIscheck(ischeck);
					String isremote = cursor.getString(cursor.getColumnIndexOrThrow("isremote"));
					tvstations.setIsremote(isremote);
					String isupdate = cursor.getString(cursor.getColumnIndexOrThrow("isupdate"));
					tvstations.setIsupdate(isupdate);
					String ishidden = cursor.getString(cursor.getColumnIndexOrThrow("flag_a"));
					tvstations.setIshidden(ishidden);
					String flag_b = cursor.getString(cursor.getColumnIndexOrThrow("flag_b"));
					tvstations.setFlag_b(flag_b);
					list.add(tvstations);
				}
			}
	    } catch(Exception e){
	    	e.printStackTrace();
	    } finally{
	    	if(cursor != null){
	    		cursor.close();
	    	}
	    	if(db != null){
	    		db.close();
	    	}
	    }
		// An empty result is turned into null, so callers need only one check for "nothing found";
		// unlike the first method, a partial list after a failure is still returned.
		if (list != null && list.size() == 0){
			list = null;
		}
		return list;
	}
	
	/**
	 * 根据roomid获取收藏节目列表 
	 * @param roomid
	 */
	public ArrayList<Tvstations> getTvLikeByPackageid(String roomid){
		ArrayList<Tvstations> list = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			// Only rows whose ischeck equals the text '1' are returned, ordered by num; an empty
			// result again becomes null below.
			cursor = db.rawQuery("SELECT * FROM tvstations_new where roomid=?"
				     +" and ischeck= '1' ORDER BY num",
						new String [] { roomid });
			if(cursor != null){
				list = new ArrayList<Tvstations>();
				while(cursor.moveToNext()){
					Tvstations tvstations = new Tvstations();
					int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
					tvstations.setId(id);
					String packageid = cursor.getString(cursor.getColumnIndexOrThrow("packageid"));
					tvstations.setPackageid(packageid);
					String roomidString = cursor.getString(cursor.getColumnIndexOrThrow("roomid"));
					tvstations.setRoomid(roomidString);
					String tvname = cursor.getString(cursor.getColumnIndexOrThrow("tvname"));
					tvstations.setTvname(tvname);
					String chid = cursor.getString(cursor.getColumnIndexOrThrow("chid"));
					tvstations.setChid(chid);
					String chname = cursor.getString(cursor.getColumnIndexOrThrow("chname"));
					tvstations.setChname(chname);
					String tvid = cursor.getString(cursor.getColumnIndexOrThrow("tvid"));
					tvstations.setTvid(tvid);
					String logo = cursor.getString(cursor.getColumnIndexOrThrow("logo"));
					tvstations.setLogo(logo);
					int num = cursor.getInt(cursor.getColumnIndexOrThrow("num"));
					tvstations.setNum(num);
					String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
					tvstations.setType(type);
					String lookback = cursor.getString(cursor.getColumnIndexOrThrow("lookback"));
					tvstations.setLookback(lookback);
					String ischeck = cursor.getString(cursor.getColumnIndexOrThrow("ischeck"));
					tvstations.setIscheck(ischeck);
					String isremote = cursor.getString(cursor.getColumnIndexOrThrow("isremote"));
					tvstations.setIsremote(isremote);
					String isupdate = cursor.getString(cursor.getColumnIndexOrThrow("isupdate"));
					tvstations.setIsupdate(isupdate);
					String ishidden = cursor.getString(cursor.getColumnIndexOrThrow("flag_a"));
					tvstations.setIshidden(ishidden);
					String flag_b = cursor.getString(cursor.getColumnIndexOrThrow("flag_b"));
					tvstations.setFlag_b(flag_b);
					list.add(tvstations);
				}
			}
	    } catch(Exception e){
	    	e.printStackTrace();
	    } finally{
	    	if(cursor != null){
	    		cursor.close();
	    	}
	    	if(db != null){
	    		db.close();
	    	}
	    }
		// Empty becomes null here too, matching getTvAllByRoomId.
		if (list != null && list.size() == 0){
			list = null;
		}
		return list;
	}
	
	
	/**
	 * 本地数据Tvstations
	 * @param packageid
	 * @param roomId
	 */
	public HashMap<String, ArrayList<Tvstations>> getTvstationsMapByPackageid(String packageid,String roomId){
		// Stays null when an exception occurs before the map is built; otherwise the map holds
		// exactly the keys "1" to "4".
		HashMap<String, ArrayList<Tvstations>> hm = null;
		ArrayList<Tvstations> list = null;
		ArrayList<Tvstations> list2 = null;
		ArrayList<Tvstations> list3 = null;
		ArrayList<Tvstations> list4 = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			// Rows come sorted by ischeck descending, then num ascending, so inside each group
			// rows with ischeck '1' come first. For example, rows (ischeck '0', num 1) and
			// (ischeck '1', num 5) come out as num 5 then num 1.
			cursor = db.rawQuery("SELECT * FROM tvstations_new where packageid=? and roomid=?" +
					"ORDER BY ischeck desc , num ASC",
							new String [] { packageid,roomId });
			if(cursor != null){
				hm = new HashMap<String, ArrayList<Tvstations>>();
				list = new ArrayList<Tvstations>();
				list2 = new ArrayList<Tvstations>();
				list3 = new ArrayList<Tvstations>();
				list4 = new ArrayList<Tvstations>();
				// The four lists are filled in the cursor's order, so each keeps the
				// ischeck-then-num sort of the query.
				while(cursor.moveToNext()){
					// tvname is read first because it decides which of the four lists the bean
					// goes into.
					String tvname = cursor.getString(cursor.getColumnIndexOrThrow("tvname"));
					Tvstations tvstations = new Tvstations();
					int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
					tvstations.setId(id);
					String packageid1 = cursor.getString(cursor.getColumnIndexOrThrow("packageid"));
					tvstations.setPackageid(packageid1);
					tvstations.setTvname(tvname);
					String chid = cursor.getString(cursor.getColumnIndexOrThrow("chid"));
					tvstations.setChid(chid);
					String chname = cursor.getString(cursor.getColumnIndexOrThrow("chname"));
					tvstations.setChname(chname);
					String tvid = cursor.getString(cursor.getColumnIndexOrThrow("tvid"));
					tvstations.setTvid(tvid);
					String logo = cursor.getString(cursor.getColumnIndexOrThrow("logo"));
					tvstations.setLogo(logo);
					int num = cursor.getInt(cursor.getColumnIndexOrThrow("num"));
					tvstations.setNum(num);
					String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
					tvstations.setType(type);
					String lookback = cursor.getString(cursor.getColumnIndexOrThrow("lookback"));
					tvstations.setLookback(lookback);
					String ischeck = cursor.getString(cursor.getColumnIndexOrThrow("ischeck"));
					tvstations.setIscheck(ischeck);
					String isremote = cursor.getString(cursor.getColumnIndexOrThrow("isremote"));
					tvstations.setIsremote(isremote);
					String isupdate = cursor.getString(cursor.getColumnIndexOrThrow("isupdate"));
					tvstations.setIsupdate(isupdate);
					String ishidden = cursor.getString(cursor.getColumnIndexOrThrow("flag_a"));
					tvstations.setIshidden(ishidden);
					String flag_b = cursor.getString(cursor.getColumnIndexOrThrow("flag_b"));
					tvstations.setFlag_b(flag_b);
					// The bucket is chosen by exact match on tvname against four fixed labels; a
					// row whose tvname matches none of them, or is null, is built and then
					// dropped.
					if("中央电视台".equals(tvname)){
						list.add(tvstations);
					}else if("各省卫视".equals(tvname)){
						list2.add(tvstations);
					}else if("地方电视台".equals(tvname)){
						list3.add(tvstations);
					}else if("数字电视台".equals(tvname)){
						list4.add(tvstations);
					}
				
				}
				System.out.println("数据库---------->list3--->"+list3.size());
				// All four keys are put even when a list is empty, so a caller can read any of "1"
				// to "4" without a null check on the list, but only once the map itself is
				// non-null.
				hm.put("1", list);
				hm.put("2", list2);
				hm.put("3", list3);
				hm.put("4", list4);
			}
	    } catch(Exception e){
	    	e.printStackTrace();
	    } finally{
	    	if(cursor != null){
	    		cursor.close();
	    	}
	    	if(db != null){
	    		db.close();
	    	}
	    }
		return hm;
	}
	
	/**
	 * 根据编号/名称搜索节目
	 * @param searchType
	 * @param key
	 * @param roomid
	 */
	
	public ArrayList<Tvstations> getTvByNumChname(String searchType,String key,String roomid){
		// A null searchType throws inside the try, which is caught, so the method returns null;
		// otherwise it returns a list that may be empty.
		ArrayList<Tvstations> list = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			// searchType is a column name; quote it as an identifier
			cursor = db.query("tvstations_new", null," \""+searchType.replace("\"", "\"\"") 
					+"\" like ? and roomid=? ORDER BY num",
					new String [] {"%"+key+"%",roomid},null,null,null);
			if(cursor != null){
				list = new ArrayList<Tvstations>();
				while(cursor.moveToNext()){
					Tvstations tvstations = new Tvstations();
					int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
					tvstations.setId(id);
					String packageid = cursor.getString(cursor.getColumnIndexOrThrow("packageid"));
					tvstations.setPackageid(packageid);
					String tvname = cursor.getString(cursor.getColumnIndexOrThrow("tvname"));
					tvstations.setTvname(tvname);
					String chid = cursor.getString(cursor.getColumnIndexOrThrow("chid"));
					tvstations.setChid(chid);
					String chname = cursor.getString(cursor.getColumnIndexOrThrow("chname"));
					tvstations.setChname(chname);
					String tvid = cursor.getString(cursor.getColumnIndexOrThrow("tvid"));
					tvstations.setTvid(tvid);
					String logo = cursor.getString(cursor.getColumnIndexOrThrow("logo"));
					tvstations.setLogo(logo);
					int num = cursor.getInt(cursor.getColumnIndexOrThrow("num"));
					tvstations.setNum(num);
					String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
					tvstations.setType(type);
					String lookback = cursor.getString(cursor.getColumnIndexOrThrow("lookback"));
					tvstations.setLookback(lookback);
					String ischeck = cursor.getString(cursor.getColumnIndexOrThrow("ischeck"));
					tvstations.setIscheck(ischeck);
					String isremote = cursor.getString(cursor.getColumnIndexOrThrow("isremote"));
					tvstations.setIsremote(isremote);
					String isupdate = cursor.getString(cursor.getColumnIndexOrThrow("isupdate"));
					tvstations.setIsupdate(isupdate);
					String ishidden = cursor.getString(cursor.getColumnIndexOrThrow("flag_a"));
					tvstations.setIshidden(ishidden);
					String flag_b = cursor.getString(cursor.getColumnIndexOrThrow("flag_b"));
					tvstations.setFlag_b(flag_b);
					list.add(tvstations);
				}
			}
	    } catch(Exception e){
	    	e.printStackTrace();
	    } finally{
	    	if(cursor != null){
	    		cursor.close();
	    	}
	    	if(db != null){
	    		db.close();
	    	}
	    }
		// Unlike getTvAllByRoomId, an empty result is returned as an empty list, not null.
		return list;
	}
	//根据id修改收藏状态
	public void updateTvByChid(Tvstations tvs){
		try {
			db = dbHelper.getReadableDatabase();
			// Both values go in as bind arguments, so the id is turned into text first; the
			// statement's ? placeholders fill in the order ischeck, then id.
			String [] args={tvs.getIscheck(),String.valueOf(tvs.getId())};
			String updateSql = "UPDATE tvstations_new SET ischeck=? "+
					 " WHERE id=? ";
			db.execSQL(updateSql, args);
	    } catch(Exception e){
	    	e.printStackTrace();
	    } finally{
	    	if(db != null){
	    		db.close();
	    	}
	    }
	}
	
	/**
	 * 根据packageid、chid、roomid查询节目
	 * @param packageid
	 * @param chid
	 * @param roomid
	 */
	public Tvstations getTvByPackageidChid(String packageid,String chid,String roomid){
		// Stays null when no row matches or the query fails, so null means "not found" as well as
		// "error".
		Tvstations tvstations = null;
		Cursor cursor = null;
		try{
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery("SELECT * FROM tvstations_new where packageid=?"+
					" and chid=? and roomid=?",
							new String [] { packageid,chid ,roomid});
			if(cursor != null){
				// A new bean is created for each matching row and replaces the previous one, so if
				// several rows share the same packageid, chid and roomid, the last one the cursor
				// returns is the result.
				while(cursor.moveToNext()){
					tvstations = new Tvstations();
					int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
					tvstations.setId(id);
					String packageid1 = cursor.getString(cursor.getColumnIndexOrThrow("packageid"));
					tvstations.setPackageid(packageid1);
					String tvname = cursor.getString(cursor.getColumnIndexOrThrow("tvname"));
					tvstations.setTvname(tvname);
					String chid1 = cursor.getString(cursor.getColumnIndexOrThrow("chid"));
					tvstations.setChid(chid1);
					String chname = cursor.getString(cursor.getColumnIndexOrThrow("chname"));
					tvstations.setChname(chname);
					String tvid = cursor.getString(cursor.getColumnIndexOrThrow("tvid"));
					tvstations.setTvid(tvid);
					String logo = cursor.getString(cursor.getColumnIndexOrThrow("logo"));
					tvstations.setLogo(logo);
					int num = cursor.getInt(cursor.getColumnIndexOrThrow("num"));
					tvstations.setNum(num);
					String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
					tvstations.setType(type);
					String lookback = cursor.getString(cursor.getColumnIndexOrThrow("lookback"));
					tvstations.setLookback(lookback);
					String ischeck = cursor.getString(cursor.getColumnIndexOrThrow("ischeck"));
					tvstations.setIscheck(ischeck);
				    String isremote = cursor.getString(cursor.getColumnIndexOrThrow("isremote"));
					tvstations.setIsremote(isremote);
				    String isupdate = cursor.getString(cursor.getColumnIndexOrThrow("isupdate"));
					tvstations.setIsupdate(isupdate);
				    String ishidden = cursor.getString(cursor.getColumnIndexOrThrow("flag_a"));
					tvstations.setIshidden(ishidden);
					String flag_b = cursor.getString(cursor.getColumnIndexOrThrow("flag_b"));
					tvstations.setFlag_b(flag_b);
				}  
			 }
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		// The bean is fully built before the finally block closes the cursor, so it stays usable
		// after the database is closed.
		return tvstations;
	}
}
