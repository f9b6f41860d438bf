package com.lansatro.mytvremote.common;

/**
 * Common Constants
 */
public class Constants {
    public static final String TAG = "MyTvRemote";

    // Time delay between notifications of SD free space low
    public static final long SD_FREE_SPACE_ALERT_DELAY = 10000;

    public static final long TWITTER_UPDATE_DELAY_MS = 2000;

    /**
     * Sizes are in bytes: 5 * 1024 * 1024 is 5,242,880 bytes (5 MiB); the EPG estimate is 7 MiB
     * and the buffer 1 MiB.
     */
    public static final long STORAGE_AVERAGE_SIZE_IR_DB = 5 * 1024 * 1024;
    public static final long STORAGE_AVERAGE_SIZE_EPG_DB = 7 * 1024 * 1024;
    public static final long STORAGE_FREE_SPACE_BUFFER = 1 * 1024 * 1024;

    // Files storage location
    public static final String SD_CARD_SUB_FOLDER = "/.lansatro";

    // Global preferences key
    public static final String KEY_GLOBAL_PREFERENCES = "KEY_GLOBAL_PREFERENCES";
}
