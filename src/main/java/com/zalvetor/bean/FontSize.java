/*
 * A serializable pair of a float font size and an int type. Both start at 0 and are stored without
 * range checks.
 */
package com.zalvetor.bean;

import java.io.Serializable;

public class FontSize implements Serializable {

	private static final long serialVersionUID = -2018147849959730740L;

	private float fontsize;
	private int type;

	public float getFontsize() {
		return fontsize;
	}

	public void setFontsize(float fontsize) {
		this.fontsize = fontsize;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
