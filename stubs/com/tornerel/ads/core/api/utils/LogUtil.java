package com.tornerel.ads.core.api.utils;

import android.util.Log;

/**
 * Stand-in for the TorneRel ads SDK (not served by any registry): its debug log.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
