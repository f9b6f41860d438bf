/*
 * Creates and seeds the app's SQLite database file "tvnew.db" at schema version 6. onCreate
 * creates every table with IF NOT EXISTS, then seeds several tables, each only while it is still
 * empty: font_size with one default row, city_new and play_bill from lists that FileUtil reads
 * from app resources, and user_play_bill with one selected default bill. onUpgrade reruns the same
 * onCreate, so an upgrade adds missing tables but leaves existing tables with their old columns.
 * The manager classes each build their own DBHelper and open and close the database per call.
 */
package com.zalvetor.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvetor.bean.CityNew;
import com.zalvetor.bean.PlayBill;
import com.zalvetor.utils.FileUtil;

import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
	
	/**
	 * Kept so that onCreate, which runs later when a database is first opened, can reach the app
	 * Resources for the city and play-bill seed lists.
	 */
	public Context context;
	public DBHelper(Context context) {
        // The version number 6 is what drives onUpgrade: raising it makes every existing install
        // rerun onCreate on its next open.
        super(context, "tvnew.db", null,6);
        this.context = context;
    }

	/**
	 * userinfo 用户表信息
	 * programremind 节目提醒表数据
	 * city 城市表
	 * loginuserinfo 登录用户信息表
	 * tvinfo 电视频道信息表
	 * tvinfoclassify 频道列表分类表
	 * tvinfoclassifysub 频道列表分类中对应的频道信息表
	 * watch_classify 看电视列表分类信息。
	 * watchcache 缓存表
	 * watchcollect 看电视所收藏的节目
	 * 
     * user_play_bill 用户节目单表
     *      (isselected)是否是选中的。
     * city_new-省级城市列表
     * 		（cityispopular）0：不是热门，1：是热门
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    	//用户信息表
        db.execSQL("CREATE TABLE IF NOT EXISTS userinfo(id INTEGER PRIMARY KEY AUTOINCREMENT,userid varchar(50),userpic text,ticket varchar(20),username varchar(20),uid varchar(20),access_token varchar(50),expires_in varchar(20),area_id varchar(20),area_name varchar(20),flag varchar(20))");
    	//登录用户信息表(新)
        db.execSQL("CREATE TABLE IF NOT EXISTS loginuserinfo(id INTEGER PRIMARY KEY AUTOINCREMENT,loginuserid varchar(50),loginuserpic text,sex varchar(20),loginusername varchar(20),nickname varchar(50),city varchar(20),birthday varchar(20),isauth varchar(20),email varchar(20),mobile varchar(20))");

    	//当前频道列表(新)
        db.execSQL("CREATE TABLE IF NOT EXISTS roomlist(id INTEGER PRIMARY KEY AUTOINCREMENT,roomname text,provincename text,cityid text,cityname text,packageid text,packagename text,name text,code text,infrared text,istype text,ischeck text,changetype text,timestamp text,channel_type text,channel_switch_type text)");
    	//电视列表(新)
    	db.execSQL("CREATE TABLE IF NOT EXISTS tvstations_new(id INTEGER PRIMARY KEY AUTOINCREMENT,packageid text, roomid text, tvname text,chid text,tvid text,chname text,logo text,num INTEGER,type text,lookback text,ischeck text,isremote text,isupdate text,flag_a text,flag_b text)");
    	//频道类别分类
    	db.execSQL("CREATE TABLE IF NOT EXISTS tvclass(id INTEGER PRIMARY KEY AUTOINCREMENT,typeid text,typename text,packageid text,chid text,ischeck text,timestamp text,flag_a text)");
    	//频道信息子分类 频道子分类对应的频道数据
    	db.execSQL("CREATE TABLE IF NOT EXISTS tvsubclass(id INTEGER PRIMARY KEY AUTOINCREMENT,typeid text,packageid text,chid text,flag_a text)");
        //Time标记数据
        db.execSQL("CREATE TABLE IF NOT EXISTS timestamp_list (id INTEGER PRIMARY KEY AUTOINCREMENT,apido text, timestamp text, packageid text)");
        //看电视收藏的节目表
        db.execSQL("CREATE TABLE IF NOT EXISTS collect_program(id INTEGER PRIMARY KEY AUTOINCREMENT,collectid text,packageid text,chid text,programid text,title text,pic text,baseinfos text,starttime text,endtime text)");
    	//节目提醒消息表
    	db.execSQL("CREATE TABLE IF NOT EXISTS programremind(id INTEGER PRIMARY KEY AUTOINCREMENT,packageid text,tvid text, channelid text,programid text,menuid text,time text,starttime text,endtime text,programname text,imageurl text,channelname text,channelnumber textview,rem_a text, rem_b text,rem_c text,remindflg text)");
    	
    	//省分的城市表（一级城市）
    	db.execSQL("CREATE TABLE IF NOT EXISTS city (id INTEGER PRIMARY KEY AUTOINCREMENT,provinceid text,provincename text,cityid text,cityname text)");
    	
    	//看电视缓存表
		db.execSQL("CREATE TABLE IF NOT EXISTS watchcache(id INTEGER PRIMARY KEY AUTOINCREMENT,filenames text,name text,time text, filename text)");
    	//看电视收藏表
        db.execSQL("CREATE TABLE IF NOT EXISTS watchcollect(id INTEGER PRIMARY KEY AUTOINCREMENT,watchDirectoryId text,directoryPic text, directoryTitle text, directorySubtitle text, type text, watchTypeId text, createtime text, videoPath text, contentPath text, status text, contentType text, watchSubjectId text,filepath text)");
        //看电视一级列表分类接口缓存表
		db.execSQL("CREATE TABLE IF NOT EXISTS watch_classify(id INTEGER PRIMARY KEY AUTOINCREMENT,watchtypeid text,watchtypename text, updatetime text, formattype text, position text, defaultvalue text)");
        
		//省级城市列表
		db.execSQL("CREATE TABLE IF NOT EXISTS city_new (id INTEGER PRIMARY KEY AUTOINCREMENT,citycode text,cityname text,  cityispopular text)");
		//用户节目单表(用于展示节目单列表用)
		db.execSQL("CREATE TABLE IF NOT EXISTS play_bill (id INTEGER PRIMARY KEY AUTOINCREMENT,playbillid text,playbillname text,  citycode text)");
		//用户节目单表（用于保存用户节目单表信息）
        db.execSQL("CREATE TABLE IF NOT EXISTS user_play_bill (id INTEGER PRIMARY KEY AUTOINCREMENT,playbillid text, playbillname text, isselected text,  updatetime text, remotename text, operatorcode text,  infrared text)");
        
        //频道信息
        db.execSQL("CREATE TABLE IF NOT EXISTS tvinfo(id INTEGER PRIMARY KEY AUTOINCREMENT,tvname text, chid text, tvid text, chname text, logo text, num Integer, type text,islike text, isshow text, userpid text, playbillid text, isupda text)");
       //频道列表分类
        db.execSQL("CREATE TABLE IF NOT EXISTS tvinfoclassify(id INTEGER PRIMARY KEY AUTOINCREMENT,typeid Integer,typename text,packageid text,ischeck text)");
      //频道列表所属分类的信息接口表
        db.execSQL("CREATE TABLE IF NOT EXISTS tvinfoclassifysub(id INTEGER PRIMARY KEY AUTOINCREMENT,typeid text,packageid text,chid text)");
    
        //开机页面
        db.execSQL("CREATE TABLE IF NOT EXISTS welcomepage (id INTEGER PRIMARY KEY AUTOINCREMENT,updatetime text, pic text)");
        
        // From here on, each seed insert is guarded by DatabaseUtils.queryNumEntries returning 0,
        // so rerunning onCreate from onUpgrade never duplicates seed rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS font_size (id INTEGER PRIMARY KEY AUTOINCREMENT,fontsize text,type Interger)");
        
        ContentValues value=new ContentValues();
        // The float 16.0f is written into the text column fontsize, and the value 2 goes into
        // type.
        value.put("fontsize", 16.0f);
        value.put("type", 2);
        // This guard checks for any row at all, so a font_size row changed by the user survives an
        // upgrade.
        if (DatabaseUtils.queryNumEntries(db, "font_size") == 0)
        db.insert("font_size", null, value);
        
        //初始化城市列表
        Resources res = context.getResources();
		// The list can come back null or empty; the check below then skips the seeding and leaves
		// city_new empty.
		List<CityNew> citylist = FileUtil.readCityList(res);
        
		// All three conditions must hold: a non-null list, at least one entry, and a city_new
		// table with no rows. If the table already holds even one row, none of the resource cities
		// are added.
		if(citylist != null && citylist.size() > 0 && DatabaseUtils.queryNumEntries(db, "city_new") == 0) {
			for(CityNew c : citylist) {
				ContentValues cv=new ContentValues();
				cv.put("citycode", c.getCitycode());
				cv.put("cityname", c.getCityname());
				// Stored as given; CityNewDBManager later filters popular cities with
				// cityispopular=1.
				cv.put("cityispopular", c.getCityispopular());
				db.insert("city_new", null, cv);
        	}
        }
		
		//初始化用户节目单表
		List<PlayBill> playbillList = FileUtil.readPlayBillList(res);
		// Same pattern as city_new: play_bill is filled from resources only when the list has
		// entries and the table is empty.
		if(playbillList != null && playbillList.size() > 0 && DatabaseUtils.queryNumEntries(db, "play_bill") == 0) {
			for(PlayBill p : playbillList) {
				ContentValues cv=new ContentValues();
				cv.put("citycode", p.getCitycode());
				cv.put("playbillname", p.getPlaybillname());
				cv.put("playbillid", p.getPlaybillid());
				db.insert("play_bill", null, cv);
			}
		}
        
		//插入默认节目单数据
		ContentValues cv=new ContentValues();
		// The default bill is stored already selected ("1"), so the user has a selected bill even
		// before making a choice.
		cv.put("isselected", "1");
		cv.put("infrared", "");
		cv.put("operatorcode", "");
		cv.put("playbillid", "11");
		cv.put("remotename", "");
		// updatetime starts at "0", with remote name, operator code and infrared left empty.
		cv.put("updatetime", "0");
		cv.put("playbillname", "默认节目单");
		// Only inserted when user_play_bill is empty, so bills the user has saved are never joined
		// by a second default row.
		if (DatabaseUtils.queryNumEntries(db, "user_play_bill") == 0)
		db.insert("user_play_bill", null, cv);
    }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
		// This branch runs only when newV is greater than oldV; calling it with equal or lower
		// numbers does nothing.
		if(newV > oldV){
			System.out.println(".... Database --> onUpgrade oldV:"+oldV+",newV:"+newV+"");
			onCreate(db);
		}
	}

}
