/*
 * Helpers for files on device storage, built mostly around a two-slot scheme where a record at a
 * path is stored as that path plus "_0.tox" or "_1.tox". save writes to the bare path and renames
 * into whichever slot existed, delete removes both slots, and checkFile(File) moves stray plain
 * .tox files into the _0 slot before listing non-empty slot files by descending number. writeFocus
 * and getFocus keep one file per type under the focus directory on external storage. The rest copy
 * streams to files, prune old files, and size or locate files.
 */
package com.zalvetor.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

public class FileTools {

	/**遍历指定目录下的tox文件**/
	public static String[] checkFileName(File file) {
		
		// Returns bare names, not paths; File.list yields null for a missing or unreadable
		// directory, and that null is handed back.
		String[] files = file.list(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".tox");
			}
		});
		return files;

	}

	/**
	 * Counts every entry, files and subdirectories alike, with no filter; 0 when the path is
	 * missing, not a directory or empty.
	 */
	public static int getFileName(String path) {
		int count = 0;
		File file = new File(path);
		if (file.exists()) {
			String[] files = file.list();
			if (files != null && files.length > 0) {
				count = files.length;
			}
		}
		return count;
	}

	/**
	 * Each bare .tox file is renamed into its _0 slot first, so the second listing picks it up.
	 */
	public static File[] checkFile(File file) {
		File[] files = file.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				return (!name.endsWith("_0.tox") && !name.endsWith("_1.tox") && name.endsWith(".tox"));
			}
		});

		if (files != null && files.length > 0) {
			for (File file2 : files) {
				// Takes the text between the last slash and the last dot: /d/42.tox gives 42,
				// renamed in place to 42_0.tox.
				String sname = file2.getPath().substring(file2.getPath().lastIndexOf("/") + 1, file2.getPath().lastIndexOf("."));
				String name = sname + "_0.tox";
				amend(file2, name);
			}
		}

		File[] files_0 = file.listFiles(new FileFilter() {

			@Override
			public boolean accept(File pathname) {

				// The suffix test omits the underscore, so any name ending in 0.tox or 1.tox
				// matches; files whose size reads as 0 are dropped.
				return (pathname.getName().endsWith("0.tox") || pathname.getName().endsWith("1.tox")) && getFileSizes(pathname) > 0;
			}
		});
		if (files_0 != null && files_0.length >= 2) {
			Arrays.sort(files_0, new CompratorByLastModified());
		}
		 
		return files_0;
	}

	/**
	 * Orders by the long before the last underscore, largest first: 12_0.tox against 9_1.tox gives
	 * a difference of 3, so -1 puts 12_0.tox first; equal numbers compare as 0 whatever the slot.
	 */
	static class CompratorByLastModified implements Comparator<File> {

		@Override
		public int compare(File f1, File f2) {
			int i = 0;
			long diff = Long.parseLong(f1.getName().substring(0, f1.getName().lastIndexOf("_"))) - Long.parseLong(f2.getName().substring(0, f2.getName().lastIndexOf("_")));
			if (diff > 0)
				i = -1;
			else if (diff == 0)
				i = 0;
			else
				i = 1;
			return i;
		}

		public boolean equals(Object obj) {
			return true;
		}
	}

	/**
	 * Reuses the slot already on disk: if only 42_1.tox exists the data ends up in 42_1.tox,
	 * otherwise in 42_0.tox; if both exist the _1 check runs last, so _1 wins.
	 */
	public static boolean save(String fileDir, String filePath, String data) {
		// 创建目录文件夹
		boolean saveSuccess = false;
		File fileDirs = new File(fileDir);
		if (!fileDirs.exists()) {
			fileDirs.mkdirs();
		}
		String flag = "_0";
		File file_0 = new File(filePath + "_0.tox");
		File file_1 = new File(filePath + "_1.tox");
		File file = new File(filePath);
		try {
			if (file_0.exists()) {
				flag = "_0";
				file_0.delete();
			}
			if (file_1.exists()) {
				flag = "_1";
				file_1.delete();
			}
			// The data only appears under the slot name after the rename, so the result is the
			// rename's outcome, or false after any IOException.
			file.createNewFile();
			FileOutputStream outStream = new FileOutputStream(file);
			outStream.write(data.getBytes("UTF-8"));
			outStream.close();
			saveSuccess = amend(file, file.getName() + flag + ".tox");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return saveSuccess;
	}

	public static boolean amend(File file, String newFileName) {
		String rootPath = file.getParent();
		File newFile = new File(rootPath + File.separator + newFileName);
		boolean success;
		if (file.renameTo(newFile)) {
			success = true;
		} else {
			success = false;
		}
		return success;
	}

	/**
	 * Returns true when neither copy exists. Otherwise the result is true only when no copy
	 * remains after the deletes.
	 */
	public static boolean delete(String filePath) {
		File file_0 = new File(filePath + "_0.tox");
		File file_1 = new File(filePath + "_1.tox");
		boolean flag = false;
		if (file_0.exists() || file_1.exists()) {
			if (file_0 != null)
				flag = file_0.delete() || !file_0.exists();
			if (file_1 != null)
				flag = (file_1.delete() || !file_1.exists()) && flag;
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Takes the first entry of listFiles, whose order is unspecified, relying on writeFocus
	 * leaving one file; null when the directory is missing or empty.
	 */
	public static File getFocus(String typeid) {
		File file = null;
		String path = Environment.getExternalStorageDirectory() + "/TvNew/focus/" + typeid;
		File fileDirs = new File(path);
		if (fileDirs.exists()) {
			File[] fileNames = fileDirs.listFiles();
			if (fileNames != null && fileNames.length > 0) {
				file = fileNames[0];
			}
		}
		return file;
	}

	public static boolean writeFocus(String data, String typeid, String time) {
		boolean result = false;
		if (FileUtil.sdCardExist()) {
			String path = Environment.getExternalStorageDirectory() + "/TvNew/focus/" + typeid;
			File fileDirs = new File(path);
			if (!fileDirs.exists()) {
				fileDirs.mkdirs();
			}
			// Every existing entry is deleted before the new file named by time is written; a
			// write failure then tries to delete the directory itself.
			File[] fileNames = fileDirs.listFiles();
			if (fileNames != null && fileNames.length > 0) {
				for (File s : fileNames) {
					if (s.exists()) {
						s.delete();
					}
				}
			}
			File filefocus = new File(path + "/" + time);
			try {
				if (!filefocus.exists()) {
					filefocus.createNewFile();
				}
				FileOutputStream outStream = new FileOutputStream(filefocus);
				outStream.write(data.getBytes("UTF-8"));
				outStream.close();
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
				if (fileDirs != null && fileDirs.exists()) {
					fileDirs.delete();
				}
			}
		}
		return result;
	}

	/**
	 * Copies in 4 KB chunks and returns a new File for the target, or null if any step throws; the
	 * input stream is left open for the caller.
	 */
	public static File write2SDFromInput(String path, String fileName, InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File target = new File(path + "/" + fileName);
			if (!target.exists()) {
				target.createNewFile();
			}
			output = new FileOutputStream(target);
			byte buffer[] = new byte[4 * 1024];
			int temp;
			while ((temp = input.read(buffer)) != -1) {
				output.write(buffer, 0, temp);
			}
			output.flush();
			file = new File(path + "/" + fileName);
		} catch (Exception e) {
		} finally {
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	public static boolean write2SDFromInput(File file, InputStream input) {
		boolean result = false;
		OutputStream output = null;
		try {
			// getParent ends where the path's last slash is, so for /a/b/c.png both give /a/b and
			// the whole parent is kept.
			String parentpath = file.getParent().substring(0, file.getPath().lastIndexOf("/"));
			File fp = new File(parentpath);
			if (!fp.exists()) {
				fp.mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			output = new FileOutputStream(file);
			byte buffer[] = new byte[4 * 1024];
			int temp;
			while ((temp = input.read(buffer)) != -1) {
				output.write(buffer, 0, temp);
			}
			output.flush();
			result = true;
		} catch (Exception e) {
		} finally {
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Walks depth first and deletes only plain files, never directories.
	 */
	public static void deltetDel(File fileRoot) {
		long curtime = System.currentTimeMillis();
		if (fileRoot.isDirectory()) {
			File[] fileList = fileRoot.listFiles();
			for (File file : fileList) {
				deltetDel(file);
			}
		} else {
			// The limit is in milliseconds: 3 × 24 × 60 × 60 × 1000 = 259200000.
			long temptime = fileRoot.lastModified();
			// 大于3天删除
			if (curtime - temptime > 259200000) {
				fileRoot.delete();
			}
		}
	}

	/**
	 * Uses available() on a fresh stream as the size; a missing file or any failure gives 0.
	 */
	public static long getFileSizes(File f) {
		long size = 0;
		java.io.FileInputStream fis = null;
		try {
			if (f.exists()) {
				fis = new FileInputStream(f);
				size = fis.available();
			}
			
		} catch (Exception e) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return size;
	}

	/**
	 * 获取指定路径下文件
	 * 如果父目录不存在则创建
	 * 
	 * @param parentPath
	 * @param fileName
	 * @return
	 */

	public static File checkFile(String parentPath,String fileName) {
		// Parts are joined by plain concatenation, so parentPath needs leading and trailing
		// separators; mkdir makes only the last level, and the returned File is not created.
		File file0;
		try{
			File f;
			file0 = new File(Environment.getExternalStorageDirectory() + parentPath);
			if (!file0.exists()) {
				file0.mkdir();
			}
			f = new File(Environment.getExternalStorageDirectory() + parentPath + fileName);
			return f;
		} catch (Exception e) {
		}
		return null;
	}
}
