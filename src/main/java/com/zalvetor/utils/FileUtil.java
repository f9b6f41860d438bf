/*
 * Static helpers for storage state, paths, bitmaps, file names and the bundled raw resources.
 * readCityList and readPlayBillList both go through readRaw. readRaw skips blank and # lines and
 * splits every other line on '|', and each caller maps the first three fields onto its bean.
 */
package com.zalvetor.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.zalvetor.R;
import com.zalvetor.bean.CityNew;
import com.zalvetor.bean.PlayBill;

/**
 * 文件工具类
 */
public class FileUtil {

	public static boolean sdCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 文件夹是否存在 */
	public static boolean checkFolder(File folder) {
		return folder.exists();
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		return ImageLoader.drawableToBitmap(drawable);
	}

	public static Bitmap getLoacalBitmap(String path) {
		// Missing files give null without decoding; decodeFile itself also returns null for data
		// it cannot decode.
		return new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
	}

	/**
	 * Every bitmap is recycled before the map is emptied, so none of them may be drawn afterwards.
	 */
	public static void bitmaplist_recycle(ConcurrentHashMap<String, Bitmap> bitmaplist) {
		if (bitmaplist != null) {
			for (Bitmap bitmap : bitmaplist.values()) {
				bitmap.recycle();
			}
			bitmaplist.clear();
		}
	}

	/** url 最后一段去掉扩展名 */
	public static String getPicNameNoDot(String url) {
		return get_file_name_no_dot(url);
	}

	public static String get_file_name_no_dot(String path) {
		if (path == null) {
			return null;
		}
		// When there is no slash, lastIndexOf gives -1 and the whole path is kept; a/b/pic.v1.png
		// becomes pic.v1.
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a name that starts with its only dot, such as .hidden, whole.
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/** raw/city：每行 城市代码|城市名|是否热门 */
	public static List<CityNew> readCityList(Resources res) {
		List<CityNew> list = new ArrayList<CityNew>();
		for (String[] row : readRaw(res, R.raw.city)) {
			CityNew city = new CityNew();
			// Each line must split into at least three fields; split drops trailing empty fields,
			// so a line ending in an empty field has too few.
			city.setCitycode(row[0]);
			city.setCityname(row[1]);
			city.setCityispopular(row[2]);
			list.add(city);
		}
		return list;
	}

	/** raw/playbill：每行 节目单id|节目单名|城市代码 */
	public static List<PlayBill> readPlayBillList(Resources res) {
		List<PlayBill> list = new ArrayList<PlayBill>();
		for (String[] row : readRaw(res, R.raw.playbill)) {
			PlayBill bill = new PlayBill();
			bill.setPlaybillid(row[0]);
			bill.setPlaybillname(row[1]);
			bill.setCitycode(row[2]);
			list.add(bill);
		}
		return list;
	}

	private static List<String[]> readRaw(Resources res, int id) {
		List<String[]> rows = new ArrayList<String[]>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(res.openRawResource(id), "UTF-8"));
			// The # test is on the untrimmed line, so a comment line indented with spaces is still
			// parsed as data.
			for (String line; (line = reader.readLine()) != null;) {
				if (line.trim().length() > 0 && !line.startsWith("#")) {
					rows.add(line.split("\\|"));
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rows;
	}
}
