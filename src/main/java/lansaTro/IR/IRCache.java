/*
 * Stores converted IR waveforms keyed by device type and code name, plus a few named integer
 * playback settings, in one SQLite file reached through a lazily created singleton. Every
 * synchronized accessor gets a database from the helper, runs one query or a batch of writes, and
 * closes it before returning. Parameter reads fall back to built-in defaults when no row exists.
 * Relocation takes two calls in order: moveDatabaseToNewPath copies the file, then setNewPath
 * rebinds the helper, deletes the old file and its -shm and -wal companions, and records the new
 * directory.
 */
package lansaTro.IR;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lansatro.mytvremote.common.settings.SystemSettings;
import com.lansatro.mytvremote.logic.Resolved;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import lansaTro.storage.IStorageOps;

/**
 * Caches converted IR wave data per device type and code name in SQLite, plus named integer
 * playback parameters. The database file is irwav.db inside the directory held in SystemSettings.
 * Each access opens and closes the one shared database, so accesses from the UI thread and the
 * SDK's worker threads take turns.
 */
public class IRCache implements IStorageOps {
	// database schema
	private static final String IRWAV_TABLE_NAME = "waves";
	private static final String IRWAV_ID = "_id";
	private static final String IRWAV_DEVICE_TYPE = "deviceType";
	private static final String IRWAV_CODE_NAME = "codeName";
	private static final String IRWAV_WAV = "wav";

	/**
	 * One row per setting: name is the primary key, so the replace calls in the store methods
	 * overwrite a setting instead of adding a second row.
	 */
	private static final String PARAMETERS_TABLE_NAME = "irparameter";
	private static final String PARAMETERS_ID = "_id";
	private static final String PARAMETERS_NAME = "name";
	private static final String PARAMETERS_VALUE = "value";

	/**
	 * Values stored in the name column; getDefault maps each of these to its fallback.
	 */
	private static final String FLIP = "flip";
	private static final String MARK_FREQ = "mark_freq";
	private static final String DELAY_LENGTH = "delay_length";
	private static final String LEADING_ZERO = "leading_zero";
	private static final String GAIN = "gain";

	/**
	 * Raising this makes SQLiteOpenHelper run onUpgrade on existing files.
	 */
	private static final int DATABASE_VERSION = 5;
	private static final String DATABASE_NAME = "irwav.db";

	/**
	 * Created on the first getDefault call.
	 */
	private static IRCache _me = null;
	
	private SystemSettings sysSettings = null;

	private DatabaseHelper _dbHelper;

	private IRCache() {
		this.sysSettings = SystemSettings.getInstance();
		// The helper keeps the directory read here; a later directory change only takes effect
		// through setNewPath, which builds a new helper.
		_dbHelper = new DatabaseHelper(Resolved.getContext(), sysSettings.getIRCacheDbPath());
	}

	public static IRCache getDefault() {
		if (_me == null)
			_me = new IRCache();
		return _me;
	}

	/**
	 * Returns the blob of the first matching row, or null when none matches; the arguments are
	 * bound, and String.valueOf turns a null argument into the text "null".
	 */
	public synchronized byte[] getWav(String deviceType, String codeName) {
		SQLiteDatabase db = _dbHelper.getReadableDatabase();
		String sql = "SELECT * FROM " + IRWAV_TABLE_NAME + " WHERE "
				+ IRWAV_DEVICE_TYPE + "=? AND "
				+ IRWAV_CODE_NAME + "=? LIMIT 1";

		Cursor cur = db.rawQuery(sql, new String[] { String.valueOf(deviceType), String.valueOf(codeName) });
		byte[] wav = null;

		// On an empty result moveToFirst leaves the cursor after the last row, which the next
		// check detects.
		cur.moveToFirst();
		if (cur.isAfterLast() == false) {
			wav = cur.getBlob(cur.getColumnIndex(IRWAV_WAV));
		}

		cur.close();
		db.close();

		return wav;
	}

