/*
 * Loads remote images through three tiers: a static map of soft references keyed by URL, a file
 * under /TvNew/<sdpath>/ named by the URL's MD5 plus its extension, and finally a download on a
 * 15-thread pool. A successful download caches the drawable, appends the URL to urlVector and
 * posts message 0 to mHandler, which dispatches by viewFlg to one of three methods. Each of those
 * takes the oldest URL, finds the parent view registered by setView and sets the image on the
 * ImageView whose tag is that URL. setView must therefore run before the download finishes, and
 * the tag must equal the URL.
 */
package com.zalvetor.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 缓存图片至sd卡指定目录
 * 
 */
public class ImageLoader {
	
	/**
	 * Picks the applier in mHandler: 0 sets the image, 1 a rounded bitmap, 2 the background; being
	 * per instance, the last setView decides for every pending download of this loader.
	 */
	public int viewFlg = 0;

	/**
	 * 缓存图片集合
	 */
	public static ConcurrentHashMap<String, SoftReference<Drawable>> mSoftDrawableCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();

	/**
	 * 异步下载图片放ListView集合
	 */
	public static ConcurrentHashMap<String, View> mParentCache = new ConcurrentHashMap<String, View>();

	/**
	 * 图片固定宽度
	 */
	public int width = 0;

	public static final String CANDELSDPATH = "del";

	public static final String TVLOGSDPATH = "tvlogo";

	public ImageLoader() {
	}

	public ImageLoader(int width) {
		this.width = width;
	}

	/**
	 * Each ImageLoader owns its own pool of 15 threads.
	 */
	public ExecutorService executorService = Executors.newFixedThreadPool(15);

	/**
	 * The parent map is static and shared by all loaders; an entry is removed once an applier
	 * reaches it.
	 */
	public ImageLoader setView(View absListView, int viewFlg, String url) {
		this.viewFlg = viewFlg;
		mParentCache.put(url, absListView);
		return this;
	}

	public Drawable loadImage(final String url) {
		return loadImage(url, CANDELSDPATH);
	}

