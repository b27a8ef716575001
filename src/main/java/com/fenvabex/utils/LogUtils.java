/*
 * Sends messages to Logcat under the single tag Fenvabex, with one method per priority.
 */
package com.fenvabex.utils;

import android.util.Log;

/**
 * Logcat under one tag.
 */
public final class LogUtils {

    private static final String TAG = "Fenvabex";

    private LogUtils() {
    }

    public static void D(String msg) {
        // String.valueOf logs a null message as the text null.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void I(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void W(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void E(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
