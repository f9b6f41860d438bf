/*
 * Adds a TV program-menu entry or edits an existing one; the intent's "flg" extra picks the mode,
 * and the entry holds region, IPTV/DVB type, package, remote brand, infrared code and channel
 * list. Clicks start requests on CityService or RoomService, which are built with this activity's
 * handler, and the handler's cases read results from their public fields by message code. Choices
 * are made in a two-level wheel popup, fed from parallel arrays that the setData methods build by
 * grouping the server lists. Fields such as packageid, infraredCode, operCode, timestamp and the
 * lists are shared between clicks, handler cases and popups, and are cleared whenever an earlier
 * choice changes. Saving checks the inputs, reaches case 80802 to write the room, downloads the
 * BlinQ driver and closes in case 1100.
 */
package com.zalvetor.ui.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvetor.R;
import com.zalvetor.bean.City;
import com.zalvetor.bean.TvClassify;
import com.zalvetor.bean.Tvstations;
import com.zalvetor.bean.UserInfo;
import com.zalvetor.business.BlinQService;
import com.zalvetor.business.CityService;
import com.zalvetor.business.RoomService;
import com.zalvetor.db.manager.CityDBManager;
import com.zalvetor.db.manager.RoomDBManager;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.model.Infrared;
import com.zalvetor.model.OperatorStb;
import com.zalvetor.model.ProgramMenuBean;
import com.zalvetor.model.TvClassifyInfo;
import com.zalvetor.model.TvInfo;
import com.zalvetor.newview.NewPopupWindow;
import com.zalvetor.newview.OnWheelChangedListener;
import com.zalvetor.newview.WheelView;
import com.zalvetor.utils.ArrayWheelAdapter;
import com.zalvetor.utils.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 添加房间
 */
public class ProgramMenuListAdd extends Activity implements View.OnClickListener {

	/**
	 * 0为修改 1为添加
	 */
	public int flg = 0;

	/**
	 * 0为DVB 1为IPTV
	 */
	public int tvflg = 1;

	/**
	 * Province names for the region wheel, filled by setDataPosition; index k matches cities[k].
	 */
	public String[] countries;

	/**
	 * Cities per province: cities[k] holds the city names of countries[k].
	 */
	public String[][] cities;

	/**
	 * Operator names for the package wheel, filled by setDataStbTv; index k matches
	 * tvOperatorStbs[k].
	 */
	public String[] tvOperators;

	/**
	 * Package names per operator, parallel to tvOperators.
	 */
	public String[][] tvOperatorStbs;

	/**
	 * Remote brand names for the remote wheel, filled by setDataStbBrandCtr; index k matches
	 * tvInfraredsCode[k].
	 */
	public String[] tvInfrareds;

	/**
	 * Infrared codes per remote brand, parallel to tvInfrareds.
	 */
	public String[][] tvInfraredsCode;

	/**
	 * "-1" means no package has been chosen; save refuses to add while it still holds this value,
	 * and every reset puts it back.
	 */
	public String packageid = "-1";

	public String packageName = "";

	/**
	 * Infrared code chosen in the remote wheel; save requires it to be non-blank and unique among
	 * stored rooms.
	 */
	public String infraredCode = "";

	public String operCode = "";

	/**
	 * Taken from the fetched TvInfo and copied into the bean on add.
	 */
	public String timestamp;

	/**
	 * Read once in init; its user id goes into every request.
	 */
	public UserInfo userInfo;

	/**
	 * The entry being saved: deserialized from the intent in edit mode, created empty in add mode.
	 */
	public ProgramMenuBean pmb;

	/**
	 * Last result of case 1004; the add path stores it with the room.
	 */
	public TvInfo tvInfo;

	public Button btnReturn;

	public Button btnSave;

	public Button btnYes;

	public Button btnNo;

	public RelativeLayout relativeLayoutLocation;

	public RelativeLayout relativeLayoutMenu;

	public RelativeLayout relativeLayoutSet;

	public RelativeLayout relativeLayoutNumbers;

	public TextView textLocation;

	public TextView textMenu;

	public TextView textSet;

	public TextView textNumbers;

