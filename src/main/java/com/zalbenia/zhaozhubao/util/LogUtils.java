/*
 * Static shortcuts for verbose, debug and error logging; each one passes the tag and message
 * straight to the matching Log method.
 */
package com.zalbenia.zhaozhubao.util;

import android.util.Log;

/**
 * Thin wrappers over android.util.Log, one per level the app uses.
 */
public class LogUtils {

    public static void logVerbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
