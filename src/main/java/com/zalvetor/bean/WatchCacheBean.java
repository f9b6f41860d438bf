/*
 * Serializable holder of four strings, name, time, fileName and filePath, with plain getters and
 * setters.
 */
package com.zalvetor.bean;

import java.io.Serializable;

public class WatchCacheBean implements Serializable {

	private static final long serialVersionUID = -1001503238855938637L;

	private String name;
	private String time;
	/**
	 * fileName and filePath are set independently, and nothing here keeps one consistent with the
	 * other.
	 */
	private String fileName;
	private String filePath;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
