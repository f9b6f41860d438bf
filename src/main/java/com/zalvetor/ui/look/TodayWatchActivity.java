/*
 * Shows the detail page of one watch item and keeps its like, collect, font and navigation state
 * in step with the server and local stores. onCreate reads the item bean and content URL from the
 * launching Intent, builds the header and footer views, and starts a TodayWatchApi load. The
 * load's result comes back through the shared handler, which fills the header (invalite) and
 * attaches ListAdapter for the body rows. A like or collect tap changes the icon, count and
 * statusAndCount at once, then sends a request through LookLikeCollectService; the handler's 601,
 * 602 and 411 branches set the icons from the codes that come back. Previous and next launch a new
 * instance of this activity with a neighbouring bean from the static lists in XKFBase and finish
 * the current one. Tapped images open in a full-screen popup and can be saved to the gallery on a
 * background thread, which reports the result through message 22001.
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
import android.media.MediaScannerConnection;
import android.provider.MediaStore;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import com.zalvetor.ui.share.SinaActivity;
import com.zalvetor.utils.BitmapChange;
import com.zalvetor.utils.DialogUtil;
import com.zalvetor.utils.FileTools;
import com.zalvetor.utils.FileUtil;
import com.zalvetor.utils.ImageLoader;
import com.zalvetor.utils.ImageLoaderFouse;
import com.zalvetor.utils.ShareData;
import com.zalvetor.utils.StringUtil;
import com.zalvetor.utils.XKFBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: TodayWatchActivity
 * @Description: 看点详情
 * 
 */

public class TodayWatchActivity extends BaseA implements OnClickListener
{
	public ImageView								iamageTv;
	public	Activity 	activity;	
	public View									headView;

	public ImageView								imgPrevious;
	public ImageView								imgNext;
	public ImageView								imgCollect;
	public ImageView								imgLike;
	public	TextView								likeCount;
	public View									bottomView;
	public LinearLayout							bottomLinearLayout;

	/**
	 * Filled by initScreenParams during initValues; they stay 0 until then, so anything sized from
	 * screenWidth must be built after that call.
	 */
	public int										screenWidth		= 0;
	public int										screenHeight	= 0;

	public ListView								listView;
	public TextView								toptile;
	public Button									btnReturn;
	public Button									btnFont;
	public Button									btnStart;
	public TextView								commentCount;
	public TextView commentCount2;
	public Button									headButton;
	public TextView								watchlookTitle;
	public TextView								sourceAndTime;
	public TextView								headTxtTitle;
	public TextView								headTxtContent;
	public ImageView								imageViewTitle;
	public LinearLayout							linearLayout;
	public LinearLayout							linearLayouttext;
	public ImageView								imageTV;
	public RelativeLayout							titleLayout;
	public ArrayList<TodayWatchBean>				todayWatchList;
	public RelativeLayout							fontLayout;
	public TextView								fontBig;
	public TextView								fontmiddle;
	public TextView								fontsamll;
	public TextView								fontBigest;
	public ImageView								imageJiazai;

	/**
	 * Created in init but attached to listView only in invalite, so rows are bound only after a
	 * successful load.
	 */
	public ListAdapter								adapter;

	/**
	 * Three loaders with separate jobs: imageLoaderFouse feeds the full-screen popup and the cache
	 * lookup in download, imageLoaderLazy feeds the list rows, and imageLoader feeds the header
	 * title and clip images.
	 */
	public ImageLoaderFouse						imageLoaderFouse;
	public com.zalvetor.newview.lazylist.ImageLoader imageLoaderLazy;
	public ImageLoader								imageLoader;
	public FontDBManager							fontDBManager;
	public WatchLooKBean							watchLooKBean;
	public FontSize								fontSize;

	public UserInfoDBManager						userInfoDBManager;
	public LoginUserInfoDBManager					loginUserInfoDBManager;
	public WatchCollect							collect;
	public SubjectCollectService					subjectCollectService;
	public	LookLikeCollectService lookLikeCollectService;
	public StatusAndCountService statusAndCountService;
	/**
	 * Holds the like and collect status as the strings "0" or "1" plus the counts; it is null
	 * until the 411 message arrives, and like or collect taps do nothing while it is null.
	 */
	public StatusAndCount statusAndCount;
	public SubjectCollectApi						subjectCollectApi;
	
	public UserInfo								userInfo;
	public	LoginUserInfo loginUserInfo;
	public WatchLookApi                      watchLookApi;
	/**
	 * Loading dialog shown by requeatHttp and cancelled by the handler on both 21001 and 21002.
	 */
	public Dialog									dialog;
	public LinearLayout							helpLayout;
	public	ImageView imageTitle;
	public String									title;
	public String									bitmap2;
	public File[]									files;
	
	/**
	 * Display width in pixels read in initValues; it sizes both popups and the row image heights,
	 * while screenWidth, read from the same metrics, sizes the row widths.
	 */
	private int                     			width         = 0;
	/**
	 * popupWindow is built once in initValues, while popupWindowImageview is rebuilt on each image
	 * tap and set back to null when dismissed, which is why the 21003 branch checks it for null.
	 */
	private NewPopupWindow 						popupWindow = null;
	private NewPopupWindow							popupWindowImageview = null;
	public ImageView 								imageView;
	public Button									popupWindow_PicButton;
	public Button									popupWindow_CameraButton;
	public Button									popupWindow_CancleButton;
	public RelativeLayout							relayout;
	/**
	 * Starts as an empty model so ListAdapter and the click handlers have an object to read before
	 * the first load; the 21002 branch replaces it.
	 */
	public TodayWatchModel                    		todayWatchModel = new TodayWatchModel();
	/**
	 * Written by saveFile on the download thread just before it sends 22001; the handler then
	 * shows it as a toast on the main thread.
	 */
	public String 									resultString = "";
	/**
	 * Content address from the "url" extra, handed to TodayWatchApi on every request.
	 */
	public String									url = "";
	/**
	 * Taken from the "flag" extra; non-zero makes init read the "subjectbean" extra, zero makes it
	 * read "subjectbean1" together with the position and list-navigation extras.
	 */
	public int										isSubject = 0;								
	public boolean									isCollect = false;
	public int										iscollectflag = 0;
	/**
	 * Created during construction with the no-argument constructor, so it is bound to the main
	 * thread's looper; every service gets this handler, and the switch below is where their
	 * results reach the views.
	 */
	public Handler									handler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// The service leaves its code in likecode before posting 601. Codes "2" (added)
				// and "4" (removed) set the icon and hobby status to match, and "0", "1" and "3"
				// only show a toast. When the tap's own change agrees with the answer, this
				// repeats it.
				case 601: // 喜欢操作返回
					likecode = lookLikeCollectService.likecode;
					if(likecode.equals("0")){
						Toast.makeText(TodayWatchActivity.this.getApplicationContext(), "未操作", Toast.LENGTH_SHORT).show();
					}else if(likecode.equals("1")){
						Toast.makeText(TodayWatchActivity.this.getApplicationContext(), "已添加过", Toast.LENGTH_SHORT).show();
					}else if(likecode.equals("2")){
						imgLike.setImageResource(R.drawable.detail_islike);
						statusAndCount.setHobbystatus("1");
					}else if(likecode.equals("3")){
						Toast.makeText(TodayWatchActivity.this.getApplicationContext(), "删除喜欢节目时，该条数据已经不存在", Toast.LENGTH_SHORT).show();
					}else if(likecode.equals("4")){
						imgLike.setImageResource(R.drawable.detail_like);
						statusAndCount.setHobbystatus("0");
					}
					break;
				// Same scheme as 601, applied to the collect icon and collection status.
				case 602: // 收藏操作返回
					collectcode = lookLikeCollectService.collectcode;
					if(collectcode.equals("0")){
						Toast.makeText(TodayWatchActivity.this.getApplicationContext(), "未操作", Toast.LENGTH_SHORT).show();
					}else if(collectcode.equals("1")){
						Toast.makeText(TodayWatchActivity.this.getApplicationContext(), "已添加过", Toast.LENGTH_SHORT).show();
					}else if(collectcode.equals("2")){
						imgCollect.setImageResource(R.drawable.detail_iscollect);
						statusAndCount.setCollectionstatus("1");
					}else if(collectcode.equals("3")){
						Toast.makeText(TodayWatchActivity.this.getApplicationContext(), "删除收藏节目时，该条数据已经不存在", Toast.LENGTH_SHORT).show();
					}else if(collectcode.equals("4")){
						imgCollect.setImageResource(R.drawable.detail_collect);
						statusAndCount.setCollectionstatus("0");
					}
					
