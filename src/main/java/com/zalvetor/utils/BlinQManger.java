/*
 * Static helpers for an infrared remote SDK plus small file and HTTP utilities. showBlinQ checks
 * for the device (headset switch file, then dongle), checks that a set-top-box code set is
 * configured, raises music volume, and hands the channel number to one lazily started BlinQThread.
 * Driver loading compares the configured set with the requested name and loads codes only on a
 * mismatch. The synchronous DownloadBlinQ leaves its result in sdkFlag; the threaded one posts
 * message 80801 with "SUCCESS" or "ERROR" to the caller's handler. The static _sdk is shared, so
 * the loaders need an earlier call that assigns it.
 */
package com.zalvetor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import com.zalvetor.bean.Tvstations;
import com.zalvetor.ui.remote.BlinQThread;
import com.zalvetor.ui.remote.ShowBlinQPop;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import lansaTro.blinQirSDK.BlinQirSDK;

public class BlinQManger {
	// 智能红外
	private static Context mContext = null;
	private static AlertDialog.Builder filedDialogBuilder = null;
	/**
	 * Reassigned from sharedInstance by initBlinQ, DownloadBlinQ and checkBlinQ; loadSTBs,
	 * loadSTBsNew and loadCodes use it without assigning it.
	 */
	public static BlinQirSDK _sdk;
	private static AudioManager audioMa = null;
	public static boolean blinQFlag=true;
	//驱动下载
	public static String sdkFlag="loading";
	/**
	 * Read by checkBlinQConnected; only its first character matters.
	 */
	private static final String HEADSET_STATE_PATH="/sys/class/switch/h2w/state";
	// 换台的发送线程：第一次换台时启动，之后每次换台都交给它
	private static BlinQThread blinqsendthread;
	
	
	
	
	public static void showBlinQ(Tvstations tv,Activity activity,ShowBlinQPop showblinq,Context context){
		
		
		// Sends only when a dongle is detected and an STB set is configured. Volume is maxed
		// first, and the phone vibrates only when the channel send reports success. Without a
		// dongle the purchase popup shows.
		if(BlinQManger.checkBlinQConnected(context)){
				// A null result means the active set has no set-top-box device configured.
				if (BlinQManger.checkBlinQ(context) != null) {
						BlinQManger.setMaxSound(context);
						// Called on the main thread, so this null check is not raced.
						if (blinqsendthread == null) {
							blinqsendthread=new BlinQThread();
							new Thread(blinqsendthread).start();
						}
						// The channel goes as the decimal string of tv.getNum().
						if(blinqsendthread.setIRChannel(2,String.valueOf(tv.getNum()))){
							TipHelper.Vibrate(activity);
						} 
				} else {
					MyToast.showToast(context, "请下载红外驱动");
				}
		}else{
			showblinq.showPopwindow(activity.getWindow().getDecorView());
		}
		
		
	}
	
	/**
	 * Resolves the default home-screen activity and starts it, which puts the current app in the
	 * background without finishing it.
	 */
	public static  void HiddenApp(Context ctx){
		PackageManager pm = ctx.getPackageManager();
		Intent localIntent =  new Intent("android.intent.action.MAIN").addCategory("android.intent.category.HOME");
		ResolveInfo homeInfo = pm.resolveActivity(localIntent, 0);
		ActivityInfo ai = homeInfo.activityInfo;

		Intent startIntent = new Intent("android.intent.action.MAIN");

		startIntent.addCategory("android.intent.category.LAUNCHER");
		startIntent.setComponent(new ComponentName(ai.packageName,ai.name));
		ctx.startActivity(startIntent);
	}
	
	
	
	/**
	 * Points the SDK at its code server and sets a delay of 400 between digits, which applies to
	 * multi-digit channel numbers.
	 */
	public static void initBlinQ(Context context) {
		_sdk = BlinQirSDK.sharedInstance(context);
		// 设置接口
		_sdk.setServerBaseURL("infrared.example");
		_sdk.setDelayBetweenDigits(400);
	}

