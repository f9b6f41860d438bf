/*
 * Shows one program picked from a ProgramBill list passed in the launching intent, and lets the
 * user step to neighbouring entries, set or clear a local reminder, like or collect it when logged
 * in, share it and open its comments. onCreate builds services that all answer through the one
 * handler, then init picks bill_temp and requests the detail; onResume reloads the login user and
 * requests like status and counts. Handler messages fill the views, while bill_temp, postion,
 * statusAndCount, isRemind and likeNum are the shared state that clicks read and change. Most
 * actions also send a statistics event.
 */
package com.zalvetor.ui.lives;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvetor.R;
import com.zalvetor.bean.LoginUserInfo;
import com.zalvetor.bean.Remind;
import com.zalvetor.bean.StatusAndCount;
import com.zalvetor.bean.TvInfoNew;
import com.zalvetor.bean.UserInfo;
import com.zalvetor.bean.UserPlayBill;
import com.zalvetor.business.ProgramDetialService;
import com.zalvetor.business.StatusAndCountService;
import com.zalvetor.business.UserLikeCollectService;
import com.zalvetor.db.manager.LoginUserInfoDBManager;
import com.zalvetor.db.manager.RemindDBManager;
import com.zalvetor.db.manager.TvInfoDBManager;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.db.manager.UserPlayBillDBManager;
import com.zalvetor.model.CommentProgram;
import com.zalvetor.model.Program;
import com.zalvetor.model.ProgramBill;
import com.zalvetor.model.ProgramExpect;
import com.zalvetor.net.TongJiApi;
import com.zalvetor.service.RemindService;
import com.zalvetor.ui.BaseA;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.ui.percenter.Login;
import com.zalvetor.ui.share.SinaActivity;
import com.zalvetor.utils.DateUtil;
import com.zalvetor.utils.DialogUtil;
import com.zalvetor.utils.ImageLoader;
import com.zalvetor.utils.ShareData;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ProgramDetailActivity extends BaseA implements View.OnClickListener {
	public ProgramDetialService programDetialService;
	public CommentProgram commentProgram = new CommentProgram();

	public TvInfoDBManager tvInfoDBManager;
	public UserPlayBillDBManager userPlayBillDBManager;

	public Button btnBack;
	public ImageView titleImageView;
	public ImageView imageView;
	public RelativeLayout relativeLayout;

	public TextView commentCount;

	public RelativeLayout contentRel;
	public TextView textContent, texttitle_title, texttitle1, texttitle2, texttitle3, texttitle4;
	public TextView textRemind;
	public Button btnOpenRemind;
	public LinearLayout remindLin;

	/**
	 * The entry currently shown, always listtemp.get(postion); every request, reminder and
	 * statistics call reads it, so init must set it before any of them run.
	 */
	public ProgramBill bill_temp = null;
	public TvInfoNew tvInfoNew;
	public UserPlayBill userPlayBill;
	public ImageLoader imageLoader;
	public Dialog dialog;

	public LoginUserInfo loginUserInfo;
	public LoginUserInfoDBManager loginUserInfoDBManager;

	public int screen_Width = 0;
	public int screen_Height = 0;
	public float screen_density = 0;

	public boolean transUp = true;
	public boolean transDown = true;
	public AccelerateDecelerateInterpolator interpolator;
	public ScrollView detailScrollView;

	/**
	 * Detail returned for bill_temp; it is null until the first 2002 message arrives, and the
	 * share and reminder clicks refuse with a loading toast while it is null.
	 */
	public Program program = null;
	private String infos = "";
	/**
	 * Index into listtemp, taken from the "postion" extra (default 0) and moved by one by the
	 * previous/next buttons, which keep it within 0 to size-1.
	 */
	public int postion = 0;
	public ArrayList<ProgramBill> listtemp;
	public LinearLayout helpLin;
	/**
	 * True means no reminder is stored for this entry, so a click adds one; false means one
	 * exists, so a click deletes it. initremindLin sets it from the database only for programs not
	 * yet started and otherwise leaves it as it was.
	 */
	public boolean isRemind = true;
	public RemindDBManager remindDBManager;

	public ImageView imgPrevious, imgNext, imgCollect, imgLike;
	public StatusAndCount statusAndCount;
	public TextView likeCount;
	// 喜欢
	public int likeNum;
	public String likecode;
	// 收藏
	public String collectcode;

	public UserInfo userInfo;

	public StatusAndCountService statusAndCountService;

	/**
	 * Program length in whole minutes as a string, or "0" when a start or end time is missing;
	 * case 2002 hides the duration line for "0".
	 */
	public String duration;

	public UserLikeCollectService userLikeCollectService;

	// 类别专用key-value键值对
	public HashMap<String, String> hashMap = new HashMap<String, String>();

	public BaseApplication baseApplication;
	public KeyEvent keyEvent;
	public InputMethodManager imm;

	/**
	 * Order matters here: initScreenParams must run before init, because init's reminder panel and
	 * detail request use userInfo, remindDBManager and the services created there. The statistics
	 * string below then needs the bill_temp that init selected.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.program_detai2l);
		keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
		UIcode = 9;
		baseApplication = (BaseApplication) getApplication();
		initScreenParams();
		init();
		// 统计:进入节目详情
		papramListString = "tvid=" + bill_temp.getTvid() + "&programid="
				+ bill_temp.getProgramid() + "&begin_time="
				+ bill_temp.getStarttime() + "&type=" + bill_temp.getProgramtype();
		// The entry-opened event is reported after init, so bill_temp and tvInfoNew are already
		// set for the map Tongji builds.
		Tongji("1011", "节目详情");
	}

	/**
	 * Each service is given the one handler, and the message cases below read the results the
	 * services leave in their fields. Screen size and density are also recorded here.
	 */
	private void initScreenParams() {
		imageLoader = new ImageLoader();
		statusAndCountService = new StatusAndCountService(handler);
		remindDBManager = new RemindDBManager(getApplicationContext());

		// 初始化userinfo
		userInfo = new UserInfoDBManager(getApplicationContext()).getUserInfo();
		loginUserInfoDBManager = new LoginUserInfoDBManager(
				getApplicationContext());
		// 类别专用
		userLikeCollectService = new UserLikeCollectService(handler);

		// 屏幕 参数 初始化
		DisplayMetrics DM = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(DM);
		screen_Width = DM.widthPixels;
		screen_Height = DM.heightPixels;
		screen_density = DM.density;

		interpolator = new AccelerateDecelerateInterpolator();

		programDetialService = new ProgramDetialService(handler,
				getApplicationContext());

	}

	/**
	 * Reads the list under "program" and the index under "postion" from the intent; an index
	 * outside the list makes listtemp.get throw, so the caller must pass a matching pair. It then
	 * resolves the channel, wires the click targets and ends by laying out the reminder panel and
	 * requesting the detail.
	 */
	public void init() {

		screenWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		WindowManager systemService = (WindowManager) getSystemService(WINDOW_SERVICE);

		listtemp = (ArrayList<ProgramBill>) getIntent().getSerializableExtra(
				"program");
		// 初始化统计
		tongJiApi = new TongJiApi();
		postion = getIntent().getIntExtra("postion", 0);

		bill_temp = listtemp.get(postion);

		userPlayBillDBManager = new UserPlayBillDBManager(
				getApplicationContext());
		// Default play bill from the database; its playbill id and id are used both to find the
		// channel and to key reminders, so every later step expects it to be present.
		userPlayBill = userPlayBillDBManager.getDefPlayBill();
		tvInfoDBManager = new TvInfoDBManager(getApplicationContext());

		gettvInfoNew();

		programDetialService = new ProgramDetialService(handler,
				getApplicationContext());

		detailScrollView = (ScrollView) findViewById(R.id.detail_ScrollView);
		contentRel = (RelativeLayout) findViewById(R.id.detail_content_layout);

		/**
		 * 初始化view
		 */
		relativeLayout = (RelativeLayout) findViewById(R.id.pro_detail_pro_layout);

		dialog = DialogUtil.initDialog(getApplicationContext(),
				ProgramDetailActivity.this, true, "正在加载...");
		btnBack = (Button) findViewById(R.id.pro_detail_close);
		btnBack.setOnClickListener(this);
		findViewById(R.id.pro_detail_button_shares).setOnClickListener(this);
		titleImageView = (ImageView) findViewById(R.id.pro_detail_logo_img);
		textContent = (TextView) findViewById(R.id.pro_detail_content);

		texttitle_title = (TextView) findViewById(R.id.pro_detail_title);

		texttitle1 = (TextView) findViewById(R.id.pro_detail_text1);

		texttitle2 = (TextView) findViewById(R.id.pro_detail_text2);

		texttitle3 = (TextView) findViewById(R.id.pro_detail_text3);

		texttitle4 = (TextView) findViewById(R.id.pro_detail_text4);

		// 提醒
		textRemind = (TextView) findViewById(R.id.text_remind);
		remindLin = (LinearLayout) findViewById(R.id.open_remind_lin);
		commentCount = (TextView) findViewById(R.id.detaile_comment_count);
		remindLin.setOnClickListener(this);
		btnOpenRemind = (Button) findViewById(R.id.img_open_remind);
		// 上一个
		imgPrevious = (ImageView) findViewById(R.id.detail_previous);

		// 下一个
		imgNext = (ImageView) findViewById(R.id.detail_next);
		// 收藏
		imgCollect = (ImageView) findViewById(R.id.detail_collect);
		// 赞
		imgLike = (ImageView) findViewById(R.id.detail_like);

		likeCount = (TextView) findViewById(R.id.detail_like_num);
		helpLin = (LinearLayout) findViewById(R.id.detail_help);

		// Any touch on the help overlay records it as seen, so later launches hide it through the
		// check below, and hides it now; returning false leaves the touch unconsumed.
		helpLin.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ShareData.setDetailHelp(getApplicationContext(), true);
				helpLin.setVisibility(View.GONE);
				return false;
			}
		});

		imgLike.setOnClickListener(this);
		imgPrevious.setOnClickListener(this);
		imgNext.setOnClickListener(this);
		imgCollect.setOnClickListener(this);
		commentCount.setOnClickListener(this);

		if (ShareData.isDetailHelp(getApplicationContext())) {
			helpLin.setVisibility(View.GONE);

		} else {
			helpLin.setVisibility(View.VISIBLE);
		}

		initremindLin();
		getprogramDetial();

	}

	/**
	 * 获得类别 角色 用户是否喜欢收藏的接口
	 */

	public void getUserIsLike(int actioncode) {
		// The shared map is cleared first so no key of an earlier request is carried over.
		// actioncode is 1 when the like click adds and 2 when it removes, and the outcome is read
		// as likecode in case 501.
		hashMap.clear();
		hashMap.put("userid", loginUserInfo.getLoginuserid());
		hashMap.put("programid", bill_temp.getProgramid());
		hashMap.put("actioncode", String.valueOf(actioncode));
		userLikeCollectService.getLikeStatus(hashMap);
	}

	/**
	 * Same request shape as the like call, with the outcome read as collectcode in case 502; the
	 * click path calls it only for a logged-in user.
	 */
	public void getUserIsCollect(int actioncode) {
		hashMap.clear();
		hashMap.put("userid", loginUserInfo.getLoginuserid());
		hashMap.put("programid", bill_temp.getProgramid());
		hashMap.put("actioncode", String.valueOf(actioncode));
		userLikeCollectService.getCollectStatus(hashMap);
	}

	/**
	 * 喜欢状态和 评论总数的接口
	 */
	public void getStatusAndCount() {
		// userid is added only for a logged-in user, so a guest's request carries just programid;
		// the reply is read in case 401.
		hashMap.clear();
		if (loginUserInfo != null) {
			hashMap.put("userid", loginUserInfo.getLoginuserid());
		}
		hashMap.put("programid", bill_temp.getProgramid());
		statusAndCountService.getProgramStatusAndCount(hashMap);
	}

	/**
	 * Reset to null first so an entry without chid does not keep the channel of the entry shown
	 * before; the lookup keys on the default play bill's playbill id and id together with chid.
	 */
	public void gettvInfoNew() {
		tvInfoNew = null;
		if (bill_temp.getChid() != null) {
			tvInfoNew = tvInfoDBManager.getTvByPackageidChid(
					userPlayBill.getPlaybillid(), bill_temp.getChid(),
					String.valueOf(userPlayBill.getId()));
		}
	}

	/**
	 * Derives the duration, then sets the reminder panel to one of three states by comparing
	 * MMddHHmm values: ended (not clickable), not yet started (clickable, showing whether a
	 * reminder exists) or running (not clickable). Start and end are yyyyMMddHHmm strings.
	 */
	public void initremindLin() {
		if (bill_temp != null) {

			String proStartTime = bill_temp.getStarttime();
			String proEndTime = bill_temp.getEndtime();

			SimpleDateFormat f = new SimpleDateFormat("MMddHHmm");

			if (proStartTime != null && proStartTime.length() > 0
					&& proEndTime != null && proEndTime.length() > 0) {
				Long d1 = DateUtil.getLongByDate(proStartTime, "yyyyMMddHHmm");
				Long d2 = DateUtil.getLongByDate(proEndTime, "yyyyMMddHHmm");

				// Milliseconds to whole minutes; for example, times 90 minutes apart differ by
				// 5400000 ms, giving 90. Integer division drops any leftover seconds.
				long diff = (d2 - d1) / 60000;
				duration = String.valueOf(diff);

			} else {
				duration = "0";

			}

			// 时间比较只取 MMddHHmm 部分
			String curTime = f.format(System.currentTimeMillis());
			if (proStartTime != null) {
				remindLin.setVisibility(View.VISIBLE);
				// substring(4) removes the four-digit year, so both sides are MMddHHmm numbers;
				// for example, on the same day an end at HHmm 2030 compared with now at 2100 is
				// smaller, so the program counts as ended.
				if (Integer.parseInt(proEndTime.substring(4)) < Integer
						.parseInt(curTime)) {
					remindLin.setBackgroundResource(R.drawable.remind_canot_bg);
					remindLin.setClickable(false);
				} else {
					// The start is still ahead of now. This is the only state in which a reminder
					// can be set, and the database decides whether it is already on.
					if (Integer.parseInt(proStartTime.substring(4)) > Integer
							.parseInt(curTime)) {
						remindLin.setClickable(true);
						remindLin.setBackgroundResource(R.drawable.remind_bg);

						// A stored reminder is matched by channel, program name, start time and
						// playbill id, the same four keys delRemindBychid uses in openRemind.
						if (remindDBManager
								.checkIsEx(bill_temp.getChid(),
										bill_temp.getProgramname(),
										bill_temp.getStarttime(),
										userPlayBill.getPlaybillid())) {
							btnOpenRemind
									.setBackgroundResource(R.drawable.remind_2);
							textRemind.setText("已开启提醒");
							textRemind.setTextColor(0xFFFEAE31);
							isRemind = false;
						} else {

							btnOpenRemind
									.setBackgroundResource(R.drawable.remind_1);
							textRemind.setText("开启提醒");
							textRemind.setTextColor(0xFFFFFFFF);
							isRemind = true;

						}
					} else {

						// Started but not ended: too late to remind, so the panel shows the off
						// look and ignores clicks, while isRemind keeps its prior value.
						remindLin
								.setBackgroundResource(R.drawable.remind_canot_bg);

						btnOpenRemind
								.setBackgroundResource(R.drawable.remind_1);
						textRemind.setText("开启提醒");
						textRemind.setTextColor(0xFFFFFFFF);
						remindLin.setClickable(false);
					}
				}
			} else {
				// Without a start time no reminder can be scheduled, so the panel is hidden.
				remindLin.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 获取节目信息
	 */
	public void getprogramDetial() {
		// Requests the detail for bill_temp with the user id; the reply is read in case 2002,
		// which fills the views and then asks for the local time list.
		HashMap<String, String> postMap = new HashMap<String, String>();
		postMap.put("userid", userInfo.getUserid());
		postMap.put("programid", bill_temp.getProgramid());
		programDetialService.getProgramInfo(postMap);
	}

	/**
	 * Posts an empty message with the given code to this activity's own handler.
	 */
	public void sendMessages(int what) {
		Message message = handler.obtainMessage(what);
		handler.sendMessage(message);
	}

	/**
	 * Single dispatch point for the service replies; the cases other than 0 read the result the
	 * service left in its public field, not from msg. It is created in a field initializer on the
	 * main thread, so it is bound to the main looper and its cases may touch views.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				imageLoader.imageLoaded();
				break;
			case 2001:
				ArrayList<ProgramExpect> programExpects = programDetialService.programExpects;
				if (programExpects != null) {
					ArrayList<String> tempList = new ArrayList<String>();
					Map<String, ProgramExpect> map = new HashMap<String, ProgramExpect>();
					for (ProgramExpect programExpect2 : programExpects) {
						map.put(programExpect2.getStarttime()
								+ programExpect2.getChanelid(), programExpect2);
						tempList.add(programExpect2.getStarttime()
								+ programExpect2.getChanelid());
					}
					Collections.sort(tempList);
				}

				break;
			// 节目详情
			case 2002:
				program = programDetialService.program;
				if (program != null) {
					// The picture URL serves as both the view tag and the load key; when the
					// loader returns no drawable, the default photo is shown instead.
					titleImageView.setTag(program.getPic());
					Drawable drawables = imageLoader.setView(relativeLayout, 0,
							program.getPic()).loadImage(program.getPic());
					if (drawables == null) {
						titleImageView
								.setImageBitmap(BitmapFactory.decodeResource(
										getResources(), R.drawable.defaultphoto));
					} else {
						titleImageView.setImageDrawable(drawables);
					}
					texttitle_title.setText(program.getTitle());

					texttitle1.setText(program.getTitle());

					// An empty host falls back to the channel name, and the line is hidden when no
					// channel was found for the entry.
					if (program.getProgramhost() == null
							|| "".equals(program.getProgramhost())) {
						if (tvInfoNew != null) {
							texttitle2.setText("频道: " + tvInfoNew.getChname());
						} else {
							texttitle2.setVisibility(View.GONE);
						}
					} else {
						// 主持人字段显示为导演
						texttitle2.setText("导演: " + program.getProgramhost());
					}

					if (duration.equals("0")) {
						texttitle3.setVisibility(View.GONE);
					} else {

						texttitle3.setVisibility(View.VISIBLE);
						texttitle3.setText("时长: " + duration + " 分钟");
					}

					// A null or "0" episode number means no episode to show, so the type code is
					// shown instead: codes 1 to 7 map to fixed labels, and any other value or null
					// shows the other label. Otherwise the episode number is shown.
					if (bill_temp.getCurrentnum() == null
							|| bill_temp.getCurrentnum().equals("0")) {
						String type = bill_temp.getProgramtype();
						if (type != null) {
							if (type.equals("1")) {
								type = "电影";
							} else if (type.equals("2")) {
								type = "电视剧";
							} else if (type.equals("3")) {
								type = "综艺";
							} else if (type.equals("4")) {
								type = "新闻";
							} else if (type.equals("5")) {
								type = "记录片";
							} else if (type.equals("6")) {
								type = "体育";
							} else if (type.equals("7")) {
								type = "科技";
							} else {
								type = "其他";
							}
							texttitle4.setText("类型: " + type);
						} else {
							texttitle4.setText("类型: 其他");
						}
					} else {
						texttitle4.setText("集数: 第 " + bill_temp.getCurrentnum()
								+ " 集");
					}
					textContent.setText(program.getInfo());

					Log.i("--------->", userInfo.getUserid() + "-----"
							+ userPlayBill.getPlaybillid() + "-----"
							+ bill_temp.getProgramid() + "---"
							+ bill_temp.getDaytime());
					// Uses the entry's day, or DateUtil.getyyyyMMdd() when it is missing or empty;
					// it keys the local time-list lookup below.
					String daytime;
					if (bill_temp != null && bill_temp.getDaytime() != null
							&& !bill_temp.getDaytime().equals("")) {
						daytime = bill_temp.getDaytime();
					} else {
						daytime = DateUtil.getyyyyMMdd();
					}
					programDetialService.getProgramTimeListLocal(
							userInfo.getUserid(), userPlayBill.getPlaybillid(),
							String.valueOf(bill_temp.getProgramid()), daytime);
				}
				break;
			// 查询状态
			case 401:
				// Counts arrive as strings, and the like count must be a decimal integer or
				// parseInt throws. Each icon shows as set for status "1" and as unset for anything
				// else.
				statusAndCount = statusAndCountService.statusAndCount;
				if (statusAndCount != null) {
					commentCount.setText(statusAndCount.getCommentcount());
					likeNum = Integer.parseInt(statusAndCount.getHobbycoount());
					likeCount.setText(statusAndCount.getHobbycoount());
					if (statusAndCount.getHobbystatus().equals("1")) {
						imgLike.setImageResource(R.drawable.detail_islike);
					} else {
						imgLike.setImageResource(R.drawable.detail_like);
					}

					if (statusAndCount.getCollectionstatus().equals("1")) {
						imgCollect.setImageResource(R.drawable.detail_iscollect);
					} else {
						imgCollect.setImageResource(R.drawable.detail_collect);
					}

				}
				break;

			/**
			 * 类别专用 喜欢收藏的状态码
			 */
			case 501:
				// Reconciles a like click with the server: code 2 confirms an add and 4 a removal,
				// and both set the icon and status. Codes 0, 1 and 3 only show a message and leave
				// the count and icon as the click set them. statusAndCount is non-null here
				// because the like request is sent only after the click has checked it.
				likecode = userLikeCollectService.likecode;

				if (likecode.equals("0")) {
					Toast.makeText(getApplicationContext(), "未操作", 100).show();
				} else if (likecode.equals("1")) {
					Toast.makeText(getApplicationContext(), "已添加过", 100).show();
				} else if (likecode.equals("2")) {

					imgLike.setImageResource(R.drawable.detail_islike);
					statusAndCount.setHobbystatus("1");
				} else if (likecode.equals("3")) {
					Toast.makeText(getApplicationContext(),
							"删除喜欢节目时，该条数据已经不存在", 100).show();
				} else if (likecode.equals("4")) {
					imgLike.setImageResource(R.drawable.detail_like);
					statusAndCount.setHobbystatus("0");
				}
				break;
			case 502:
				// Same code scheme for collect: 2 confirms an add and 4 a removal; the other codes
				// only show a message.
				collectcode = userLikeCollectService.collectcode;

				if (collectcode.equals("0")) {
					Toast.makeText(getApplicationContext(), "未操作", 100).show();
				} else if (collectcode.equals("1")) {
					Toast.makeText(getApplicationContext(), "已添加过", 100).show();

				} else if (collectcode.equals("2")) {
					imgCollect.setImageResource(R.drawable.detail_iscollect);

					statusAndCount.setCollectionstatus("1");

				} else if (collectcode.equals("3")) {
					Toast.makeText(getApplicationContext(),
							"删除收藏节目时，该条数据已经不存在", 100).show();
				} else if (collectcode.equals("4")) {
					imgCollect.setImageResource(R.drawable.detail_collect);

					statusAndCount.setCollectionstatus("0");
				}
				break;
			};
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pro_detail_close:
			finish();
			break;
		case R.id.pro_detail_button_shares:// 分享到微博
			// Sharing needs the loaded detail for its title and picture URL; the URL is passed
			// under the "bitmap" key, together with the user's access token.
			if (program == null) {
				Toast.makeText(getApplicationContext(), "正在加载节目", 100).show();
				break;
			}
			startActivity(new Intent(this, SinaActivity.class).putExtra("derFlg", 3).putExtra("access_token", userInfo.getAccess_token())
					.putExtra("title", program.getTitle()).putExtra("bitmap", program.getPic()));
			break;
		case R.id.detaile_comment_count:
			Intent intent = new Intent(getApplicationContext(),
					CommentList.class);
			// The comment list receives the current entry, so after previous/next steps it opens
			// for the entry now shown.
			intent.putExtra("program", bill_temp);
			startActivity(intent);
			break;
		case R.id.open_remind_lin:
			// actionCode below is read after openRemind may have flipped isRemind. A successful
			// add leaves it false and reports 2, a successful delete leaves it true and reports 1,
			// and a refused attempt reports the unchanged state.
			openRemind();
			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", userInfo.getUserid());
			map.put("programid", bill_temp.getProgramid());

			map.put("code", "1012");
			map.put("version", baseApplication.versionName);
			map.put("name", "节目提醒");
			if (isRemind) {
				map.put("actionCode", "1");
			} else {
				map.put("actionCode", "2");
			}
			// 添加节目的频道id和tv的id
			if (bill_temp.getChid() != null && tvInfoNew != null && tvInfoNew.getTvid() != null
					&& bill_temp.getStarttime() != null) {
				map.put("chname", bill_temp.getChid());
				map.put("tvid", tvInfoNew.getTvid());
				map.put("begin_time", bill_temp.getStarttime());
			}
			// 统计api
			tongJiApi.getDataNew(map);
			break;
		case R.id.detail_like:
			// Logged in but status not yet loaded: the click is refused, because the toggle below
			// reads statusAndCount. A guest skips both checks and gets the login prompt.
			if (loginUserInfo != null && statusAndCount == null) {
				Toast.makeText(getApplicationContext(), "正在加载节目", 100).show();
				break;
			}
			if (loginUserInfo != null) {
				// Optimistic toggle: the icon, local count and status change at once, and then the
				// request is sent, which case 501 later confirms or only reports on. For example,
				// a count of 12 with status 0 shows 13 and sends actioncode 1.
				if (statusAndCount.getHobbystatus().equals("0")) {
					imgLike.setImageResource(R.drawable.detail_islike);

					likeNum = likeNum + 1;
					likeCount.setText(likeNum + "");
					Toast.makeText(getApplicationContext(), "添加喜欢成功", 100)
							.show();

					getUserIsLike(1);

					statusAndCount.setHobbystatus("1");
					// 统计
					likeCollectTongji("1013", "节目喜欢", "1",
							loginUserInfo.getLoginuserid());

				} else {
					imgLike.setImageResource(R.drawable.detail_like);
					likeNum = likeNum - 1;
					likeCount.setText(likeNum + "");
					Toast.makeText(getApplicationContext(), "喜欢删除成功", 100)
							.show();
					statusAndCount.setHobbystatus("0");
					getUserIsLike(2);
					likeCollectTongji("1013", "节目喜欢", "2",
							loginUserInfo.getLoginuserid());
				}
			} else {
				// For a guest, the dialog offers to open Login; onResume reloads the login user
				// when this screen comes back, so the buttons work afterwards.
				AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(this);
				alertbBuilder
						.setTitle("对不起您还没有登录！")
						.setMessage("马上去登陆？")
						// 内容
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
										Intent intentName = new Intent(
												getApplicationContext(),
												Login.class);
										startActivity(intentName);

									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).create();// 创建按钮
				// 显示Dialog
				alertbBuilder.show();
			}
			break;
		case R.id.detail_collect:
			// Same guards as like. Collect keeps no counter, only the icon and status.
			if (loginUserInfo != null && statusAndCount == null) {
				Toast.makeText(getApplicationContext(), "正在加载节目", 100).show();
				break;
			}
			if (loginUserInfo != null) {

				// Status 0 adds (actioncode 1) and anything else removes (actioncode 2); each is
				// reported with statistics code 1016.
				if (statusAndCount.getCollectionstatus().equals("0")) {
					imgCollect.setImageResource(R.drawable.detail_iscollect);
					Toast.makeText(getApplicationContext(), "添加收藏成功", 100)
							.show();

					statusAndCount.setCollectionstatus("1");
					getUserIsCollect(1);
					// 统计
					likeCollectTongji("1016", "节目收藏", "1",
							loginUserInfo.getLoginuserid());

				} else {
					imgCollect.setImageResource(R.drawable.detail_collect);
					Toast.makeText(getApplicationContext(), "收藏节目删除成功", 100)
							.show();
					statusAndCount.setCollectionstatus("0");
					getUserIsCollect(2);
					// 统计
					likeCollectTongji("1016", "节目收藏", "2",
							loginUserInfo.getLoginuserid());
				}
			} else {
				AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(this);
				alertbBuilder
						.setTitle("对不起您还没有登录！")
						.setMessage("马上去登陆 ？")
						// 内容
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
										Intent intentName = new Intent(
												getApplicationContext(),
												Login.class);
										startActivity(intentName);

									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).create();// 创建按钮
				// 显示Dialog
				alertbBuilder.show();
			}
			break;
		// 上一节目
		case R.id.detail_previous:

			// Stepping re-runs the per-entry chain in this order: channel lookup first, because
			// the reminder panel and statistics read tvInfoNew, then the panel, the detail request
			// and the status request. At index 0, only the first-item toast appears.
			if (postion > 0) {
				postion--;
				bill_temp = listtemp.get(postion);
				gettvInfoNew();

				initremindLin();
				getprogramDetial();
				getStatusAndCount();
				// 统计
				Tongji("1014", "节目上一页");
			} else {
				// 不能向左侧滑
				Toast.makeText(getApplicationContext(), "当前已是第一个", 3000)
						.show();
			}
			break;
		// 下一节目
		case R.id.detail_next:
			// The upper bound is size-1; with 3 entries, index 2 is the last, so next is refused
			// there.
			if (postion < listtemp.size() - 1) {
				postion++;
				bill_temp = listtemp.get(postion);
				gettvInfoNew();
				initremindLin();
				getprogramDetial();
				getStatusAndCount();
				// 统计
				Tongji("1015", "节目下一页");
			} else {
				// 不能向右侧滑
				Toast.makeText(getApplicationContext(), "当前已是最后一个", 3000)
						.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Adds or deletes depending on isRemind, and in both directions waits for program to be
	 * loaded. Deletion flips the panel and flag only when the database reports success, so a
	 * failed delete changes nothing.
	 */
	private void openRemind() {
		if (isRemind) {
			if (program != null) {
				intentRemin();
			} else {
				Toast.makeText(getApplicationContext(), "正在加载节目", 100).show();
			}
		} else {
			if (program != null) {
				boolean isSuc = remindDBManager.delRemindBychid(
						bill_temp.getChid(), bill_temp.getProgramname(),
						bill_temp.getStarttime(), userPlayBill.getPlaybillid());
				if (isSuc) {
					btnOpenRemind.setBackgroundResource(R.drawable.remind_1);
					textRemind.setText("开启提醒");
					textRemind.setTextColor(0xFFFFFFFF);
					isRemind = true;
					// Tells the bound RemindService that the reminder table changed (nothing is sent
					// while it is not connected).
					sendServiceMessage(98002);
					Toast.makeText(getApplicationContext(), "删除提醒成功!", 100)
							.show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "正在加载节目", 100).show();
			}
		}
	}

	private int screenWidth;
	public int statusBarHeight;

	/**
	 * The top of the visible window frame is taken as the status bar height, refreshed on every
	 * focus change.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Encodes the bitmap as PNG, which ignores the quality value because it is lossless. When
	 * needRecycle is true the bitmap is recycled afterwards, so the caller must not draw it again.
	 * Closing a ByteArrayOutputStream has no effect, so the returned bytes are valid either way.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	// 智能提醒
	private void intentRemin() {
		// Builds the reminder from the loaded detail (picture, title) and the entry (channel,
		// times, ids); the channel name and number stay unset when no channel was found. The
		// stored time is the start in milliseconds minus 300000 and stays unset when the start is
		// null.
		Remind bean = new Remind();
		if (program != null) {
			bean.setImageurl(program.getPic());
			bean.setChannelid(bill_temp.getChid());
			if (tvInfoNew != null) {
				bean.setChannelname(tvInfoNew.getChname());
				bean.setChannelnumber(String.valueOf(tvInfoNew.getNum()));
			}
			bean.setDeleteFlg(false);
			bean.setDianFlg(true);
			bean.setEndtime(bill_temp.getEndtime());
			bean.setMenuid(userPlayBill.getPlaybillid());
			bean.setProgramid(bill_temp.getProgramid());
			bean.setProgramname(program.getTitle());

			String time = bill_temp.getStarttime();
			bean.setTvid(bill_temp.getTvid());
			bean.setPackageid(bill_temp.getPackageid());
			if (time != null) {
				bean.setStarttime(time);
				// 减去5分钟：60*1000*5
				bean.setTime(String.valueOf(DateUtil.getLongByDate(time,
						"yyyyMMddHHmm") - (60000 * 5)));
			}

			// Only a successful insert turns the panel on, notifies the service and sets isRemind
			// false; a failure keeps the panel offering to add.
			boolean isSuc = remindDBManager.insertRemind(bean);
			if (isSuc) {
				Toast.makeText(getApplicationContext(), "添加提醒成功!", 100).show();
				btnOpenRemind.setBackgroundResource(R.drawable.remind_2);
				textRemind.setText("已开启提醒");
				textRemind.setTextColor(0xFFFEAE31);
				sendServiceMessage(98002);
				isRemind = false;
			} else {
				Toast.makeText(getApplicationContext(), "添加提醒失败!", 100).show();
			}
		}

	}

	/**
	 * 
	 * 下面是服务
	 */
	public Messenger mService;
	/**
	 * Holds the messenger while bound. It is null before the asynchronous connect callback and
	 * after the service disconnects, which sendServiceMessage checks.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = new Messenger(service);
		}

		public void onServiceDisconnected(ComponentName className) {
			mService = null;
		}
	};

	/**
	 * Bound in onStart and unbound in onStop, so reminder changes can reach the service only
	 * between those calls; BIND_AUTO_CREATE starts it when needed.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Bind service
		bindService(new Intent(this, RemindService.class), mConnection,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Unbind service
		unbindService(mConnection);
	}

	/**
	 * 向服务发送消息
	 * 
	 * @param what
	 */
	public void sendServiceMessage(int what) {

		// The message carries only its code, with both arguments zero and no reply target; a
		// RemoteException is printed and otherwise ignored.
		Message msg = Message.obtain(null, what, 0, 0);
		if (mService == null) {
			return;
		}

		try {

			mService.send(msg);

		} catch (RemoteException e) {

			e.printStackTrace();

		}

	}

	/**
	 * Closes the screen, the same as the close button.
	 */
	public void to_back(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume so a login made in the Login screen takes effect; status and
		// counts are then requested again, with or without userid.
		loginUserInfo = loginUserInfoDBManager.getlLoginUserInfo();
		getStatusAndCount();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// 统计喜欢和收藏
	public void likeCollectTongji(String code, String name, String actionCode,
			String uerregid) {
		// Channel, tv id and start time are added only when chid, tvInfoNew with its tv id and the
		// start time are all present.
		Map<String, String> map = new HashMap<String, String>();
		// Same payload as Tongji, plus the add/remove actionCode and the login user id under
		// uerregid.
		map.put("userid", userInfo.getUserid());
		map.put("programid", bill_temp.getProgramid());

		map.put("code", code);
		map.put("name", name);
		map.put("version", baseApplication.versionName);
		map.put("actionCode", actionCode);
		map.put("uerregid", uerregid);
		// 添加节目的频道id和tv的id
		if (bill_temp.getChid() != null && tvInfoNew != null && tvInfoNew.getTvid() != null
				&& bill_temp.getStarttime() != null) {
			map.put("chname", bill_temp.getChid());
			map.put("tvid", tvInfoNew.getTvid());
			map.put("begin_time", bill_temp.getStarttime());
		}
		// 统计api
		tongJiApi.getDataNew(map);

	}

	// 统计
	public void Tongji(String code, String name) {
		// Sends the given event code and name with the user, program and app version; channel, tv
		// id and start time are added under the same condition as in likeCollectTongji.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", userInfo.getUserid());
		map.put("programid", bill_temp.getProgramid());

		map.put("code", code);
		map.put("name", name);
		map.put("version", baseApplication.versionName);
		// 添加节目的频道id和tv的id
		if (bill_temp.getChid() != null && tvInfoNew != null && tvInfoNew.getTvid() != null
				&& bill_temp.getStarttime() != null) {
			map.put("chname", bill_temp.getChid());
			map.put("tvid", tvInfoNew.getTvid());
			map.put("begin_time", bill_temp.getStarttime());
		}
		// 统计api
		tongJiApi.getDataNew(map);

	}
}