	public CityService cityService;

	public RoomService roomService;

	public RoomDBManager roomDBManager;

	public CityDBManager cityDBManager;

	/**
	 * 省市数据列表
	 */
	public ArrayList<City> cityList = null;

	/**
	 * 机顶盒品牌数据列表
	 */
	public ArrayList<OperatorStb> operatorStbs = null;

	/**
	 * 遥控器品牌数据列表
	 */
	public ArrayList<Infrared> infrareds = null;

	/**
	 * 电视台数据对象列表
	 */
	public ArrayList<Tvstations> tvstations = null;

	/**
	 * 电视台分类
	 */
	public ArrayList<TvClassify> tvclasses = null;

	public NewPopupWindow popupWindow;

	/**
	 * Shared loading dialog; each click that starts a request shows it and each handler case
	 * cancels it.
	 */
	public Dialog dialog;

	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 加载地区信息
			case 4001:
				// The same dialog serves every request, so each case closes it before showing
				// results or a popup.
				if (dialog.isShowing()) {
					dialog.cancel();
				}
				// Cities loaded from the local database win; only when none exist is the network
				// result used.
				if (cityList != null && cityList.size() > 0) {
					setDataPosition();
					initPopupWindow(1, countries, cities);
				} else {
					cityList = cityService.cities;
					if (cityList != null && cityList.size() > 0) {
						// Caching the fetched cities lets the next region click skip the network
						// request.
						cityDBManager.saveCity(cityList);
						// 初始化数据
						setDataPosition();
						initPopupWindow(1, countries, cities);
					} else {
						Toast.makeText(getApplicationContext(), "网络不给力，没有获取到城市信息", 100)
								.show();
					}
				}
				break;
			// 加载电视台信息
			case 1004:
				if (dialog.isShowing()) {
					dialog.cancel();
				}
				// Case 22202 requests the stations for the chosen package, and this case reads the
				// reply; the count is shown in the channel row.
				tvInfo = roomService.tvInfo;
				if (tvInfo != null) {
					timestamp = tvInfo.getTimestamp();
					tvstations = tvInfo.getTvStationsList();
					if (tvstations != null && tvstations.size() > 0) {
						textNumbers.setText("共有 " + tvstations.size() + " 个频道");
					} else {
						Toast.makeText(getApplicationContext(),
								"网络不给力，没有获取到电视台信息", 100).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "网络不给力，没有获取到电视台信息",
							100).show();
				}
				break;
			// 获取机顶盒品牌
			case 1019:
				if (dialog.isShowing()) {
					dialog.cancel();
				}
				operatorStbs = roomService.operatorStbs;
				// 添加
				if (flg == 1) {
					if (operatorStbs != null && operatorStbs.size() > 0) {
						setDataStbTv();
						initPopupWindow(2, tvOperators, tvOperatorStbs);
					} else {
						Toast.makeText(getApplicationContext(),
								"该地区暂时没有节目单，敬请期待！", 100).show();
					}
				} else {// 修改
					if (operatorStbs != null && operatorStbs.size() > 0) {
						for (OperatorStb op : operatorStbs) {
							// Only the first entry whose package id matches the saved one and has
							// a remote list opens the wheel.
							if (op.getPackageid().equals(pmb.getPackageid())) {// 若机顶盒选中
																				// 选择机顶盒对应的遥控器
								infrareds = op.getInfrareds();
								if (infrareds != null) {
									setDataStbBrandCtr();
									initPopupWindow(3, tvInfrareds,
											tvInfraredsCode);
									break;
								}
							}
						}
					}
				}
				break;
			// 获取机顶盒遥控器品牌
			case 1018:
				if (dialog.isShowing()) {
					dialog.cancel();
				}
				// Remote brands for a DVB box, requested from the remote row.
				infrareds = roomService.infrareds;
				if (infrareds != null) {
					setDataStbBrandCtr();
					initPopupWindow(3, tvInfrareds, tvInfraredsCode);
				}
				break;
			// 根据平台packageid 获取分类及电视台列表
			case 22202:
				// Sent after a package is picked in the wheel; it triggers the station fetch whose
				// reply arrives as case 1004.
				if (dialog.isShowing()) {
					dialog.cancel();
				}
				if (dialog != null && !dialog.isShowing()) {
					dialog.cancel();
				}
				roomService.getTvInfoBypPckageid(userInfo.getUserid(),
						packageid);
				break;
			case 80802:
				if (dialog.isShowing()) {
					dialog.cancel();
				}
				BlinQService blinQService = new BlinQService(getApplicationContext());
				// 添加
				if (flg == 1) {
					// On add, save first asks for the package's classification; this case stores
					// the room only when the bean, the stations and the classification are all
					// present.
					TvClassifyInfo tvclassInfo = roomService.tvClassifyInfo;
					if (pmb != null && tvInfo != null && tvclassInfo != null) {
						roomDBManager.saveRoom(pmb, tvInfo, tvclassInfo);
						blinQService.downloadBlinQ(pmb.getInfrared(), pmb.getCode(), handler);
					} else {
						Toast.makeText(getApplicationContext(), "保存失败！", 100)
								.show();
					}
				} else {// 修改
					// On edit the existing room is updated with the current station list, which
					// may have been changed in TVMenuChannelActivity.
					if (pmb != null && tvstations != null) {
						roomDBManager.updateRoom(pmb, tvstations);
						// The handler is passed to the driver download; its result comes back as
						// case 1100.
						blinQService.downloadBlinQ(pmb.getInfrared(), pmb.getCode(), handler);
					} else {
						Toast.makeText(getApplicationContext(), "保存失败！", 100)
								.show();
					}
				}
				break;
				case 1100:
					if (dialog.isShowing()) {
						dialog.cancel();
					}
					// The download result arrives as msg.obj; only the exact string "SUCCESS"
					// counts as success.
					String sdkDownFlag = (String)msg.obj;
					if("SUCCESS".equals(sdkDownFlag)){
						Toast.makeText(getApplicationContext(), "驱动下载成功！", 100).show();
					}else {
						Toast.makeText(getApplicationContext(), "驱动下载失败！", 100).show();
					}
					// The screen closes whether the download succeeded or not.
					ProgramMenuListAdd.this.finish();
					ProgramMenuListAdd.this.overridePendingTransition(R.anim.push_left_in,
							R.anim.push_right_out);
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.programmenulistadd);
		init();
	}

	private void init() {
		// A missing "flg" extra counts as 0, so the screen opens in edit mode and expects a "pmb"
		// bean.
		Intent intent = this.getIntent();
		if (intent != null) {
			if (intent.getIntExtra("flg", 0) == 0) {
				flg = 0;
				pmb = (ProgramMenuBean) intent.getSerializableExtra("pmb");
			} else {
				flg = 1;
				pmb = new ProgramMenuBean();
			}
		}
		roomDBManager = new RoomDBManager(getApplicationContext());
		cityDBManager = new CityDBManager(getApplicationContext());
		// Both services get this handler, and the handler's cases read their results from the
		// services' fields.
		cityService = new CityService(handler);
		roomService = new RoomService(handler, getApplicationContext());
		userInfo = new UserInfoDBManager(getApplicationContext()).getUserInfo();
		dialog = DialogUtil.initDialog(getApplicationContext(),
				ProgramMenuListAdd.this, true, "正在加载...");
		btnReturn = (Button) findViewById(R.id.programmenulistadd_bar_fanhui);
		btnReturn.setOnClickListener(this);
		btnSave = (Button) findViewById(R.id.programmenulistadd_bar_save);
		btnSave.setOnClickListener(this);
		btnYes = (Button) findViewById(R.id.programmenulistadd_btnyes);
		btnYes.setOnClickListener(this);
		btnNo = (Button) findViewById(R.id.programmenulistadd_btnno);
		btnNo.setOnClickListener(this);
		relativeLayoutLocation = (RelativeLayout) findViewById(R.id.programmenulistadd_city);
		relativeLayoutLocation.setOnClickListener(this);
		relativeLayoutMenu = (RelativeLayout) findViewById(R.id.programmenulistadd_menu);
		relativeLayoutMenu.setOnClickListener(this);
		relativeLayoutSet = (RelativeLayout) findViewById(R.id.programmenulistadd_set);
		relativeLayoutSet.setOnClickListener(this);
		relativeLayoutNumbers = (RelativeLayout) findViewById(R.id.programmenulistadd_numbers);
		relativeLayoutNumbers.setOnClickListener(this);
		textLocation = (TextView) findViewById(R.id.programmenulistadd_text_city);
		textMenu = (TextView) findViewById(R.id.programmenulistadd_text_menu);
		textSet = (TextView) findViewById(R.id.programmenulistadd_text_set);
		textNumbers = (TextView) findViewById(R.id.programmenulistadd_text_numbers);
		// 修改
		if (flg == 0) {
			// Edit mode shows the saved choices and loads the room's stations from the database by
			// room id.
			textLocation.setText(pmb.getCityname());
			textMenu.setText(pmb.getPackagename());
			textSet.setText(pmb.getName());
			tvstations = roomDBManager.getTvAllByRoomId(String.valueOf(pmb
					.getId()));
			if (tvstations != null && tvstations.size() > 0) {
				textNumbers.setText("共有 " + tvstations.size() + " 个频道");
			}
			// 先使用已保存的数据
			packageid = pmb.getPackageid();
			packageName = pmb.getPackagename();
			infraredCode = pmb.getInfrared();
			operCode = pmb.getCode();
			// Istype "0" marks a DVB entry; the toggle is redrawn with the DVB button pressed.
			if (pmb.getIstype().equals("0")) {
				tvflg = 0;
				btnYes.setBackgroundResource(R.drawable.button_left_default);
				btnYes.setTextColor(Color.parseColor("#aaaaaa"));
				btnNo.setBackgroundResource(R.drawable.button_right_pressed);
				btnNo.setTextColor(Color.WHITE);
			}
		}
		// Loaded here so a region click in add mode can open the wheel without a network call.
		cityList = cityDBManager.getCities();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.programmenulistadd_bar_fanhui:// 返回
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			break;

		case R.id.programmenulistadd_bar_save:// 保存
			// The dialog is shown before save; each failed check in save cancels it again.
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
			save();
			break;

		case R.id.programmenulistadd_city:// 选择地区
			// Region, type and package can only be changed in add mode; in edit mode these clicks
			// do nothing.
			if (flg != 0) {// 先获取本地,再去网络获取
				if (cityList != null && cityList.size() > 0) {
					// Posting 4001 reuses the handler path, which builds the wheel from the cached
					// list.
					sendMsg(4001);
				} else {
					if (!dialog.isShowing()) {
						dialog.show();
					}
					HashMap<String, String> postMap = new HashMap<String, String>();
					postMap.put("userid", userInfo.getUserid());
					cityService.getCities(postMap);
				}
			}
			break;

		case R.id.programmenulistadd_btnyes:// 选择IPTV
			if (flg != 0) {
				btnYes.setBackgroundResource(R.drawable.button_left_pressed);
				btnYes.setTextColor(Color.WHITE);
				btnNo.setBackgroundResource(R.drawable.button_right_default);
				btnNo.setTextColor(Color.parseColor("#aaaaaa"));
				// Switching type drops every choice that depends on it: package, remote, codes,
				// timestamp and stations.
				tvflg = 1;
				packageid = "-1";
				packageName = "";
				infraredCode = "";
				operCode = "";
				timestamp = "";
				operatorStbs = null;
				infrareds = null;
				tvstations = null;
				textMenu.setText("");
				textSet.setText("");
				textNumbers.setText("");
			}
			break;
		case R.id.programmenulistadd_btnno:// 选择DVB
			if (flg != 0) {
				btnYes.setBackgroundResource(R.drawable.button_left_default);
				btnYes.setTextColor(Color.parseColor("#aaaaaa"));
				btnNo.setBackgroundResource(R.drawable.button_right_pressed);
				btnNo.setTextColor(Color.WHITE);
				tvflg = 0;
				packageid = "-1";
				packageName = "";
				infraredCode = "";
				operCode = "";
				timestamp = "";
				operatorStbs = null;
				infrareds = null;
				tvstations = null;
				textMenu.setText("");
				textSet.setText("");
				textNumbers.setText("");
			}
			break;
		case R.id.programmenulistadd_menu:// 选择节目单
			if (flg != 0) {
				// 获取地区信息
				String cityName = textLocation.getText().toString();
				// A package needs a region, so the click is ignored until one is chosen.
				if (cityName == null || "".equals(cityName.trim())) {
					return;
				}
				if (!dialog.isShowing()) {
					dialog.show();
				}
				HashMap<String, String> postMap = new HashMap<String, String>();
				postMap.put("userid", userInfo.getUserid());
				postMap.put("area_name", cityName);
				// 获取IPTV机顶盒品牌
				if (tvflg == 1) {
					postMap.put("stbstyle", "1");
					roomService.getAreaChannelid(postMap);
					// 获取DVB机顶盒品牌
				} else {
					postMap.put("stbstyle", "2");
					roomService.getAreaChannelid(postMap);
				}
			}
			break;
		case R.id.programmenulistadd_set:// 机顶盒/遥控器
			// 获取机顶盒遥控器品牌
			if (flg == 0) {
				// IPTV
				if (tvflg == 1) {
					String cityName = textLocation.getText().toString();
					HashMap<String, String> postMap = new HashMap<String, String>();
					postMap.put("userid", userInfo.getUserid());
					postMap.put("area_name", cityName);
					postMap.put("stbstyle", "1");
					roomService.getAreaChannelid(postMap);
					// DVB
				} else {
					HashMap<String, String> postMap = new HashMap<String, String>();
					postMap.put("userid", userInfo.getUserid());
					roomService.getBrandControl(postMap);
				}
			} else {
				// 机顶盒品牌为DVB时
				if (tvflg == 0) {
					dialog.show();
					HashMap<String, String> postMap = new HashMap<String, String>();
					postMap.put("userid", userInfo.getUserid());
					roomService.getBrandControl(postMap);
				} else {
					if (infrareds != null) {
						setDataStbBrandCtr();
						initPopupWindow(3, tvInfrareds, tvInfraredsCode);
					}
				}
			}
			break;
		// 获取频道列表
		case R.id.programmenulistadd_numbers:
			// Stations are passed to the channel editor; its result replaces the list in
			// onActivityResult.
			if (tvstations != null && tvstations.size() > 0) {
				Intent mIntent = new Intent(getApplicationContext(),
						TVMenuChannelActivity.class);
				mIntent.putExtra("tvstations", tvstations);
				startActivityForResult(mIntent, 10000);
			} else {
				Toast.makeText(getApplicationContext(), "没有电视台信息不能修改！", 100)
						.show();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 频道点击返回
		if (resultCode == 10000) {
			if (data != null) {
				tvstations = (ArrayList<Tvstations>) data
						.getSerializableExtra("tvstations");
				if (tvInfo != null) {
					// Updating tvInfo too makes the add path, which saves tvInfo, store the edited
					// list.
					tvInfo.setTvStationsList(tvstations);
				}
			}
		}
	}

	public void sendMsg(int what) {
		// The message is queued, so the handler runs it after the current click handler returns,
		// not inline.
		Message message = handler.obtainMessage(what);
		handler.sendMessage(message);
	}

	/**
	 * 弹出两级滚轮选择窗口
	 * 
	 * @param flg 1为地区 2为节目单 3为遥控器
	 * @param items 第一级数据
	 * @param subItems 第二级数据
	 */
	private void initPopupWindow(final int flg, final String[] items,
			final String[][] subItems) {
		// Builds a popup with two linked wheels: the first lists items, the second lists subItems
		// for the first wheel's position.
		View view = LinearLayout.inflate(getApplicationContext(),
				R.layout.programmenulistadd_popupwindow, null);
		view.getBackground().setAlpha(200);
		// 创建PopupWindow对象，指定宽度和高度
		popupWindow = new NewPopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		itemWheel = (WheelView) view.findViewById(R.id.whellview1);
		if (items != null) {
			itemWheel.setAdapter(new ArrayWheelAdapter<String>(items));
		}
		// 设置可见条目数量
		itemWheel.setVisibleItems(5);
		subItemWheel = (WheelView) view.findViewById(R.id.whellview2);
		subItemWheel.setVisibleItems(5);
		// Only the region wheels loop around.
		if (flg == 1) {
			// 设置是否循环
			itemWheel.setCyclic(true);
			subItemWheel.setCyclic(true);
		}
		OnWheelChangedListener fillSubItems = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Each turn of the first wheel refills the second and centers it: for a province
				// with 5 cities, 5 / 2 = 2 selects the third.
				if (subItems != null) {
					subItemWheel.setAdapter(new ArrayWheelAdapter<String>(
							subItems[newValue]));
					subItemWheel.setCurrentItem(subItems[newValue].length / 2);
				}
			}
		};
		itemWheel.addChangingListener(fillSubItems);
		itemWheel.setCurrentItem(0);
		// setCurrentItem(0) does not fire on a wheel already at 0, so the second wheel is filled here
		fillSubItems.onChanged(itemWheel, 0, 0);
		Button btnOk = (Button) view.findViewById(R.id.whellview_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both wheel positions index the parallel arrays, so items[i] and subItems[i][j]
				// form the picked pair.
				String selectedItem = items[itemWheel.getCurrentItem()];
				String selectedSubItem = subItems[itemWheel.getCurrentItem()][subItemWheel
						.getCurrentItem()];
				switch (flg) {
				case 1:
					// 选择地区
					// 如果地区改变 清空
					String tempTextLocation = textLocation.getText().toString();
					// Picking a different city clears everything chosen for the old region.
					if (!tempTextLocation.equals(selectedSubItem)) {
						packageid = "-1";
						packageName = "";
						infraredCode = "";
						operCode = "";
						timestamp = "";
						operatorStbs = null;
						infrareds = null;
						tvstations = null;
						textMenu.setText("");
						textSet.setText("");
						textNumbers.setText("");
					}
					textLocation.setText(selectedSubItem);
					break;
				case 2:
					// 选择节目单
					// 如果节目单改变 清空
					String tempTextMenu = textMenu.getText().toString();
					// Re-picking the current package keeps the earlier choices and sends no new
					// request.
					if (!tempTextMenu.equals(selectedSubItem)) {
						infraredCode = "";
						timestamp = "";
						tvstations = null;
						textSet.setText("");
						textNumbers.setText("");
						textMenu.setText(selectedSubItem);
						// The package is found by name, and the first entry with that name
						// supplies the id, operator code and remote list.
						for (int i = 0; i < operatorStbs.size(); i++) {
							if (selectedSubItem.equals(operatorStbs.get(i)
									.getPackagename())) {
								packageid = operatorStbs.get(i).getPackageid();
								packageName = operatorStbs.get(i)
										.getPackagename();
								operCode = operatorStbs.get(i)
										.getOperatorcode();
								infrareds = operatorStbs.get(i).getInfrareds();
								break;
							}
						}
						// Starts the station fetch for the new package id.
						sendMsg(22202);
					}
					break;
				case 3:
					// 选择遥控器品牌
					textSet.setText(selectedItem);
					// For DVB the operator code comes from the picked remote brand, since no
					// package sets it.
					if (tvflg == 0) {
						for (Infrared inf : infrareds) {
							if (inf.getStb_remote_name()
									.equals(selectedItem)) {
								operCode = inf.getOperator_brand_code();
								break;
							}
						}
					}
					// The second wheel lists infrared codes, so the sub-item is the code saved
					// with the entry.
					infraredCode = selectedSubItem;
					break;
				}
				popupWindow.dismiss();
			}
		});
		popupWindow.setBackgroundDrawable(null);
		// 设置点击外部可关闭
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		// 设置可获取焦点
		popupWindow.setFocusable(true);
		// 设置弹窗动画
		popupWindow.setAnimationStyle(R.style.popwindow_anim_style);
		// Shown at the bottom of the activity's root layout.
		popupWindow.showAtLocation(
				(View) findViewById(R.id.programmenulistadd_layout), Gravity.BOTTOM, 0,
				0);
	}

	/**
	 * The first-level and second-level wheels. They are fields so that the OK listener can read
	 * their positions.
	 */
	private WheelView itemWheel, subItemWheel;

	/**
	 * 设置省市数据
	 */
	private void setDataPosition() {
		// Groups cities by province, keeping first-seen order: rows (A,x), (A,y), (B,z) give
		// countries [A,B] and cities [[x,y],[z]].
		if (cityList != null) {
			int size = cityList.size();
			if (size > 0) {
				LinkedHashMap<String, StringBuffer> hm = new LinkedHashMap<String, StringBuffer>();
				for (int i = 0; i < size; i++) {
					String provincename = cityList.get(i).getProvincename();
					String cityname = cityList.get(i).getCityname();
					// Each name is appended with a trailing comma; the last comma is cut before
					// the split.
					if (!hm.containsKey(provincename)) {
						StringBuffer sb = new StringBuffer();
						hm.put(provincename, sb.append(cityname).append(","));
					} else {
						hm.get(provincename).append(cityname).append(",");
					}
				}
				Iterator<java.util.Map.Entry<String, StringBuffer>> it = hm
						.entrySet().iterator();
				// 省份
				int hm_size = hm.size();
				countries = new String[hm_size];
				// 城市
				cities = new String[hm_size][];
				int k = 0;
				while (it.hasNext()) {
					Map.Entry e = (Map.Entry) it.next();
					String value = e.getValue().toString();
					countries[k] = (String) e.getKey();
					if (!"".equals(value)) {
						value = value.substring(0, value.length() - 1);
						cities[k] = value.split(",");
					}
					k++;
				}
			}
		}
	}

	/**
	 * 设置运营商及对应节目单
	 */
	private void setDataStbTv() {
		// Groups package names by operator name into tvOperators and tvOperatorStbs, in first-seen
		// order.
		if (operatorStbs != null) {
			int size = operatorStbs.size();
			if (size > 0) {
				LinkedHashMap<String, StringBuffer> hm = new LinkedHashMap<String, StringBuffer>();
				for (int i = 0; i < size; i++) {
					String operatorname = operatorStbs.get(i).getOperatorname();
					// infrareds is refreshed only from the entry of the package already chosen.
					if (packageid.equals(operatorStbs.get(i).getPackageid())) {
						infrareds = operatorStbs.get(i).getInfrareds();
					}
					operatorStbs.get(i).getPackageid();
					String packagename = operatorStbs.get(i).getPackagename();
					operatorStbs.get(i).getOperatorcode();
					if (!hm.containsKey(operatorname)) {
						StringBuffer sb = new StringBuffer();
						hm.put(operatorname,
								sb.append(packagename).append(","));
					} else {
						hm.get(operatorname).append(packagename).append(",");
					}
				}
				Iterator<java.util.Map.Entry<String, StringBuffer>> it = hm
						.entrySet().iterator();
				// 运营商
				int hm_size = hm.size();
				tvOperators = new String[hm_size];
				// 节目单
				tvOperatorStbs = new String[hm_size][];
				int k = 0;
				while (it.hasNext()) {
					Map.Entry e = (Map.Entry) it.next();
					String value = e.getValue().toString();
					tvOperators[k] = (String) e.getKey();
					if (!"".equals(value)) {
						value = value.substring(0, value.length() - 1);
						tvOperatorStbs[k] = value.split(",");
					}
					k++;
				}
			}
		}
	}

	/**
	 * 设置遥控器品牌及对应编码
	 */
	private void setDataStbBrandCtr() {
		// Groups infrared codes by remote brand name: codes c1 and c2 under brand R become
		// tvInfrareds [R] and tvInfraredsCode [[c1,c2]].
		if (infrareds != null) {
			int size = infrareds.size();
			if (size > 0) {
				LinkedHashMap<String, StringBuffer> hm = new LinkedHashMap<String, StringBuffer>();
				for (int i = 0; i < size; i++) {
					String brandname = infrareds.get(i).getStb_remote_name();
					String infrared = infrareds.get(i).getInfrared();
					infrareds.get(i).getOperator_brand_code();
					if (!hm.containsKey(brandname)) {
						StringBuffer sb = new StringBuffer();
						hm.put(brandname, sb.append(infrared).append(","));
					} else {
						hm.get(brandname).append(infrared).append(",");
					}
				}
				Iterator<java.util.Map.Entry<String, StringBuffer>> it = hm
						.entrySet().iterator();
				// 遥控器品牌
				int hm_size = hm.size();
				tvInfrareds = new String[hm_size];
				// 遥控器编码
				tvInfraredsCode = new String[hm_size][];
				int k = 0;
				while (it.hasNext()) {
					Map.Entry e = (Map.Entry) it.next();
					String value = e.getValue().toString();
					tvInfrareds[k] = (String) e.getKey();
					if (!"".equals(value)) {
						value = value.substring(0, value.length() - 1);
						tvInfraredsCode[k] = value.split(",");
					}
					k++;
				}
			}
		}
	}

	/**
	 * Add mode checks region, package and remote in that order, stopping at the first gap with a
	 * message.
	 */
	private void save() {
		// 添加
		if (flg == 1) {
			String cityName = textLocation.getText().toString();
			if (cityName != null && !"".equals(cityName.trim())) {
				pmb.setCityname(cityName);
			} else {
				Toast.makeText(getApplicationContext(), "请选择地区!", 100).show();
				dialog.cancel();
				return;
			}
			if ("-1".equals(packageid)) {
				Toast.makeText(getApplicationContext(), "请选择节目单!", 100).show();
				dialog.cancel();
				return;
			} else {
				pmb.setPackageid(packageid);
				pmb.setPackagename(packageName);
			}
			String textSetStr = textSet.getText().toString();
			if (textSetStr == null || "".equals(textSetStr)
					|| infraredCode == null || "".equals(infraredCode.trim())) {
				Toast.makeText(getApplicationContext(), "请选择遥控器!", 100).show();
				dialog.cancel();
				return;
			}
			pmb.setCode(operCode);
			// An infrared code already used by a stored room is rejected, so two entries never
			// share one remote code.
			if (roomDBManager.isContainsPackage("infrared", infraredCode)) {
				Toast.makeText(getApplicationContext(), "该节目单对应遥控器已经设置过，不能重复设置！", 100)
						.show();
				dialog.cancel();
				return;
			}
			pmb.setName(textSetStr);
			pmb.setRoomname(textSetStr);
			// Province and city id come from the first cached city whose name matches the chosen
			// one.
			for (int i = 0; i < cityList.size(); i++) {
				if (cityName.equals(cityList.get(i).getCityname())) {
					pmb.setProvincename(cityList.get(i).getProvincename());
					pmb.setCityid(cityList.get(i).getCityid());
					break;
				}
			}
			// Fixed default values for a new entry; the type is stored as the current IPTV/DVB
			// flag.
			pmb.setChangetype("1");
			pmb.setChannel_switch_type("0");
			pmb.setChannel_type("1000000");
			pmb.setCheck(true);
			pmb.setIscheck("1");
			pmb.setIstype(String.valueOf(tvflg));
			pmb.setTimestamp(timestamp);
			pmb.setInfrared(infraredCode);

			// The classification reply is read in case 80802, which then saves the room.
			roomService.getClassifyInfoByPackageId(packageid,
					userInfo.getUserid());

			// 修改
		} else {
			String textSetStr = textSet.getText().toString();

			// In edit mode the duplicate check leaves out the room's own id, so keeping its
			// current code is allowed.
			if (roomDBManager.updateIsExistsPmb("infrared", infraredCode,
					String.valueOf(pmb.getId()))) {
				Toast.makeText(getApplicationContext(), "该节目单对应遥控器已经设置过，不能重复设置！", 100)
						.show();
				dialog.cancel();
				return;
			}
			pmb.setName(textSetStr);
			pmb.setRoomname(textSetStr);
			pmb.setInfrared(infraredCode);
			pmb.setCode(operCode);


			// Edit needs no classification, so the update runs straight away through case 80802.
			sendMsg(80802);
		}
	}

}
