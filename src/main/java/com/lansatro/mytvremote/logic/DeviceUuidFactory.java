/*
 * Produces one UUID per install and keeps it in a static field that all instances share. The first
 * constructor call reads a stored value from private preferences. If there is none, it derives a
 * UUID from ANDROID_ID or makes a random one, and stores it. Later constructions return at once.
 * getDeviceUuid only reads the shared value, so some constructor must have run before it is
 * called.
 */
package com.lansatro.mytvremote.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings.Secure;

import java.util.UUID;

/**
 * A UUID that stays the same for this install: taken from ANDROID_ID when there is a usable one,
 * random otherwise, and kept in preferences.
 */
public class DeviceUuidFactory {
	private static final String PREFS_FILE = "device_id.xml";
	private static final String PREFS_DEVICE_ID = "device_id";
	// value shared by many devices of one old Android release
	private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

	/**
	 * The field is volatile so the unlocked first check in the constructor sees a UUID that
	 * another thread has fully published.
	 */
	private static volatile UUID uuid;

	public DeviceUuidFactory(Context context) {
		if (uuid != null)
			return;
		// The second check, made under the class lock, lets only one thread compute and store the
		// UUID when several threads construct at the same time.
		synchronized (DeviceUuidFactory.class) {
			if (uuid != null)
				return;
			SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
			String id = prefs.getString(PREFS_DEVICE_ID, null);
			if (id != null) {
				try {
					uuid = UUID.fromString(id);
					return;
				} catch (IllegalArgumentException e) {
					// stored value unreadable: make a new one
				}
			}
			String androidId = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
			try {
				// nameUUIDFromBytes gives a name-based (MD5) UUID, so the same ANDROID_ID always
				// maps to the same UUID.
				if (androidId != null && androidId.length() > 0 && !BROKEN_ANDROID_ID.equals(androidId))
					uuid = UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8"));
				else
					uuid = UUID.randomUUID();
			} catch (java.io.UnsupportedEncodingException e) {
				uuid = UUID.randomUUID();
			}
			// commit writes synchronously, so the new value is saved before the constructor
			// returns.
			prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
		}
	}

	public UUID getDeviceUuid() {
		return uuid;
	}
}
