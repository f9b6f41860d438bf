/*
 * Acts as a single app-wide store. String settings keyed by SettingsFields names go to private
 * preferences and survive restarts. The chosen lineup is held in memory only, so it is gone when
 * the process ends.
 */
package com.lansatro.mytvremote.repositories;

import android.content.Context;
import android.content.SharedPreferences;

import com.lansatro.mytvremote.comm.ryzserver.Lineup;

public class LocalRepository {
	public enum SettingsFields { USER_ID }

	private static LocalRepository repository;

	private final SharedPreferences prefs;
	private Lineup lineup;

	private LocalRepository(Context context) {
		prefs = context.getSharedPreferences("local_repository", Context.MODE_PRIVATE);
	}

	public static synchronized LocalRepository getRepository(Context context) {
		if (repository == null)
			repository = new LocalRepository(context.getApplicationContext());
		return repository;
	}

	public String load(SettingsFields field) {
		// This returns null when the field has never been saved.
		return prefs.getString(field.name(), null);
	}

	public void save(SettingsFields field, String value) {
		// commit writes synchronously, so the value is saved before save returns.
		prefs.edit().putString(field.name(), value).commit();
	}

	public void saveLineup(Lineup lineup) {
		this.lineup = lineup;
	}

	/**
	 * May be null when no lineup was chosen.
	 */
	public Lineup loadLineup() {
		return lineup;
	}
}
