/*
 * Shows one content page as a list: the header holds the title, synopsis and clip image, the rows
 * are text, picture or video blocks, and the footer holds like, collect, previous and next
 * controls. onCreate reads the launching intent and calls requeatHttp, which starts a
 * TodayWatchApi load. The handler's 21002 branch then reads the loaded model and calls invalite to
 * build the list. The like, collect and count services are built with the same handler, so their
 * replies are applied on the main thread. Previous and next scan local files under
 * BaseApplication.hostpicuri and relaunch this activity for the entry they pick.
 */
package com.zalvetor.ui.look;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvetor.R;
import com.zalvetor.bean.FontSize;
import com.zalvetor.bean.LoginUserInfo;
import com.zalvetor.bean.StatusAndCount;
import com.zalvetor.bean.UserInfo;
import com.zalvetor.business.LookLikeCollectService;
import com.zalvetor.business.StatusAndCountService;
import com.zalvetor.business.SubjectCollectService;
import com.zalvetor.db.manager.FontDBManager;
import com.zalvetor.db.manager.LoginUserInfoDBManager;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.db.manager.WatchCollect;
import com.zalvetor.model.TodayWatchBean;
import com.zalvetor.model.TodayWatchModel;
import com.zalvetor.model.WatchLooKBean;
import com.zalvetor.net.SubjectCollectApi;
import com.zalvetor.net.TodayWatchApi;
import com.zalvetor.net.WatchLookApi;
import com.zalvetor.newview.NewPopupWindow;
import com.zalvetor.newview.video.VideoPlayerActivity;
import com.zalvetor.ui.BaseA;
import com.zalvetor.ui.MainActivity;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.ui.percenter.Login;
import com.zalvetor.utils.BitmapChange;
import com.zalvetor.utils.DialogUtil;
import com.zalvetor.utils.FileTools;
import com.zalvetor.utils.FileUtil;
import com.zalvetor.utils.ImageLoader;
import com.zalvetor.utils.ImageLoaderFouse;
import com.zalvetor.utils.ShareData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Clicks from the return, font, comment, footer, header image and retry views all go to the one
 * onClick switch, keyed on view id.
 */
public class TodayWatchActivity1 extends BaseA implements View.OnClickListener {
	public Button btnReturn; // 返回按钮
	public Button btnFont; // 字体大小设置按钮
	public TextView commentCount;//顶部评论数
	public TextView commentCount2;//底部评论数
	/**
	 * Help overlay. It is shown after a successful load until touching it sets the
	 * ShareData.isLookHelp2 flag.
	 */
	public LinearLayout helpLayout;
	
	/**
	 * Font setting read from FontDBManager in initValues. Its type, 1 to 4, picks the highlighted
	 * option, and its size is copied into the model after each load.
	 */
	public FontSize fontSize;
	public FontDBManager fontDBManager;

	public TextView fontBigest;// 超大字体
	public TextView fontBig;//大字体
	public TextView fontmiddle;// 中等字体
	public TextView fontsamll; // 小字体
	/**
	 * Panel holding the four size options. btnFont toggles it, and picking a size closes it again.
	 */
	public RelativeLayout fontLayout;

	public ListView listView;
	/**
	 * headView and bottomView are inflated once in init and attached to listView again on each
	 * invalite call.
	 */
	public View headView;
	public View bottomView;
	public LinearLayout bottomLinearLayout;
	public LinearLayout linearLayout;
	public LinearLayout linearLayouttext;
	public RelativeLayout titleLayout;
	public TextView headTxtTitle; // 标题
	public Button headButton;
	public TextView headTxtContent;
	public ImageView imageViewTitle;

	public ImageView imageTV;
	public ImageView iamageTv;
	public ImageView imageTitle;

	public ImageView imgCollect; // 收藏
	public ImageView imgLike; // 喜欢
	public TextView likeCount; // 喜欢数量
	public ImageView imgPrevious; // 上一页
	public ImageView imgNext; // 下一页

	public TextView toptile;

	public TextView watchlookTitle; // 点哪儿看标题
	public TextView sourceAndTime; // 来源和时间

	/**
	 * Progress dialog shown by requeatHttp and cancelled by both the 21002 and the 21001 branch.
	 */
	public Dialog dialog; // 加载进度条
	/**
	 * Retry image shown by the 21001 branch; clicking it runs requeatHttp again.
	 */
	public ImageView imageJiazai; // 加载失败

	public ImageLoader imageLoader;
	/**
	 * imageLoaderFouse loads the row and popup images and keeps the IMG_CACHE_INDEX map that
	 * download reads.
	 */
	public ImageLoaderFouse imageLoaderFouse;

	public ListAdapter adapter;
	public WatchCollect collect;

	public TodayWatchApi todayWatchServiceProvider;

	/**
	 * The 21002 branch replaces this with the loader's model; this first instance lets the font
	 * options call setFontsize before any load finishes.
	 */
	public TodayWatchModel todayWatchModel = new TodayWatchModel(); // 今日点哪儿看数据Model
	public ArrayList<TodayWatchBean> todayWatchList; // 今日点哪儿看集合

	/**
	 * Filled by initScreenParams inside initValues. init and the adapter size views from these
	 * values, so they must be set before those run.
	 */
	public int screenWidth = 0;
	public int screenHeight = 0;

	public Activity activity;
	/**
	 * Screen width read in initValues before initPopupWindow, which uses it as the popup width.
	 */
	private int width = 0;
	/**
	 * Text for the 22001 toast. saveFile writes it on the download thread before posting the
	 * message.
	 */
	public String resultString="";
	private NewPopupWindow popupWindow = null;
	public Button popupWindow_CameraButton; // 选择拍照按钮
	public Button popupWindow_PicButton; // 选择图片按钮
	public Button popupWindow_CancleButton; // 选择取消按钮
	
	/**
	 * The current large-image popup. It is set back to null on dismiss, so the 21003 branch
	 * touches it only while it exists and is showing.
	 */
	private NewPopupWindow popupWindowImageview = null;
	public ImageView imageView;

	public String bitmap2;
	/**
	 * Drawn into the popup's imageView by the 21003 branch.
	 */
	public Bitmap bitmap = null; // 图片
	/**
	 * Content address passed to TodayWatchApi. It comes from the intent, and previous or next
	 * replace it.
	 */
	public String url = ""; // 内容地址

