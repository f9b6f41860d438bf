/*
 * A lazily created singleton that exposes whether skins are enabled and the current skin code.
 * Both are only read here, and they start as false and null.
 */
package com.lansatro.mytvremote.logic.skinmanager;

public class SkinManager {
	private static SkinManager instance;

	private boolean enabled;
	private String skinCode;

	public static synchronized SkinManager sharedInstance() {
		if (instance == null)
			instance = new SkinManager();
		return instance;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getSkinCode() {
		return skinCode;
	}
}
