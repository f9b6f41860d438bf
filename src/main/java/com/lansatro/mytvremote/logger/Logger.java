package com.lansatro.mytvremote.logger;

import android.util.Log;

import com.lansatro.mytvremote.common.Constants;

/**
 * This class is dedicated to unify all logging mechanism.
 * It will enforce a common proper way to log through the different methods.
 *
 */
public class Logger {

    /**
     * Print a log message 'D' - debug level
     * @param e the exception. set to null if not thrown
     * @param TAG the class name (not used, the common tag is used instead)
     * @param MSG the message to be printed in the log
     */
    public static void d(Exception e, String TAG, String MSG) {
        // The TAG argument is ignored; every message is logged under Constants.TAG. The stack
        // trace goes through printStackTrace to standard error, not through Log.
        Log.d(Constants.TAG, MSG);
        if (e != null) {
            e.printStackTrace();
        }
    }

    /**
     * Print a log message 'W' - warning level
     * @param e the exception. set to null if not thrown
     * @param TAG the class name (not used, the common tag is used instead)
     * @param MSG the message to be printed in the log
     */
    public static void w(Exception e, String TAG, String MSG) {
        // Same behaviour as d, at warning level.
        Log.w(Constants.TAG, MSG);
        if (e != null) {
            e.printStackTrace();
        }
    }

    /**
     * Print a log message 'E' - error level
     * @param e the exception. set to null if not thrown
     * @param TAG the class name (not used, the common tag is used instead)
     * @param MSG the message to be printed in the log
     */
    public static void e(Exception e, String TAG, String MSG) {
        // Same behaviour as d, at error level.
        Log.e(Constants.TAG, MSG);
        if (e != null) {
            e.printStackTrace();
        }
    }
}