	/**
	 * Created as a field while the activity is constructed on the main thread, so it runs on the
	 * main looper. The services and the download thread hand their results to the UI through it.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The load finished, so take the loader's model. A missing or empty list leaves the
			// header and rows untouched and only cancels the dialog.
			case 21002:
				dialog.cancel();
				todayWatchModel = todayWatchServiceProvider.todayWatchModel;
				if (todayWatchModel != null && todayWatchModel.todayWatchList.size() > 0) {
					// The stored font size goes into the model before invalite, so the rows are
					// first drawn at the chosen size.
					todayWatchModel.setFontsize(fontSize.getFontsize());
					invalite();
					imageJiazai.setVisibility(View.GONE);
					 // The help overlay shows until the user has touched it once.
					 if (ShareData.isLookHelp2(getApplicationContext())) {
				            helpLayout.setVisibility(View.GONE);

				        } else {
				            helpLayout.setVisibility(View.VISIBLE);
				        }
				}

				break;

			case 21001:
				imageJiazai.setVisibility(View.VISIBLE);
				dialog.cancel();
				break;

			// Refreshes the image only while the large-image popup exists and is on screen.
			case 21003:
				if(popupWindowImageview!=null&&popupWindowImageview.isShowing()){
					imageView.setImageBitmap(bitmap);
					
				}
				break;

			// Status and counts have arrived. Both comment counters get the same value, and
			// likeNum is seeded from the like count so later taps can change it locally.
			case 411:
				statusAndCount = statusAndCountService.statusAndCount;
				if (statusAndCount != null) {
					commentCount.setText(statusAndCount.getCommentcount());
					commentCount2.setText(statusAndCount.getCommentcount());
					// Integer.parseInt throws NumberFormatException if the count text is not a
					// decimal integer.
					likeNum = Integer.parseInt(statusAndCount.getHobbycoount());
					likeCount.setText(statusAndCount.getHobbycoount());
					// A status of "1" shows the filled icon and any other value shows the plain
					// one; the collect status below follows the same rule.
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
			// Like reply codes: "2" confirms an add and "4" confirms a removal, and both set the
			// icon and status again. "0", "1" and "3" only show a toast and keep the change
			// onClick already made.
			case 601:
				likecode = lookLikeCollectService.likecode;
				if (likecode.equals("0")) {
					Toast.makeText(getApplicationContext(), "未操作", 100).show();
				} else if (likecode.equals("1")) {
					Toast.makeText(getApplicationContext(), "已添加过", 100).show();
				} else if (likecode.equals("2")) {
					imgLike.setImageResource(R.drawable.detail_islike);
					statusAndCount.setHobbystatus("1");
				} else if (likecode.equals("3")) {
					Toast.makeText(getApplicationContext(), "删除喜欢节目时，该条数据已经不存在", 100).show();
				} else if (likecode.equals("4")) {
					imgLike.setImageResource(R.drawable.detail_like);
					statusAndCount.setHobbystatus("0");
				}
				break;
			// Collect reply codes follow the same scheme as the 601 branch.
			case 602:
				collectcode = lookLikeCollectService.collectcode;
				if (collectcode.equals("0")) {
					Toast.makeText(getApplicationContext(), "未操作", 100).show();
				} else if (collectcode.equals("1")) {
					Toast.makeText(getApplicationContext(), "已添加过", 100).show();
				} else if (collectcode.equals("2")) {
					imgCollect.setImageResource(R.drawable.detail_iscollect);
					statusAndCount.setCollectionstatus("1");
				} else if (collectcode.equals("3")) {
					Toast.makeText(getApplicationContext(), "删除收藏节目时，该条数据已经不存在", 100).show();
				} else if (collectcode.equals("4")) {
					imgCollect.setImageResource(R.drawable.detail_collect);
					statusAndCount.setCollectionstatus("0");
				}
				break;
			// Shows the save result that saveFile set. It goes through the handler because
			// saveFile runs on a worker thread.
			case 22001:
				Toast.makeText(getApplicationContext(), resultString, 100).show();
				break;
			}

		}
	};

	/**
	 * Parsed entries of the file chosen by previous or next. Element 0 supplies the url and the
	 * bean for the relaunch.
	 */
	ArrayList<WatchLooKBean> list = null;

	public WatchLooKBean watchLooKBean;
	/**
	 * Value 5 marks a notification launch. onCreate then passes the local file to FileTools.amend,
	 * and back opens MainActivity.
	 */
	public int notificationflag;
	public int typeId;
	/**
	 * When 2, the previous and next buttons do nothing.
	 */
	public int fousflag;
	/**
	 * Index into files for the current content. previous and next move it and pass it to the
	 * relaunched activity, and back stores it in BaseApplication.listindex.
	 */
	public int position;
	/**
	 * A nonzero "flag" extra makes init read the subjectbean extra. Zero makes it read
	 * subjectbean1 together with position, typeId and the ids.
	 */
	public int isSubject = 0;
	public boolean isCollect = false;

	/**
	 * Set when the header video is opened, so onResume skips the status refresh on return. A click
	 * on the comment count clears it.
	 */
	public boolean isToShipin;
	public SubjectCollectService subjectCollectService;
	public SubjectCollectApi subjectCollectApi;
	
	public WatchLookApi watchLookApi;
	public String title;
	public LookLikeCollectService lookLikeCollectService;

	/**
	 * Local like count. The 411 branch seeds it, and each like tap changes it by one.
	 */
	public int likeNum;
	public String likecode;
	public String collectcode;
	public LoginUserInfoDBManager loginUserInfoDBManager;
	public LoginUserInfo loginUserInfo;
	public StatusAndCountService statusAndCountService;
	public StatusAndCount statusAndCount;
	public int iscollectflag = 0;
	public Button btnStart;
	
	/**
	 * Sent with the like, collect, status and statistics requests. It stays empty for subject
	 * launches, because init sets it only in the other branch.
	 */
	public String togetherid = ""; // 相当于文件Id
	public String directoryid = "";// 相当于watchDirectoryId
	public UserInfoDBManager userInfoDBManager;
	public UserInfo userInfo;