	/**
	 * 根据传入地址 加载图片
	 * 
	 * @param url
	 *            图片网络地址
	 * @return
	 */
	public Drawable loadImage(final String url, final String sdpath) {

		// Returns a drawable only from memory or disk; when a download is scheduled the result is
		// null and the image is applied later through mHandler.
		Drawable result = null;

		if (url != null) {
			result = getDrawable(url);
			// 1.在缓存集合中查找,如果存在返回
			if (result == null) {
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					String ext = ".png";
					// The extension runs from the last dot, so pic.jpg gives .jpg; with no dot
					// after the first character .png is used.
					if (url.lastIndexOf(".") > 0) {
						ext = url.substring(url.lastIndexOf("."));
					}
					File f = new File(Environment.getExternalStorageDirectory() + "/TvNew/" + sdpath + "/" + MD5.getMD5(url.getBytes()) + ext);
					// 2.在sd卡中查找 如果存在返回
					if (f.exists()) {
						try {
							result = Drawable.createFromStream(new FileInputStream(f), null);
							// 添加到缓存集合
							mSoftDrawableCache.put(url, new SoftReference<Drawable>(result));
							return result;
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							return result;
						}
					}
				}
				// 3.加载远程图片
				executorService.submit(new Runnable() {
					@Override
					public void run() {
						// Runs on a pool thread and touches no View; the no-argument Handler is
						// bound to the looper of the thread that built this loader, so views are
						// updated there.
						try {
							String ext = ".png";
							if (url.lastIndexOf(".") > 0) {
								ext = url.substring(url.lastIndexOf("."));
							}
							File f = new File(Environment.getExternalStorageDirectory() + "/TvNew/" + sdpath + "/" + MD5.getMD5(url.getBytes()) + ext);
							// 下载文件保存到SD卡
							boolean function = FileTools.write2SDFromInput(f, new URL(url).openStream());
							// Decoding starts only after a full copy; a failed download leaves no
							// cache entry and sends no message.
							if (function) {
								Log.d("=====url=====", url);
								Drawable loaded = Drawable.createFromStream(new FileInputStream(f), null);
								if (loaded != null) {
									// 添加到缓存集合
									mSoftDrawableCache.put(url, new SoftReference<Drawable>(loaded));
									urlVector.add(url);
									// One message per queued URL, so each handler call consumes
									// one urlVector entry in arrival order.
									mHandler.sendEmptyMessage(0);
								}
							}

						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
		return result;
	}

	/**
	 * Disk-only variant for the tvlogo folder: it never downloads and returns null when the file
	 * is absent or storage is not mounted.
	 */
	public static Drawable getTvLogo(String url) {

		Drawable result = null;

		if (url != null) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String ext = ".png";
				if (url.lastIndexOf(".") > 0) {
					ext = url.substring(url.lastIndexOf("."));
				}
				File f = new File(Environment.getExternalStorageDirectory() + "/TvNew/" + TVLOGSDPATH + "/" + MD5.getMD5(url.getBytes()) + ext);
				// 2.在sd卡中查找 如果存在返回
				if (f.exists()) {
					try {
						result = Drawable.createFromStream(new FileInputStream(f), null);
						// 添加到缓存集合
						mSoftDrawableCache.put(url, new SoftReference<Drawable>(result));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return result;
	}

	/**
	 * urlVector中存储所有的下载链接的地址
	 */
	public Vector<String> urlVector = new Vector<String>();

	/**
	 * 异步图片下载加载完成
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (viewFlg == 0) {
					imageLoaded();
				} else {
					if (viewFlg == 1) {
						imageLoadedView();
					} else if (viewFlg == 2) {
						imageLoadedviewpager();
					}
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 从url缓存集合中取drawable
	 * 
	 * @param url
	 * @return
	 */
	public Drawable getDrawable(String url) {
		// A cleared soft reference reads as null; the entry is then removed so the next loadImage
		// falls back to disk or network.
		Drawable drawable = null;
		if (mSoftDrawableCache.get(url) != null) {
			drawable = mSoftDrawableCache.get(url).get();
			if (drawable == null) {
				SoftReference<Drawable> drawable2 = mSoftDrawableCache.remove(url);
			}
		}
		return drawable;
	}

	/**
	 * 插入缓存
	 * 
	 * @param url
	 * @param drawable
	 */
	public void putDrawable(String url, Drawable drawable) {
		putDrawable(url, drawable, CANDELSDPATH);
	}

	/**
	 * 插入缓存
	 * 
	 * @param url
	 * @param drawable
	 * @param sdpath
	 *            存在sd卡的路径
	 */
	public void putDrawable(String url, Drawable drawable, String sdpath) {
		// Caches in memory first, then writes a disk copy only if no file exists yet.
		mSoftDrawableCache.put(url, new SoftReference<Drawable>(drawable));
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String ext = ".png";
			if (url.lastIndexOf(".") > 0) {
				ext = url.substring(url.lastIndexOf("."));
			}
			File f = getFilePath(Environment.getExternalStorageDirectory() + "/TvNew/" + sdpath + "/", MD5.getMD5(url.getBytes()) + ext);
			try {
				if (!f.exists()) {
					if (f.createNewFile()) {
						// The drawable must be a BitmapDrawable for this cast; a .png extension in
						// any case picks PNG, anything else JPEG, both at quality 100.
						BitmapDrawable bd = (BitmapDrawable) drawable;
						Bitmap bitmap = bd.getBitmap();
						try {
							FileOutputStream fos = new FileOutputStream(f);
							if (ext.toLowerCase().equals(".png")) {
								bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
							} else {
								bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 加载图片成功 根据url Tag找到view 以背景方式显示图片
	 */
	public void imageLoadedviewpager() {
		// If the oldest URL's drawable was already collected, the URL is dropped and its view
		// keeps the old image.
		if (urlVector != null && urlVector.size() > 0) {
			// 取集合中的第一个下载图片地址
			String url = urlVector.remove(0);
			Log.d("imageLoaded1====", url);
			// 从缓存集合中获取drawable
			Drawable drawable = getDrawable(url);
			if (drawable != null) {
				//获取视图
				View parentView = mParentCache.get(url);
				mParentCache.remove(url);
				// 所有在ImageView控件上 设置图片
				if (parentView != null) {
					ImageView photoImage = (ImageView) parentView.findViewWithTag(url);

					if (photoImage != null) {
						Log.d("imageLoaded====", url);
						if (width > 0) {
							int drawableWidth = drawable.getIntrinsicWidth();
							int drawableHeight = drawable.getIntrinsicHeight();
							// Keeps the aspect ratio at the fixed width with integer math: width
							// 300 and a 200×100 image give 300 × 100 / 200 = 150.
							int scaledHeight = width * drawableHeight / drawableWidth;
							// This cast requires RelativeLayout params on the ImageView whenever
							// width is set.
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) photoImage.getLayoutParams();
							layoutParams.height = scaledHeight;
							photoImage.setLayoutParams(layoutParams);
						}
						
						// Sets the image as background, unlike imageLoaded.
						photoImage.setBackgroundDrawable(drawable);
					}
				}
			}
		}
	}
	
	/**
	 * 加载图片成功 根据url Tag找到view显示图片 更新完成立即删除url
	 */
	public void imageLoaded() {
		if (urlVector != null && urlVector.size() > 0) {
			// 取集合中的第一个下载图片地址
			String url = urlVector.remove(0);
			Log.d("imageLoaded1====", url);
			// 从缓存集合中获取drawable
			Drawable drawable = getDrawable(url);
			if (drawable != null) {
				//获取视图
				View parentView = mParentCache.get(url);
				mParentCache.remove(url);
				// 所有在ImageView控件上 设置图片
				if (parentView != null) {
					ImageView photoImage = (ImageView) parentView.findViewWithTag(url);

					if (photoImage != null) {
						if (width > 0) {
							int drawableWidth = drawable.getIntrinsicWidth();
							int drawableHeight = drawable.getIntrinsicHeight();
							int scaledHeight = width * drawableHeight / drawableWidth;
							// Generic LayoutParams, so any parent layout works here.
							android.view.ViewGroup.LayoutParams layoutParams = photoImage.getLayoutParams();
							layoutParams.height = scaledHeight;
							photoImage.setLayoutParams(layoutParams);
						}
						
						photoImage.setImageDrawable(drawable);
					}
				}
			}
		}
	}

	public void imageLoadedView() {
		if (urlVector != null && urlVector.size() > 0) {
			// 取集合中的第一个下载图片地址
			String url = urlVector.remove(0);		
			// 从缓存集合中获取drawable
			Drawable drawable = getDrawable(url);
			if (drawable != null) {
				View parentView = mParentCache.get(url);
				mParentCache.remove(url);
				// 所有在ImageView控件上 设置图片
				if (parentView != null) {
					ImageView photoImage = (ImageView) parentView.findViewWithTag(url);

					if (photoImage != null) {
						if (width > 0) {
							int drawableWidth = drawable.getIntrinsicWidth();
							int drawableHeight = drawable.getIntrinsicHeight();
							int scaledHeight = width * drawableHeight / drawableWidth;
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) photoImage.getLayoutParams();
							layoutParams.height = scaledHeight;
							photoImage.setLayoutParams(layoutParams);
						}
						// Conversion throws for drawables other than BitmapDrawable or
						// NinePatchDrawable; the shown bitmap is what BitmapChange.toRoundCorner
						// returns for 80.
						Bitmap bitmap = BitmapChange.toRoundCorner(drawableToBitmap(drawable), 80);
						photoImage.setImageBitmap(bitmap);
					}
				}
			}
		}
	}

	/**
	 * A BitmapDrawable hands back its own bitmap; a NinePatchDrawable is drawn at its intrinsic
	 * size onto a new ARGB_8888 bitmap; any other type throws.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else if (drawable instanceof NinePatchDrawable) {
			Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888 : Config.ARGB_8888;
			 bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), config);
			 Canvas canvas = new Canvas(bitmap);
			 drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			 drawable.draw(canvas);
		} else {
			throw new IllegalArgumentException("can not support this drawable to bitmap now!!!");
		}
		return bitmap;
	}
	
	

	/**
	 * 根据传入的根目录路径 和文件的相对路径 获取文件File
	 * 
	 * @param filePath
	 * @param fileName
	 * @return
	 */
	public File getFilePath(String filePath, String fileName) {
		// Makes the directory first so putDrawable can create the file directly.
		File file = null;
		makeRootDirectory(filePath);
		try {
			file = new File(filePath + File.separator + fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * 创建根目录
	 */
	public void makeRootDirectory(String filePath) {

		// Failures are swallowed; they show up only when the file itself cannot be created.
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (Exception e) {
		}
	}

}
