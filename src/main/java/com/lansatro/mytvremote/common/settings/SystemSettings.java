/*
 * Keeps one process-wide set of storage settings: a storage-mode flag and two database folder
 * paths, stored in the private "KEY_GLOBAL_PREFERENCES" preferences and cached in fields. It also
 * holds a free-space query on external storage, the time of the last low-space alert and a screen
 * width. getInstance lazily creates the single object, and init(Context) must run before any
 * method that touches mPreferences or sdStats, since both stay null until then. Each setter writes
 * its preference and then updates the cached field inside the same lock, so getters never see a
 * value that was not committed.
 */
package com.lansatro.mytvremote.common.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;

import com.lansatro.mytvremote.common.Constants;

/**
 * This is a utility class which will be used to persist and retrieve System
 * configuration settings
 */
public class SystemSettings {

    // This section holds keys for the features settings properties in the device preferences
    public static final String KEY_STORAGE_MODE_IS_INTERNAL = "KEY_STORAGE_MODE_IS_INTERNAL";
    public static final String KEY_DB_PATH_IR_CACHE = "KEY_DB_PATH_IR_CACHE";
    public static final String KEY_DB_PATH_EPG = "KEY_DB_PATH_EPG";

    /**
     * Created on the first getInstance call; that method is static synchronized, so concurrent
     * first calls still produce one instance.
     */
    private static SystemSettings mInstance = null;
    private SharedPreferences mPreferences = null;

    /**
     * Volatile so a thread reading it outside the lock sees the true value written at the end of
     * init.
     */
    public volatile boolean isInitiated = false;

    /**
     * Bound to the external storage root in init and refreshed on each getFreeSpaceOnSdInBytes
     * call.
     */
    private StatFs sdStats = null;

    /**
     * Default for both database paths when no path preference has been saved.
     */
    private String appFilesDir = null;

    private boolean isOnInternalStorage = true;
    private String mIRCacheDbPath = null;
    private String mEpgDbPath = null;


    // Keep track of last space alert
    private long mLastSdFreeSpaceAlert = 0;

    /**
     * Only ever grows; see setScreenWidth.
     */
    private int mScreenWidth = 0;


    private SystemSettings() {
    }

    public synchronized static SystemSettings getInstance() {
        if (mInstance == null) {
            mInstance = new SystemSettings();
        }

        return mInstance;
    }

    public void init(Context context) {
        synchronized (this) {
            // Makes init run once: later calls, even with a different Context, change nothing.
            if (!this.isInitiated) {
                sdStats = new StatFs(Environment.getExternalStorageDirectory().getPath());
                appFilesDir = context.getFilesDir().getPath();

                mPreferences = context.getSharedPreferences(Constants.KEY_GLOBAL_PREFERENCES, Activity.MODE_PRIVATE);

                // Missing keys fall back to internal mode and the app files folder; these defaults
                // are read but not written back.
                isOnInternalStorage = mPreferences.getBoolean(KEY_STORAGE_MODE_IS_INTERNAL, true);
                mIRCacheDbPath = mPreferences.getString(KEY_DB_PATH_IR_CACHE, appFilesDir);
                mEpgDbPath = mPreferences.getString(KEY_DB_PATH_EPG, appFilesDir);

                this.isInitiated = true;
            }
        }
    }

    /**
     * True only while the storage-mode key has never been stored, that is, until
     * setIsOnInternalStorage is first called, because init's default value is not persisted.
     */
    public boolean needToMoveOnExternalStorage() {
        if (mPreferences.contains(KEY_STORAGE_MODE_IS_INTERNAL)) {
            return false;
        }
        return true;
    }

    public long getFreeSpaceOnSdInBytes() {
        // Without restat the figures would stay those taken when init ran.
        sdStats.restat(Environment.getExternalStorageDirectory().getPath());
        // Both operands are cast to long before multiplying, since e.g. 1,000,000 blocks of 4096
        // bytes is 4,096,000,000 and would overflow int.
        return (long) sdStats.getAvailableBlocks() * (long) sdStats.getBlockSize();
    }

    public boolean getIsOnInternalStorage() {
        synchronized (this) {
            return isOnInternalStorage;
        }
    }

    public void setIsOnInternalStorage(boolean newStorageMode) {
        synchronized (this) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.remove(KEY_STORAGE_MODE_IS_INTERNAL);
            editor.putBoolean(KEY_STORAGE_MODE_IS_INTERNAL, newStorageMode);
            // commit writes synchronously, so the cached field below changes only after the
            // preference is saved.
            editor.commit();

            isOnInternalStorage = newStorageMode;
        }
    }

    public String getIRCacheDbPath() {
        synchronized (this) {
            return mIRCacheDbPath;
        }

    }

    public void setIRCacheDbPath(String newPath) {
        synchronized (this) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.remove(KEY_DB_PATH_IR_CACHE);
            editor.putString(KEY_DB_PATH_IR_CACHE, newPath);
            editor.commit();

            mIRCacheDbPath = newPath;
        }
    }

    public String getEpgDbPath() {
        synchronized (this) {
            return mEpgDbPath;
        }

    }

    public void setEpgDbPath(String newPath) {
        synchronized (this) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.remove(KEY_DB_PATH_EPG);
            editor.putString(KEY_DB_PATH_EPG, newPath);
            editor.commit();

            mEpgDbPath = newPath;
        }
    }

    /**
     * Stays 0 until setLastSdFreeSpaceAlertToNow stores the current epoch milliseconds.
     */
    public long getLastSdFreeSpaceAlert() {
        synchronized (this) {
            return mLastSdFreeSpaceAlert;
        }
    }

    public void setLastSdFreeSpaceAlertToNow() {
        synchronized (this) {
            mLastSdFreeSpaceAlert = System.currentTimeMillis();
        }
    }

    /**
     * @return The screen width in pixels of the device
     */
    public int getScreenWidth() {
        synchronized (this) {
            return mScreenWidth;
        }
    }

    /**
     * Sets the screen width in pixels of the device
     *
     * @param width The screen width in pixels of the device
     */
    public void setScreenWidth(int width) {
        synchronized (this) {
            // A smaller width is ignored, so the largest value seen wins: 1080 followed by 720
            // leaves 1080.
            if (width >= mScreenWidth) {
                mScreenWidth = width;
            }
        }
    }
}