	/**
	 * Directory listing filled just before previous or next runs; both index it with position.
	 */
	public File[] files;
	/**
	 * One map shared by getUserIsLike, getUserIsCollect and getStatusAndCount. Each clears it
	 * first, so keys from an earlier request do not carry over.
	 */
	public HashMap<String, String> hashMap =new HashMap<String,String>();
	
	
	/** Activity创建时调用此方法 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.todaywatch);// 加载布局

		// initValues must run before init, which reads fontSize and screenWidth. init must run
		// before initDada, so that url and typeId are set for the request.
		UIcode=11;

		initValues(); // 初始化值
		init();
		initDada();


		 // For a notification launch, builds hostpicuri/typeId/togetherid_0.tox and passes that
		 // file to FileTools.amend with a name ending in _1.tox. For togetherid "abc" the name
		 // passed is "abc_1.tox".
		 if (notificationflag == 5) {
		        String filepath = BaseApplication.hostpicuri + "/"
		            + String.valueOf(typeId) + "/" + togetherid + "_0.tox";
		        File file = new File(filepath);

		        // Takes the text between the last slash and the last underscore, which here is
		        // togetherid itself.
		        String fileName = filepath.substring(
		            filepath.lastIndexOf("/") + 1, filepath.lastIndexOf("_"));
		        FileTools.amend(file, fileName + "_1.tox");

		    }

	}
	@Override  
    protected void onResume(){  
        super.onResume();  
        
		// Re-reads the login record, so returning from the Login screen enables like and collect.
		// The counts are then refreshed unless the user is coming back from the video player.
		loginUserInfo = loginUserInfoDBManager.getlLoginUserInfo();
		
		if (!isToShipin) {
			getStatusAndCount();
		}


        
    }  
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The loader exists only once initValues has run, hence the null check before clearMm.
		if (imageLoaderFouse != null)
			imageLoaderFouse.clearMm();
	}

	// 初始化值
	public void initValues() {

		// Order matters here. width is read before initPopupWindow uses it, and initScreenParams
		// runs before the two image loaders, which are sized to screenWidth - 40, e.g. 1040 on a
		// 1080-pixel screen.
		fontDBManager = new FontDBManager(getApplicationContext());
		fontSize=fontDBManager.getFontsize();
		activity = this;
		DisplayMetrics DM = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(DM);
		width = DM.widthPixels; // 获取屏幕的宽度
		initPopupWindow(); // 获取照片的弹出
		
		dialog = DialogUtil.initDialog(getApplicationContext(), this, true,
				"正在加载...");

		collect = new WatchCollect(getApplicationContext());
		// Services built with handler report back as the message codes handled above: 411 for
		// counts, 601 for like and 602 for collect.
		subjectCollectService = new SubjectCollectService(handler);// 订阅

		subjectCollectApi = new SubjectCollectApi();
		statusAndCountService = new StatusAndCountService(handler);
		lookLikeCollectService = new LookLikeCollectService(handler);
		loginUserInfoDBManager = new LoginUserInfoDBManager(
				getApplicationContext());
		loginUserInfo = loginUserInfoDBManager.getlLoginUserInfo();
		userInfoDBManager = new UserInfoDBManager(getApplicationContext());
		userInfo = userInfoDBManager.getUserInfo();
		watchLookApi = new WatchLookApi(getApplicationContext());
		initScreenParams(); // 初始化分辨率
		imageLoader = new ImageLoader(screenWidth - 40); // 加载图片
		imageLoaderFouse = new ImageLoaderFouse(screenWidth - 40); // 加载图片
	}

	// 初始化控件
	public void init() {
		
		// Reads the launch extras. Both branches expect a WatchLooKBean extra, because
		// papramListString is built from it afterwards.
		Intent intent = getIntent();
		if (intent != null) {
			
			notificationflag = intent.getIntExtra("notificationflag", 0);
			
			isSubject = intent.getIntExtra("flag", 0);
			iscollectflag = intent.getIntExtra("Collect", 0);

			url = intent.getStringExtra("url");

			if (isSubject != 0) {
				watchLooKBean = (WatchLooKBean) intent
						.getSerializableExtra("subjectbean");

				// Watch type "1000" marks the bean as a collect entry through isCollect.
				if (watchLooKBean.getWatchTypeId().equals("1000")) {
					isCollect =true;
				}
			} else {
				watchLooKBean = (WatchLooKBean) intent
						.getSerializableExtra("subjectbean1");
				position = intent.getIntExtra("position", 0);
				typeId = intent.getIntExtra("typeId", 0);
                fousflag = intent.getIntExtra("fousflag",0);
				// Only this branch sets togetherid and directoryid, which the like, collect and
				// count requests use.
				togetherid = watchLooKBean.getTogetherId();
				directoryid = watchLooKBean.getWatchDirectoryId();
				Log.i("watchLooKBean来directoryid", watchLooKBean
						.getWatchDirectoryId());
			}
			// Built from the bean's type and directory ids, e.g.
			// "watchtypeid=3,watchdirectoryid=12".
			papramListString = "watchtypeid=" + watchLooKBean.getWatchTypeId()
					+ ",watchdirectoryid=" + watchLooKBean.getWatchDirectoryId();
		}

		// Footer with the collect, previous, next and like controls. invalite adds it under the
		// rows.
		bottomView = LinearLayout.inflate(getApplicationContext(),
				R.layout.todaywatchbottom, null);
		imgCollect = (ImageView) bottomView.findViewById(R.id.watch_collect);
		imgPrevious = (ImageView) bottomView.findViewById(R.id.watch_previous);
		imgNext = (ImageView) bottomView.findViewById(R.id.watch_next);
		imgLike = (ImageView) bottomView.findViewById(R.id.watch_like);
		likeCount = (TextView) bottomView.findViewById(R.id.watch_like_num);

		imgCollect.setOnClickListener(this);
		imgPrevious.setOnClickListener(this);
		imgNext.setOnClickListener(this);
		imgLike.setOnClickListener(this);

		toptile = (TextView) findViewById(R.id.todaywatch_top_title);

		// 按钮
		relayout = (RelativeLayout) findViewById(R.id.todaywatchlayout);
		btnReturn = (Button) findViewById(R.id.todaywatch_return); // 返回
		btnReturn.setOnClickListener(this);
		btnFont = (Button) findViewById(R.id.todaywatch_textsize); // 设置字体大小
		btnFont.setOnClickListener(this);
		commentCount = (TextView) findViewById(R.id.comment_count);//顶部评论数
		commentCount.setOnClickListener(this);
		commentCount2 = (TextView) findViewById(R.id.comment_count2);

		helpLayout=(LinearLayout)findViewById(R.id.help_view2);
		// Touching the overlay stores the seen flag and hides it. Returning false lets the touch
		// go on to the views below.
		helpLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ShareData.setLookHelp2(getApplicationContext(), true);
				helpLayout.setVisibility(View.GONE);
				return false;
			}
			
		});
		fontLayout = (RelativeLayout) findViewById(R.id.textsize_layout); // 字体布局
		fontBig = (TextView) findViewById(R.id.font_big);
		fontmiddle = (TextView) findViewById(R.id.font_middle);
		fontsamll = (TextView) findViewById(R.id.font_samll);
		fontBigest = (TextView) findViewById(R.id.font_big_s);
		fontBig.setOnClickListener(this);
		fontmiddle.setOnClickListener(this);
		fontsamll.setOnClickListener(this);
		fontBigest.setOnClickListener(this);
		// Highlights the stored size option at start.
		setFontcolor(fontSize.getType());

		listView = (ListView) findViewById(R.id.todaywatch_listview); // listView
		headView = LinearLayout.inflate(getApplicationContext(),R.layout.todaywatchheadview, null);

		watchlookTitle = (TextView) headView.findViewById(R.id.watchlook_title);
		sourceAndTime = (TextView) headView
				.findViewById(R.id.watchlook_suorce_and_time);

		headTxtTitle = (TextView) headView.findViewById(R.id.todaywatchheadview_txto); // 标题
		titleLayout = (RelativeLayout) headView.findViewById(R.id.todaywatchheadview_titlelayout);
		headTxtContent = (TextView) headView.findViewById(R.id.todaywatchheadview_content); // 内容标题
		linearLayout = (LinearLayout) headView.findViewById(R.id.todaywatchheadview_layoutcontent);
		linearLayouttext = (LinearLayout) headView.findViewById(R.id.todaywatchheadview_layouttextcontent);

		headButton = (android.widget.Button) headView.findViewById(R.id.todaywatchheadview_btn); // 视频按钮
		headButton.setOnClickListener(this);

		imageViewTitle = (ImageView) headView
				.findViewById(R.id.todaywatchheadview_imagetitle);
		imageViewTitle.setOnClickListener(this);

		imageTV = (ImageView) headView
				.findViewById(R.id.todaywatchheadview_imagecontent);
		imageTV.setOnClickListener(this);
		// Clip image box: 60% of the screen width minus 20, at a 2:1 ratio, e.g. 628 by 314 on a
		// 1080-pixel screen.
		imageTV.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (screenWidth * 0.6f - 20),
				(int) ((screenWidth * 0.6f - 20) / 2)));

		// Created now but set on listView only in invalite, once a model with rows exists.
		adapter = new ListAdapter();

		// 加载失败
		imageJiazai = (ImageView) findViewById(R.id.today_jiazai);
		imageJiazai.setOnClickListener(this);
	}

	// 初始化数据
	public void initDada() {
		requeatHttp();
	}

	// Http请求
	public void requeatHttp() {
		// Also used by the retry image. Each call builds a new TodayWatchApi with the current url
		// and typeId, and the 21002 and 21001 branches handle the outcome.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}

		todayWatchServiceProvider = new TodayWatchApi(getApplicationContext(),
				handler, url, String.valueOf(typeId));
		todayWatchServiceProvider.getData(getApplicationContext());
	}

	// 判断用户是否已经把这个内容喜欢
	public void getUserIsLike(int actioncode) {
		// Actioncode 1 adds and 2 removes, as onClick chooses. The reply arrives as message 601.
		// onClick checks that loginUserInfo is non-null before calling.
		hashMap.clear();
		hashMap.put("userid", loginUserInfo.getLoginuserid());
		hashMap.put("togetherid", togetherid);
		hashMap.put("directoryid", directoryid);
		hashMap.put("actioncode", String.valueOf(actioncode));
		lookLikeCollectService.getLikeStatus(hashMap);
	}

	// 判断用户是否已经把这个内容收藏
	public void getUserIsCollect(int actioncode) {
		// Same as getUserIsLike, except the reply arrives as message 602.
		hashMap.clear();
		hashMap.put("userid", loginUserInfo.getLoginuserid());
		hashMap.put("togetherid", togetherid);
		hashMap.put("directoryid", directoryid);
		hashMap.put("actioncode", String.valueOf(actioncode));
		lookLikeCollectService.getCollectStatus(hashMap);
	}
	//获取用户是否喜欢了和收藏和喜欢的总数，还有总评论数
	public void getStatusAndCount() {
		// Works for guests too, since userid is left out when there is no login record. The reply
		// arrives as message 411.
		hashMap.clear();
		if (loginUserInfo != null) {
			hashMap.put("userid", loginUserInfo.getLoginuserid());
		}
		hashMap.put("togetherid", togetherid);
		hashMap.put("directoryid", directoryid);
		statusAndCountService.getLookStatusAndCount(hashMap);
	}
	// 显示数据
	public void invalite() {
		// Fills the header from the model, then attaches the header and footer again and sets the
		// adapter. The 21002 branch calls it only after checking that the model and its list are
		// present.
		if (todayWatchModel != null) {
			if (todayWatchModel.getTopSubTitle() != null
					&& todayWatchModel.getTopSubTitle().length() > 0) {
				watchlookTitle.setVisibility(View.VISIBLE);
				watchlookTitle.setText(todayWatchModel.getTopSubTitle());
			} else {
				watchlookTitle.setVisibility(View.GONE);
			}
			if (todayWatchModel.getSource() != null
					&& todayWatchModel.getSource().length() > 0) {
				sourceAndTime.setVisibility(View.VISIBLE);
				// The source line is the label, then the source, then a space and the date when a
				// date exists.
				StringBuilder sb = new StringBuilder("来源：");
				sb.append(todayWatchModel.getSource());
				if (todayWatchModel.getDate() != null) {
					sb.append(" ");
					sb.append(todayWatchModel.getDate());
				}
				sourceAndTime.setText(sb.toString());
			} else {
				sourceAndTime.setVisibility(View.GONE);
			}
		}

		// An empty synopsis hides the whole text block rather than leaving a blank line.
		if (todayWatchModel.getMovieSynopsis() != null
				&& todayWatchModel.getMovieSynopsis().length() > 0) {
			String movieSynopsis = getTitle(todayWatchModel.getMovieSynopsis());
			headTxtContent.setText(Html.fromHtml(movieSynopsis));
		} else {
			linearLayouttext.setVisibility(View.GONE);
		}
		// The title block shows if any one of the six fields has text; getTitle then writes all
		// six.
		if ((todayWatchModel.getTitle() != null && todayWatchModel.getTitle()
				.length() > 0)
				|| (todayWatchModel.getMovieType() != null && todayWatchModel
						.getMovieType().length() > 0)
				|| (todayWatchModel.getMovieDirector() != null && todayWatchModel
						.getMovieDirector().length() > 0)
				|| (todayWatchModel.getMovieArea() != null && todayWatchModel
						.getMovieArea().length() > 0)
				|| (todayWatchModel.getMovieStarring() != null && todayWatchModel
						.getMovieStarring().length() > 0)
				|| (todayWatchModel.getMovieStartTime() != null && todayWatchModel
						.getMovieStartTime().length() > 0)) {

			String title = getTitle(todayWatchModel.getTitle(),
					todayWatchModel.getMovieType(),
					todayWatchModel.getMovieArea(),
					todayWatchModel.getMovieDirector(),
					todayWatchModel.getMovieStarring(),
					todayWatchModel.getMovieStartTime());
			headTxtTitle.setText(Html.fromHtml(title));

			if (todayWatchModel.getTitleImg() != null
					&& todayWatchModel.getTitleImg().length() > 0) {
				imageViewTitle.setTag(todayWatchModel.getTitleImg());
				// When loadImage returns null, the default picture is shown instead.
				Drawable drawables = imageLoader.setView(listView, 0,
						todayWatchModel.getTitleImg()).loadImage(
						todayWatchModel.getTitleImg());
				if (drawables == null) {
					imageViewTitle.setImageBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.focus_dir_photo_default));
				} else {
					imageViewTitle.setImageDrawable(drawables);
				}
			} else {
				imageViewTitle.setVisibility(View.GONE);
			}
		} else {
			titleLayout.setVisibility(View.GONE);
		}
		if (todayWatchModel.getClipImg() != null
				&& todayWatchModel.getClipImg().length() > 0) {
			imageTV.setTag(todayWatchModel.getClipImg());

			Drawable drawables = imageLoader.setView(listView, 0,
					todayWatchModel.getClipImg()).loadImage(
					todayWatchModel.getClipImg());

			if (drawables == null) {
				imageTV.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.focus_dir_photo_default));
			} else {
				imageTV.setImageDrawable(drawables);
			}
		} else {
			linearLayout.setVisibility(View.GONE);
		}

		// Header and footer are removed before being added again, so repeated loads do not stack
		// copies.
		if (listView.getHeaderViewsCount() > 0) {
			listView.removeHeaderView(headView);
		}

		
		if (listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(bottomView);
		}
		
		// The header is added with the model as its data and isSelectable false. Both header and
		// footer are added before setAdapter, the order older ListView versions require.
		listView.addHeaderView(headView, todayWatchModel, false);
		
		listView.addFooterView(bottomView);
		listView.setAdapter(adapter);
		listView.invalidateViews();

	}

	/**
	 * Lets code on other threads, such as saveFile, post a message code to the main-thread
	 * handler.
	 */
	public void sendMessages(int what) {
		Message message = handler.obtainMessage(what);
		handler.sendMessage(message);
	}

