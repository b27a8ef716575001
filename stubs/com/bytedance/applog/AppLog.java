package com.bytedance.applog;

import android.util.Log;

/**
 * Stand-in for the AppLog analytics SDK (not served by any registry): events are logged under the
 * tag "AppLog" and handed to the logger set with setLogger.
 */
public class AppLog {

    private static ILogger sLogger;

    public static void setLogger(ILogger logger) {
        sLogger = logger;
    }

    public static void onEventV3(String event) {
        Log.i("AppLog", "onEventV3: " + event);
        if (sLogger != null) {
            sLogger.log("onEventV3: " + event, null);
        }
    }

    public static String getAbSdkVersion() {
        return "";
    }
}
