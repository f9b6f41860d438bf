/*
 * Prepares the device user, play bills and rooms by calling the app's own request and parse
 * classes and saving their results through the database managers, so screens under test start from
 * stored data. user() should run first, because bill(), channels() and room() all send userid u9,
 * the id it saves. channels() is shared by room() and by tests that need a channel list without
 * saving it.
 */
package com.zalvetor.ui.menu;

import android.content.Context;

import com.zalvetor.bean.UserInfo;
import com.zalvetor.bean.UserPlayBill;
import com.zalvetor.db.manager.RoomDBManager;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.db.manager.UserPlayBillDBManager;
import com.zalvetor.model.ProgramMenuBean;
import com.zalvetor.model.TvClassifyInfo;
import com.zalvetor.model.TvInfo;
import com.zalvetor.net.TvApi;
import com.zalvetor.net.TvByClassApi;
import com.zalvetor.net.UserPlayBillApi;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** Data the play-bill and room screens start from, fetched from the stand-in through the app's own APIs. */
public class MenuFixtures {

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The device user every screen reads (LauncherActivity stores it on first start). */
	public static void user() {
		UserInfo user = new UserInfo();
		user.setUserid("u9");
		user.setTicket("t9");
		new UserInfoDBManager(app()).saveUserInfo(user);
	}

	/** Downloads a play bill and saves it as SelecOperator does; it becomes the default bill. */
	public static void bill(String id, String name) {
		UserPlayBillApi api = new UserPlayBillApi();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", "u9");
		map.put("channel_package_id", id);
		map.put("now_time", "0");
		// The play bill is parsed into the api object, and its timestamp, tvInfoNews and
		// tvInfoClassifyModels fields are read afterwards for saving, so this call must come
		// first.
		api.getXmlData(api.requestHttp(map), id);
		UserPlayBill bill = new UserPlayBill();
		bill.setPlaybillid(id);
		bill.setPlaybillname(name);
		bill.setIsselected("1");
		bill.setUpdatetime(api.timestamp);
		new UserPlayBillDBManager(app()).savePlayBill(bill, api.tvInfoNews, api.tvInfoClassifyModels);
	}

	public static TvInfo channels(String packageid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", "u9");
		map.put("channel_package_id", packageid);
		TvApi api = new TvApi();
		return api.getXmlData(api.requestHttp(map));
	}

	/** Saves a room as ProgramMenuListAdd does; it becomes the default room. */
	public static void room(String name, String city, String packageid, String istype, String code, String infrared) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", "u9");
		map.put("channel_package_id", packageid);
		TvByClassApi classes = new TvByClassApi();
		// Categories and channels are both fetched for packageid, and saveRoom stores them
		// together with the room.
		TvClassifyInfo classInfo = classes.getXmlData(classes.requestHttp(map));
		ProgramMenuBean pmb = new ProgramMenuBean();
		pmb.setRoomname(name);
		pmb.setName(name);
		pmb.setCityname(city);
		pmb.setPackageid(packageid);
		pmb.setPackagename(packageid);
		pmb.setIstype(istype);
		pmb.setCode(code);
		pmb.setInfrared(infrared);
		pmb.setIscheck("1");
		new RoomDBManager(app()).saveRoom(pmb, channels(packageid), classInfo);
	}
}