	public RelativeLayout relayout;

	/** 初始化分辨率 */
	private void initScreenParams() {
		DisplayMetrics DM = new DisplayMetrics();
		((Activity) this).getWindowManager().getDefaultDisplay()
				.getMetrics(DM);
		screenWidth = DM.widthPixels;
		screenHeight = DM.heightPixels;
	}

	/**
	 * Holder for one row's views. It is stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	class Lview {
		public TextView txt;
		public ImageView iamge;
		public ImageView iamgeR;
		public ImageView iamgeL;
		public TextView txtR;
		public TextView txtL;
		public TextView txtvediotime;
		public ImageView iamgeVideo;
		public RelativeLayout relVideoLayout;
	}

	// 设置字体选择的颜色
	public void setFontcolor(int id) {
		// Ids 1 to 4 match FontSize types small, middle, big and biggest. The chosen option gets
		// 0xffFEAE31 and the other three get 0xff8F8F8F; any other id leaves the colors unchanged.
		switch (id) {
		case 1:
			fontBig.setTextColor(0xff8F8F8F);
			fontBigest.setTextColor(0xff8F8F8F);
			fontmiddle.setTextColor(0xff8F8F8F);
			fontsamll.setTextColor(0xffFEAE31);
			break;
		case 2:
			fontBig.setTextColor(0xff8F8F8F);
			fontBigest.setTextColor(0xff8F8F8F);
			fontmiddle.setTextColor(0xffFEAE31);
			fontsamll.setTextColor(0xff8F8F8F);
			break;
		case 3:
			fontBig.setTextColor(0xffFEAE31);
			fontBigest.setTextColor(0xff8F8F8F);
			fontmiddle.setTextColor(0xff8F8F8F);
			fontsamll.setTextColor(0xff8F8F8F);
			break;
		case 4:
			fontBig.setTextColor(0xff8F8F8F);
			fontBigest.setTextColor(0xffFEAE31);
			fontmiddle.setTextColor(0xff8F8F8F);
			fontsamll.setTextColor(0xff8F8F8F);
			break;

		}
	}

	// 返回方法
	public void back() {
		// A notification launch (flag 5) starts MainActivity before finishing. Other launches
		// finish, reset BaseApplication.ViewFLG to 0 and record position in
		// BaseApplication.listindex.
		if (notificationflag == 5) {

			startActivity(new Intent(getApplicationContext(), MainActivity.class));
			TodayWatchActivity1.this.finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);

		} else {
			TodayWatchActivity1.this.finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			BaseApplication.ViewFLG = 0;
			BaseApplication.listindex = position;
			Log.i("-----position----》", "最后" + position + "-------"
					+ BaseApplication.listindex);

		}

	}

	@Override
	public void onClick(View v) {
		// Any click first hides the help overlay.
		helpLayout.setVisibility(View.GONE);
		
		switch (v.getId()) {
		case R.id.hostpersonpopupwindow_cancle:
			popupWindow.dismiss();
			break;
		case R.id.todaywatch_return: // 标题返回按钮
			back();
			break;
		case R.id.comment_count:
			
			// Opens the comment list for this content and reports event code 1009 with the ids.
			// isToShipin is then cleared, so the next onResume refreshes the counts.
			Intent in = new Intent(getApplicationContext(),
					LookCommentList.class);
			in.putExtra("together_id", togetherid);
			in.putExtra("directory_id", directoryid);
			startActivity(in);
			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", userInfo.getUserid());
			map.put("code", "1009");
			map.put("name", "评论点击");
			map.put("watchDirectoryId", directoryid);
			map.put("watchTogetherId", togetherid);
			map.put("version",BaseApplication.versionName);
			map.put("watchTypeId", String.valueOf(typeId));
			tongJiApi.getDataNew(map);
			isToShipin=false;

			break;

		case R.id.todaywatch_textsize: // 字体设置按钮
			if (fontLayout.getVisibility() == View.GONE) {
				fontLayout.setVisibility(View.VISIBLE);
			} else {
				fontLayout.setVisibility(View.GONE);
			}
			break;

		case R.id.font_samll: // 字体 小号
			// Each size option writes the same size and type to the model, the setting and the
			// database (14, 16, 19 or 22 for types 1 to 4). It redraws the rows through
			// notifyDataSetChanged, then toggles the panel, which is open at this point, so it
			// closes.
			todayWatchModel.setFontsize(14f);
            fontSize.setFontsize(14f);
            fontSize.setType(1);
            fontDBManager.updateFontsize(fontSize);
			todayWatchModel.getFontsize();
			adapter.notifyDataSetChanged();
			setFontcolor(1);
			if (fontLayout.getVisibility() == View.GONE) {
				fontLayout.setVisibility(View.VISIBLE);
			} else {
				fontLayout.setVisibility(View.GONE);
			}
			break;

		case R.id.font_middle: // 字体 中字号
			todayWatchModel.setFontsize(16f);
            fontSize.setFontsize(16f);
            fontSize.setType(2);
            fontDBManager.updateFontsize(fontSize);
			todayWatchModel.getFontsize();
			adapter.notifyDataSetChanged();
			setFontcolor(2);
			if (fontLayout.getVisibility() == View.GONE) {
				fontLayout.setVisibility(View.VISIBLE);
			} else {
				fontLayout.setVisibility(View.GONE);
			}
			break;

		case R.id.font_big: // 字体 大字号
			todayWatchModel.setFontsize(19f);
            fontSize.setFontsize(19f);
            fontSize.setType(3);
            fontDBManager.updateFontsize(fontSize);
			todayWatchModel.getFontsize();
			adapter.notifyDataSetChanged();
			setFontcolor(3);
			if (fontLayout.getVisibility() == View.GONE) {
				fontLayout.setVisibility(View.VISIBLE);
			} else {
				fontLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.font_big_s: // 字体 大超字号
			todayWatchModel.setFontsize(22f);
            fontSize.setFontsize(22f);
            fontSize.setType(4);
            fontDBManager.updateFontsize(fontSize);
			todayWatchModel.getFontsize();
			adapter.notifyDataSetChanged();
			setFontcolor(4);
			if (fontLayout.getVisibility() == View.GONE) {
				fontLayout.setVisibility(View.VISIBLE);
			} else {
				fontLayout.setVisibility(View.GONE);
			}
			break;
	
		case R.id.today_jiazai:
			Log.d("重新加载", "OnClickListener执行");
			requeatHttp();
			break;
			
		case R.id.watch_like:// 喜欢

			// The icon, count and status change before the server replies. Status 0 means add
			// (actioncode 1), anything else means remove (actioncode 2). E.g. with 12 likes, a tap
			// on an unliked item shows 13 and sends actioncode 1. Taps before message 411 arrives
			// do nothing, since statusAndCount is still null.
			if (loginUserInfo != null) {

				if (statusAndCount != null) {
					if(Integer.valueOf(statusAndCount.getHobbystatus())==0){
						imgLike.setImageResource(R.drawable.detail_islike);
						Toast.makeText(getApplicationContext(), "添加喜欢成功",
								100).show();
						likeNum ++;
						likeCount.setText(new StringBuilder().append(likeNum).toString());
						statusAndCount.setHobbystatus("1");
						getUserIsLike(1);
						likeCollectTongji("1005","内容喜欢","1",loginUserInfo.getLoginuserid());
						
					}else{
						imgLike.setImageResource(R.drawable.detail_like);
						likeNum --;
						likeCount.setText(new StringBuilder().append(likeNum).toString());
						Toast.makeText(getApplicationContext(), "喜欢删除成功", 100)
								.show();
						statusAndCount.setHobbystatus("0");
						getUserIsLike(2);
						likeCollectTongji("1005","内容喜欢","2",loginUserInfo.getLoginuserid());
						
					}
				}
			} else {
				// Guests get a dialog whose confirm button opens the Login screen.
				AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(this);
				alertbBuilder
						.setTitle("对不起您还没有登录！")
						.setMessage("马上去登陆 ？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										dialog.cancel();
										Intent intentName = new Intent(getApplicationContext(), Login.class);
										startActivity(intentName);

									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										dialog.cancel();
									}
								}).create();
				alertbBuilder.show();
			}
			break;

		case R.id.watch_collect:// 收藏

			// Same flow as like but without a local count; the reply arrives as message 602.
			if (loginUserInfo != null) {

				if (statusAndCount != null) {
					if(Integer.valueOf(statusAndCount.getCollectionstatus())==0){
						imgCollect.setImageResource(R.drawable.detail_iscollect);
						Toast.makeText(getApplicationContext(), "添加收藏成功", 100).show();
						statusAndCount.setCollectionstatus("1");
						getUserIsCollect(1);
						likeCollectTongji("1006","内容收藏","1",loginUserInfo.getLoginuserid());
						
						
					}else{
						imgCollect.setImageResource(R.drawable.detail_collect);
						Toast.makeText(getApplicationContext(), "收藏节目删除成功", 100).show();
						statusAndCount.setCollectionstatus("0");
						getUserIsCollect(2);
						likeCollectTongji("1006","内容收藏","2",loginUserInfo.getLoginuserid());
					}
				}
			} else {
				AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(this);
				alertbBuilder
						.setTitle("对不起您还没有登录！")
						.setMessage("马上去登陆 ？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										dialog.cancel();
										Intent intentName = new Intent(getApplicationContext(), Login.class);
										startActivity(intentName);

									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										dialog.cancel();
									}
								}).create();
				alertbBuilder.show();
			}
			break;
		case R.id.watch_previous: // 上一个
			// Skipped when fousflag is 2. Lists the typeId folder, and if previous finds an
			// earlier entry, reports event 1007 and replaces this screen with a new instance for
			// that entry.
			if(fousflag!=2){
				String fileDir = BaseApplication.hostpicuri + "/"
			            + String.valueOf(typeId);
				File file = new File(fileDir);
				files =FileTools.checkFile(file);
				if(previous()){
					fanyeTongji("1007", "看点内容上一页");
					
					// list, url and position were set by previous. Passing element 0 as
					// subjectbean1 sends the new instance down the non-subject branch of init. No
					// notificationflag is passed, so its back only finishes.
					Intent intent = new Intent(getApplicationContext(),TodayWatchActivity1.class);
					intent.putExtra("url", list.get(0).getContentPath());
					intent.putExtra("position",position );
					intent.putExtra("typeId", typeId);
					intent.putExtra("subjectbean1", list.get(0));
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				}else{
					Toast.makeText(getApplicationContext(), "当前已是第一页", 1000).show();
				}
			}
			break;
		case R.id.watch_next: //下一个
			// Mirror of the previous case, using next and event code 1008.
			if(fousflag!=2){
				String fileDirn = BaseApplication.hostpicuri + "/"+ String.valueOf(typeId);
				File filen = new File(fileDirn);
				files =FileTools.checkFile(filen);
				if(next()){
					fanyeTongji("1008", "看点内容下一页");
					
					Intent intent = new Intent(getApplicationContext(),TodayWatchActivity1.class);
					intent.putExtra("url", list.get(0).getContentPath());
					intent.putExtra("position",position );
					intent.putExtra("typeId", typeId);
					intent.putExtra("subjectbean1", list.get(0));
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				}else{
				Toast.makeText(getApplicationContext(), "当前已是最后一页", 1000).show();
				}
			}
			break;
		case R.id.todaywatchheadview_imagecontent:

			// Opens the large-image popup for the clip image.
			if (todayWatchModel.getClipImg() != null) {
				initPopupWindowImage(todayWatchModel.getClipImg()); // 初始化popUpwindow
			}
			break;

		case R.id.todaywatchheadview_btn:
			// Plays the clip only when its address has more than five characters. isToShipin is
			// set so onResume skips the count refresh on return.
			if (todayWatchModel.getClipVideo() != null
					&& todayWatchModel.getClipVideo().length() > 5) {
				Intent intent = new Intent(this, VideoPlayerActivity.class);
				intent.putExtra("url", todayWatchModel.getClipVideo());
				startActivity(intent);
				isToShipin = true;
			} else {
				Toast.makeText(getApplicationContext(), "没有相关视频！", 100).show();
			}
			break;
		}
	}
	public boolean previous(){
		// Moves position back by one, then scans down to index 0 for the first file whose first
		// entry has content type "1" or "4". That entry's path becomes url, and the file name
		// before its last underscore becomes togetherid. E.g. with position 3, files 2, 1 and 0
		// are tried in turn. Position must be from 1 to files.length, or it returns false without
		// parsing.
		Log.i("position--->上一页", position+"");
		boolean reslut = false;
		if(position>0 && position<=files.length){
			position=position-1;
			for(int i=position;i>=0;i--){
				try {
					// A file that cannot be opened is logged and the scan moves on to the next
					// index.
					InputStream inputStream = new FileInputStream(files[i]);
					list = watchLookApi.getXmlData(inputStream, false, files[i].getPath());
					if(list.get(0).getContentType().equals("1")||list.get(0).getContentType().equals("4")){
						url = list.get(0).getContentPath();
						  // For a file named abc_0.tox this gives togetherid abc.
						  togetherid =files[i].getName().substring(0, files[i].getName().lastIndexOf("_"));
						  list.get(0).setTogetherId(togetherid);
						  directoryid =list.get(0).getWatchDirectoryId();
						  String filePath = files[i].getPath();
					        File file = new File(filePath);
					        String fileName = filePath.substring(
					            filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("_"));
					        // The chosen file is passed to FileTools.amend with its _1.tox name,
					        // as onCreate does for notification launches.
					        FileTools.amend(file, fileName + "_1.tox");
					        return true;
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return reslut;
	}
	//1,4为点哪儿看
	public boolean next(){
		// Same as previous but moves forward and scans up to the last index. Position must be from
		// 0 to files.length - 1. E.g. with 5 files and position 3, only index 4 is tried.
		boolean reslut = false;
		if(position>=0 && position<files.length){
			position=position+1;
			for(int i=position;i<files.length;i++){
				try {
					InputStream inputStream = new FileInputStream(files[i]);
					list = watchLookApi.getXmlData(inputStream, false, files[i].getPath());
					if(list.get(0).getContentType().equals("1")||list.get(0).getContentType().equals("4")){
						url = list.get(0).getContentPath();
						  togetherid =files[i].getName().substring(0, files[i].getName().lastIndexOf("_"));
						  list.get(0).setTogetherId(togetherid);
						  directoryid =list.get(0).getWatchDirectoryId();
						  String filePath = files[i].getPath();
					        File file = new File(filePath);
					        String fileName = filePath.substring(
					            filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("_"));
					        FileTools.amend(file, fileName + "_1.tox");
					        return true;
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return reslut;
	}
  //翻页上下页统计
	 public void fanyeTongji(String code,String name){
		 // Reports a paging event. It runs after previous or next has already moved togetherid and
		 // directoryid to the new entry, so it carries the new ids.
		 Map<String, String> map=new HashMap<String, String>();
	    	map.put("userid", userInfo.getUserid());
			map.put("code", code);
			map.put("name", name); 
			map.put("version",BaseApplication.versionName);
			map.put("watchDirectoryId", directoryid);
			map.put("watchTogetherId", togetherid);
			map.put("watchTypeId", String.valueOf(typeId));
			tongJiApi.getDataNew(map);
	 }
	 //喜欢和收藏数据统计
	 public void  likeCollectTongji(String code,String name,String actionCode,String uerregid){
		 // Reports a like or collect event. actionCode is "1" for add and "2" for remove, as
		 // onClick passes them, and uerregid is the login user id.
		 Map<String, String> map=new HashMap<String, String>();
		 map.put("userid", userInfo.getUserid());
		 map.put("code", code);
		 map.put("name", name); 
		 map.put("version",BaseApplication.versionName);
		 map.put("operationCode",actionCode ); 
		 map.put("uerregid",uerregid ); 
		 map.put("watchDirectoryId", directoryid);
		 map.put("watchTogetherId", togetherid);
		 map.put("watchTypeId", String.valueOf(typeId));
		 tongJiApi.getDataNew(map);
	 }
	 
	/**
	 * Builds the bottom popup once, with the camera button hidden; its cancel button is dismissed
	 * through the onClick switch.
	 */
	private void initPopupWindow() {
		View view = LinearLayout.inflate(getApplicationContext(),
				R.layout.hostpersonpopupwindow, null);
		// Alpha 200 on the 0 to 255 scale keeps the background partly see-through.
		view.getBackground().setAlpha(200);

		popupWindow_PicButton = (Button) view
				.findViewById(R.id.hostpersonpopupwindow_picce);
		popupWindow_PicButton.setOnClickListener(this);
		popupWindow_CameraButton = (Button) view
				.findViewById(R.id.hostpersonpopupwindow_piccamera);
		popupWindow_CameraButton.setVisibility(View.GONE);
		popupWindow_CancleButton = (Button) view
				.findViewById(R.id.hostpersonpopupwindow_cancle);
		popupWindow_CancleButton.setOnClickListener(this);

		popupWindow = new NewPopupWindow(view, width,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(null);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.popwindow_anim_style);

	}

