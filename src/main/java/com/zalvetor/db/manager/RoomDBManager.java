/*
 * Stores and reads rooms, their TV station lists, channel classes and per-API timestamps in a
 * local SQLite database reached through DBHelper. Every public method opens the database from
 * dbHelper into the shared db field, does its work and closes it in a finally block, so no handle
 * outlives a call. Writes that span several statements or tables run in a transaction that commits
 * only if no exception occurs. Exceptions are caught and printed, and methods with a result then
 * return their default of 0, null or false, or what was built before the failure. saveRoom creates
 * a room with its stations, classes and timestamp rows, and updateTvByPackageid and
 * updateTvClassifyByPackageid later refresh those rows in place.
 */
package com.zalvetor.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvetor.bean.ApiTimeStamp;
import com.zalvetor.bean.Room;
import com.zalvetor.bean.TvClassify;
import com.zalvetor.bean.TvClassifySub;
import com.zalvetor.bean.Tvstations;
import com.zalvetor.db.DBHelper;
import com.zalvetor.model.ProgramMenuBean;
import com.zalvetor.model.TvClassifyInfo;
import com.zalvetor.model.TvInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RoomDBManager {

	/**
	 * Only this helper persists between calls; it hands out the database each method opens.
	 */
	private DBHelper dbHelper;
	/**
	 * Holds the handle of whichever method ran last; each method reassigns it from dbHelper and
	 * closes it in its finally block, so no method can rely on it still being open after calling
	 * another method of this class.
	 */
	private SQLiteDatabase db;
	
	/**
	 * 初始化
	 * @param context
	 */
	public RoomDBManager(Context context){
		// Only the helper is created here; no database is opened until a method runs.
		dbHelper = new DBHelper(context);
	}
	
	/**
	 * 获取当前被选中的房间
	 * 
	 * @return
	 */
	public Room getRoom() {
		// Stays null when no row has ischeck '1'; the query's limit and the break both keep the
		// result to the first match.
		Room room = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			// ischeck is compared as the text '1', the value saveRoom, updateRoomCheck and
			// updateDefault write for the selected room.
			cursor = db.rawQuery("SELECT * FROM roomlist where ischeck='1' limit 1", null);
			while (cursor.moveToNext()) {
				room = new Room();
				room.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
				room.setRoomname(cursor.getString(cursor.getColumnIndexOrThrow("roomname")));
				room.setProvincename(cursor.getString(cursor.getColumnIndexOrThrow("provincename")));
				room.setCityid(cursor.getString(cursor.getColumnIndexOrThrow("cityid")));
				room.setCityname(cursor.getString(cursor.getColumnIndexOrThrow("cityname")));
				room.setPackageid(cursor.getString(cursor.getColumnIndexOrThrow("packageid")));
				room.setPackagename(cursor.getString(cursor.getColumnIndexOrThrow("packagename")));
				room.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
				room.setCode(cursor.getString(cursor.getColumnIndexOrThrow("code")));
				room.setInfrared(cursor.getString(cursor.getColumnIndexOrThrow("infrared")));
				room.setIstype(cursor.getString(cursor.getColumnIndexOrThrow("istype")));
				room.setIscheck(cursor.getString(cursor.getColumnIndexOrThrow("ischeck")));
				room.setChangetype(cursor.getString(cursor.getColumnIndexOrThrow("changetype")));
				room.setTimestamp(cursor.getString(cursor.getColumnIndexOrThrow("timestamp")));
				room.setChannel_type(cursor.getString(cursor.getColumnIndexOrThrow("channel_type")));
				room.setChannel_switch_type(cursor.getString(cursor.getColumnIndexOrThrow("channel_switch_type")));
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}

		return room;
	}
	
	
	/**
	 * 保存
	 * @param pmb
	 * @param pmbTv
	 * @param tvClassifyInfo
	 */
	public int saveRoom(ProgramMenuBean pmb,TvInfo pmbTv,TvClassifyInfo tvClassifyInfo){
		Cursor cursor = null;
		// Read once and used as the key for the stations, classes and timestamp rows written
		// below.
		String packageid = pmb.getPackageid();
		int ret = 0;
		try {
			db = dbHelper.getReadableDatabase();
			// Every write up to setTransactionSuccessful commits together; if any step throws,
			// endTransaction in the finally block rolls all of it back and ret stays 0.
			db.beginTransaction();

			ContentValues values = new ContentValues();
			values.put("roomname", pmb.getRoomname());
			values.put("provincename", pmb.getProvincename());
			values.put("cityid", pmb.getCityid());
			values.put("cityname", pmb.getCityname());
			values.put("packageid", pmb.getPackageid());
			values.put("packagename", pmb.getPackagename());
			values.put("name", pmb.getName());
			values.put("code", pmb.getCode());
			values.put("infrared", pmb.getInfrared());
			values.put("istype", pmb.getIstype());
			// A new room is selected unless the bean says otherwise; channel_switch_type falls
			// back to '0' the same way.
			values.put("ischeck", pmb.getIscheck()!=null?pmb.getIscheck():"1");
			values.put("changetype", pmb.getChangetype());
			values.put("timestamp", pmb.getTimestamp());
			values.put("channel_type", pmb.getChannel_type());
			values.put("channel_switch_type", pmb.getChannel_switch_type()!=null?pmb.getChannel_switch_type():"0");

			// 变更被选中房间
			db.execSQL("UPDATE roomlist SET ischeck=?", new String[] { "0" });
			
			// The clear above must run before this insert so the new row, normally carrying
			// ischeck '1', ends as the only selected room; swapping the two would unselect it too.
			// resultid is the new row id, or -1 if the insert fails, and is stored as the roomid
			// of every station below.
			long resultid = db.insert("roomlist", null, values);

			// 写入时间戳
			ContentValues values6 = new ContentValues();
			// The tvbychannel timestamp comes from pmbTv, the channel list it describes.
			values6.put("apido", "tvbychannel");
			values6.put("timestamp", pmbTv.getTimestamp());
			values6.put("packageid", packageid);
			// This row is inserted, not updated; updateTvByPackageid later finds it by apido and
			// packageid and rewrites only its timestamp.
			db.insert("timestamp_list", null, values6);
			
			// Every station is stored unselected (ischeck '0') whatever its incoming value, and
			// num is copied as given, which is the order getTvAllByRoomId sorts by.
			for (Tvstations tvs : pmbTv.getTvStationsList()) {
				ContentValues values1 = new ContentValues();
				values1.put("packageid", packageid);
				values1.put("roomid", String.valueOf(resultid));
				values1.put("tvname", tvs.getTvname());
				values1.put("chid", tvs.getChid());
				values1.put("tvid", tvs.getTvid());
				values1.put("chname", tvs.getChname());
				values1.put("logo", tvs.getLogo());
				values1.put("num", tvs.getNum());
				values1.put("type", tvs.getType());
				values1.put("lookback", tvs.getLookback());
				values1.put("ischeck", "0");
				values1.put("isremote", tvs.getIsremote());
				values1.put("isupdate", tvs.getIsupdate());
				// The station's ishidden value lives in the flag_a column; getTvAllByRoomId reads
				// it back into setIshidden.
				values1.put("flag_a", tvs.getIshidden());
				values1.put("flag_b", tvs.getFlag_b());
				db.insert("tvstations_new", null, values1);
			}
			
			// With a null class list the tvclass, tvsubclass and getmenulist timestamp rows for
			// this package are left as they are, and the sub-class list is not read.
			if(tvClassifyInfo.getTvClassifys()!=null){
				// 删除现已有数据
				db.execSQL("DELETE FROM tvclass where packageid=?", new String[]{packageid});
				db.execSQL("DELETE FROM tvsubclass where packageid=?", new String[]{packageid});
				ArrayList<String> list = new ArrayList<String>();
				for (TvClassify tvs : tvClassifyInfo.getTvClassifys()) {
					list.add(tvs.getTypeid());
					ContentValues values3 = new ContentValues();
					values3.put("typeid", tvs.getTypeid());
					values3.put("typename", tvs.getTypename());
					values3.put("packageid", packageid);
					values3.put("ischeck", tvs.getIscheck());
					values3.put("timestamp", tvs.getTimestamp());
					values3.put("flag_a", tvs.getFlag_a());
					
					db.insert("tvclass", null, values3);
				}
				
				// Each tvsubclass row pairs a class typeid with a channel chid.
				for (TvClassifySub classifySub : tvClassifyInfo.getTvClassifysSub()) {
					ContentValues values4 = new ContentValues();
					values4.put("typeid", classifySub.getTypeid());
					values4.put("packageid", packageid);
					values4.put("chid", classifySub.getChid());
					values4.put("flag_a", classifySub.getFlag_a());
					db.insert("tvsubclass", null, values4);
				}

				// 顺便记录下getmenulist的时间戳
				ContentValues values5 = new ContentValues();
				values5.put("apido", "getmenulist");
				values5.put("timestamp", tvClassifyInfo.getTimestamp());
				values5.put("packageid", packageid);
				// Like the tvbychannel row, this is inserted here and later refreshed in place by
				// updateTvClassifyByPackageid.
				db.insert("timestamp_list", null, values5);
			}
			
			db.setTransactionSuccessful();
			
			// Reached only after the commit has been marked, so 1 means all rows above were
			// written.
			ret = 1;
		}catch(Exception e){
			e.printStackTrace();
		}
		finally {
			// 关闭游标，释放资源
			if (cursor != null)
				cursor.close();

			if (db != null) {
				// endTransaction commits when setTransactionSuccessful ran and rolls back
				// otherwise; it has to come before close.
				db.endTransaction();
				db.close();
			}
		}
		
		return ret;
	}
	
	/**
	 * 根据apido获取时间戳
	 * @param apiDo
	 * @param packageid
	 * @return
	 */
	public ApiTimeStamp getTimestampByApiDo(String apiDo, String packageid){
		ApiTimeStamp timeStamp = null;
		Cursor cursor = null;
		// A null or empty apiDo returns null without opening the database.
		if(apiDo!=null && !apiDo.equals("")){
			try {
				db = dbHelper.getReadableDatabase();
				cursor = db.rawQuery("SELECT * FROM timestamp_list where apido=? and packageid=? ",new String[]{apiDo, packageid});
				if (cursor != null) {
					// When several rows match, each one overwrites timeStamp, so the last row the
					// cursor returns wins; saveRoom inserts a fresh row for every saved room, so
					// one package can hold several.
					while (cursor.moveToNext()) {
						timeStamp = new ApiTimeStamp();
						timeStamp.setApiDo(apiDo);
						timeStamp.setPackageid(packageid);
						timeStamp.setTimestamp(cursor.getString(cursor.getColumnIndexOrThrow("timestamp")));
						timeStamp.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// 关闭游标，释放资源
				if (cursor != null)
					cursor.close();

				if (db != null)
					db.close();
			}
		}
		
		return timeStamp;
	}
	
	/**
	 * 获取数据库中所有的房间与套餐列表
	 * 
	 * @return
	 */
	public ArrayList<ProgramMenuBean> getProgramMenuList() {
		ArrayList<ProgramMenuBean> pmlist = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery("SELECT * FROM roomlist", null);
			if (cursor != null) {
				// An empty table gives an empty list here, not null; null means the query failed
				// before the list was made.
				pmlist = new ArrayList<ProgramMenuBean>();
				while (cursor.moveToNext()) {
					ProgramMenuBean programMenuBean = new ProgramMenuBean();
					programMenuBean.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
					programMenuBean.setRoomname(cursor.getString(cursor.getColumnIndexOrThrow("roomname")));
					programMenuBean.setProvincename(cursor.getString(cursor.getColumnIndexOrThrow("provincename")));
					programMenuBean.setCityid(cursor.getString(cursor.getColumnIndexOrThrow("cityid")));
					programMenuBean.setCityname(cursor.getString(cursor.getColumnIndexOrThrow("cityname")));
					programMenuBean.setPackageid(cursor.getString(cursor.getColumnIndexOrThrow("packageid")));
					programMenuBean.setPackagename(cursor.getString(cursor.getColumnIndexOrThrow("packagename")));
					programMenuBean.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
					programMenuBean.setCode(cursor.getString(cursor.getColumnIndexOrThrow("code")));
					programMenuBean.setInfrared(cursor.getString(cursor.getColumnIndexOrThrow("infrared")));					
					programMenuBean.setIstype(cursor.getString(cursor.getColumnIndexOrThrow("istype")));
					programMenuBean.setIscheck(cursor.getString(cursor.getColumnIndexOrThrow("ischeck")));
					programMenuBean.setChangetype(cursor.getString(cursor.getColumnIndexOrThrow("changetype")));
					programMenuBean.setTimestamp(cursor.getString(cursor.getColumnIndexOrThrow("timestamp")));
					programMenuBean.setChannel_type(cursor.getString(cursor.getColumnIndexOrThrow("channel_type")));
					programMenuBean.setChannel_switch_type(cursor.getString(cursor.getColumnIndexOrThrow("channel_switch_type")));
					// check mirrors ischeck as a boolean; any other value, including null, leaves
					// it unset.
					if("1".equals(programMenuBean.getIscheck())){
						programMenuBean.setCheck(true);
					}					
					pmlist.add(programMenuBean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 关闭游标，释放资源
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return pmlist;
	}
	
	/**
	 * 更新房间信息
	 * @param room
	 */
	public void updateRoom(Room room){
		// Overwrites all fifteen data columns of the row whose id matches room.getId(), so a null
		// field in room becomes NULL in the table; a single update needs no transaction.
		try {
			db = dbHelper.getReadableDatabase();
			
			ContentValues values = new ContentValues();
			values.put("roomname", room.getRoomname());
			values.put("provincename", room.getProvincename());
			values.put("cityid", room.getCityid());
			values.put("cityname", room.getCityname());
			values.put("packageid", room.getPackageid());
			values.put("packagename", room.getPackagename());
			values.put("name", room.getName());
			values.put("code", room.getCode());
			values.put("infrared", room.getInfrared());
			values.put("istype", room.getIstype());
			values.put("ischeck", room.getIscheck());
			values.put("changetype", room.getChangetype());
			values.put("timestamp", room.getTimestamp());
			values.put("channel_type", room.getChannel_type());
			values.put("channel_switch_type", room.getChannel_switch_type());

			String[] args = { String.valueOf(room.getId()) };
			db.update("roomlist", values, "id=?", args);

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (db != null)
				db.close();
		}
	}
	
	/**
	 * 更新分类
	 * @param packageid
	 * @param tvclassInfo
	 * @param timestamp
	 */		
	public void updateTvClassifyByPackageid(String packageid, TvClassifyInfo tvclassInfo, ApiTimeStamp timestamp){
		try {
			
			db = dbHelper.getReadableDatabase();
			db.beginTransaction();
			// A null class list keeps the stored classes, but the timestamp update below still
			// runs.
			if(tvclassInfo.getTvClassifys()!=null){
				// 删除现已有数据
				db.execSQL("DELETE FROM tvclass where packageid=?", new String[]{packageid});
				db.execSQL("DELETE FROM tvsubclass where packageid=?", new String[]{packageid});
				ArrayList<String> list = new ArrayList<String>();
				for (TvClassify tvs : tvclassInfo.getTvClassifys()) {
					list.add(tvs.getTypeid());
					ContentValues values3 = new ContentValues();
					values3.put("typeid", tvs.getTypeid());
					values3.put("typename", tvs.getTypename());
					values3.put("packageid", packageid);
					values3.put("ischeck", tvs.getIscheck());
					values3.put("timestamp", tvs.getTimestamp());
					// As in saveRoom, every row of the package is deleted first, so the incoming
					// list fully replaces the stored one.
					values3.put("flag_a", tvs.getFlag_a());
					db.insert("tvclass", null, values3);					
				}
				
				// The sub-class list is read only when the class list is non-null.
				for (TvClassifySub classifySub : tvclassInfo.getTvClassifysSub()) {
					ContentValues values4 = new ContentValues();
					values4.put("typeid", classifySub.getTypeid());
					values4.put("packageid", packageid);
					values4.put("chid", classifySub.getChid());
					values4.put("flag_a", classifySub.getFlag_a());
					db.insert("tvsubclass", null, values4);
				}
			}
			ContentValues values5 = new ContentValues();
			values5.put("timestamp", tvclassInfo.getTimestamp());
			// This updates rather than inserts: if no getmenulist row exists for the package, for
			// example because saveRoom received a null class list, no row changes.
			db.update("timestamp_list", values5, "apido=? and packageid=?", 
					new String[]{"getmenulist", String.valueOf(packageid)});

			db.setTransactionSuccessful();
			
		} catch(Exception e){
			e.printStackTrace();
		} finally {
			if (db != null){
				db.endTransaction();
				db.close();
			}
		}
	}
	
	
	
	/**
	 * 更新电视信息
	 * @param packageid
	 * @param pmTv
	 * @param timestamp
	 * @param roomId
	 */
	public void updateTvByPackageid(String packageid, TvInfo pmTv, ApiTimeStamp timestamp, String roomId){
		try {
			// getTvAllByRoomId opens and closes the shared db itself, so it runs before the
			// transaction opens it.
			ArrayList<Tvstations> list = this.getTvAllByRoomId(roomId);
			// Stored stations are matched to incoming ones by chid. Example: stored chids A, B, C
			// and incoming A, C, D give updates for A and C, an insert for D and a delete for B.
			db = dbHelper.getReadableDatabase();
			db.beginTransaction();
			
			ArrayList<Tvstations> newTvstations = pmTv.getTvStationsList();
			// getTvAllByRoomId returns null for a room with no stations and getTvstationsMap turns
			// that into a null map, so every incoming station then takes the insert branch.
			Map<String, Tvstations> oldTvstations = this.getTvstationsMap(list);
			
			for (Tvstations tv : newTvstations) {
				if (oldTvstations != null && oldTvstations.containsKey(tv.getChid())) {
					// num and packageid are not in this update, so the stored channel order
					// written by updateRoom(pmb, tvstations) survives a refresh.
					ContentValues values1 = new ContentValues();
					values1.put("tvname", tv.getTvname());
					values1.put("tvid", tv.getTvid());
					values1.put("chname", tv.getChname());
					values1.put("logo", tv.getLogo());
					values1.put("type", tv.getType());
					values1.put("lookback", tv.getLookback());
					values1.put("ischeck", tv.getIscheck());
					values1.put("isremote", tv.getIsremote());
					values1.put("isupdate", tv.getIsupdate());
					values1.put("flag_a", tv.getIshidden());
					values1.put("flag_b", tv.getFlag_b());
					db.update("tvstations_new", values1, "roomid=? and chid=?",new String[] { roomId, tv.getChid() });
					// Removing the matched chid leaves only stale stations in the map; a second
					// incoming station with the same chid then falls through to the insert branch.
					oldTvstations.remove(tv.getChid());
				} else {
					// New stations keep their incoming ischeck and num, unlike saveRoom, which
					// stores every station with ischeck '0'.
					ContentValues values1 = new ContentValues();
					values1.put("packageid", packageid);
					values1.put("roomid", roomId);
					values1.put("tvname", tv.getTvname());
					values1.put("chid", tv.getChid());
					values1.put("tvid", tv.getTvid());
					values1.put("chname", tv.getChname());
					values1.put("logo", tv.getLogo());
					values1.put("num", tv.getNum());
					values1.put("type", tv.getType());
					values1.put("lookback", tv.getLookback());
					values1.put("ischeck", tv.getIscheck());
					values1.put("isremote", tv.getIsremote());
					values1.put("isupdate", tv.getIsupdate());
					values1.put("flag_a", tv.getIshidden());
					values1.put("flag_b", tv.getFlag_b());								
					db.insert("tvstations_new", null, values1);
				}
			}
			
			if (null != oldTvstations && oldTvstations.size() > 0) {
				Set<String> keys = oldTvstations.keySet();
				// Rows are deleted by the id of the stored station, so only rows of this room are
				// removed.
				for (String key : keys) {
					db.delete("tvstations_new", "id=?", new String[] { String.valueOf(oldTvstations.get(key).getId())});		
				}
			}
			
			// 顺便记录下tvbychannel的时间戳
			ContentValues values5 = new ContentValues();
			values5.put("timestamp", pmTv.getTimestamp());					
			// As with getmenulist, a missing tvbychannel row for the package means nothing is
			// updated.
			db.update("timestamp_list", values5, "apido=? and packageid=?", 
					new String[]{"tvbychannel", String.valueOf(packageid)});
			
			db.setTransactionSuccessful();
			
		} catch(Exception e){
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}
	
	/**
	 * 返回同房间的电视列表 默认按照numer排序
	 * @param roomid
	 * @return
	 */
	public ArrayList<Tvstations> getTvAllByRoomId(String roomid) {
		ArrayList<Tvstations> list = null;
		Cursor cursor =null;
		try {			
			db = dbHelper.getReadableDatabase();
			// Rows come back in ascending num order.
			cursor = db.rawQuery("SELECT * FROM tvstations_new where roomid=? ORDER BY num", new String[]{roomid});
			if (cursor != null) {
				list = new ArrayList<Tvstations>();
				while (cursor.moveToNext()) {
					Tvstations tvs = new Tvstations();
					tvs.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
					tvs.setPackageid(cursor.getString(cursor.getColumnIndexOrThrow("packageid")));
					tvs.setTvname(cursor.getString(cursor.getColumnIndexOrThrow("tvname")));
					tvs.setChid(cursor.getString(cursor.getColumnIndexOrThrow("chid")));
					tvs.setChname(cursor.getString(cursor.getColumnIndexOrThrow("chname")));
					tvs.setTvid(cursor.getString(cursor.getColumnIndexOrThrow("tvid")));
					tvs.setLogo(cursor.getString(cursor.getColumnIndexOrThrow("logo")));
					tvs.setNum(cursor.getInt(cursor.getColumnIndexOrThrow("num")));
					tvs.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
					tvs.setLookback(cursor.getString(cursor.getColumnIndexOrThrow("lookback")));
					tvs.setIscheck(cursor.getString(cursor.getColumnIndexOrThrow("ischeck")));
					tvs.setIsremote(cursor.getString(cursor.getColumnIndexOrThrow("isremote")));
					tvs.setIsupdate(cursor.getString(cursor.getColumnIndexOrThrow("isupdate")));
					tvs.setIshidden(cursor.getString(cursor.getColumnIndexOrThrow("flag_a")));
					tvs.setFlag_b(cursor.getString(cursor.getColumnIndexOrThrow("flag_b")));
					list.add(tvs);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		
		// An empty result becomes null, so callers test for null rather than size; a failure
		// before the list exists also gives null.
		if(list!=null && list.size()==0)
			list = null;
		return list;
	}
	
	private Map<String, Tvstations> getTvstationsMap(ArrayList<Tvstations> tvStationsList){
		Map<String, Tvstations> map = null;
		// Keys stations by chid, and with duplicate chids the later station in the list wins. Null
		// or empty input gives null, not an empty map.
		if(tvStationsList!=null && tvStationsList.size()>0){
			map = new HashMap<String,Tvstations>();
			for(int i=0;i<tvStationsList.size();i++){
				map.put(tvStationsList.get(i).getChid(), tvStationsList.get(i));
			}
		}
		return map;
	}
	
	/**
	 * 删除房间
	 * @param id
	 * @return
	 */
	public int delRoomById(String id){
		int ret = 0;
		try {
			db = dbHelper.getReadableDatabase();
			db.beginTransaction();	
			// Only rows keyed by this room id go; tvclass, tvsubclass and timestamp_list rows are
			// keyed by packageid and remain. Deleting the selected room leaves no room with
			// ischeck '1'.
			db.delete("roomlist", "id=?", new String[] { String.valueOf(id)});
			db.delete("tvstations_new", "roomid=?", new String[] { String.valueOf(id)});

			db.setTransactionSuccessful();
			ret = 1;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return ret;
	}

	/**
	 * 查询全部的房间信息
	 * 
	 * @return
	 */
	public ArrayList<Room> getRoomList() {
		ArrayList<Room> roomlist = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery("SELECT * FROM roomlist", null);
			if (cursor != null) {
				roomlist = new ArrayList<Room>();
				while (cursor.moveToNext()) {
					Room room = new Room();
					room.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
					room.setRoomname(cursor.getString(cursor.getColumnIndexOrThrow("roomname")));
					room.setProvincename(cursor.getString(cursor.getColumnIndexOrThrow("provincename")));
					room.setCityid(cursor.getString(cursor.getColumnIndexOrThrow("cityid")));
					room.setCityname(cursor.getString(cursor.getColumnIndexOrThrow("cityname")));
					room.setPackageid(cursor.getString(cursor.getColumnIndexOrThrow("packageid")));
					room.setPackagename(cursor.getString(cursor.getColumnIndexOrThrow("packagename")));
					room.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
					room.setCode(cursor.getString(cursor.getColumnIndexOrThrow("code")));
					room.setInfrared(cursor.getString(cursor.getColumnIndexOrThrow("infrared")));
					room.setIstype(cursor.getString(cursor.getColumnIndexOrThrow("istype")));
					room.setIscheck(cursor.getString(cursor.getColumnIndexOrThrow("ischeck")));
					room.setChangetype(cursor.getString(cursor.getColumnIndexOrThrow("changetype")));
					room.setTimestamp(cursor.getString(cursor.getColumnIndexOrThrow("timestamp")));
					room.setChannel_type(cursor.getString(cursor.getColumnIndexOrThrow("channel_type")));
					room.setChannel_switch_type(cursor.getString(cursor.getColumnIndexOrThrow("channel_switch_type")));
					roomlist.add(room);
				}
			}
			// An empty table gives null here, unlike getProgramMenuList, which returns an empty
			// list.
			if (roomlist != null&&roomlist.size()==0)
				roomlist = null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 关闭游标，释放资源
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}

		return roomlist;
	}
	
	/**
	 * 获取当前选中的是哪个房间
	 * 
	 * @return
	 */
	public Room getRoomWhereIsCheck() {
		Room room = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			// Same query and row mapping as getRoom; both return the first selected room or null.
			cursor = db.rawQuery("SELECT * FROM roomlist WHERE ischeck='1' limit 1", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					room = new Room();
					room.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
					room.setRoomname(cursor.getString(cursor.getColumnIndexOrThrow("roomname")));
					room.setProvincename(cursor.getString(cursor.getColumnIndexOrThrow("provincename")));
					room.setCityid(cursor.getString(cursor.getColumnIndexOrThrow("cityid")));
					room.setCityname(cursor.getString(cursor.getColumnIndexOrThrow("cityname")));
					room.setPackageid(cursor.getString(cursor.getColumnIndexOrThrow("packageid")));
					room.setPackagename(cursor.getString(cursor.getColumnIndexOrThrow("packagename")));
					room.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
					room.setCode(cursor.getString(cursor.getColumnIndexOrThrow("code")));
					room.setInfrared(cursor.getString(cursor.getColumnIndexOrThrow("infrared")));
					room.setIstype(cursor.getString(cursor.getColumnIndexOrThrow("istype")));
					room.setIscheck(cursor.getString(cursor.getColumnIndexOrThrow("ischeck")));
					room.setChangetype(cursor.getString(cursor.getColumnIndexOrThrow("changetype")));
					room.setTimestamp(cursor.getString(cursor.getColumnIndexOrThrow("timestamp")));
					room.setChannel_type(cursor.getString(cursor.getColumnIndexOrThrow("channel_type")));
					room.setChannel_switch_type(cursor.getString(cursor.getColumnIndexOrThrow("channel_switch_type")));
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 关闭游标，释放资源
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return room;
	}
	
	/**
	 * 设置单个房间选中状态
	 * @param id
	 */
	public void updateRoomCheck(String id){
		try {
			db = dbHelper.getReadableDatabase();
			db.beginTransaction();
			
			// 设置其他房间为未选中状态
			ContentValues values = new ContentValues();
			values.put("ischeck", "0");// 1:选中。0:不选中
			db.update("roomlist", values, null, null);// 更新全部只能传null参数
			
			// 设置选中的房间状态
			ContentValues values1 = new ContentValues();
			values1.put("ischeck", "1");// 1:选中。0:不选中
			// If id matches no row, every room ends unselected; the transaction makes the clear
			// and the set commit together or not at all.
			db.update("roomlist", values1, "id=?", new String[]{id});

			db.setTransactionSuccessful();
		} catch(Exception e){
			e.printStackTrace();
		} finally {
			if (db != null){
				db.endTransaction();
				db.close();
			}
		}
	}
	
	/**
	 * 保存更新后的房间信息
	 * @param pmb
	 * @param tvstations
	 * @return
	 */
	public int updateRoom(ProgramMenuBean pmb, ArrayList<Tvstations> tvstations){
		Cursor cursor = null;
		int ret = 0;
		try {
			db = dbHelper.getReadableDatabase();
			db.beginTransaction();

			ContentValues values = new ContentValues();
			// Only these four columns change; package, location and selection fields keep their
			// stored values.
			values.put("roomname", pmb.getRoomname());
			values.put("name", pmb.getName());
			values.put("infrared", pmb.getInfrared());
			values.put("code", pmb.getCode());
			db.update("roomlist", values, "id=?",new String[] { String.valueOf(pmb.getId()) });

			// Each station's num is written by its row id, as supplied by getTvAllByRoomId; this
			// is the num that updateTvByPackageid later leaves untouched.
			for (Tvstations tvs : tvstations) {
				ContentValues values1 = new ContentValues();
				values1.put("num", tvs.getNum());
				db.update("tvstations_new", values1, "id=?",new String[] { String.valueOf(tvs.getId()) });	
			}
			db.setTransactionSuccessful();
			
			ret = 1;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 关闭游标，释放资源
			if (cursor != null)
				cursor.close();

			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return ret;
	}
	
	public boolean isContainsPackage(String fieldname, String fieldval){
		boolean flag = false;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			// fieldname is placed into the SQL text, so it must be a roomlist column; only
			// fieldval is bound. The result is true when at least one row matches.
			cursor = db.rawQuery("SELECT * FROM roomlist where "+fieldname+"=?", new String[]{fieldval});
			if (cursor.moveToNext()) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (cursor != null)
				cursor.close();
			db.close();
		}

		return flag;
	}
	
	/**
	 * Checks roomlist for another room (id differs from the given id) with the same value in
	 * fieldname. fieldname is concatenated into the SQL, so it must be a roomlist column.
	 */
	public boolean updateIsExistsPmb(String fieldname, String fieldval, String id){
		boolean flag = false;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery("SELECT * FROM roomlist where "+fieldname+"=? and id !=?", new String[]{fieldval, id});
			// Only the first row is checked; any match means another room already holds the value.
			if (cursor.moveToNext()) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (cursor != null)
				cursor.close();
			db.close();
		}

		return flag;
	}
	
	/**
	 * 更新默认套餐
	 * @param id
	 * @return
	 */
	public int updateDefault(String id){
		int ret = 0;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();

			// 变更被选中房间
			db.execSQL("UPDATE roomlist SET ischeck=? ", new String[] { "0" });
			// Same effect as updateRoomCheck but without a transaction; ret becomes 1 once both
			// statements have run.
			db.execSQL("UPDATE roomlist SET ischeck=? where id=?", new String[] { "1", id });
			ret = 1;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 关闭游标，释放资源
			if (cursor != null)
				cursor.close();

			if (db != null)
				db.close();
		}
		
		return ret;
	}
	
	/**
	 * 把所有电视信息以tvid为键的map形式返回
	 * @param packageid
	 * @return
	 */
	public HashMap<String, Tvstations> findTvstationsMapByPid(String packageid) {
		HashMap<String, Tvstations> hm = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			// Matches stations of every room on this package, not of one room; an empty result
			// gives an empty map and a failure before the map exists gives null.
			cursor = db.rawQuery("SELECT * FROM tvstations_new where packageid=? ORDER BY num", new String[]{packageid});
			if (cursor != null) {
				hm = new HashMap<String, Tvstations>();
				while (cursor.moveToNext()) {
					String pid = cursor.getString(cursor.getColumnIndexOrThrow("packageid"));
					String tvid = cursor.getString(cursor.getColumnIndexOrThrow("tvid"));
					Tvstations tvs = new Tvstations();
					tvs.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
					tvs.setPackageid(pid);
					tvs.setTvname(cursor.getString(cursor.getColumnIndexOrThrow("tvname")));
					tvs.setChid(cursor.getString(cursor.getColumnIndexOrThrow("chid")));
					tvs.setChname(cursor.getString(cursor.getColumnIndexOrThrow("chname")));
					tvs.setTvid(tvid);
					tvs.setLogo(cursor.getString(cursor.getColumnIndexOrThrow("logo")));
					tvs.setNum(cursor.getInt(cursor.getColumnIndexOrThrow("num")));
					tvs.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
					tvs.setLookback(cursor.getString(cursor.getColumnIndexOrThrow("lookback")));
					tvs.setIscheck(cursor.getString(cursor.getColumnIndexOrThrow("ischeck")));
					tvs.setIsremote(cursor.getString(cursor.getColumnIndexOrThrow("isremote")));
					tvs.setIsupdate(cursor.getString(cursor.getColumnIndexOrThrow("isupdate")));
					tvs.setIshidden(cursor.getString(cursor.getColumnIndexOrThrow("flag_a")));
					tvs.setFlag_b(cursor.getString(cursor.getColumnIndexOrThrow("flag_b")));
					// Keyed by tvid; rows arrive in num order, so when two rows share a tvid the
					// later one, with equal or higher num, replaces the earlier.
					hm.put(tvid, tvs);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}

		return hm;
	}

}