	/**
	 * Each call inserts a new row; getWav reads back only one row for a key because of LIMIT 1.
	 */
	public synchronized void storeWav(String deviceType, String codeName, byte[] wav) {
		alertSdFreeSpaceIfNeeded();

		SQLiteDatabase db = _dbHelper.getWritableDatabase();
		ContentValues dataToInsert = new ContentValues();
		dataToInsert.put(IRWAV_DEVICE_TYPE, deviceType);
		dataToInsert.put(IRWAV_CODE_NAME, codeName);
		dataToInsert.put(IRWAV_WAV, wav);

		db.insert(IRWAV_TABLE_NAME, null, dataToInsert);
		db.close();
	}

	public synchronized void storeWav(String deviceType, HashMap<String, byte[]> wavs) {
		alertSdFreeSpaceIfNeeded();

		SQLiteDatabase db = _dbHelper.getWritableDatabase();
		// One open database serves every entry, each getting its own insert; an empty map opens
		// and closes without writing.
		for (Map.Entry<String, byte[]> pair : wavs.entrySet()) {
			ContentValues dataToInsert = new ContentValues();
			dataToInsert.put(IRWAV_DEVICE_TYPE, deviceType);
			dataToInsert.put(IRWAV_CODE_NAME, pair.getKey());
			dataToInsert.put(IRWAV_WAV, pair.getValue());

			db.insert(IRWAV_TABLE_NAME, null, dataToInsert);
		}
		db.close();
	}

	public synchronized void storeLeadingZero(boolean leadingZero) {
		alertSdFreeSpaceIfNeeded();

		SQLiteDatabase db = _dbHelper.getWritableDatabase();
		ContentValues val = new ContentValues();
		val.put(PARAMETERS_NAME, LEADING_ZERO);
		// Stored as "1" or "0"; the INTEGER column affinity keeps numeric text as an integer, so
		// getLeadingZero reads back 1 or 0.
		val.put(PARAMETERS_VALUE, leadingZero ? "1" : "0");
		db.replace(PARAMETERS_TABLE_NAME, null, val);
		db.close();
	}

	public synchronized void storeGain(int gain) {
		alertSdFreeSpaceIfNeeded();

		SQLiteDatabase db = _dbHelper.getWritableDatabase();
		ContentValues val = new ContentValues();
		val.put(PARAMETERS_NAME, GAIN);
		val.put(PARAMETERS_VALUE, gain);
		db.replace(PARAMETERS_TABLE_NAME, null, val);
		db.close();
	}

	/**
	 * Three separate replace statements with no surrounding transaction, so a failure part way
	 * leaves the earlier values written.
	 */
	public synchronized void storeParameters(int flip, int markFreq, int delayLength) {
		alertSdFreeSpaceIfNeeded();

		SQLiteDatabase db = _dbHelper.getWritableDatabase();
		ContentValues val = new ContentValues();
		val.put(PARAMETERS_NAME, FLIP);
		val.put(PARAMETERS_VALUE, "" + flip);
		db.replace(PARAMETERS_TABLE_NAME, null, val);

		ContentValues val1 = new ContentValues();
		val1.put(PARAMETERS_NAME, MARK_FREQ);
		val1.put(PARAMETERS_VALUE, "" + markFreq);
		db.replace(PARAMETERS_TABLE_NAME, null, val1);

		ContentValues val2 = new ContentValues();
		val2.put(PARAMETERS_NAME, DELAY_LENGTH);
		val2.put(PARAMETERS_VALUE, "" + delayLength);
		db.replace(PARAMETERS_TABLE_NAME, null, val2);
		db.close();
	}

