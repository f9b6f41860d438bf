/*
 * A lazily created process-wide singleton that holds advertisements keyed by name. The add and
 * remove methods lock on the instance, so concurrent updates do not interleave inside the map.
 */
package com.lansatro.mytvremote.logic.promo;

import android.content.Context;

import java.util.LinkedHashMap;

public class PromoManager {
	private static PromoManager instance;

	/**
	 * LinkedHashMap keeps first-insertion order. Putting an existing name again replaces the ad
	 * but keeps its original position.
	 */
	private final LinkedHashMap<String, Advertisment> advertisements = new LinkedHashMap<String, Advertisment>();
	private boolean skinCodeChanged;
	private String requireString;

	public static synchronized PromoManager sharedInstance() {
		if (instance == null)
			instance = new PromoManager();
		return instance;
	}

	public boolean isSkinCodeHasBeenChanged() {
		return skinCodeChanged;
	}

	public String getRequireString() {
		return requireString;
	}

	public synchronized void removeAdvertisement(String name) {
		// Removing a name that is not present leaves the map unchanged.
		advertisements.remove(name);
	}

	public synchronized void setNewAdvertisement(Context context, Advertisment ad) {
		advertisements.put(ad.getName(), ad);
	}
}
