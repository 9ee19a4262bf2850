package com.xiyou.sdk.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Replacement for the maker's UI executor (not served): runs the task on the main thread.
 */
public class AndroidUiExecutorUtils {

    public static void execute(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
