/*
 * Loads locally saved .tox XML files from the folder BaseApplication.hostpicuri/typeId and turns
 * each file into one row of WatchLooKBean, one bean per item element. getRows walks the files
 * returned by FileTools.checkFile, parses each with getXmlData and stamps every bean with an id
 * cut from the file name; the two getList overloads page through it. initWatchLooKData keeps only
 * the first bean of every file and publishes the result into the shared XKFBase.wMap and
 * XKFBase.watchLooKBeans.
 */
package com.zalvetor.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import android.content.Context;
import android.util.Xml;

import com.zalvetor.model.ClassifyModel;
import com.zalvetor.model.WatchLooKBean;
import com.zalvetor.ui.base.BaseApplication;
import com.zalvetor.utils.FileTools;
import com.zalvetor.utils.XKFBase;

/**
 * 本地看点（推送保存的 .tox 文件）：hostpicuri/类型id/合集id_0|1.tox，_1 为已读
 */
public class WatchLookApi {

	public Context context;

	public WatchLookApi(Context context) {
		this.context = context;
	}

	/** 重建 XKFBase.wMap（每个类型最新在前）和 XKFBase.watchLooKBeans */
	public void initWatchLooKData(ArrayList<ClassifyModel> classifyModels) {
		List<WatchLooKBean> all = new ArrayList<WatchLooKBean>();
		// With null classifyModels wMap is left as it is and the shared list ends up empty.
		if (classifyModels != null) {
			for (ClassifyModel classifyModel : classifyModels) {
				List<WatchLooKBean> beans = new ArrayList<WatchLooKBean>();
				// Count Integer.MAX_VALUE reads every file of the type; a non-numeric watchtypeid
				// makes parseInt throw, ending the method before the shared list is replaced.
				for (ArrayList<WatchLooKBean> row : getRows(Integer.parseInt(classifyModel.getWatchtypeid()), false, 0, Integer.MAX_VALUE)) {
					beans.add(row.get(0));
				}
				// wMap is never cleared here, so types missing from classifyModels keep their
				// earlier lists.
				XKFBase.wMap.put(classifyModel.getWatchtypeid(), beans);
				all.addAll(beans);
			}
		}
		// The shared list is emptied and refilled inside one block that locks it, so code locking
		// the same list never sees it half built.
		synchronized (XKFBase.watchLooKBeans) {
			XKFBase.watchLooKBeans.clear();
			XKFBase.watchLooKBeans.addAll(all);
		}
	}

	/** 从 offset 起最多 10 条 */
	public ArrayList<ArrayList<WatchLooKBean>> getList(int offset, int typeId, boolean ispic) {
		return getRows(typeId, ispic, offset, 10);
	}

	/** 前 count 条 */
	public ArrayList<ArrayList<WatchLooKBean>> getList(int typeId, boolean ispic, int count) {
		return getRows(typeId, ispic, 0, count);
	}

	private ArrayList<ArrayList<WatchLooKBean>> getRows(int typeId, boolean ispic, int offset, int count) {
		ArrayList<ArrayList<WatchLooKBean>> rows = new ArrayList<ArrayList<WatchLooKBean>>();
		File[] files = FileTools.checkFile(new File(BaseApplication.hostpicuri + "/" + typeId));
		// offset counts files, not rows: files that fail to parse or hold no item are skipped
		// without counting toward count, and a null folder listing gives an empty result.
		for (int i = offset; files != null && i < files.length && rows.size() < count; i++) {
			try {
				ArrayList<WatchLooKBean> row = getXmlData(new FileInputStream(files[i]), ispic, files[i].getPath());
				if (row != null && row.size() > 0) {
					String name = files[i].getName();
					for (WatchLooKBean bean : row) {
						// The id is the file name before its last underscore, e.g. 12_1.tox gives
						// 12, replacing any watchTogetherId tag value; a name without an
						// underscore throws and the catch skips that file.
						bean.setTogetherId(name.substring(0, name.lastIndexOf("_")));
					}
					rows.add(row);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rows;
	}

	/** 解析一个 .tox 文件：每个 <item> 一条 */
	public ArrayList<WatchLooKBean> getXmlData(InputStream inputStream, boolean ispic, String filePath) {
		ArrayList<WatchLooKBean> list = new ArrayList<WatchLooKBean>();
		WatchLooKBean bean = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(inputStream, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				String name = parser.getName();
				if (event == XmlPullParser.START_TAG) {
					if (name.equals("item")) {
						bean = new WatchLooKBean();
						bean.setPicture(ispic);
						bean.setFilePath(filePath);
						bean.setIsReaded(filePath != null && filePath.endsWith("_1.tox") ? 1 : 0);
					} else if (name.equals("timestamp") && bean == null) {
						parser.nextText();
					} else if (bean != null) {
						// nextText moves past the element's end tag; a field element holding child
						// elements throws, and getXmlData then returns null, so the whole file is
						// dropped.
						setField(bean, name, parser.nextText());
					}
				} else if (event == XmlPullParser.END_TAG && name.equals("item")) {
					list.add(bean);
					bean = null;
				}
			}
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return list;
	}

	private void setField(WatchLooKBean bean, String name, String value) {
		if (name.equals("pic")) {
			bean.setPic(value);
		} else if (name.equals("watchDirectoryId")) {
			bean.setWatchDirectoryId(value);
		} else if (name.equals("watchTogetherId")) {
			bean.setTogetherId(value);
		} else if (name.equals("directoryPic")) {
			bean.setDirectoryPic(value);
		} else if (name.equals("directoryTitle")) {
			bean.setDirectoryTitle(value);
		} else if (name.equals("directorySubtitle")) {
			bean.setDirectorySubtitle(value);
		} else if (name.equals("type")) {
			bean.setType(value);
		} else if (name.equals("watchTypeId")) {
			bean.setWatchTypeId(value);
		} else if (name.equals("createtime")) {
			bean.setCreatetime(value);
		} else if (name.equals("videoPath")) {
			bean.setVideoPath(value);
		} else if (name.equals("contentPath")) {
			bean.setContentPath(value);
		} else if (name.equals("status")) {
			bean.setStatus(value);
		} else if (name.equals("contentType")) {
			bean.setContentType(value);
		} else if (name.equals("watchSubjectId")) {
			bean.setWatchSubjectId(value);
		} else if (name.equals("timestamp")) {
			bean.setTimestamp(value);
		}
	}
}
