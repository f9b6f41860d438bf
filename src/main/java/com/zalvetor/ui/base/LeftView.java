/*
 * Builds the app's side menu panel from the indexleftview layout: a header with the logged-in
 * user's nickname and avatar, a six-button grid, and a link back to the launcher screen. The
 * constructor inflates the layout, then findViewById wires the views, the button list and the
 * click handlers, then setValue fills the header from the login record in the database. setValue
 * depends on the manager and views created in that earlier step. flush redraws the grid and
 * reloads the header. The grid's first two icons are derived from the picture-mode flag held by
 * ShareData, and callers place the panel by taking getView.
 */
package com.zalvetor.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvetor.R;
import com.zalvetor.bean.LoginUserInfo;
import com.zalvetor.bean.UserInfo;
import com.zalvetor.db.manager.LoginUserInfoDBManager;
import com.zalvetor.db.manager.UserInfoDBManager;
import com.zalvetor.model.IndexLeftButton;
import com.zalvetor.ui.LauncherActivity2;
import com.zalvetor.ui.more.DownLoadActivity;
import com.zalvetor.ui.more.SetViewActivity;
import com.zalvetor.ui.percenter.Login;
import com.zalvetor.ui.percenter.PersonCenterView;
import com.zalvetor.ui.recommend.AppRecommendActivity;
import com.zalvetor.utils.BitmapChange;
import com.zalvetor.utils.ImageLoader;
import com.zalvetor.utils.ShareData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LeftView{

	
	public Activity mActivity;
	
	public List<IndexLeftButton> indexLeftButtons = new ArrayList<IndexLeftButton>();
	
	public BaseApplication mApplication;
	public Context mContext=null;
	private View mDesktop;
	public LayoutInflater mInflater;
	public GridAdapter gridAdapter;
	
	
	public GridView gridView;
	public ImageView toImageView;
	public TextView textviewUsername;
	public ImageView imageViewUser;
	public RelativeLayout gerenLayout;
	public LoginUserInfo loginUserInfo;
	
	 public  UserInfoDBManager userInfoDBManager;
	 public  UserInfo userInfo;
	 public ImageLoader imageLoader;
	 public LoginUserInfoDBManager loginUserInfoDBManager;
	public LeftView(BaseApplication app,Context context,Activity activity){
		this.mApplication=app;
		this.mContext=context;
		mDesktop=LayoutInflater.from(context).inflate(
				R.layout.indexleftview, null);
		this.mActivity=activity;
		imageLoader=new ImageLoader();
		findViewById();
		setValue();
	}
	
	/**
	 * Call this after the login state or the picture-mode flag changes elsewhere, since
	 * loginUserInfo also decides where a tap on the header goes.
	 */
	public void flush(){
		if(gridAdapter != null){
			gridAdapter.notifyDataSetInvalidated();
		}
		setValue();
	}
	public void setValue(){
		// A null result means nobody is logged in; this cached value is what the header click
		// listener tests.
		this.loginUserInfo=loginUserInfoDBManager.getlLoginUserInfo();
		if (null!=loginUserInfo) {
			textviewUsername.setText(loginUserInfo.getNickname());
			if (null!=loginUserInfo.getLoginuserpic()&&loginUserInfo.getLoginuserpic().length()>0) {
				// The avatar URL is stored as the view's tag. The loader is handed gerenLayout and
				// the URL and returns a drawable, or null, in which case the default image is
				// shown.
				imageViewUser.setTag(loginUserInfo.getLoginuserpic());
				Drawable d=imageLoader.setView(gerenLayout, 1, loginUserInfo.getLoginuserpic()).loadImage(loginUserInfo.getLoginuserpic());
				if (d!=null) {
					// The drawable is converted to a Bitmap and its corners are rounded with
					// radius 80. A drawable that is neither a BitmapDrawable nor a
					// NinePatchDrawable makes drawableToBitmap throw out of this method.
					Bitmap bitmap=BitmapChange.toRoundCorner(drawableToBitmap(d), 80);
					imageViewUser.setImageBitmap(bitmap);
				}else{
					imageViewUser.setBackgroundResource(R.drawable.left_user_img);
				}
			}else{
				imageViewUser.setBackgroundResource(R.drawable.left_user_img);
			}
		}else{
			textviewUsername.setText("点击登录...");
			imageViewUser.setImageResource(R.drawable.left_user_img);
		}
		
	}
	
	private void findViewById() {
		loginUserInfoDBManager=new LoginUserInfoDBManager(mContext);
		gridView = (GridView) mDesktop.findViewById(R.id.left_gridView);
		// A fully transparent selector drawable, so no highlight shows on pressed items.
		gridView.setSelector(new ColorDrawable(0));
		// The order of the list fixes each button's grid position, which the click switch and
		// GridAdapter rely on; the type values set here are not read by either.
		IndexLeftButton indexLeftButton=new IndexLeftButton();
		indexLeftButton.setName("图文模式");
		indexLeftButton.setPicNum(R.drawable.indexpicmode);
		indexLeftButton.setType(1);
		indexLeftButtons.add(indexLeftButton);
		
		indexLeftButton=new IndexLeftButton();
		indexLeftButton.setName("文本模式");
		indexLeftButton.setPicNum(R.drawable.indextxtmode);
		indexLeftButton.setType(2);
		indexLeftButtons.add(indexLeftButton);
		
		indexLeftButton=new IndexLeftButton();
		indexLeftButton.setName("离线下载");
		indexLeftButton.setPicNum(R.drawable.indexdownload);
		indexLeftButton.setType(3);
		indexLeftButtons.add(indexLeftButton);
		
		indexLeftButton=new IndexLeftButton();
		indexLeftButton.setName("应用推荐");
		indexLeftButton.setPicNum(R.drawable.indexappexp);
		indexLeftButton.setType(4);
		indexLeftButtons.add(indexLeftButton);
		
		indexLeftButton=new IndexLeftButton();
		indexLeftButton.setName("设置");
		indexLeftButton.setPicNum(R.drawable.indexset);
		indexLeftButton.setType(5);
		indexLeftButtons.add(indexLeftButton);
		
		indexLeftButton=new IndexLeftButton();
		indexLeftButton.setName("清除缓存");
		indexLeftButton.setPicNum(R.drawable.indexclearcache);
		indexLeftButton.setType(6);
		indexLeftButtons.add(indexLeftButton);
		
		
		mInflater = LayoutInflater.from(mContext);
		gridAdapter = new GridAdapter();
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 and 1 write picture or text mode to ShareData and invalidate the
				// grid so GridAdapter redraws the two mode icons; positions 2 to 4 open screens
				// with a slide-in animation.
				switch (position) {
				case 0:
					ShareData.setPicture(mContext, true);
					gridAdapter.notifyDataSetInvalidated();;
					break;
				case 1:
					ShareData.setPicture(mContext, false);
					gridAdapter.notifyDataSetInvalidated();;
					break;
				case 2:
					mContext.startActivity(new Intent(mActivity,DownLoadActivity.class));
					mActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					break;
				case 3:
					Log.d("====3", "set");
					mContext.startActivity(new Intent(mActivity,AppRecommendActivity.class));
					mActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					break;
				case 4:
					Log.d("====4", "set");
					mContext.startActivity(new Intent(mActivity,SetViewActivity.class));
					mActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					break;
				case 5:
					// Recursively deletes everything under /TvNew/del/ on external storage, then
					// the folder itself if it is empty. The toast is shown whether or not deletion
					// succeeded, since deleteFolderFile reports nothing.
					deleteFolderFile(Environment.getExternalStorageDirectory() + "/TvNew/del/", true);
					Toast.makeText(mContext, "清楚缓存成功！", 100).show();
					break;

				}
			}
		});
		
		toImageView = (ImageView) mDesktop.findViewById(R.id.towelcome_img);
		toImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//启动到启动页
				mContext.startActivity(new Intent(mActivity,LauncherActivity2.class));
				mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		textviewUsername=(TextView) mDesktop.findViewById(R.id.left_user_nickname);
		imageViewUser=(ImageView) mDesktop.findViewById(R.id.left_host_img_user);
		
		gerenLayout=(RelativeLayout) mDesktop.findViewById(R.id.leftview_layout3);
		gerenLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//已登录启动到个人中心，否则启动到登录页
				if (loginUserInfo!=null) {
					mContext.startActivity(new Intent(mActivity,PersonCenterView.class));
				}else{
					mContext.startActivity(new Intent(mActivity,Login.class));
				}
				mActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
	}
	
	/**
	 * 删除文件夹内的文件
	 */
	public void deleteFolderFile(String filePath, boolean deleteThisPath) {
		try {
			if (!TextUtils.isEmpty(filePath)) {

				File file = new File(filePath);
				if (file.isDirectory()) {//如果是目录
					File files[] = file.listFiles();
					for (int i = 0; i < files.length; i++) {//编历所有文件
						// Children are always deleted with deleteThisPath true, so the flag only
						// decides whether the top folder itself goes. For example, with del/
						// holding a.txt and sub/b.txt, b.txt is deleted, then sub (now empty),
						// then a.txt, and finally del/ when the flag is true.
						deleteFolderFile(files[i].getAbsolutePath(), true); //递归
					}
				}
				if (deleteThisPath) {
					if (!file.isDirectory()) {
						file.delete();//如果是文件删除
					} else {
						// A directory is removed only if it is empty after its children were
						// processed, so one file that fails to delete keeps every parent folder.
						// Any exception is caught and printed, so the caller learns nothing of
						// failure.
						if (file.listFiles().length == 0) {
							file.delete();//如果目录下没有文件删除
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public View getView(){
		return mDesktop;
	}
	
	
	/**
	 * Renders indexLeftButtons as grid items. It reads ShareData on each getView, so invalidating
	 * the adapter is enough to reflect a mode change.
	 */
	class GridAdapter extends BaseAdapter {

		// 绘制Item的内容
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 使用View的对象itemView与R.layout.indexleftitem关联
			View itemView = mInflater.inflate(R.layout.indexleftitem, null);
			// A fresh item view is inflated on every call, and convertView is not used.
			ImageView bImageView = (ImageView) itemView
					.findViewById(R.id.leftview_mode);
			// Exactly one of the two mode icons appears active. In picture mode, position 0 shows
			// its own icon and position 1 shows the dimmed indextxtmodeno; in text mode it is the
			// other way round.
			if (position==0) {
				if(ShareData.isPicture(mContext)){
					bImageView.setBackgroundResource(indexLeftButtons.get(position).getPicNum());
				}else{
					bImageView.setBackgroundResource(R.drawable.indexpicmodeno);
				}
			}else if (position==1) {
				if(ShareData.isPicture(mContext)){
					bImageView.setBackgroundResource(R.drawable.indextxtmodeno);
				}else{
					bImageView.setBackgroundResource(indexLeftButtons.get(position).getPicNum());
				}
			}else{
				bImageView.setBackgroundResource(indexLeftButtons.get(position).getPicNum());
			}
			

			TextView bTextView = (TextView) itemView
					.findViewById(R.id.leftview_mode_txt);
			bTextView.setText(indexLeftButtons.get(position).getName());
			// White text at alpha 170 of 255, about two thirds opaque.
			bTextView.setTextColor(Color.argb(170, 255, 255, 255));
			return itemView;
		}

		@Override
		public int getCount() {
			return indexLeftButtons.size();
		}

		@Override
		public Object getItem(int position) {
			return indexLeftButtons.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0; the click listener goes by position instead.
			return 0;
		}
	}
	
	/**
	 * A BitmapDrawable returns its own backing bitmap, and a NinePatchDrawable is drawn at its
	 * intrinsic size onto a new ARGB_8888 bitmap. Any other drawable type raises
	 * IllegalArgumentException.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable)
	{
	    Bitmap bitmap = null;
	    if (drawable instanceof BitmapDrawable) {
	        bitmap = ((BitmapDrawable) drawable).getBitmap();
	    } else if(drawable instanceof NinePatchDrawable) {
	        bitmap = Bitmap.createBitmap(
	                                drawable.getIntrinsicWidth(),
	                                drawable.getIntrinsicHeight(),
	                                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.ARGB_8888);
	        Canvas canvas = new Canvas(bitmap);
	        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
	        drawable.draw(canvas);
	    } else {
	        throw new IllegalArgumentException("can not support this drawable to bitmap now!!!");
	    }
	    return bitmap;
	}
}
