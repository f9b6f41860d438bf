/*
 * Sets up process-wide state when the app starts. onCreate reads the package version name, then
 * prepares the cache folders, then builds two FinalBitmap image loaders over the picture cache
 * folder, and finally decodes the emoticon bitmaps. The order matters because initPhotoBitmap
 * reads watchCachePicUri, which initFilepath assigns. Most fields are public or static so that
 * activities and views can read them from the application object.
 */
package com.zalvetor.ui.base;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.zalvetor.R;
import com.zalvetor.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class BaseApplication extends Application {

	public static int viewType = 0;
	
	public static String hostpicuri;

	public static String watchCachePicUri; // 内容图片缓存地址

	public static String watchCacheContent;// 内容文件缓存地址

	public static String versionName = "";

	public static int ViewFLG = -1;
	
	public static int listindex;

	public static boolean notifyuser=false;
	//屏幕密度
	public static float den = 0;
	
	/**
	 * These are parallel arrays filled by inits: bitmaps[i] is the drawable whose resource name is
	 * strings[i], for 29 entries.
	 */
	public Bitmap[] bitmaps = new Bitmap[29];
	public String[] strings = new String[29];
	
	public float degree = 0;
	public float perDegree;
    
	public static int mCenterX;
	
	/**
	 * Kept as a float so the page count division in inits is not integer division; 29 / 23 in ints
	 * would give 1 and drop the partial page.
	 */
	private final float APP_PAGE_SIZE = 23.0f;
	public final int APP_PAGE_SIZES = 23;
	
	/**
	 * Matches the names f000 to f099 and f100 to f107.
	 */
	public String zhengze = "f0[0-9]{2}|f10[0-7]"; //正则

	public static ArrayList<String> outlineflag = new ArrayList<String>();
	public static int outlineindex = 0;
	public static int outlinestatus = 0;
	
	public static int mCenterY;
	public int topY = 0;
	
	public Bitmap bitmapDelete;
	
	public boolean noRerome;
	
	public int PageCount = 0;//表情的总分页数
	
	public static int userLonginFlag = 0;
	
	public FinalBitmap mPhotoBitmap = null;
	public FinalBitmap mPhotoBitmap1 = null;

	@Override
	public void onCreate() {
		super.onCreate();
		
		try {
			versionName = getApplicationContext().getPackageManager()
					.getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		initFilepath();
		initPhotoBitmap();
		inits();
	}

	private void initPhotoBitmap() {
		// Both loaders use five load threads and share the picture cache folder; only mPhotoBitmap
		// gets the look_def placeholder for loading and failed loads.
		mPhotoBitmap = new FinalBitmap(getApplicationContext());
		mPhotoBitmap.configBitmapLoadThreadSize(5);
		mPhotoBitmap.configDiskCachePath(watchCachePicUri);
		mPhotoBitmap.configLoadfailImage(R.drawable.look_def);
		mPhotoBitmap.configLoadingImage(R.drawable.look_def);
		mPhotoBitmap.configMemoryCacheSize(1);
		mPhotoBitmap.init();
		
		mPhotoBitmap1 = new FinalBitmap(getApplicationContext());
		mPhotoBitmap1.configBitmapLoadThreadSize(5);
		mPhotoBitmap1.configDiskCachePath(watchCachePicUri);
		mPhotoBitmap1.configMemoryCacheSize(1);
		mPhotoBitmap1.init();
	}

	/**
	 * SD卡创建需要的文件夹
	 */
	public void initFilepath() {
		// The picture and content cache paths are assigned only when FileUtil.sdCardExist returns
		// true, while hostpicuri always gets a value and falls back below to an app-private
		// directory named pet.
		if (FileUtil.sdCardExist()) {
			watchCachePicUri = Environment.getExternalStorageDirectory()
					+ "/TvNew/watchpic";
			File file = new File(watchCachePicUri);
			if (!FileUtil.checkFolder(file)) {
				file.mkdirs();
			}
		}
		if (FileUtil.sdCardExist()) {
			hostpicuri = Environment.getExternalStorageDirectory()
					+ "/TvNew/pet";
			File file = new File(hostpicuri);
			if (!FileUtil.checkFolder(file)) {
				file.mkdirs();
			}
		}else{
			// getDir with mode 0 gives a private directory under the app's own data folder.
			File file = this.getApplicationContext().getDir("pet",
					0);
			if (!FileUtil.checkFolder(file)) {
				file.mkdirs();
			}
			hostpicuri = file.getAbsolutePath();
		}
		if (FileUtil.sdCardExist()) {
			watchCacheContent = Environment.getExternalStorageDirectory()
					+ "/TvNew/watchcontent";
			File file = new File(watchCacheContent);
			if (!FileUtil.checkFolder(file)) {
				file.mkdirs();
			}
		}
	}
	
	public void inits(){
		bitmapDelete = BitmapFactory.decodeResource(getResources(), R.drawable.fdelete);
		// Names are zero padded to three digits, so i = 7 gives "f007" and i = 15 gives "f015";
		// the last branch is unreachable while the array holds 29 entries.
		for (int i = 0; i < bitmaps.length; i++) {
			String str = "f";
			if(i < 10){
				str+="00"+i;
			}else if(i<100){
				str+="0"+i;
			}else{
				str+=i;
			}
			bitmaps[i] = getRes(str);
			strings[i] = str;
		} 
		// With 29 entries this is ceil(29 / 23.0) = ceil(1.26) = 2 pages.
		PageCount = (int) Math.ceil(bitmaps.length/APP_PAGE_SIZE);
	}
	
	public Bitmap getRes(String string){
		ApplicationInfo appInfo = this.getApplicationInfo();
		// Resolves the drawable by name at run time in this app's package, so the names built in
		// inits must match drawable resource names.
		int resID = getResources().getIdentifier(string, "drawable", appInfo.packageName);
		return BitmapFactory.decodeResource(getResources(),resID);
	}
}