	/**
	 * Same as the three-argument form but leaves the stored delay length unchanged.
	 */
	public synchronized void storeParameters(int flip, int markFreq) {
		alertSdFreeSpaceIfNeeded();

		SQLiteDatabase db = _dbHelper.getWritableDatabase();
		ContentValues val = new ContentValues();
		val.put(PARAMETERS_NAME, FLIP);
		val.put(PARAMETERS_VALUE, "" + flip);
		db.replace(PARAMETERS_TABLE_NAME, null, val);

		ContentValues val1 = new ContentValues();
		val1.put(PARAMETERS_NAME, MARK_FREQ);
		val1.put(PARAMETERS_VALUE, "" + markFreq);
		db.replace(PARAMETERS_TABLE_NAME, null, val1);

		db.close();
	}

	public synchronized void storeDelayLength(int delayLength) {
		alertSdFreeSpaceIfNeeded();

		SQLiteDatabase db = _dbHelper.getWritableDatabase();
		ContentValues val = new ContentValues();
		val.put(PARAMETERS_NAME, DELAY_LENGTH);
		val.put(PARAMETERS_VALUE, "" + delayLength);
		db.replace(PARAMETERS_TABLE_NAME, null, val);
		db.close();
	}

	/**
	 * Fallback for a setting with no stored row: flip, mark frequency and delay come from IRWav
	 * constants, leading zero is 1 or 0 from IRWav's flag, gain is 100 and any other name gives 0.
	 */
	private int getDefault(String name) {
		int i = 0;
		if (name.equals(FLIP)) {
			i = IRWav.DEFAULT_FLIP_SIGNAL;
		} else if (name.equals(MARK_FREQ)) {
			i = IRWav.DEFAULT_MARK_FREQUENCY;
		} else if (name.equals(DELAY_LENGTH)) {
			i = IRWav.DEFAULT_DELAY_LENGTH;
		} else if (name.equals(LEADING_ZERO)) {
			if (IRWav.DEFAULT_LEADING_ZERO)
				i = 1;
		} else if (name.equals(GAIN)) {
			i = 100;
		}

		return i;
	}

	private synchronized int getIntParameter(String name) {
		SQLiteDatabase db = _dbHelper.getReadableDatabase();
		String sql = "SELECT * FROM " + PARAMETERS_TABLE_NAME + " WHERE "
				+ PARAMETERS_NAME + " = '" + name + "'";
		Cursor cur = db.rawQuery(sql, null);
		// Starts from the default and overwrites it only when a row exists; for example getGain
		// returns 100 until storeGain has been called once.
		int res = getDefault(name);

		cur.moveToFirst();
		if (cur.isAfterLast() == false) {
			res = cur.getInt(cur.getColumnIndex(PARAMETERS_VALUE));
		}

		cur.close();
		db.close();

		return res;
	}

	/**
	 * Each getter goes through getIntParameter, so every call opens and closes the database.
	 */
	public int getFlip() {
		return getIntParameter(FLIP);
	}

	public int getMarkFreq() {
		return getIntParameter(MARK_FREQ);
	}

	public int getDelayLength() {
		return getIntParameter(DELAY_LENGTH);
	}
	
	public int getLeadingZero() {
		return getIntParameter(LEADING_ZERO);
	}
	
	public int getGain() {
		return getIntParameter(GAIN);
	}

	/**
	 * Empties both tables, so afterwards every getter returns its default again.
	 */
	public synchronized void clear() {
		SQLiteDatabase db = _dbHelper.getWritableDatabase();
		db.delete(IRWAV_TABLE_NAME, null, null);
		db.delete(PARAMETERS_TABLE_NAME, null, null);
		db.close();
	}

	/**
	 * Removes cached waveforms only; stored parameters survive.
	 */
	public synchronized void clearWavs() {
		SQLiteDatabase db = _dbHelper.getWritableDatabase();
		db.delete(IRWAV_TABLE_NAME, null, null);
		db.close();
	}
	
