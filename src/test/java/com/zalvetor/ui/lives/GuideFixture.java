/*
 * Seeds shared data for the guide tests. channels() saves device user u1 with ticket "t" and play
 * bill "11" holding three channels of type "1" under one classification; login() saves a login
 * user whose nickname is the user id after a fixed prefix; bill() builds an unsaved ProgramBill of
 * package "11" lasting one hour.
 */
package com.zalvetor.ui.lives;

import android.content.Context;

import com.zalvetor.bean.LoginUserInfo;
import com.zalvetor.bean.TvInfoClassify;
import com.zalvetor.bean.TvInfoClassifySub;
import com.zalvetor.bean.TvInfoNew;
import com.zalvetor.bean.UserInfo;
import com.zalvetor.bean.UserPlayBill;
import com.zalvetor.db.manager.LoginUserInfoDBManager;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.db.manager.UserPlayBillDBManager;
import com.zalvetor.model.ProgramBill;
import com.zalvetor.model.TvInfoClassifyModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/** Test data: the device user, the channels of play bill 11 (the stand-in's EPG stations). */
public class GuideFixture {

	public static void channels(Context context) {
		UserInfo userInfo = new UserInfo();
		userInfo.setUserid("u1");
		userInfo.setTicket("t");
		new UserInfoDBManager(context).saveUserInfo(userInfo);
		ArrayList<TvInfoNew> tvs = new ArrayList<TvInfoNew>();
		// Each row is chid, tvid, chname and num. Lists show num before chname, so the second row
		// appears as "5 CCTV-5 体育".
		String[][] rows = {{"101", "cctv1", "CCTV-1 综合", "1"}, {"105", "cctv5", "CCTV-5 体育", "5"}, {"203", "hunantv", "湖南卫视", "23"}};
		for (String[] r : rows) {
			TvInfoNew tv = new TvInfoNew();
			tv.setChid(r[0]);
			tv.setTvid(r[1]);
			tv.setChname(r[2]);
			tv.setNum(r[3]);
			// Every channel has type "1", matching the single classification's typeid.
			tv.setType("1");
			tvs.add(tv);
		}
		TvInfoClassify classify = new TvInfoClassify();
		classify.setTypeid("1");
		classify.setTypename("央视");
		TvInfoClassifyModel model = new TvInfoClassifyModel();
		model.setTvInfoClassify(classify);
		// An empty list, not null, of sub-classifications.
		model.setTvInfoClassifySubs(new ArrayList<TvInfoClassifySub>());
		ArrayList<TvInfoClassifyModel> models = new ArrayList<TvInfoClassifyModel>();
		models.add(model);
		UserPlayBill bill = new UserPlayBill();
		bill.setPlaybillid("11");
		bill.setPlaybillname("默认节目单");
		// Saves the bill, its channels and its classifications in one call; tests then treat the
		// bill as the one the guide shows.
		new UserPlayBillDBManager(context).savePlayBill(bill, tvs, models);
	}

	public static void login(Context context, String userid) {
		LoginUserInfo login = new LoginUserInfo();
		login.setLoginuserid(userid);
		login.setLoginusername(userid);
		// CommentListTest expects this form, for example "观众c1" for user c1.
		login.setNickname("观众" + userid);
		new LoginUserInfoDBManager(context).saveLoginUserInfo(login);
	}

	/** A programme of the stand-in that starts hoursAhead from now and runs an hour. */
	public static ProgramBill bill(String programid, String name, String chid, String tvid, int hoursAhead) {
		// Twelve digits, year to minute in the default time zone; daytime keeps the first eight,
		// the day part.
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm");
		// The long literal makes the product long, so large hour counts do not overflow int; 1
		// hour adds 3,600,000 ms, and a negative count gives a past start.
		long start = System.currentTimeMillis() + hoursAhead * 3600000L;
		ProgramBill bill = new ProgramBill();
		bill.setProgramid(programid);
		bill.setProgramname(name);
		bill.setChid(chid);
		bill.setTvid(tvid);
		// Package "11" is the bill id channels() saves.
		bill.setPackageid("11");
		bill.setStarttime(f.format(start));
		// The end time is exactly one hour after the start.
		bill.setEndtime(f.format(start + 3600000L));
		bill.setDaytime(f.format(start).substring(0, 8));
		bill.setProgramtype("4");
		return bill;
	}
}
