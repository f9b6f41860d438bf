/*
 * Groups skins under a program code fixed at construction, with an enabled value kept as a string.
 * Skins are kept in the order they were added, and getSkins returns the live list.
 */
package com.lansatro.mytvremote.logic.skinmanager;

import java.util.LinkedList;
import java.util.List;

public class SkinGroup {
	private String programCode;
	private String enabled;
	private final List<Skin> skins = new LinkedList<Skin>();

	public SkinGroup(String programCode) {
		this.programCode = programCode;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	public void addSkin(Skin skin) {
		skins.add(skin);
	}

	public String getProgramCode() {
		return programCode;
	}

	public String getEnabled() {
		return enabled;
	}

	public List<Skin> getSkins() {
		return skins;
	}
}
