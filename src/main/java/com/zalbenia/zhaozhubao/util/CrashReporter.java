/*
 * Logs caught throwables at error level; report simply forwards to reportException.
 */
package com.zalbenia.zhaozhubao.util;

import android.content.Context;
import android.util.Log;

/**
 * Records caught exceptions. Both methods only write the stack trace to the log under the
 * calling context's class name.
 */
public class CrashReporter {
    private static final String TAG = "CrashReporter";

    public static void reportException(Context context, Throwable e) {
        // A null context logs with an empty message instead of throwing, and the throwable is
        // still passed to the log.
        Log.e(TAG, context == null ? "" : context.getClass().getSimpleName(), e);
    }

    public static void report(Context context, Throwable e) {
        reportException(context, e);
    }
}
