package com.xiyou.sdk.common.utils;

import android.util.Log;

/**
 * Replacement for the maker's log helper (not served): writes to android.util.Log.
 */
public class LogUtils {

    private static final String TAG = "xiyou_log";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
