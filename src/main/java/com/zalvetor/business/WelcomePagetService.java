/*
 * Keeps the welcome-screen image cached on external storage, and its record in a local database,
 * up to date. updWelcomePage sends the stored record's update time as now_time, but only when that
 * record's image file can still be loaded, and "0" otherwise. A background thread then downloads
 * any returned picture, saves it as a PNG under TvNew/welcome named by the MD5 of its URL, and
 * stores the record. getWelcomePage rebuilds the same file name from a URL, which is how it finds
 * the saved image.
 */
package com.zalvetor.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.zalvetor.bean.WelcomePage;
import com.zalvetor.db.manager.WelcomePageDBManager;
import com.zalvetor.net.WelcomePageApi;
import com.zalvetor.utils.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class WelcomePagetService extends BeseService{

	public WelcomePageApi welcomePageApi;
	public WelcomePageDBManager welcomePageDBManager;
	public Context context;
	
	public WelcomePagetService(Context context){
		this.context=context;
		welcomePageApi=new WelcomePageApi();
		welcomePageDBManager=new WelcomePageDBManager(context);
	}
	
	public void updWelcomePage(final String useid){
		final Map<String, String> postWelcomMap = new HashMap<String, String>();
		postWelcomMap.put("userid", useid);//用户id
		postWelcomMap.put("adaptation_di", "Android3");
		WelcomePage welcomePage = welcomePageDBManager.getWelcomePage();
		String nowTime="0";
		// The stored update time is sent only when the matching cached file still decodes;
		// otherwise now_time stays "0".
		if(welcomePage!=null){
			Drawable drawable=getWelcomePage(welcomePage.getPic());
			if(drawable!=null){
				nowTime = welcomePage.getUpdatetime();
			}
			
		}
		postWelcomMap.put("now_time", nowTime);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String data = welcomePageApi.request(postWelcomMap);
					if (data != null && data.length() > 0) {
						WelcomePage welcomePage = welcomePageApi.getWelcomePage(data);
						if(welcomePage!=null&&welcomePage.getPic()!=null){
							// The picture is downloaded on this worker thread before anything is
							// written to storage.
							Drawable drawable = Drawable.createFromStream( new URL(welcomePage.getPic()).openStream(), null);
							if (drawable != null ) {
								if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
									//欢迎背景图，sd卡路径
									File f=getFilePath(Environment.getExternalStorageDirectory()+"/TvNew/welcome", MD5.getMD5(welcomePage.getPic().getBytes())+".png");
									// Any existing file is deleted so that createNewFile succeeds
									// and the image is written fresh.
									if(f.exists())
										f.delete();
									if (!f.exists() && f.createNewFile() ) {						
										// The cast expects createFromStream to give a
										// BitmapDrawable; any other type throws
										// ClassCastException, which is caught below, and then
										// nothing is saved.
										BitmapDrawable bd = (BitmapDrawable) drawable;
										Bitmap bitmap = bd.getBitmap();
										FileOutputStream fos = new FileOutputStream(f);
										// The database record is saved only on this path, after
										// the PNG has been written, so getWelcomePage can find its
										// file.
										bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
										//记录欢迎页URL地址和更新时间
										welcomePageDBManager.saveWelcomePage(welcomePage);
									}
								}
								
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

	}
	/**
	 * Creates the directory first so the file's parent exists; returns null only if building the
	 * File throws.
	 */
	public File  getFilePath(String filePath,String fileName){
		File file = null;
		makeRootDirectory(filePath);
		try {
			file = new File(filePath+File.separator+fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}
	public void makeRootDirectory(String filePath) {
		File file = null;
		try {
			file = new File(filePath);
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Returns null when storage is not mounted, when no file exists for that URL's MD5 name, or
	 * when the file can't be opened; updWelcomePage then falls back to "0".
	 */
	public Drawable getWelcomePage(String welcompic) {
		Drawable drawable = null;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File f=new File(Environment.getExternalStorageDirectory()+"/TvNew/welcome/"+MD5.getMD5(welcompic.getBytes())+".png");
			if (f.exists()) {
				
				try {
					drawable = Drawable.createFromStream(new FileInputStream(f),
					        null);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				
			}
		}
		return drawable;
	}
	
}