	// 给红外设备下载驱动
	public static void DownloadBlinQ(Context context, String Infrared,
			String code) {
		_sdk = BlinQirSDK.sharedInstance(context);
		String sdkPath = _sdk.getActiveSetName();
		//检测后台开启的值
		String isForSet = _sdk.isDeviceConfiguredForSet(sdkPath,BlinQirSDK.BlinQirDeviceType.STB);
		// Codes are reloaded when nothing is configured or a different set name is; a matching
		// name skips the load and leaves sdkFlag unchanged.
		if(isForSet==null){
			loadSTBs(Infrared, code);
		}else if(!isForSet.equals(Infrared)){
			loadSTBs(Infrared, code);
		}
	}
	
	public static void DownloadBlinQ(final Context context,final String Infrared,final String code,final Handler myhandler) {
		try {
			Thread mThread=new Thread(new Runnable() {
				@Override
				public void run() {
					// Stays "SUCCESS" when the configured set already matches, and also when an
					// exception is thrown before the load returns.
					String sdkDownFlag="SUCCESS";
					try {
						_sdk = BlinQirSDK.sharedInstance(context);
						String sdkPath = _sdk.getActiveSetName();
						//检测后台开启的值
						String isForSet = _sdk.isDeviceConfiguredForSet(sdkPath,BlinQirSDK.BlinQirDeviceType.STB);
						if(isForSet==null){
						sdkDownFlag=loadSTBsNew(Infrared, code);
						}else if(!isForSet.equals(Infrared)){
						sdkDownFlag=loadSTBsNew(Infrared, code);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The handler tells this result apart by what == 80801 and reads the flag from
					// obj.
					Message msg=new Message();
					msg.what=80801;
					msg.obj=sdkDownFlag;
					myhandler.sendMessage(msg);
				}
			});
			mThread.start();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	// 给红外设备下载驱动
	public static String loadSTBsNew(String stbname, String code) {
		// Both inputs are trimmed, so stray spaces from the caller don't change the lookup.
		String Infrared = stbname.trim();
		String stbCode = code.trim();
		 // The returned list is discarded; only the call itself happens before the codes are
		 // loaded.
		 _sdk.getSTBList(stbCode,"cable");
		BlinQirSDK.BlinQirReturnCode error = _sdk.loadCodesForDevice(BlinQirSDK.BlinQirDeviceType.STB,
				Infrared, null);
		System.out.println("!!!!!!!!!!!!BlinQirReturnCode!!!!!!!!!!!"+error.toString());
			String sdkDownFlag="";
			error.toString();
			System.out.println("驱动下载 result "+error.toString());
			// Only the return code whose name is "SUCCESS" maps to "SUCCESS"; every other code
			// becomes "ERROR".
			if (error.toString().contentEquals("SUCCESS")) {
				sdkDownFlag="SUCCESS";
				System.out.println("驱动下载成功！");

			} else {
				System.out.println("驱动下载失败！");
				sdkDownFlag="ERROR";
			}		
			return sdkDownFlag;
	}

	// 判断驱动下载
	public static String checkBlinQ(Context context) {
		_sdk = BlinQirSDK.sharedInstance(context);
		String sdkPath = _sdk.getActiveSetName();
		// Returns the configured set-top-box name for the active set, or null when none is
		// configured.
		String isForSet = _sdk.isDeviceConfiguredForSet(sdkPath,BlinQirSDK.BlinQirDeviceType.STB);
		return isForSet;
	}
	
	// 下载 STB 驱动
	public static void loadSTBs(String stbname, String code) {
		String Infrared = stbname.trim();
		String stbCode = code.trim();
		 _sdk.getSTBList(stbCode,"cable");
		loadCodes(Infrared);
	}

	// 给红外设备下载驱动
	private static void loadCodes(String Infrared) {
		BlinQirSDK.BlinQirReturnCode error = _sdk.loadCodesForDevice(BlinQirSDK.BlinQirDeviceType.STB,
				Infrared, null);
		System.out.println("!!!!!!!!!!!!BlinQirReturnCode!!!!!!!!!!!"+error.toString());
			// Briefly holds the raw return-code name, then is normalized to "SUCCESS" or "ERROR"
			// below.
			sdkFlag=error.toString();
			System.out.println("驱动下载 result "+error.toString());
			if (error.toString().contentEquals("SUCCESS")) {
				sdkFlag="SUCCESS";
				System.out.println("驱动下载成功！");
			} else {
				System.out.println("驱动下载失败！");
				sdkFlag="ERROR";
			}
	
	}
	
	
	
	
	// MimeType
	public static String getMIMEType(File f) {
		String type = "";
		String fName = f.getName();
		/* 取得扩展名 */
		String end = fName
				.substring(fName.lastIndexOf(".") + 1, fName.length())
				.toLowerCase();

		/* 依扩展名的类型决定MimeType */
		if (end.equals("mp3") || end.equals("aac") || end.equals("aac")
				|| end.equals("amr") || end.equals("mpeg")
				|| end.equals("mp4")) {
			type = "audio";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg")) {
			type = "image";
		} else {
			type = "*";
		}
		type += "/*";
		return type;
	}

	// 把音量调到最大
	public static void setMaxSound(Context context) {
		audioMa = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Sets the music stream to its maximum, and FLAG_PLAY_SOUND plays a feedback tone while
		// doing so.
		audioMa.setStreamVolume(AudioManager.STREAM_MUSIC,
				audioMa.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
				AudioManager.FLAG_PLAY_SOUND);
	}

	
	//检查智能红外连接状态
	public static boolean checkBlinQConnected(Context context){
		boolean result=false;
		FileReader file;
		try {
			// The first character of the headset switch file decides; any digit from '1' up counts
			// as connected. Otherwise, and when the file is missing or unreadable, the dongle
			// check below decides.
			file = new FileReader(HEADSET_STATE_PATH);
			int status = file.read();
			// At end of file read returns -1, and -1 minus '0' is negative, so an empty file
			// counts as not connected.
			if (status - '0' >= 1) {
				result=true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		if(!result){
			// Asked only when the headset file did not already report a connection.
			if(BlinQirSDK.sharedInstance(context).isDongleConnected()){
				System.out.println("+++++++++++++++++++++++++++++++++++++++status true");
				result=true;
			}else{
				System.out.println("+++++++++++++++++++++++++++++++++++++++status false");
			}
		}
		
		return result;
	}
	
	/**
	 * Deletes the files in the tree, recursing into subfolders, but removes no directory itself,
	 * so folders are left empty. Any path that is not a directory is deleted directly.
	 */
	public static boolean deleteFolder(String delpath) throws FileNotFoundException,IOException{
		try{
			File  file=new File(delpath);
			if(!file.isDirectory()){
				file.delete();
			}else if(file.isDirectory()){
				String[] filelist=file.list();
				for(int i=0;i<filelist.length;i++){
					File delfile=new File (delpath+"/"+filelist [i]);
					if(!delfile.isDirectory()){
						delfile.delete();
						}else if(delfile.isDirectory()){
						deleteFolder(delpath+"/"+filelist[i]);
					}
				}
			}
		}catch(FileNotFoundException e){
			System.out.println("deletefile() Exception:"+e.getMessage());
		}
		// Returns true in every case that returns normally, whether or not anything was deleted.
		return true;
	}
	
	/**
	 * Creates a new client on each call and returns null on a protocol or I/O error.
	 */
	public static String doGet(String url) {
		String result = null;
		HttpGet getRequest = new HttpGet(url);
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(getRequest);
			result = parseStringFromEntity(response.getEntity());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * readLine drops line terminators and the lines are joined with nothing between them, so a
	 * body "a\nb" becomes "ab". Any exception yields null.
	 */
	public static String parseStringFromEntity(HttpEntity entity) {
		String result = null;

		try {
			InputStream input = entity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					input));
			StringBuffer sb = new StringBuffer();
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			result = sb.toString();
		} catch (Exception e) {
			System.out.println(e);
		}
		return result;
	}
	
}
