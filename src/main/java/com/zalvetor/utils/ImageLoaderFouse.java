/*
 * Loads images by URL into ImageViews, looking first in a memory map, then in a file in the cache
 * directory, then downloading the file. loadImage records the target view in mParentCache and runs
 * the lookup on a 15-thread pool. Each hit is wrapped in a TestBean and posted to mHandler, which
 * removes the waiting view for that URL, sets its height and shows the drawable. The memory cache
 * is a FIFO queue of keys plus a map of drawables, both changed only under LOCKED. Files are named
 * from MD5.getMD5 of the URL's bytes plus the URL's extension.
 */
package com.zalvetor.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalvetor.ui.base.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoaderFouse {
	
	public  final static String  CANDELSDPATH=BaseApplication.watchCacheContent;
	public final int defMaxSize=1024*1024*8;
	public int usableMmSize=defMaxSize;
	/**
	 * Guards TASK_QUEUE and IMG_CACHE_INDEX, which change together so the queue holds the map's
	 * keys in the order they were added.
	 */
	private final byte[] LOCKED=new byte[0];
	private Queue<String> TASK_QUEUE=new LinkedList<String>();
	public Map<String, Drawable> IMG_CACHE_INDEX=new HashMap<String, Drawable>();
	/**
	 * Maps each URL to the view waiting for it; the handler removes the entry when it delivers the
	 * image.
	 */
	public ConcurrentHashMap<String, ImageView> mParentCache = new ConcurrentHashMap<String, ImageView>();
	public int width=1;
	
	public ExecutorService executorService=Executors.newFixedThreadPool(15);
	
	public ImageLoaderFouse(int width){
		this.width=width;
		ImageLoaderFouse.this.clearMm();
	}
	
	public void loadImage(final String url, final ImageView o){
		if(url==null || url.equals("") || o ==null ){
			return;
			
		}else{
			
			synchronized (mParentCache) {
				// While a URL is pending, only its first view is kept: a later call with another
				// view for the same URL leaves the first in place, but it still submits a new
				// lookup.
				if(!mParentCache.containsKey(url))
				{
					mParentCache.put(url, o);
				}
			}
		}
		executorService.submit(new Runnable() {
			
			public void run() {
				try {
					
					
					 TestBean bean = new TestBean();
					bean.setUrl(url);
					
					// Memory is checked first, then the cache file, then the network; a file or
					// download hit is also added to memory so the next request skips the disk.
					Drawable img = getDrawableFroMm(url);
					if (img != null) {
						
						bean.setDrawable(img);
						
							Message msg = new Message();
						msg.obj = bean;
						msg.what = 10;
						mHandler.sendMessage(msg);
					
						
					} else {
						
						img = getDrawableFroSd(url);
						if (img != null) {
							ImageLoaderFouse.this
									.addMm(url, img);
							
							bean.setDrawable(img);
								Message msg = new Message();
							msg.obj = bean;
							msg.what = 10;
							mHandler.sendMessage(msg);
							
						} else {
							// The suffix is the URL's text from its last dot, so a URL ending in
							// /y.jpg gives .jpg. When no dot follows the first character, .png is
							// used. This must match getDrawableFroSd so the downloaded file is
							// found there.
							String s =".png";
							if(url.lastIndexOf(".")>0)
								s=url.substring(url.lastIndexOf("."));
							File f = new File(ImageLoaderFouse.CANDELSDPATH+"/"+MD5.getMD5(
										url.getBytes())+s);
							
							
							// The file is read back only when FileTools reports it written, so a
							// downloaded drawable always comes from disk.
							if (FileTools.write2SDFromInput(f,
									new URL(url).openStream())) {
								
								img = getDrawableFroSd(url);
								if (img != null) {
									 ImageLoaderFouse.this
											.addMm(url, img);
									 
									bean.setDrawable(img);
										Message msg = new Message();
									msg.obj = bean;
									msg.what = 10;
									mHandler.sendMessage(msg);	
									 
								}
							}
						}
					}
				} catch (IOException e) {
					 
					e.printStackTrace();
					// Any IOException empties the whole memory cache; its bitmaps may still be shown.
					synchronized (LOCKED) {
						TASK_QUEUE.clear();
						IMG_CACHE_INDEX.clear();
					}
					
				}
				 
			}
		});
	}
	
	
	/**
	 * Created without a Looper, so it runs on the thread that built the loader; views are touched
	 * here and never on the pool threads.
	 */
	public Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 10:
				TestBean bean=	(TestBean) msg.obj;
				 Drawable img=bean.getDrawable();
				 if(bean!=null&&img!=null)
				 {
					ImageView imageView=	mParentCache.remove(bean.getUrl());
					 if(imageView!=null)
					 {
					// scale the height to the configured width, keeping the image's aspect ratio
					int imgWidth = img.getIntrinsicWidth();
					int height = img.getIntrinsicHeight();
					// For width 720 and an image of 1000 by 500, maxHeight is 720 * 500 / 1000 =
					// 360.
					int maxHeight = ImageLoaderFouse.this.width  * height / imgWidth;
					// The view's layout params must be RelativeLayout.LayoutParams, or this cast
					// throws.
					RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
					layoutParam.height = maxHeight;
					imageView.setLayoutParams(layoutParam);
					 imageView.setImageDrawable(img);
					 
					 }
				}
				
				break;

			default:
				break;
			}
		};
		
	};
	 
	
	
	
	public Drawable getDrawableFroMm(String url)
	{
		synchronized (LOCKED) {

			Drawable resault=null;
			if(IMG_CACHE_INDEX.containsKey(url))
				resault= IMG_CACHE_INDEX.get(url);

			return resault;
		}
	}
	/**
	 * Returns null when external storage is not mounted, the file does not exist or it cannot be
	 * decoded.
	 */
	public Drawable getDrawableFroSd(String url)
	{   
		
		Drawable img =null;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			String s =".png";
			if(url.lastIndexOf(".")>0)
				s=url.substring(url.lastIndexOf("."));
		 File imgFile = new File(CANDELSDPATH+"/"+MD5.getMD5(url.getBytes())+s);
		img = ImageLoaderFouse.createBitmap(imgFile);
		
		}
		return img;
		
	}
	
	/**
	 * A key already in the queue is ignored, so the first drawable stored for a URL stays.
	 */
	public void addMm(String key,Drawable value)
	{
		synchronized (LOCKED) {

			if(!TASK_QUEUE.contains(key))
			{
				TASK_QUEUE.add(key);
				IMG_CACHE_INDEX.put(key, value);
			}
		}
	}
	/**
	 * Pops keys until the map is empty and recycles each bitmap, which relies on every map key
	 * also being in the queue.
	 */
	public void clearMm()
	{

		synchronized (LOCKED) {
			while(this.IMG_CACHE_INDEX.size()>0)
			{
				String tempKey=TASK_QUEUE.remove();
				if(tempKey.length()>0)
				{
					Drawable drawable=IMG_CACHE_INDEX.remove(tempKey);
					
					if (null!=drawable) {
						
						BitmapDrawable bd = (BitmapDrawable) drawable;
				         Bitmap bitMap = bd.getBitmap();
				        if(!bitMap.isRecycled())
				        	bitMap.recycle();
					}
				
				}
			}

		}
	}
	/**
	 * Evicts the earliest added key and recycles its bitmap; on an empty queue, remove() throws
	 * NoSuchElementException.
	 */
	public void deleteOldest()
	{
		synchronized (LOCKED) {

			String tempKey=TASK_QUEUE.remove();
			if(tempKey.length()>0)
			{
				Drawable drawable=IMG_CACHE_INDEX.remove(tempKey);
				 if (null != drawable) {
					
					BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;

					Bitmap bitmap = bitmapDrawable.getBitmap();
					if (!bitmap.isRecycled())
						bitmap.recycle();
					
				 }
				
			}
		}
	}
	public void checkMmSiz()
	{
		synchronized (LOCKED) {
			 
		}
	}
	/**
	 * Decodes the file into a Drawable, or returns null when the file does not exist.
	 */
	private static  Drawable createBitmap(File file) {

		Drawable d = null;
		
		
		if(file.exists()){
			InputStream is = null;
	        try {
	            is = new FileInputStream(file);
	            d = Drawable.createFromStream(is, null);
	        } catch (FileNotFoundException e) {
	            e.printStackTrace();
	        } finally {
				closeInputStream(is);
	        }
		}

		return d;
	}
	private static void closeInputStream(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
	
	/**
	 * Carries a URL and its drawable from a pool thread to mHandler as Message.obj.
	 */
	class TestBean
	implements Serializable{
 
		private static final long serialVersionUID = 10333693991640194L;
		private Drawable drawable;
		private String url;
		private Bitmap bitmap;

		public TestBean() {
		}

		public Drawable getDrawable() {
			return drawable;
		}

		public void setDrawable(Drawable drawable) {
			this.drawable = drawable;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

	}
	
}
