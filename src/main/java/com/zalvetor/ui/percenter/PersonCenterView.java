/*
 * Personal-center screen that shows the login state and opens the user's sub-pages. onCreate loads
 * the stored user and login records and wires click listeners. onResume calls setValue on each
 * resume, so the nickname, avatar and login-only entries follow whatever login record is stored at
 * that moment. onClick opens the matching activity with a slide animation, and the header goes to
 * settings or to login depending on loginUserInfo. drawableToBitmap turns the loaded avatar into a
 * bitmap so that it can be given round corners.
 */
package com.zalvetor.ui.percenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvetor.R;
import com.zalvetor.bean.LoginUserInfo;
import com.zalvetor.bean.UserInfo;
import com.zalvetor.db.manager.LoginUserInfoDBManager;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.ui.BaseA;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.ui.look.SubjectCollectList;
import com.zalvetor.utils.BitmapChange;
import com.zalvetor.utils.ImageLoader;

import net.tsz.afinal.FinalBitmap;

public class PersonCenterView extends BaseA implements View.OnClickListener {

	/**
	 * Refers to this activity and is used to start the other screens and set their transitions.
	 */
	private Activity mActivity;
	public Dialog dialog;
	private Context mContext;
	public LoginUserInfo loginUserInfo;
	public RelativeLayout relTop,relMylook,relMyCollect,relMyZhuiba,relMyRemind;
	public UserInfoDBManager userInfoDBManager;
	public UserInfo userInfo;
	public Bitmap picTitleBitmap;
	public LoginUserInfoDBManager loginUserInfoDBManager;
	public BaseApplication application;
	public ImageView userImageView;
	public ImageLoader imageLoader;
	public Toast toast;
	public LinearLayout Layout;
	public FinalBitmap mPhotoBitmapuserpic = null;
	public TextView tvNickname;
	private Button btnBack,btnSet;