	/**
	 * Relabels the two buttons and shows the popup at the bottom of the root layout.
	 */
	public void popupWindowShow() {
		popupWindow_PicButton.setText("微信");
		popupWindow_CameraButton.setText("新浪微博");

		popupWindow.showAtLocation((View) findViewById(R.id.todaywatchlayout),
				Gravity.BOTTOM, 0, 0);

	}

	/**
	 * Each call inflates a new full-height popup and replaces imageView and popupWindowImageview,
	 * which the 21003 branch and popupWindowImageDis use. Tapping the image closes it, and the
	 * download view saves the image at url. It anchors to relayout, so init must have run first.
	 */
	private void initPopupWindowImage(final String url) {

		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.popupwindowimage, null);
		imageView = (ImageView) view.findViewById(R.id.today_popu_image);
		view.getBackground().setAlpha(180);
		imageLoaderFouse.loadImage(url,imageView);
		
		view.findViewById(R.id.todaywatch_download).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				download(url);
				
			}

		});


		popupWindowImageview = new NewPopupWindow(view, width,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindowImageDis();

			}
		});
		popupWindowImageview.setBackgroundDrawable(null);
		popupWindowImageview.setOutsideTouchable(true);
		popupWindowImageview.setTouchable(true);
		popupWindowImageview.setFocusable(true);
		popupWindowImageview.setAnimationStyle(R.style.popwindowimage_anim_style);
		popupWindowImageview.showAtLocation(relayout,
				Gravity.BOTTOM, 0, 0);
		
	}
	
	
	public void download(final String url){
		
		// Runs on a new thread. It uses the drawable cached under url in IMG_CACHE_INDEX when
		// there is one, otherwise fetches the URL, then hands the bitmap to saveFile, which
		// reports back through the handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bit = null;
		        
				if (imageLoaderFouse != null  && imageLoaderFouse.IMG_CACHE_INDEX.containsKey(url)) {
					
					Drawable drawable = imageLoaderFouse.IMG_CACHE_INDEX.get(url); 
					
					
					if (drawable !=null) {
						bit = FileUtil.drawableToBitmap(drawable);
					}
				}
				if (bit == null) {
					bit = BitmapChange.loadImageFromUrl(url);
				}
				 
			    try {
					saveFile(bit,getFileNmae());
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
		}).start();
	}
	
	
	public String getFileNmae(){
		// The name is the current epoch milliseconds plus .jpg.
		String date = String.valueOf(System.currentTimeMillis());
		return date + ".jpg";
	}
	
	public void saveFile(Bitmap bm, String fileName) throws IOException {  
        // A null bitmap, such as from a failed fetch, gives the failure text. Otherwise the image
        // is inserted into MediaStore under the title myPhoto, and a media scan broadcast is sent
        // for the external storage root. Both paths post 22001, so the toast shows on the main
        // thread.
        if(bm==null){
        	resultString="保存失败！";
        	sendMessages(22001);
        }else{  
        	MediaStore.Images.Media.insertImage(getContentResolver(), bm, "myPhoto", "");
        	//通过广播刷新相册
        	sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+ Environment.getExternalStorageDirectory())));
        	resultString="已保存到相册！";
        	sendMessages(22001);
        }  
    } 
	public void popupWindowImageDis() {
		// Clearing the field lets the 21003 branch see that no popup is open.
		if (popupWindowImageview != null) {
			popupWindowImageview.dismiss();
			popupWindowImageview = null;
		}

	}

	// 获取标题集合
	public String getTitle(String title, String movieType, String movieArea,
			String movieDirector, String movieStarring, String movieStartTim) {
		// Builds the header HTML: the title as a heading, then type, area, director, starring and
		// start time on separate lines, each indented by a full-width space. StringBuilder writes
		// a null argument as the text null.
		StringBuilder sb = new StringBuilder();
		StringBuilder sb2 = new StringBuilder();
		StringBuilder sb3 = new StringBuilder();
		StringBuilder sb4 = new StringBuilder();
		StringBuilder sb5 = new StringBuilder();

		sb.append(title);
		sb2.append(movieType);
		sb3.append(movieArea);
		sb4.append(movieDirector);
		sb5.append(movieStarring);

		StringBuilder sb6 = new StringBuilder();
		sb6.append("<html><head></head><body><p><h1><font color=\"#666666\">");

		sb6.append("　").append(sb);
		sb6.append("</h1></p>");
		sb6.append("<p><font color=\"#2F4F4F\"><strong>");
		sb6.append("　").append(sb2);
		sb6.append("<br/>").append("　").append(sb3);
		sb6.append("<br/>").append("　").append(sb4);
		sb6.append("<br/>").append("　").append(sb5);
		sb6.append("<br/>").append("　").append(movieStartTim).append("</p>");
		sb6.append("</body></html>");

		return sb6.toString();
	}

	public String getTitle(String movieSynopsis) {

		// Wraps the synopsis in one paragraph indented by two full-width spaces, for
		// Html.fromHtml.
		StringBuilder sb6 = new StringBuilder();
		sb6.append("<html><head></head><body>");
		sb6.append("<p><font color=\"#2F4F4F\">");
		sb6.append("　　").append(movieSynopsis).append("</p>");
		sb6.append("</body></html>");
		return sb6.toString();
	}

	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {

		final ByteArrayOutputStream output = new ByteArrayOutputStream();

		// The quality value 100 has no effect for PNG, which is lossless. Recycling happens after
		// compress, so the pixels are still valid while encoding. Closing a ByteArrayOutputStream
		// does nothing, so the catch is only formal.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);

		if (needRecycle) {

			bmp.recycle();

		}

		final byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {

			e.printStackTrace();

		}
		return result;
	}

	/**
	 * 返回按钮监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key runs back() for its notification and position handling; the event is then
		// still passed to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Rows come from todayWatchModel.todayWatchList; getItem and getItemId return the fixed values
	 * null and 0.
	 */
	class ListAdapter extends BaseAdapter {
		public Lview lview;

		@Override
		public int getCount() {
			// Reads the list from the current model, which the 21002 branch has checked to be
			// non-empty before invalite sets this adapter.
			return todayWatchModel.todayWatchList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows are inflated and sized once; recycled rows reuse the Lview stored in their
			// tag.
			if (convertView == null) {
				lview = new Lview();
				convertView = LinearLayout.inflate(getApplicationContext(),
						R.layout.todaywatchlistview_item, null);

				lview.txt = (TextView) convertView
						.findViewById(R.id.todaywatchlistview_txt); // listview
																	// 中间txt
				lview.txtR = (TextView) convertView
						.findViewById(R.id.todaywatchlistview_txtc);
				lview.txtL = (TextView) convertView
						.findViewById(R.id.todaywatchlistview_txtt);
				lview.txtvediotime = (TextView) convertView
						.findViewById(R.id.taday_video_time);
				lview.iamge = (ImageView) convertView
						.findViewById(R.id.todaywatchlistview_image); // listview
																		// 中间的image
				lview.iamgeVideo = (ImageView) convertView
						.findViewById(R.id.todaywatchlistview_videoimag);
				lview.relVideoLayout = (RelativeLayout) convertView
						.findViewById(R.id.rel_video);
				// 适配图片尺寸
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lview.iamge.getLayoutParams();
				// Full image: screen width minus 40, half as high, e.g. 1040 by 520 on a
				// 1080-pixel screen.
				layoutParams.width = screenWidth - 40;
				layoutParams.height = (screenWidth - 40) / 2;
				layoutParams.leftMargin = 10;
				lview.iamge.setLayoutParams(layoutParams);

				lview.txtR.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth / 2,
						RelativeLayout.LayoutParams.MATCH_PARENT));// 宽度为全屏的一半
				lview.txtL.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth / 2,
						RelativeLayout.LayoutParams.MATCH_PARENT));// 宽度为全屏的一半

				// 画面尺寸
				lview.iamgeR = (ImageView) convertView
						.findViewById(R.id.todaywatchlistview_imagec);
				// Side images: half the width minus 10, and 1.3 times as tall, e.g. 530 by 689 on
				// a 1080-pixel screen.
				lview.iamgeR.setLayoutParams(new RelativeLayout.LayoutParams(
						screenWidth / 2 - 10, (int) ((screenWidth / 2 - 10) * 1.3f)));

				lview.iamgeL = (ImageView) convertView
						.findViewById(R.id.todaywatchlistview_imaget);
				lview.iamgeL.setLayoutParams(new RelativeLayout.LayoutParams(
						screenWidth / 2 - 10, (int) ((screenWidth / 2 - 10) * 1.3f)));

				convertView.setTag(lview);
			} else {
				lview = (Lview) convertView.getTag();
			}

			// Flag 1 shows only the text, 2 only the full image and 5 only the video block.
			switch (todayWatchModel.todayWatchList.get(position).getFlg()) {
			case 1: // 只有文字的，空图片
				lview.relVideoLayout.setVisibility(View.GONE);
				lview.txt.setVisibility(View.VISIBLE);
				lview.iamge.setVisibility(View.GONE);
				lview.txtR.setVisibility(View.GONE);
				lview.iamgeR.setVisibility(View.GONE);
				lview.txtL.setVisibility(View.GONE);
				lview.iamgeL.setVisibility(View.GONE);
				lview.txt.setText("　　" + // 在点哪儿看界面列表的显示
						todayWatchModel.todayWatchList.get(position).getText());// 获取相应位置上的文件

				break;

			case 2: // 图片
				lview.relVideoLayout.setVisibility(View.GONE);
				lview.txt.setVisibility(View.GONE);
				lview.iamge.setVisibility(View.VISIBLE);
				lview.txtR.setVisibility(View.GONE);
				lview.iamgeR.setVisibility(View.GONE);
				lview.txtL.setVisibility(View.GONE);
				lview.iamgeL.setVisibility(View.GONE);
				// Images are loaded only when the ShareData.isPicture setting is on.
				if (todayWatchModel.todayWatchList.get(position).getUrl() != null && ShareData.isPicture(getApplicationContext())) {
					imageLoaderFouse
							.loadImage(
									todayWatchModel.todayWatchList.get(
											position).getUrl(),
									lview.iamge);
				}

				break;

			case 5: // 视频
				lview.txt.setVisibility(View.GONE);
				lview.iamge.setVisibility(View.GONE);
				lview.txtR.setVisibility(View.GONE);
				lview.iamgeR.setVisibility(View.GONE);
				lview.txtL.setVisibility(View.GONE);
				lview.iamgeL.setVisibility(View.GONE);
				lview.relVideoLayout.setVisibility(View.VISIBLE);
				if (todayWatchModel.todayWatchList.get(position).getUrl() != null && ShareData.isPicture(getApplicationContext())) {
				    imageLoaderFouse
                    .loadImage(
                            todayWatchModel.todayWatchList.get(
                                    position).getVimgpath(),
                            lview.iamgeVideo);
				}
				break;
			}
			// The font size is applied on each bind, which is how notifyDataSetChanged after a
			// size change takes effect.
			lview.txt.setTextSize(todayWatchModel.fontsize);
			lview.txtR.setTextSize(todayWatchModel.fontsize);
			lview.txtL.setTextSize(todayWatchModel.fontsize);
			// The tags carry the URL for ImageListener and the bean for ImageVedioListener.
			lview.iamge.setTag(todayWatchModel.todayWatchList.get(position)
					.getUrl());
			lview.iamgeR.setTag(todayWatchModel.todayWatchList.get(position)
					.getUrl());
			lview.iamgeL.setTag(todayWatchModel.todayWatchList.get(position)
					.getUrl());
			lview.relVideoLayout
					.setTag(todayWatchModel.todayWatchList.get(position));
			lview.iamge.setOnClickListener(new ImageListener());
			lview.iamgeR.setOnClickListener(new ImageListener());
			lview.iamgeL.setOnClickListener(new ImageListener());
			lview.relVideoLayout.setOnClickListener(new ImageVedioListener(
					todayWatchModel.todayWatchList.get(position).getVideopath()));

			return convertView;
		}
	}

	/**
	 * Opens the large-image popup for the URL in the clicked view's tag; views without a tag are
	 * ignored.
	 */
	class ImageListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			if(v.getTag()!=null)
			initPopupWindowImage(v.getTag().toString()); // 显示大图弹窗

		}
	}

	/**
	 * Holds the row's video path. It plays the video only when the path is longer than five
	 * characters, and then reports event 1004 with the preview image name.
	 */
	class ImageVedioListener implements android.view.View.OnClickListener {
		String path;

		public ImageVedioListener(String path) {
			this.path = path;
		}

		@Override
		public void onClick(View v) {
			if (path != null) {
				if (path != null && path.length() > 5) {
					Intent intent = new Intent(TodayWatchActivity1.this,
							VideoPlayerActivity.class);
					System.out.println("内容视频path" + path);
					intent.putExtra("url", path);
					startActivity(intent);
					TodayWatchBean todayWatchBean = (TodayWatchBean) v.getTag();
					// The substring starts at the last slash and keeps it, e.g. "/x/y.jpg" gives
					// "/y.jpg".
					String fileName = todayWatchBean.getVimgpath()
							.substring(
									todayWatchBean.getVimgpath().lastIndexOf(
											"/"));

					Map<String, String> map = new HashMap<String, String>();
					map.put("userid", userInfo.getUserid());
					map.put("code", "1004");// 视频播放
					map.put("name", "视频播放");
					map.put("version",BaseApplication.versionName);
					map.put("vimg", fileName);
					map.put("watchDirectoryId", directoryid);
					map.put("watchTogetherId", togetherid);
					map.put("watchTypeId", String.valueOf(typeId));

					tongJiApi.getDataNew(map);
				} else {
					Toast.makeText(getApplicationContext(), "没有相关视频！", 100)
							.show();
				}

			}
		}
	}

}
