/*
 * Log wrapper with one fixed tag that gates debug and info output on a global switch.
 */
package com.baidu.poly3.util;

import android.util.Log;

/**
 * The cashier's log. Debug lines are written only while sDebug is on (Cashier.Builder.debug).
 */
public class Logger {
    /**
     * Public and read on every call, so turning it on or off takes effect at once.
     */
    public static boolean sDebug = false;
    private static final String TAG = "PolyCashier";

    public static void d(String tag, String msg) {
        if (sDebug) {
            // String.valueOf turns a null message into "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        d(TAG, msg);
    }

    public static void info(String msg) {
        if (sDebug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    /**
     * Errors are always written, whatever sDebug says.
     */
    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg, Throwable th) {
        Log.e(TAG, String.valueOf(msg), th);
    }
}