	/**
	 * No case is handled, so every message is ignored.
	 */
	public Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){

			}
		};

	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hostperson);
		application = ((BaseApplication) getApplication());
		mContext = getApplicationContext();
		mActivity = this;
		imageLoader=new ImageLoader();
		UIcode=4;
		//初始化组件
		initView();
	}
	
	/**
	 * Must run after setContentView, because the view lookups search the inflated layout.
	 */
	public void initView(){
		//信息管理类初始化
		userInfoDBManager=new UserInfoDBManager(mContext.getApplicationContext());
		userInfo=userInfoDBManager.getUserInfo();
		
		loginUserInfoDBManager=new LoginUserInfoDBManager(mContext.getApplicationContext());
		loginUserInfo=loginUserInfoDBManager.getlLoginUserInfo();
		//按钮
		findViewById();
		setOnListener();
	}
	/**
	 * 登录成功后原来页面刷新用户登录信息
	 */
	public void setValue(){
		loginUserInfo=loginUserInfoDBManager.getlLoginUserInfo();
		if(loginUserInfo!=null){//登录成功
			//显示我的收藏、我的关注
			relMylook.setVisibility(View.VISIBLE);
			relMyCollect.setVisibility(View.VISIBLE);
			btnSet.setVisibility(View.VISIBLE);
			tvNickname.setText(loginUserInfo.getNickname());
			//设置头像图片显示
			if(loginUserInfo.getLoginuserpic()!=null&&loginUserInfo.getLoginuserpic().length()>0){
				Log.i("用户头像地址", loginUserInfo.getLoginuserpic());

				userImageView.setTag(loginUserInfo.getLoginuserpic());
				Drawable drawables=imageLoader.setView(relTop, 1, loginUserInfo.getLoginuserpic()).loadImage(loginUserInfo.getLoginuserpic());
				if(drawables!=null){
					// The loaded avatar is converted to a bitmap and given round corners with
					// radius 80 before display.
					Bitmap bitmap=BitmapChange.toRoundCorner(drawableToBitmap(drawables), 80);
					userImageView.setImageBitmap(bitmap);
				}else{
					userImageView.setBackgroundResource(R.drawable.left_user_img);
				}
			}else{
				userImageView.setBackgroundResource(R.drawable.left_user_img);
			}
		}else{//未登录
			// Logged out: the settings button, "my look" and "my collect" entries are hidden and
			// the default avatar is shown.
			tvNickname.setText("点击登录...");
			btnSet.setVisibility(View.GONE);
			userImageView.setImageResource(R.drawable.left_user_img);
			relMylook.setVisibility(View.GONE);
			relMyCollect.setVisibility(View.GONE);
		}
	}
	/**
	 * This private overload takes no arguments, so the calls inside it that pass an id go to
	 * Activity.findViewById.
	 */
	private void findViewById(){
		Layout=(LinearLayout)findViewById(R.id.layout);
		relTop=(RelativeLayout)findViewById(R.id.rela_top);
		btnBack=(Button)findViewById(R.id.hostperson_back);
		btnSet=(Button)findViewById(R.id.hostperson_btnset);
		userImageView=(ImageView)findViewById(R.id.host_img_user);
		relMyCollect=(RelativeLayout)findViewById(R.id.relmy_collect);
		relMyZhuiba=(RelativeLayout)findViewById(R.id.relmy_zhuiba);
		relMyRemind=(RelativeLayout)findViewById(R.id.relmy_remind);
		relMylook=(RelativeLayout)findViewById(R.id.relmy_look);
		tvNickname=(TextView)findViewById(R.id.user_nickname);
		
		
		
	}
	private void setOnListener(){
		relTop.setOnClickListener(this);
		Layout.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnSet.setOnClickListener(this);
		relMyZhuiba.setOnClickListener(this);
		
		relMyCollect.setOnClickListener(this);
		
		relMylook.setOnClickListener(this);
		
		relMyRemind.setOnClickListener(this);
		
	}

	public void onClick(View v) {

		switch (v.getId()) 
		{
			case R.id.hostperson_back:
				finish();
				BaseApplication.ViewFLG=5;
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
				break;
			case R.id.hostperson_btnset:
				mActivity.startActivity(new Intent(mContext, GerenSetAct.class));		
				mActivity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);//动画效果
				break;
			// loginUserInfo is the value set by the last setValue, which runs on each resume.
			case R.id.rela_top://点击栏目跳转（没有登录的情况下进入登录，登陆后进入基本设置界面）
				if(loginUserInfo!=null){
					mActivity.startActivity(new Intent(mContext, GerenSetAct.class));
				}else{
					Intent intentName=new Intent(mContext,Login.class);
					mActivity.startActivity(intentName);
				}
				mActivity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);//动画效果
				break;
			case R.id.relmy_zhuiba://我的资讯
				mActivity.startActivity(new Intent(mContext, SubjectCollectList.class));		
				mActivity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);//动画效果
				break;
			case R.id.relmy_look://进入跳转到我的关注页面
				mActivity.startActivity(new Intent(mContext, MyLookActivity.class));		
				mActivity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);//动画效果
				break;
			case R.id.relmy_collect://我的收藏
				mActivity.startActivity(new Intent(mContext, MyProgramActivity.class));		
				mActivity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);//动画效果
				break;
			// The reminder screen is opened with the extra "flag" set to 3.
			case R.id.relmy_remind:
				Intent intent=new Intent(mContext, MyRemindActivity.class);
				intent.putExtra("flag", 3);
				mActivity.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);//动画效果
				break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onResume() {
		// setValue runs before super.onResume, so the views are filled from the current login
		// record as the screen returns.
		setValue();
		super.onResume();
	}
	/**
	 * A BitmapDrawable returns its own bitmap; a NinePatchDrawable is drawn onto a new ARGB_8888
	 * bitmap of its intrinsic size; any other drawable throws IllegalArgumentException, which
	 * setValue does not catch.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) { 
		if (drawable instanceof BitmapDrawable){ 
		BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable; 
		return bitmapDrawable.getBitmap(); 
		} 
		if (drawable instanceof NinePatchDrawable) {
		Bitmap bitmap1 = Bitmap 
		.createBitmap( 
		drawable.getIntrinsicWidth(), 
		drawable.getIntrinsicHeight(), 
		drawable.getOpacity () != -1 ? Bitmap.Config.ARGB_8888 
		: Bitmap.Config.ARGB_8888); 
		Canvas canvas = new Canvas(bitmap1); 
		// The bounds must be set to the full intrinsic size before draw, or the drawable would
		// paint into whatever bounds it already had.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), 
		drawable.getIntrinsicHeight()); 
		drawable.draw(canvas); 
		return bitmap1; 
		} else {
			throw new IllegalArgumentException("can not support this drawable to bitmap now!!!"); 
		}
	}
}