					break;
				// Copies the service's result, writes the comment count to both labels and seeds
				// likeNum from the hobby count. For example, "12" gives likeNum 12, and one like
				// tap then shows 13. Integer.parseInt throws if the count is not a plain integer.
				// The icons follow the two status strings, where "1" means set.
				case 411: // 状态和数量信息返回
					statusAndCount = statusAndCountService.statusAndCount;
					if(statusAndCount != null){
						commentCount.setText(statusAndCount.getCommentcount());
						commentCount2.setText(statusAndCount.getCommentcount());
						likeNum = Integer.parseInt(statusAndCount.getHobbycoount());
						likeCount.setText(statusAndCount.getHobbycoount());
						if(statusAndCount.getHobbystatus().equals("1")){
							imgLike.setImageResource(R.drawable.detail_islike);
						}else{
							imgLike.setImageResource(R.drawable.detail_like);
						}
						if(statusAndCount.getCollectionstatus().equals("1")){
							imgCollect.setImageResource(R.drawable.detail_iscollect);
						}else{
							imgCollect.setImageResource(R.drawable.detail_collect);
						}
					}
					break;
				// Takes the loaded model, but only fills the page when its list has entries. It
				// then applies the stored font size, builds the header, hides the reload image,
				// and shows the help overlay unless ShareData records that it was dismissed. An
				// empty list just cancels the dialog.
				case 21002: // 数据加载成功
					dialog.cancel();
					todayWatchModel = todayWatchServiceProvider.todayWatchModel;
					if (todayWatchModel != null && todayWatchModel.todayWatchList.size() > 0)
					{
						todayWatchModel.setFontsize (fontSize.getFontsize ());
						invalite ();
						imageJiazai.setVisibility (View.GONE);
						if(ShareData.isLookHelp2 (getApplicationContext ())){
							helpLayout.setVisibility (View.GONE);
						}else{
							helpLayout.setVisibility (View.VISIBLE);
						}
					}
					break;
				// Shows the reload image; tapping it (today_jiazai in onClick) calls requeatHttp
				// again.
				case 21001: // 数据加载失败，显示重新加载
					dialog.cancel();
					imageJiazai.setVisibility (View.VISIBLE);
					break;
				// Only puts bitmap into imageView while the image popup is open, because imageView
				// belongs to the popup's view.
				case 21003: // 大图加载完成
					if (popupWindowImageview != null && popupWindowImageview.isShowing())
					{
						imageView.setImageBitmap (bitmap); 
					} 			
					break;
				// Runs on the main thread so a toast can be shown for a save that finished on the
				// download thread.
				case 22001: // 图片保存结果
					Toast.makeText(TodayWatchActivity.this.getApplicationContext(), resultString, Toast.LENGTH_SHORT).show();	
					break;
				default:
					break;
			}
		}
	};
	public Bitmap									bitmap = null;
	/**
	 * Replaced by a fresh instance on each requeatHttp, so a retry never reuses the previous
	 * request object.
	 */
	public TodayWatchApi							todayWatchServiceProvider;
	/**
	 * Like count shown beside the like icon; the 411 branch sets it and each like tap adds or
	 * subtracts one.
	 */
	public int likeNum;
	/**
	 * When it is 5, back() opens MainActivity before finishing this screen.
	 */
	public int notificationflag;
	/**
	 * Index of this item in the static XKFBase list chosen by typeId; previous and next move it,
	 * and back() stores it in BaseApplication.listindex.
	 */
	public int position;   //当前看点位置
	/**
	 * togetherid and directoryid are filled only on the non-subject path of init; on the subject
	 * path they stay "" and are sent as empty strings in the status, like, collect and statistics
	 * maps.
	 */
	public String togetherid = "";       // 专题ID
	public String directoryid = "";       // 节目ID
	/**
	 * One map shared by getUserIsLike, getUserIsCollect and getStatusAndCount; each clears it
	 * first so that, for example, an actioncode from a like request is not carried into a status
	 * request.
	 */
	public HashMap<String, String> hashMap = new HashMap<String, String>();
	/**
	 * A value of 2 disables the previous and next buttons.
	 */
	public int fousflag;
	
	public String collectcode;
	public String likecode;	
	/**
	 * 0 selects the plain static lists in XKFBase; any other value selects the list stored in
	 * XKFBase.wMap under String.valueOf(typeId).
	 */
	public int typeId;
	/**
	 * Order matters here. initValues must run first because init reads fontSize and screenWidth,
	 * and initDada runs last because requeatHttp needs watchLooKBean from init and the dialog from
	 * initValues.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.todaywatch);
		UIcode = 11;
		initValues ();
		init ();
		initDada ();
	}

	/**
	 * Reloads the login record because the user may have signed in through the Login screen opened
	 * from the like or collect alert. It then asks for fresh status and counts, which makes this
	 * the first status request after onCreate. That request is skipped while isToShipin is set by
	 * the video button.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		loginUserInfo = loginUserInfoDBManager.getlLoginUserInfo ();
		if(!isToShipin){
			// 如果从视频播放回来，就不调用
			getStatusAndCount();
		}
	}
	/**
	 * Releases what the popup image loader holds when the activity goes away.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(imageLoaderFouse != null){
			imageLoaderFouse.clearMm ();
		}
	}

	/**
	 * Creates the stores, services and loaders. The services take the handler, so their replies
	 * arrive in handleMessage. initPopupWindow must follow the width read because the share popup
	 * is sized from it.
	 */
	public void initValues()
	{
		fontDBManager = new FontDBManager (getApplicationContext ());
		fontSize = fontDBManager.getFontsize ();
		activity = this;
		DisplayMetrics DM = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(DM);
		width = DM.widthPixels;
		imageLoaderLazy = new com.zalvetor.newview.lazylist.ImageLoader (activity ,width); 
		initPopupWindow ();
		dialog = DialogUtil.initDialog(getApplicationContext(), TodayWatchActivity.this, true, "正在加载...");//别忘了初始每个独立的dialog
		collect = new WatchCollect (getApplicationContext ());
		subjectCollectService = new SubjectCollectService (handler);
		subjectCollectApi = new SubjectCollectApi ();
		statusAndCountService = new StatusAndCountService(handler);
		lookLikeCollectService = new LookLikeCollectService(handler);
		loginUserInfoDBManager = new LoginUserInfoDBManager(getApplicationContext());
		loginUserInfo = loginUserInfoDBManager.getlLoginUserInfo ();
		userInfoDBManager = new UserInfoDBManager (getApplicationContext ());
		userInfo = userInfoDBManager.getUserInfo ();
		watchLookApi=new WatchLookApi(getApplicationContext());
		// Must run before the two loaders below. Otherwise screenWidth would still be 0 and they
		// would get a width of -40.
		initScreenParams ();
		imageLoader = new ImageLoader(screenWidth-40);
		imageLoaderFouse = new ImageLoaderFouse(screenWidth-40);
	}
	/**
	 * Reads the launching extras, marks the opened item as read, and finds and wires every view.
	 * getIntExtra returns 0 for any missing extra.
	 */
	public void init()
	{
		Intent intent = getIntent ();// 获取已传送过来的intent对象
		if(intent!=null)
		{
			notificationflag= intent.getIntExtra("notificationflag", 0);
			isSubject = intent.getIntExtra ("flag", 0);
			iscollectflag=intent.getIntExtra("Collect",0);
			url = intent.getStringExtra ("url");
			if(isSubject != 0){
				watchLooKBean = (WatchLooKBean) intent.getSerializableExtra ("subjectbean");
				if(watchLooKBean.getWatchTypeId().equals("1000")){
					isCollect = true;
				}
			}else{
				watchLooKBean = (WatchLooKBean) intent.getSerializableExtra ("subjectbean1");
				position = intent.getIntExtra("position", 0);
				 typeId = intent.getIntExtra ("typeId", 0);
				fousflag=intent.getIntExtra("fousflag", 0);
				togetherid = watchLooKBean.getTogetherId();
				directoryid = watchLooKBean.getWatchDirectoryId();
				// For a non-empty local file path, the part between the last "/" and the last "_"
				// becomes the new base name. For example, "/d/123_0.tox" gives "123", and
				// FileTools.amend gets the file and "123_1.tox". The path must have an "_" after
				// its last "/", or substring throws.
				String url2=watchLooKBean.getFilePath();
				String pathAll;
				if(url2!=null&&!url2.equals(""))
				{
					File  file = new File(url2);
					pathAll=url2.substring(url2.lastIndexOf("/")+1, url2.lastIndexOf("_"));
					FileTools.amend(file, pathAll+"_1.tox");
					
					Log.d("-----------", typeId+"--"+position);
					// Marks the bean as read in the static list that matches the entry point:
					// usedWatchLooKBeans for typeId 0, otherwise the wMap list, and only if that
					// key exists.
					if(typeId==0)
					{
						XKFBase.usedWatchLooKBeans.get(position).setIsReaded(1);
						
					}
					else
					{
						if (XKFBase.wMap.containsKey(String.valueOf(typeId)))
						{
							XKFBase.wMap.get(String.valueOf(typeId)).get(position).setIsReaded(1);
						}									
					}	
					Log.i("watchLooKBean来directoryid",watchLooKBean.getWatchDirectoryId());
				}						
			}
			
			// papramListString comes from BaseA. Example: type "3" and directory "77" give
			// "watchtypeid=3,watchdirectoryid=77".
			papramListString = "watchtypeid="+watchLooKBean.getWatchTypeId ()+",watchdirectoryid="+watchLooKBean.getWatchDirectoryId ();
		}
		
		// The footer holds the previous, next, collect and like controls and is attached below the
		// rows in invalite.
		bottomView = LinearLayout.inflate(getApplicationContext(), R.layout.todaywatchbottom, null);
		imgCollect = (ImageView) bottomView.findViewById(R.id.watch_collect);
		imgPrevious = (ImageView) bottomView.findViewById(R.id.watch_previous);
		imgNext = (ImageView) bottomView.findViewById(R.id.watch_next);
		imgLike = (ImageView)bottomView.findViewById(R.id.watch_like);
		likeCount = (TextView)bottomView.findViewById(R.id.watch_like_num);
		imgCollect.setOnClickListener(this);
		imgPrevious.setOnClickListener(this);
		imgNext.setOnClickListener(this);
		imgLike.setOnClickListener (this);		
		
		toptile = (TextView) findViewById(R.id.todaywatch_top_title);
		relayout = (RelativeLayout) findViewById(R.id.todaywatchlayout);
		btnReturn = (Button) findViewById(R.id.todaywatch_return);
		btnReturn.setOnClickListener(this);
		btnFont = (Button) findViewById(R.id.todaywatch_textsize);
		btnFont.setOnClickListener(this);
		findViewById(R.id.todaywatch_radioshare).setOnClickListener(this);
		commentCount = (TextView) findViewById(R.id.comment_count);
		commentCount.setOnClickListener (this);
		commentCount2 = (TextView) findViewById(R.id.comment_count2);
		helpLayout = (LinearLayout) findViewById(R.id.help_view2);
		// The first touch on the help overlay stores the dismissal in ShareData so the 21002
		// branch never shows it again. Returning false leaves the touch unconsumed.
		helpLayout.setOnTouchListener (new OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				  ShareData.setLookHelp2 (getApplicationContext (), true);
				  helpLayout.setVisibility (View.GONE);
				  			
				return false;
			}
		});
		fontLayout = (RelativeLayout) findViewById(R.id.textsize_layout);
		fontBig = (TextView) findViewById(R.id.font_big);
		fontmiddle = (TextView) findViewById(R.id.font_middle);
		fontsamll = (TextView) findViewById(R.id.font_samll);
		fontBigest = (TextView) findViewById(R.id.font_big_s);

		fontBig.setOnClickListener(this);
		fontmiddle.setOnClickListener(this);
		fontsamll.setOnClickListener(this);
		fontBigest.setOnClickListener(this);
		// Highlights the option that matches the stored font type before any data loads.
		setFontcolor(fontSize.getType ());
		listView = (ListView) findViewById(R.id.todaywatch_listview);

		// The header holds the title block, synopsis, clip image and video button that invalite
		// fills.
		headView = LinearLayout.inflate(getApplicationContext(), R.layout.todaywatchheadview, null);
		watchlookTitle = (TextView) headView.findViewById(R.id.watchlook_title);
		sourceAndTime = (TextView) headView.findViewById(R.id.watchlook_suorce_and_time);
		headTxtTitle = (TextView) headView.findViewById(R.id.todaywatchheadview_txto);
		titleLayout = (RelativeLayout) headView.findViewById(R.id.todaywatchheadview_titlelayout);
		headTxtContent = (TextView) headView.findViewById(R.id.todaywatchheadview_content);
		linearLayout = (LinearLayout) headView.findViewById(R.id.todaywatchheadview_layoutcontent);
		linearLayouttext = (LinearLayout) headView.findViewById(R.id.todaywatchheadview_layouttextcontent);
	
		headButton = (Button) headView.findViewById(R.id.todaywatchheadview_btn);
		headButton.setOnClickListener(this);
		imageViewTitle = (ImageView) headView.findViewById(R.id.todaywatchheadview_imagetitle);
		imageViewTitle.setOnClickListener(this);
		imageTV = (ImageView) headView.findViewById(R.id.todaywatchheadview_imagecontent);
		imageTV.setOnClickListener (this);
		// The clip image is 60% of the screen width minus 20, with half that height. For example,
		// a width of 720 gives 412 by 206.
		imageTV.setLayoutParams(new LinearLayout.LayoutParams((int)((screenWidth * 0.6f)-20),
		(int)((screenWidth * 0.6f -20)/2.0f)));
		
		adapter = new ListAdapter ();
		imageJiazai = (ImageView) findViewById(R.id.today_jiazai);
		imageJiazai.setOnClickListener(this);
		

	}
	/**
	 * Kept separate from init so that data loading starts only after every view exists.
	 */
	public void initDada(){
		requeatHttp();
	}
	/**
	 * Shows the dialog only if it is not already up, so a retry tap does not stack dialogs. It
	 * then starts a new load whose outcome comes back to the handler as 21002 or 21001.
	 */
	public void requeatHttp(){
		if (dialog!=null&&!dialog .isShowing ()){
			dialog .show ();			
		}
		 todayWatchServiceProvider = new TodayWatchApi(getApplicationContext(),handler, url, watchLooKBean.getWatchTypeId ());
		 todayWatchServiceProvider.getData(getApplicationContext ());
	}
	/**
	 * 得到用户是否已经喜欢过这个节目
	 */
	public void getUserIsLike(int actioncode){
		// The caller must have checked that loginUserInfo is non-null. onClick passes actioncode 1
		// when adding a like and 2 when removing one.
		hashMap.clear();
		hashMap.put("userid", loginUserInfo.getLoginuserid());
		hashMap.put("togetherid", togetherid);         // 该条目所属专题的编号
		hashMap.put("directoryid", directoryid);         // 该条节目的编号
	    hashMap.put("actioncode", String.valueOf(actioncode));
	    
		lookLikeCollectService.getLikeStatus(hashMap);
	}
	/**
	 * 得到用户是否已经收藏这个节目
	 */
	public void getUserIsCollect(int actioncode){
		// Same map layout as getUserIsLike; the reply arrives as 602.
		hashMap.clear();
		hashMap.put("userid", loginUserInfo.getLoginuserid());
		hashMap.put("togetherid", togetherid);         // 该条目所属专题的编号
		hashMap.put("directoryid", directoryid);         // 该条节目的编号
	    hashMap.put("actioncode", String.valueOf(actioncode));
	    
		lookLikeCollectService.getCollectStatus(hashMap);
	}
	/**
	 * 获取该条看点状态和数量信息
	 */
	public void getStatusAndCount(){
		// userid is sent only when someone is logged in, so a guest still gets counts; the reply
		// arrives as 411.
		hashMap.clear();
		if(loginUserInfo!=null){
			hashMap.put("userid", loginUserInfo.getLoginuserid());
		}
		hashMap.put("togetherid", togetherid);         // 该条目所属专题的编号
		hashMap.put("directoryid", directoryid);         // 该条节目的编号
	
		statusAndCountService.getLookStatusAndCount(hashMap);
	}
	/**
	 * Fills the header from todayWatchModel and then attaches header, footer and adapter. The null
	 * check covers only the first block, so callers must supply a non-null model, as the 21002
	 * branch does.
	 */
	public void invalite (){	
		if(todayWatchModel != null){
			if(todayWatchModel.getTopSubTitle() != null && todayWatchModel.getTopSubTitle().length() > 0){
				watchlookTitle.setVisibility (View.VISIBLE);
				watchlookTitle.setText (todayWatchModel.getTopSubTitle ());
			}else{
				watchlookTitle.setVisibility (View.GONE);
			}
			if(todayWatchModel.getSource() != null && todayWatchModel.getSource().length() > 0){
				sourceAndTime.setVisibility (View.VISIBLE);
				StringBuilder sb = new StringBuilder();
				sb.append("来源：").append(todayWatchModel.getSource());
				// The date follows after one space. For example, source "abc" with date "d" gives
				// "来源：abc d".
				if(todayWatchModel.getDate () != null){
					sb.append(" ").append(todayWatchModel.getDate ());
				}
			    sourceAndTime.setText (sb.toString ());
			}else{
				sourceAndTime.setVisibility (View.GONE);
			}
		}
	
		
		
		// An empty synopsis hides the whole text block, not just the label.
		if(todayWatchModel.getMovieSynopsis() != null && todayWatchModel.getMovieSynopsis().length() > 0){
			headTxtContent.setText(Html.fromHtml(getTitle (todayWatchModel.getMovieSynopsis())));
		}else{
			linearLayouttext.setVisibility (View.GONE);
		}
		
		// The title block is shown when at least one of the six fields is non-empty; all six go to
		// the HTML formatter.
		if((todayWatchModel.getTitle() != null && todayWatchModel.getTitle ().length() > 0)
				||(todayWatchModel.getMovieType() != null && todayWatchModel.getMovieType ().length() > 0)
				||(todayWatchModel.getMovieDirector() != null && todayWatchModel.getMovieDirector ().length() > 0)
				||(todayWatchModel.getMovieArea() != null && todayWatchModel.getMovieArea ().length() > 0)
				||(todayWatchModel.getMovieStarring() != null && todayWatchModel.getMovieStarring ().length() > 0)
				||(todayWatchModel.getMovieStartTime() != null && todayWatchModel.getMovieStartTime ().length() > 0)){
			
			headTxtTitle.setText(Html.fromHtml(getTitle (todayWatchModel.getTitle (),
					todayWatchModel .getMovieType (),
					todayWatchModel .getMovieArea (),
					todayWatchModel .getMovieDirector (),
					todayWatchModel .getMovieStarring (),
					todayWatchModel .getMovieStartTime ())));
			if(todayWatchModel.getTitleImg() != null && todayWatchModel.getTitleImg ().length() > 0){
				imageViewTitle.setTag (todayWatchModel.getTitleImg ());
				// A null drawable from the loader shows the default placeholder instead.
				Drawable drawables = imageLoader.setView (listView, 0, todayWatchModel.getTitleImg ()) .
						loadImage (todayWatchModel.getTitleImg ());
				if (drawables==null)
				{
					imageViewTitle.setImageBitmap (BitmapFactory.decodeResource(
							getResources(), R.drawable.focus_dir_photo_default));
				}
				else
				{
					imageViewTitle.setImageDrawable (drawables);
				}  
			}else{
				imageViewTitle.setVisibility (View.GONE);
			}	
			
		}else{
			titleLayout.setVisibility (View.GONE);
		}
		
		if(todayWatchModel.getClipImg() != null && todayWatchModel.getClipImg ().length() > 0){
			imageTV.setTag (todayWatchModel.getClipImg ());
			Drawable drawables = imageLoader.setView (listView, 0, todayWatchModel.getClipImg ()).
			loadImage (todayWatchModel.getClipImg ());
			if (drawables==null)
			{
				imageTV.setImageBitmap (BitmapFactory.decodeResource(
						getResources(), R.drawable.focus_dir_photo_default));
			}
			else
			{
				imageTV.setImageDrawable (drawables);
			}
		}else{
			linearLayout.setVisibility (View.GONE);
		}
		
		// Removes any header and footer left from an earlier call before adding them again, so a
		// reload does not stack duplicates.
		if(listView.getHeaderViewsCount ()>0){
			listView.removeHeaderView (headView);	
		}
		if(listView.getFooterViewsCount ()>0){
			listView.removeFooterView(bottomView);
		}
	    // The header is added with the model as its data and marked not selectable. The adapter is
	    // set only after both extra views are in place, because older ListView versions reject
	    // addHeaderView once an adapter is set.
	    listView.addHeaderView (headView,todayWatchModel,false);
	    listView.addFooterView(bottomView);
	    listView.setAdapter (adapter);
	    listView.invalidateViews ();
	}
	/**
	 * @Title: SendMessages
	 * @Description: 发送消息
	 * @param what
	 * @return void
	 */
	public void sendMessages(int what)
	{
		Message msg = handler.obtainMessage(what);
		handler.sendMessage(msg);
	}
	private void initScreenParams()
	{
		DisplayMetrics DM = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(DM);
		screenWidth = DM.widthPixels;
		screenHeight = DM.heightPixels;
	}
	/**
	 * @param id 文字大小
	 *            1=小 2=中 3=大 4=最大
	 */
	public void setFontcolor(int id)
	{
		switch (id)
		{
			case 1:
				fontBig.setTextColor(0xff8f8f8f);
				fontBigest.setTextColor(0xff8f8f8f);
				fontmiddle.setTextColor(0xff8f8f8f);
				fontsamll.setTextColor(0xfffeae31);
				break;
			case 2:
				fontBig.setTextColor(0xff8f8f8f);
				fontBigest.setTextColor(0xff8f8f8f);
				fontmiddle.setTextColor(0xfffeae31);
				fontsamll.setTextColor(0xff8f8f8f);
				break;
			case 3:
				fontBig.setTextColor(0xfffeae31);
				fontBigest.setTextColor(0xff8f8f8f);
				fontmiddle.setTextColor(0xff8f8f8f);
				fontsamll.setTextColor(0xff8f8f8f);
				break;
			case 4:
				fontBig.setTextColor(0xff8f8f8f);
				fontBigest.setTextColor(0xfffeae31);
				fontmiddle.setTextColor(0xff8f8f8f);
				fontsamll.setTextColor(0xff8f8f8f);
				break;
			default:
				break;
		}
	}
	/**
	 * Opens MainActivity first when the screen was opened with notificationflag 5. It then
	 * finishes with a slide animation and resets BaseApplication.ViewFLG and listindex.
	 */
	public void back(){	
		 if (notificationflag == 5) {
			 startActivity(new Intent(getApplicationContext(), MainActivity.class));
		 }
		 TodayWatchActivity.this.finish();
		 TodayWatchActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);// 界面动画
		 BaseApplication.ViewFLG=0;
		 BaseApplication.listindex=position;
		 Log.i("-----position----》","最后"+position+"-------"+BaseApplication.listindex);
	}
     /**
      * Set when the header video button starts playback, so the next onResume skips the status
      * refresh.
      */
     public boolean isToShipin = false;
	@Override
	public void onClick(View v)
	{
		// Any click first hides the help overlay, without recording the dismissal as the overlay's
		// own touch does.
		helpLayout.setVisibility (View.GONE);
		switch (v.getId())
		{
			case R.id.hostpersonpopupwindow_cancle:
				popupWindow.dismiss();
				break;
			case R.id.todaywatch_return:
				back();
				break;
			case R.id.todaywatch_radioshare:// 分享到微博
				// Passes the stored access token and the bean's title and picture to the share
				// screen as extras.
				startActivity(new Intent(this, SinaActivity.class).putExtra("derFlg", 2).putExtra("access_token", userInfo.getAccess_token())
						.putExtra("title", watchLooKBean.getDirectoryTitle()).putExtra("bitmap", watchLooKBean.getDirectoryPic()));
				break;
			// The font button only toggles the size panel.
			case R.id.todaywatch_textsize:
				if (fontLayout.getVisibility() == View.GONE)
				{
					fontLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					
					fontLayout.setVisibility(View.GONE);
				}
				break;
			// Opens the comment list for this item and records a statistics event with code 1009.
			case R.id.comment_count:		   
				Intent commentCountIntent=new Intent (getApplicationContext (), LookCommentList.class);
				commentCountIntent.putExtra ("together_id", togetherid);
				commentCountIntent.putExtra ("directory_id", directoryid);
				startActivity (commentCountIntent);
				Map<String, String> map = new HashMap <String, String>();
				map.put("userid", userInfo.getUserid());
				map.put("code", "1009");
				map.put("name", "评论点击");	
				map.put("watchDirectoryId", directoryid);
				map.put("watchTogetherId", togetherid);
				map.put("version",BaseApplication.versionName);
				map.put("watchTypeId", String.valueOf(typeId));
				tongJiApi.getDataNew(map);
				isToShipin = false;	
				break;
			// Each font option sets the model and the stored FontSize to one pair (14/1, 16/2,
			// 19/3, 22/4) and saves it to the database. It then refreshes the rows so every text
			// item picks up the new size and toggles the panel as the font button does.
			case R.id.font_samll:
				todayWatchModel.setFontsize (14);
				fontSize.setFontsize (14);
				fontSize.setType (1);
				fontDBManager.updateFontsize (fontSize);
				todayWatchModel.getFontsize ();		
				adapter.notifyDataSetChanged ();	
				setFontcolor(1);
				if (fontLayout.getVisibility() == View.GONE)
				{
					fontLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					fontLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.font_middle:
				todayWatchModel.setFontsize (16);
				fontSize.setFontsize (16);
				fontSize.setType (2);
				fontDBManager.updateFontsize(fontSize);
				todayWatchModel.getFontsize ();
				adapter.notifyDataSetChanged ();	
				setFontcolor(2);
				if (fontLayout.getVisibility() == View.GONE)
				{
					fontLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					fontLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.font_big:
				todayWatchModel.setFontsize (19);
				fontSize.setFontsize (19);
				fontSize.setType (3);
				fontDBManager.updateFontsize(fontSize);
				todayWatchModel.getFontsize ();
				adapter.notifyDataSetChanged ();	
				setFontcolor(3);
				if (fontLayout.getVisibility() == View.GONE)
				{
					fontLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					fontLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.font_big_s:
				todayWatchModel.setFontsize (22);
				fontSize.setFontsize (22);
				fontSize.setType (4);
				fontDBManager.updateFontsize(fontSize);
				todayWatchModel.getFontsize ();
				adapter.notifyDataSetChanged ();	
				setFontcolor(4);
				if (fontLayout.getVisibility() == View.GONE)
				{
					fontLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					fontLayout.setVisibility(View.GONE);
				}
				break;
			// The reload image is shown only after a failed load, so this is the retry path.
			case R.id.today_jiazai:
				Log.d("重新加载", "OnClickListener执行");
				requeatHttp ();
				break;
			// Updates the screen before the server answers. For example, likeNum 12 with status
			// "0" shows 13, sets status "1" and sends actioncode 1; a second tap shows 12 again
			// and sends 2. A guest gets an alert that can open Login.
			case R.id.watch_like:
				if(loginUserInfo!=null){
					if(statusAndCount != null){
						if (Integer.valueOf(statusAndCount.getHobbystatus()) == 0){
		 					imgLike.setImageResource(R.drawable.detail_islike);
		 					Toast.makeText(getApplicationContext(), "添加喜欢成功", Toast.LENGTH_SHORT).show();
		 					likeNum = likeNum + 1;
		 					likeCount.setText(likeNum+"");
		 					statusAndCount.setHobbystatus("1");
		 					getUserIsLike(1);
			 		        likeCollectTongji("1005", "内容喜欢", "1", loginUserInfo.getLoginuserid()); 
			 		       
						}else{
							imgLike.setImageResource(R.drawable.detail_like);
							likeNum = likeNum - 1;
							likeCount.setText(likeNum+"");
							Toast.makeText(getApplicationContext(), "喜欢删除成功", Toast.LENGTH_SHORT).show();
							statusAndCount.setHobbystatus("0");
							getUserIsLike(2);
							likeCollectTongji("1005", "内容喜欢", "2", loginUserInfo.getLoginuserid()); 
						}
					}
				}else{
					AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(this);
					alertbBuilder.setTitle("对不起您还没有登录！").setMessage("马上去登陆 ？").setPositiveButton("确定",
							new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.cancel();
									Intent intentName = new Intent(getApplicationContext(),Login.class);
									startActivity(intentName);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.cancel();
						}
					}).create();
					alertbBuilder.show();	
				}
				
				break;
			// Works like the like case but also updates the local WatchCollect store. An add is
			// saved only when the bean has a non-empty subject id; a removal deletes by directory
			// id and type id.
			case R.id.watch_collect:
				if(loginUserInfo!=null){
					if(statusAndCount != null){
						if (Integer.valueOf(statusAndCount.getCollectionstatus()) == 0){
		 					imgCollect.setImageResource(R.drawable.detail_iscollect);
		 					Toast.makeText(getApplicationContext(), "添加收藏成功", Toast.LENGTH_SHORT).show();
		 					statusAndCount.setCollectionstatus("1");
		 					getUserIsCollect(1);
		 					if (watchLooKBean.getWatchSubjectId() != null && watchLooKBean.getWatchSubjectId().length() > 0)
		 						collect.insertRemind(watchLooKBean);
							likeCollectTongji("1006", "内容收藏", "1", loginUserInfo.getLoginuserid()); 
						}else{
							imgCollect.setImageResource(R.drawable.detail_collect);
							Toast.makeText(getApplicationContext(), "收藏节目删除成功", Toast.LENGTH_SHORT).show();
							statusAndCount.setCollectionstatus("0");
							getUserIsCollect(2);
							collect.delRemindBychid(watchLooKBean.getWatchDirectoryId(), watchLooKBean.getWatchTypeId());
							likeCollectTongji("1006", "内容收藏", "2", loginUserInfo.getLoginuserid());
						}
					}
				}else{
					AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(this);
					alertbBuilder.setTitle("对不起您还没有登录！").setMessage("马上去登陆 ？").setPositiveButton("确定",
							new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.cancel();
									Intent intentName = new Intent(getApplicationContext(),Login.class);
									startActivity(intentName);
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.cancel();
								}
							}).create();
					alertbBuilder.show();	
				}
				
				break;
			// Needs position > 0 and a non-empty list for typeId. It then launches a new instance
			// with the previous bean and finishes this one. For example, position 3 opens the item
			// at 2 with the same typeId. As in init, that bean's file is handed to FileTools.amend
			// first.
			case R.id.watch_previous:
				if (fousflag!=2)
				{
					List<WatchLooKBean> watchLooKBeans=null;	
					if (position > 0)
					{
						position=position-1;						
						if (typeId>0)//这里是要访问XKFBase里的静态变量当然需要有值，看是从那个页面进来的
						{
							if (XKFBase.wMap.containsKey(String.valueOf(typeId)))
							{
								watchLooKBeans=XKFBase.wMap.get(String.valueOf(typeId));
							}
						}
						else
						{
							watchLooKBeans=XKFBase.watchLooKBeans;
						}
						if(watchLooKBeans!=null&&watchLooKBeans.size()>0)
						{
							
							String pathAll=watchLooKBeans.get(position).getFilePath();	 
							File  file = new File(pathAll);
							String pathAll1=pathAll.substring(pathAll.lastIndexOf("/")+1, pathAll.lastIndexOf("_"));
							FileTools.amend(file, pathAll1+"_1.tox");		
							fanyeTongji("1007", "看点内容上一页");
							Intent intent3=new Intent(getApplicationContext(),TodayWatchActivity.class);
							intent3.putExtra("url", watchLooKBeans.get(position).getContentPath());
							intent3.putExtra("position", position);
							intent3.putExtra("typeId", typeId);
							intent3.putExtra("subjectbean1",watchLooKBeans.get(position));
							startActivity (intent3);
							finish();
							overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
							
						}					
					}	
					else
					{
						Toast.makeText(getApplicationContext(),"当前已是第一页",Toast.LENGTH_SHORT).show();
					}
				}
				
						
				break;
			// The bounds check runs before the increment. For example, with 5 items, position 4
			// shows the last-page toast and position 3 opens index 4.
			case R.id.watch_next:
				if (fousflag!=2)
				{
					List<WatchLooKBean> watchLooKBeans=null;	
					if (typeId>0)
					{
						if (XKFBase.wMap.containsKey(String.valueOf(typeId)))
						{
							watchLooKBeans=XKFBase.wMap.get(String.valueOf(typeId));
						}
					}
					else
					{
						watchLooKBeans=XKFBase.watchLooKBeans;
					}
					if(watchLooKBeans!=null&&watchLooKBeans.size()>0&&position< (watchLooKBeans.size() - 1))
					{
						position=position+1;
						
							if(watchLooKBeans!=null&&watchLooKBeans.size()>0)
							{
								
								String pathAll=watchLooKBeans.get(position).getFilePath();	 
								File  file = new File(pathAll);
								String pathAll1=pathAll.substring(pathAll.lastIndexOf("/")+1, pathAll.lastIndexOf("_"));
								FileTools.amend(file, pathAll1+"_1.tox");
                                fanyeTongji("1008", "看点内容下一页");
								Intent intent3=new Intent(getApplicationContext(),TodayWatchActivity.class);
								intent3.putExtra("url", watchLooKBeans.get(position).getContentPath());
								intent3.putExtra("position", position);
								intent3.putExtra("typeId", typeId);
								intent3.putExtra("subjectbean1",watchLooKBeans.get(position));
								startActivity (intent3);
								finish();
								overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
								
							} 
							
					}
					else
					{
						Toast.makeText(getApplicationContext(),"当前已是最后一页",Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// Opens the full-screen popup for the header's clip image.
			case R.id.todaywatchheadview_imagecontent:
				     if (todayWatchModel.getClipImg() != null)
				     {
				    	 initPopupWindowImage (todayWatchModel.getClipImg ());
				     }
				break;
				case R.id.todaywatchheadview_btn:
				    					
					// Only a clip address longer than 5 characters is played; shorter or null ones
					// show the no-video toast.
					if (todayWatchModel.getClipVideo() != null&&todayWatchModel.getClipVideo().length() > 5)
				    { 
						Intent intent = new Intent(this, VideoPlayerActivity.class);					
											
						intent.putExtra("url", todayWatchModel.getClipVideo());
						startActivity(intent);
						isToShipin = true;
				    }else{
				    	Toast.makeText(getApplicationContext(), "没有相关视频！", Toast.LENGTH_SHORT).show();
				    }
					break;
				
		}
	}
	/**
	 * 上下页统计
	 * 
	 */
	public void fanyeTongji(String code,String name){
		Map<String, String> map = new HashMap <String, String>();
		map.put("userid", userInfo.getUserid());
		map.put("code", code);
		map.put("name", name);
		map.put("version",BaseApplication.versionName);
		map.put("watchDirectoryId", directoryid);
		map.put("watchTogetherId", togetherid);
		map.put("watchTypeId", String.valueOf(typeId));
		tongJiApi.getDataNew(map);
	}
	/**
	 * 喜欢收藏打点
	 * @param code
	 * @param name
	 * @param actionCode
	 * @param uerregid 
	 */
	public void likeCollectTongji(String code,String name,String actionCode, String uerregid){
		Map<String, String> map = new HashMap <String, String>();
		map.put("userid", userInfo.getUserid());
		map.put("code", code);
		map.put("name", name);
		map.put("version",BaseApplication.versionName);
		map.put("operationCode", actionCode);
		map.put("uerregid", uerregid);
		map.put("watchDirectoryId", directoryid);
		map.put("watchTogetherId", togetherid);
		map.put("watchTypeId", String.valueOf(typeId));
		tongJiApi.getDataNew(map);
	}
	/**
	 * Builds the bottom popup once, with the camera button hidden and the other two buttons sent
	 * to this activity's onClick. An alpha of 200 out of 255 makes the background partly
	 * see-through.
	 */
	private void initPopupWindow ()
	{
		View view = LinearLayout.inflate (getApplicationContext(), R.layout.hostpersonpopupwindow, null);
		view.getBackground().setAlpha(200);
		popupWindow_PicButton = (Button) view.findViewById(R.id.hostpersonpopupwindow_picce);
		popupWindow_PicButton.setOnClickListener(this);
		popupWindow_CameraButton = (Button) view.findViewById(R.id.hostpersonpopupwindow_piccamera);
		popupWindow_CameraButton.setVisibility(View.GONE);
		popupWindow_CancleButton = (Button) view.findViewById(R.id.hostpersonpopupwindow_cancle);
		popupWindow_CancleButton.setOnClickListener(this);
		popupWindow = new NewPopupWindow(view, width, LinearLayout.LayoutParams.WRAP_CONTENT,true);
		popupWindow.setBackgroundDrawable(null);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable (true);
		popupWindow.setFocusable (true);
		popupWindow.setAnimationStyle (R.style.popwindow_anim_style);
	}
	
	/**
	 * Relabels the popup buttons and shows it at the bottom of the root layout.
	 */
	public void popupWindowShow(){
		popupWindow_PicButton.setText("微信");
		popupWindow_CameraButton.setText("新浪微博");
		popupWindow.showAtLocation ((View) findViewById(R.id.todaywatchlayout),Gravity.BOTTOM, 0, 0);
	}
	
	
	/**
	 * Builds a new full-screen popup on each call. The image comes from imageLoaderFouse, the
	 * download button saves the same address, and tapping the image closes the popup. url1 is a
	 * final copy so the inner listener can capture it.
	 */
	private void initPopupWindowImage (String url)
	{
		final String url1= url;
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		final View view = inflater.inflate(R.layout.popupwindowimage, null);
		imageView = (ImageView) view.findViewById(R.id.today_popu_image);
		view.getBackground().setAlpha(180);
		imageLoaderFouse.loadImage(url, imageView);
		view.findViewById (R.id.todaywatch_download).setOnClickListener (new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				download(url1);			
			}
		});
		
		popupWindowImageview = new NewPopupWindow (view, width, LinearLayout.LayoutParams.FILL_PARENT,true);
		imageView.setOnClickListener (new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				popupWindowImageDis ();
			}
		});
		popupWindowImageview.setBackgroundDrawable(null);
		popupWindowImageview.setOutsideTouchable(true);
		popupWindowImageview.setTouchable(true);
		popupWindowImageview.setFocusable(true);
		popupWindowImageview.setAnimationStyle(R.style.popwindowimage_anim_style);
		popupWindowImageview .showAtLocation (relayout,Gravity.BOTTOM, 0, 0);
	}
	
	
	/**
	 * Runs on a new thread because it may fetch from the network. A drawable already in
	 * imageLoaderFouse's cache is used first, and the URL is downloaded only if that gives
	 * nothing. An IOException from saving is only printed, so no toast follows in that case.
	 */
	public void download(final String url)
	{	
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{ 
				Bitmap bit = null;
				if(imageLoaderFouse != null && imageLoaderFouse.IMG_CACHE_INDEX.containsKey(url)){
					Drawable drawable = imageLoaderFouse.IMG_CACHE_INDEX.get (url);
					if(drawable != null){
						bit = FileUtil.drawableToBitmap(drawable);
					}
					
				}
				if(bit == null){
					 bit = BitmapChange.loadImageFromUrl (url);
				}
				
				try
				{ 
					saveFile(bit, getFileNmae());
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}
    
	// 获取文件名
	public String getFileNmae()
	{
		String date = String.valueOf(System.currentTimeMillis());
		return date + ".jpg";
	}
	
	// 保存图片
	public void saveFile(Bitmap bm, String fileName)
			throws IOException
	{
		if (bm == null)
		{
			resultString = "保存失败！";
			sendMessages(22001);
			return;
		}
		else
		{
			MediaStore.Images.Media.insertImage(getContentResolver(), bm, "myPhoto", "");
			// 最后通知图库更新
			MediaScannerConnection.scanFile(this, new String[] { Environment.getExternalStorageDirectory().getPath() }, null, null);
			resultString = "已保存到相册！";
			sendMessages(22001);
		}
	}
	
	/**
	 * Nulling the field tells the 21003 branch that no popup is open.
	 */
	public void popupWindowImageDis ()
	{
		if (popupWindowImageview != null)
		{
			popupWindowImageview.dismiss ();
			popupWindowImageview = null;
		}
	}
    
    /**
     * Builds the HTML for the header title block; each field starts with one full-width space as
     * an indent and sits on its own line after a <br/>.
     */
    public String getTitle(String title,String movieType,String movieArea,String movieDirector,String movieStarring,String movieStartTim){
  	  StringBuilder sb = new StringBuilder();
  	  sb.append("<html><head></head><body>");
  	  sb.append("<p><h1><font color=\"#666666\">"+"　"+title+"</h1></p>");
  	  sb.append("<p><font color=\"#2F4F4F\"><strong>"+"　"+movieType+"<br/>"+"　"+movieArea+"<br/>"+"　"+movieDirector
  			  +"<br/>"+"　"+movieStarring+"<br/>"+"　"+movieStartTim+"</p>");
  	  sb.append("</body></html>");
  	  return sb.toString();
    }public String getTitle(String movieSynopsis){
   	  StringBuilder sb = new StringBuilder();
   	  sb.append("<html><head></head><body>");
   	  sb.append("<p><font color=\"#2F4F4F\">"+"　　"+movieSynopsis+"</p>");
   	  sb.append("</body></html>");
   	  return sb.toString();
     }
    /**
     * Encodes as PNG, so the quality value of 100 has no effect. With needRecycle true, the
     * caller's bitmap is recycled after encoding and cannot be drawn again.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle)
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle)
		{
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try
		{
			output.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
    /**
     * Routes the back key through back() so the notification case and list index are handled.
     * Default key handling still runs afterwards.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			back();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * View holder kept in each row's tag so a recycled row skips the findViewById calls.
	 */
	class Lview
	{
		public TextView								txt;
		public ImageView								iamge;
		public ImageView                       iamgeVideo;
		public TextView txtvediotime;
		public RelativeLayout					relVideoLayout;
	}

	/**
	 * Rows come straight from todayWatchModel.todayWatchList. getItem and getItemId return fixed
	 * values, so the list is only for display.
	 */
	class ListAdapter extends BaseAdapter
	{
		public Lview	lview;

		@Override
		public int getCount()
		{
			return todayWatchModel.todayWatchList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent)
		{
			// A new row is inflated and its views cached only when no recycled view is offered.
			if (view == null)
			{
				lview = new Lview();

				view = LinearLayout.inflate(activity, R.layout.todaywatchlistview_item, null);
				lview.txt = (TextView) view.findViewById(R.id.todaywatchlistview_txt);
				lview.txtvediotime = (TextView) view.findViewById(R.id.taday_video_time);
				lview.iamge = (ImageView) view.findViewById(R.id.todaywatchlistview_image);
				lview.iamgeVideo = (ImageView) view.findViewById(R.id.todaywatchlistview_videoimag);
				lview.relVideoLayout = (RelativeLayout) view.findViewById(R.id.rel_video);
				view.setTag(lview);
			}
			else
			{
				lview = (Lview) view.getTag();
			}

			// flg picks the row layout: 1 for text, 2 for image, 5 for video thumbnail. Any other
			// value leaves the visibility a recycled row already had. Pictures load only while
			// ShareData.isPicture is true.
			switch (todayWatchModel.todayWatchList.get(position).getFlg ())
			{
				case 1:
					lview.relVideoLayout.setVisibility(View.GONE);
					lview.txt.setVisibility(View.VISIBLE);
					lview.iamge.setVisibility(View.GONE);
					lview.txt.setText("　　"+todayWatchModel.todayWatchList.get(position).getText ());
					break;
				case 2:
					lview.relVideoLayout.setVisibility(View.GONE);
					lview.txt.setVisibility(View.GONE);
					lview.iamge.setVisibility(View.VISIBLE);
					if (todayWatchModel.todayWatchList.get(position).getUrl () != null )
					{
						if(ShareData.isPicture (getApplicationContext ())){
							imageLoaderLazy.DisplayImage (todayWatchModel.todayWatchList.get(position).getUrl (), TodayWatchActivity.this, lview.iamge);
						}
					}
					break;			
				case 5:
					lview.txt.setVisibility(View.GONE);
					lview.iamge.setVisibility(View.GONE);
					lview.relVideoLayout.setVisibility(View.VISIBLE);
					if (todayWatchModel.todayWatchList.get(position).getUrl () != null )
					{
						if(ShareData.isPicture (getApplicationContext ())){
							imageLoaderLazy.DisplayImage (todayWatchModel.todayWatchList.get(position).getVimgpath (), TodayWatchActivity.this, lview.iamgeVideo);
						}
					}
					break;
			}
				
			// Applies the shared font size to every row, which is why a font change only needs
			// notifyDataSetChanged.
			lview.txt.setTextSize(todayWatchModel.fontsize);
			lview.iamge.setTag(todayWatchModel.todayWatchList.get(position).getUrl());
			//set imgwidth
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lview.iamge
					.getLayoutParams();
			// With screenWidth 720, the row image is 700 wide. When splitting the URL on "_" gives
			// at least three parts and StringUtil.stringIsNum accepts parts 1 and 2, height =
			// width * part1 / part2. For example, "p_300_600_a.jpg" gives 720 * 300 / 600 = 360.
			// Otherwise the height is (720 - 40) / 2 = 340.
			layoutParams.width = screenWidth - 20;
			String [] strs = todayWatchModel.todayWatchList.get(position).getUrl() == null ? null : todayWatchModel.todayWatchList.get(position).getUrl().split("_");
			if(strs != null && strs.length >=3 && StringUtil.stringIsNum (strs[1]) && StringUtil.stringIsNum(strs[2])){
				int height = width * Integer.valueOf(strs[1]) /  Integer.valueOf(strs[2]);
				layoutParams.height = height;
			}else{
				layoutParams.height = (screenWidth - 40) / 2;
			}
			lview.iamge.setLayoutParams(layoutParams);
			
			
			
			// Same sizing rule, applied to the video thumbnail path.
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) lview.iamgeVideo
					.getLayoutParams();
			layoutParams1.width = screenWidth - 20;
			String [] strs1 = todayWatchModel.todayWatchList.get(position).getVimgpath() == null ? null : todayWatchModel.todayWatchList.get(position).getVimgpath().split("_");
			if(strs1 != null && strs1.length >=3  && StringUtil.stringIsNum (strs1[1]) && StringUtil.stringIsNum(strs1[2])){
				int height1 = width * Integer.valueOf(strs1[1]) /  Integer.valueOf(strs1[2]);
				layoutParams1.height = height1;
			}else{
				layoutParams1.height = (screenWidth - 40) / 2;
			}
			lview.iamgeVideo.setLayoutParams(layoutParams1);
			
			
			// The row's bean is stored as a tag so ImageVedioListener can read its thumbnail path
			// for the statistics event.
			lview.relVideoLayout.setTag(todayWatchModel.todayWatchList.get(position));
			lview.iamge.setOnClickListener(new ImageListener());
			lview.relVideoLayout.setOnClickListener (new ImageVedioListener (todayWatchModel.todayWatchList.get(position).getVideopath ()));
			return view;
		}
	}
	
	
	/**
	 * The image's tag holds the row URL set in getView; a null tag opens nothing.
	 */
	class ImageListener implements OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if(v.getTag () != null)
				initPopupWindowImage(v.getTag().toString());
		}
	}
	
	/**
	 * Keeps the video path captured when the row was bound. Only paths longer than 5 characters
	 * are played, and each play also sends a statistics event with code 1004.
	 */
	class ImageVedioListener implements OnClickListener
	{
		String path;
		public ImageVedioListener(String path){
			this.path = path;
		}
		@Override
		public void onClick(View v)
		{
			if(path != null){
				if (path != null&&path.length() > 5)
			    { 
					Intent intent = new Intent(TodayWatchActivity.this, VideoPlayerActivity.class);
					System.out.println("内容视频path"+path);
					intent.putExtra("url", path);					
					startActivity(intent);		
					
					TodayWatchBean todayWatchBean = (TodayWatchBean) v.getTag();
					// Keeps everything from the last "/" onward, slash included. For example,
					// "/a/v.jpg" gives "/v.jpg".
					String fileName = todayWatchBean.getVimgpath ().substring (todayWatchBean.getVimgpath ().lastIndexOf ("/"));
					Map<String, String> map = new HashMap <String, String>();
					map.put("userid", userInfo.getUserid());
					map.put("code", "1004");
					map.put("name", "视频播放");	
					map.put("version",BaseApplication.versionName);
					map.put("vimg", fileName);
					map.put("watchDirectoryId", directoryid);
					map.put("watchTogetherId", togetherid);
					map.put("watchTypeId", String.valueOf(typeId));
					tongJiApi.getDataNew(map);
			    }else{
			    	Toast.makeText(getApplicationContext(), "没有相关视频！", Toast.LENGTH_SHORT).show();
			    }
			}
			
		}
	}
}
