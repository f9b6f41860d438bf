/*
 * Resolves paths under a TvNew folder on external storage, or under the app's files directory when
 * FileUtil reports no SD card, and reads or writes Java-serialized objects there. Failures are
 * swallowed: open and the stream getters return null, and save only prints the exception.
 */
package com.zalvetor.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import android.content.Context;
import android.os.Environment;

import com.zalvetor.utils.FileUtil;

/**
 * 本地文件存储：SD 卡上的 TvNew/<folder>/，没有 SD 卡时用应用目录
 */
public class StorageFile {

	private static File folder(String folder, Context context) {
		File base = FileUtil.sdCardExist() ? new File(Environment.getExternalStorageDirectory(), "TvNew")
				: context.getFilesDir();
		return new File(base, folder);
	}

	/**
	 * pathKey is not used; the result depends only on folder, name and where folder resolves.
	 */
	public static String getFilename(String pathKey, String folder, String name, Context context) {
		return new File(folder(folder, context), name).getPath();
	}

	public static void createDir(String folder, Context context) {
		folder(folder, context).mkdirs();
	}

	/**
	 * Returns null when the folder does not exist yet, because listFiles does so for a path that
	 * is not a directory.
	 */
	public static File[] getFileList(String pathKey, String folder, Context context) {
		return folder(folder, context).listFiles();
	}

	public FileInputStream getInputStream(String path) {
		try {
			return new File(path).exists() ? new FileInputStream(path) : null;
		} catch (Exception e) {
			return null;
		}
	}

	public FileOutputStream getOutputStream(String path) {
		try {
			// Creates missing parent folders so that writing into a new folder succeeds. A path
			// with no parent throws here and yields null.
			new File(path).getParentFile().mkdirs();
			return new FileOutputStream(path);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public Object open(String path) {
		try {
			// A missing file returns null without logging. Read or class errors are logged and
			// also return null.
			if (!new File(path).exists()) {
				return null;
			}
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(path));
			Object object = in.readObject();
			in.close();
			return object;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void save(String path, Object object) {
		try {
			// A null stream from getOutputStream makes this constructor throw; the exception is
			// caught, so a failed save gives the caller no signal.
			ObjectOutputStream out = new ObjectOutputStream(getOutputStream(path));
			out.writeObject(object);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
