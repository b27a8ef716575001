/*
 * Sends AppLog library log messages and throwables to Android's debug log under one fixed tag.
 */
package com.fenvitro.unified.sdk.h;

import android.util.Log;

import com.bytedance.applog.ILogger;

public final class RangersLogger implements ILogger {

    @Override
    public void log(final String msg, final Throwable throwable) {
        Log.d("RangersAppLogHelper", msg, throwable);
    }
}