	/**
	 * Joins the directory and file name with "/" exactly as DatabaseHelper does, so both point at
	 * the same file.
	 */
	private String getFullDbPath(String path)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(path);
		sb.append("/");
		sb.append(IRCache.DATABASE_NAME);
		return sb.toString();
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; closing the streams is left to the caller.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}
	
	/**
	 * Returns true after a full copy, and also when the source file does not exist, since there is
	 * nothing to move; returns false on any other exception, or on FileNotFoundException while the
	 * source exists, such as when the destination cannot be opened.
	 */
	@Override
	public boolean moveDatabaseToNewPath(String newPath)
	{
		try {
			InputStream in = new FileInputStream(getFullDbPath(sysSettings.getIRCacheDbPath()));
			OutputStream out = new FileOutputStream(getFullDbPath(newPath));
			copyFile(in, out);
			in.close();
			out.flush();
			out.close();
			
		} catch (FileNotFoundException e) {
			if (new File(getFullDbPath(sysSettings.getIRCacheDbPath())).exists()) {
				Log.w("MyTvRemote", "[EPGContentProvider]: DB copy error", e);
				return false;
			}
		} catch(Exception e) {
			Log.w("MyTvRemote", "[EPGContentProvider]: DB copy error", e);
			return false;
		}
		return true;
	}

	@Override
	public void setNewPath(String newPath) {
		// The old directory is read from SystemSettings below and is only overwritten on the last
		// line, so the deletions hit the old location; because the old file is deleted here,
		// moveDatabaseToNewPath has to run first.
		_dbHelper = new DatabaseHelper(Resolved.getContext(), newPath);
		try {
			String path = sysSettings.getIRCacheDbPath();
			File oldDbFileDb = new File(getFullDbPath(path));
			// SQLite's shared-memory and write-ahead-log companion files, removed with the main
			// file so nothing of the old database stays in that directory.
			File oldDbFileDb_shm = new File(path + "/" + IRCache.DATABASE_NAME + "-shm");
			File oldDbFileDb_wal = new File(path + "/" + IRCache.DATABASE_NAME + "-wal");
			if (oldDbFileDb.exists()) oldDbFileDb.delete();
			if (oldDbFileDb_shm.exists()) oldDbFileDb_shm.delete();
			if (oldDbFileDb_wal.exists()) oldDbFileDb_wal.delete();
		} catch (Exception e) {
			Log.w("MyTvRemote", "[IRCache]: Failed to delete old DB file", e);
		}
		sysSettings.setIRCacheDbPath(newPath);
	}

	@Override
	public long getDbSizeInBytes() {
		// Measures only the main file, not its -wal or -shm companions; File.length gives 0 when
		// the file is missing.
		File oldDbFile = new File(getFullDbPath(sysSettings.getIRCacheDbPath()));
		return oldDbFile.length();
	}

	private void alertSdFreeSpaceIfNeeded() {
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Opens irwav.db inside the given directory, the same path getFullDbPath builds.
		 */
		DatabaseHelper(Context context, String path) {
			super(context, new StringBuilder(String.valueOf(path)).append("/").append(DATABASE_NAME).toString(), null,
					DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " 
					+ IRWAV_TABLE_NAME
					+ " (" 
					+ IRWAV_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ IRWAV_DEVICE_TYPE + " VARCHAR(10)," 
					+ IRWAV_CODE_NAME + " VARCHAR(20)," 
					+ IRWAV_WAV + " BLOB);");

			db.execSQL("CREATE INDEX IF NOT EXISTS waves_deviceType ON " + IRWAV_TABLE_NAME + "(" + IRWAV_DEVICE_TYPE + ");");
			db.execSQL("CREATE INDEX IF NOT EXISTS waves_codeName ON " + IRWAV_TABLE_NAME + "(" + IRWAV_CODE_NAME + ");");

			// No store method sets _id, so the name primary key is what keeps settings unique.
			db.execSQL("CREATE TABLE IF NOT EXISTS " 
					+ PARAMETERS_TABLE_NAME
					+ " (" 
					+ PARAMETERS_ID + " INTEGER,"
					+ PARAMETERS_NAME + " TEXT," 
					+ PARAMETERS_VALUE + " INTEGER," 
					+ "PRIMARY KEY (" + PARAMETERS_NAME + "));");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS waves");
			onCreate(db);
		}
	}


}
