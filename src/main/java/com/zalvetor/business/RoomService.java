/*
 * Wraps room and channel-package requests for a UI handler. Each runs on its own thread and
 * reports through the inherited sendMess with a fixed message code. Results land in public fields
 * that callers read after the matching message. initDefRoom joins the private fetch helpers to
 * RoomDBManager: with a stored room it refreshes the cached channel and category data when server
 * timestamps differ, otherwise it downloads the user's default room and saves it with both data
 * sets.
 */
package com.zalvetor.business;

import android.content.Context;
import android.os.Handler;

import com.zalvetor.bean.ApiTimeStamp;
import com.zalvetor.bean.Room;
import com.zalvetor.db.manager.RoomDBManager;
import com.zalvetor.model.Infrared;
import com.zalvetor.model.OperatorStb;
import com.zalvetor.model.ProgramMenuBean;
import com.zalvetor.model.TvClassifyInfo;
import com.zalvetor.model.TvInfo;
import com.zalvetor.net.RoomApi;
import com.zalvetor.net.TvApi;
import com.zalvetor.net.TvByClassApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RoomService extends BeseService {
	public ArrayList<OperatorStb> operatorStbs=null;
	public ArrayList<Infrared> infrareds=null;
	public TvInfo tvInfo=null;
	public TvClassifyInfo tvClassifyInfo=null;
	public Context context;
	public RoomService(Handler handler,Context context){
		this.context=context;
		this.handler=handler;
	}
	
	/**
	 * Posts 80802 when done; tvClassifyInfo becomes null for an empty reply. With no try block, an
	 * exception in the helper ends the thread before any message is sent.
	 */
	public void getClassifyInfoByPackageId(final String packageId,final String userid){
		new Thread(new Runnable() {
			public void run() {
				tvClassifyInfo = getClassifyInfo(userid, packageId);
				sendMess(80802);
			}
		}).start();
	}
	
	
	/**
	 * Posts 1004 when done; tvInfo becomes null for an empty reply.
	 */
	public void getTvInfoBypPckageid(final String userId,final String packageid){
		new Thread(new Runnable() {
			public void run() {
				tvInfo = getTvInfo(userId, packageid);
				sendMess(1004);
			}
		}).start();
	}

	/**
	 * The outer try covers only thread creation. Inside run, a null or empty reply keeps the
	 * previous operatorStbs, and 1019 is sent either way.
	 */
	public void getAreaChannelid(final HashMap<String, String> postMap) {
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String string = "";
					RoomApi rroomApi=new RoomApi();
					string = rroomApi.requestAreaChannelid(postMap);
					if (string != null && !"".equals(string)) {
						operatorStbs = rroomApi.getAreaChannelidXmlData(string);
					}
					sendMess(1019);
				}
			}).start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same pattern as getAreaChannelid: parses into infrareds and posts 1018, keeping the previous
	 * list when the reply is empty.
	 */
	public void getBrandControl(final HashMap<String, String> postMap) {
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String string = "";
					RoomApi rroomApi=new RoomApi();
					string = rroomApi.requestBrandControl(postMap);
					if (string != null && !"".equals(string)) {
						infrareds = rroomApi.getBrandControlXmlData(string);
					}
					sendMess(1018);
				}
			}).start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Posts 1003 from finally on every path, including the early return. In the default-room path,
	 * a missing category response also posts 10000 before that.
	 */
	public void initDefRoom(final String userId) {
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						RoomDBManager roomDb=new RoomDBManager(context);
						Room room=roomDb.getRoom();
						if(room!=null){
							// a room is stored locally: refresh its cached data when the server timestamp changed
							TvInfo tvInfo = getTvInfo(userId,room.getPackageid());
							if(tvInfo!=null){
								ApiTimeStamp timestamp = roomDb.getTimestampByApiDo("tvbychannel",room.getPackageid());
									if(timestamp!=null){
										// Only an existing stored timestamp that differs from the
										// server's triggers an update; with none stored, nothing
										// is written.
										if(!timestamp.getTimestamp().equals(tvInfo.getTimestamp())){
											roomDb.updateTvByPackageid(room.getPackageid(), tvInfo,timestamp,String.valueOf(room.getId()));
										}
								}
							}
							TvClassifyInfo tvClassifyInfo = getClassifyInfo(userId,room.getPackageid());
							if(tvClassifyInfo!=null){
								ApiTimeStamp timestamp2 = roomDb.getTimestampByApiDo("getmenulist",room.getPackageid());
								if(timestamp2!=null){
									if(!timestamp2.getTimestamp().equals(tvClassifyInfo.getTimestamp())){
										roomDb.updateTvClassifyByPackageid(room.getPackageid(), tvClassifyInfo,timestamp2);
									}
								}
							}
						}else{
						 // no local room yet: fetch the default one from the server and store it
						 room = getRoom(userId);
						 if(room!=null){
								if(room.getPackageid()!=null){
									// Set before the copy into the menu bean, so the saved room
									// carries type 1.
									room.setIstype("1");
									TvInfo tvInfo = getTvInfo(userId,room.getPackageid());
									if(tvInfo !=null){
										 if(tvInfo.getTvStationsList() != null){
											if(tvInfo.getTvStationsList()==null){
												return;
											}
											ProgramMenuBean pmb=new ProgramMenuBean();
											pmb.setChangetype(room.getChangetype());
											pmb.setChannel_switch_type(room.getChannel_switch_type());
											pmb.setChannel_type("1000000");
											pmb.setCheck(true);
									      	pmb.setCityid(room.getCityid());
											pmb.setCityname(room.getCityname());
											pmb.setCode(room.getCode());
											pmb.setDelete(false);												
											pmb.setInfrared(room.getInfrared());	
											pmb.setIscheck(room.getIscheck());
											pmb.setIstype(room.getIstype());
											pmb.setName(room.getName());
											pmb.setPackageid(room.getPackageid());
											pmb.setPackagename(room.getPackagename());
											pmb.setProvincename(room.getProvincename());
								    		pmb.setRoomname(room.getRoomname());
											pmb.setTimestamp(room.getTimestamp());
								    		
											TvClassifyInfo tvClassifyInfo = getClassifyInfo(userId, room.getPackageid());
											if (tvClassifyInfo != null) {
												// The room is saved only when both channel and
												// category data arrived.
												roomDb.saveRoom(pmb, tvInfo,tvClassifyInfo);
											} else {
												sendMess(10000);
											}
										 }
									}
								}
						 	}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}finally{
						sendMess(1003);
					}	
				}
			}).start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	public void initDefUserPlayBill(final String userId,final String playbillid,final String times) {
		new Thread(new Runnable() {
			public void run() {
				sendMess(1003);
			}
		}).start();
	}
	
	
	/**
	 * Requests by userid alone; returns null for a null or empty reply, otherwise whatever RoomApi
	 * parses.
	 */
	private Room getRoom(final String userId){
		Room room = null;
		RoomApi roomApi = new RoomApi();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", userId);
		String data = roomApi.requestHttp(map);
		if (data != null && data.length() > 0) {
			room = roomApi.getXmlData(data);
		}
		return room;
	}
	/**
	 * Sends userid and channel_package_id through TvApi; returns null for a null or empty reply.
	 */
	private TvInfo getTvInfo(final String userId,final String packageid){
		TvInfo tvInfo = null;
		TvApi tvApi=new TvApi();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", userId);
		map.put("channel_package_id",packageid);
		String data = tvApi.requestHttp(map);
		if (data != null && data.length() > 0) {
			tvInfo = tvApi.getXmlData(data);
		}
		 return tvInfo;
	}
	/**
	 * Same request keys as getTvInfo, but through TvByClassApi; returns null for a null or empty
	 * reply.
	 */
	private TvClassifyInfo getClassifyInfo(final String userId,final String packageid){
		TvClassifyInfo tvClassifyInfo = null;
		TvByClassApi tvByClassApi =  new TvByClassApi();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", userId);
		map.put("channel_package_id", packageid);
		String data = tvByClassApi.requestHttp(map);
		if (data != null && data.length() > 0) {
			tvClassifyInfo = tvByClassApi.getXmlData(data);
		}
		return tvClassifyInfo;
	}
}
