/*
 * Loads list images off the UI thread, checking a shared memory map, then a cache file named by
 * the MD5 of the url, then the network. A finished bitmap is set only if the ImageView's tag still
 * holds its url, so a row reused for another url keeps the newer image.
 */
package com.zalvetor.newview.lazylist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.zalvetor.utils.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 列表图片异步加载：内存 → 缓存文件 → 网络；图片只显示到 tag 仍是该 url 的 ImageView
 */
public class ImageLoader {

	/**
	 * Static, so every ImageLoader shares it, keyed by url alone whatever width each loader
	 * decodes to.
	 */
	private static Map<String, Bitmap> memoryCache = new ConcurrentHashMap<String, Bitmap>();
	private File cacheDir;
	private int width;
	private ExecutorService executorService = Executors.newFixedThreadPool(5);

	/** width：图片解码的最大宽度，0 为原图 */
	public ImageLoader(Context context, int width) {
		this.width = width;
		cacheDir = new File(context.getCacheDir(), "lazylist");
		cacheDir.mkdirs();
	}

	public void DisplayImage(final String url, final Activity activity, final ImageView imageView) {
		if (url == null || url.length() == 0 || imageView == null) {
			return;
		}
		// Tagging before the lookup makes any older pending load for this view fail the tag check.
		imageView.setTag(url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				if (bitmap == null) {
					return;
				}
				memoryCache.put(url, bitmap);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		File file = new File(cacheDir, MD5.getMD5(url.getBytes()));
		try {
			if (!file.exists()) {
				InputStream in = new URL(url).openStream();
				FileOutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(file, options);
			int scale = 1;
			// Largest power of two that keeps the width at or above the target: 1000 pixels with
			// width 200 gives 4, decoding 250 pixels wide.
			while (width > 0 && options.outWidth / (scale * 2) >= width) {
				scale *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			return decode(file, options);
		} catch (Exception e) {
			e.printStackTrace();
			// Deletes the file so a partly downloaded or undecodable image is fetched again next
			// time.
			file.delete();
			return null;
		}
	}

	private static Bitmap decode(File file, BitmapFactory.Options options) throws java.io.IOException {
		InputStream in = new java.io.FileInputStream(file);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
