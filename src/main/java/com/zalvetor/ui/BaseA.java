/*
 * Records how long an activity stays in the foreground and posts it through TongJiApi. onResume
 * loads the stored user and the start time, and onPause sends the elapsed seconds together with
 * UIcode.
 */
package com.zalvetor.ui;

import android.app.Activity;

import com.zalvetor.bean.UserInfo;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.net.TongJiApi;
import com.zalvetor.ui.base.BaseApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 基础统计类
 */
public class BaseA extends Activity {

	public int UIcode = 0;
	
	public UserInfo userInfo;

	public long startTime = 0;

	public long endTime = 0;

	public TongJiApi tongJiApi;
	
	public String papramListString="";

	@Override
	protected void onResume() // 开始启动
	{
		super.onResume();

		/*移动统计代码*/
		UserInfoDBManager userInfoDBManager = new UserInfoDBManager(
				this.getApplicationContext());
		userInfo = userInfoDBManager.getUserInfo();
		startTime = System.currentTimeMillis();
		tongJiApi = new TongJiApi();
	}

	@Override
	protected void onPause() // 即将离开
	{
		super.onPause();
		endTime = System.currentTimeMillis();
		// Integer division drops the remainder, so stays under one second give 0 and send nothing;
		// a stay of 2,900 ms sends 2.
		long userTime = (endTime - startTime)/1000;
		if(userTime > 0){
		Map<String, String> postMap = new HashMap<String, String>();

		postMap.put("userid", userInfo.getUserid());
		postMap.put("actity_code", String.valueOf(UIcode));
		postMap.put("status", "0");
		postMap.put("time_length", String.valueOf(userTime));
		postMap.put("appvalue", BaseApplication.versionName);
		if(UIcode == 11){
			// For code 11, papramListString is read as comma-separated key=value pairs that are
			// added to the post; for example, "a=1,b=2" adds a and b. An item without exactly one
			// '=' is skipped.
			String[] pairs = papramListString.split(",");
			if(pairs != null && pairs.length > 0){
				for(int i = 0; i < pairs.length; i++){
					String[] tempStrings = pairs[i].split("=");
					if(tempStrings != null && tempStrings.length == 2){
						postMap.put(tempStrings[0], tempStrings[1]);
					}
				}
			}
		}
		tongJiApi.getData(postMap);
		}
	}

}
