/*
 * Serializable holder of three int fields with a getter and setter each; the fields start at 0 and
 * the setters take any value, negative included, without checks.
 */
package com.zalvetor.model;

import java.io.Serializable;

public class Index implements Serializable {

	private static final long serialVersionUID = 3738385908764189881L;

	private int indexs;
	private int start;
	private int end;

	public int getIndexs() {
		return indexs;
	}

	public void setIndexs(int indexs) {
		this.indexs = indexs;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}
}
