package com.mintegral.msdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for the Mintegral ad SDK (not served by any registry): its start. It starts with an app
 * id and an app key (both needed); handlers and bid managers answer only once it has started.
 * Logs under the tag "Mintegral".
 */
public class MIntegralSDK {

    public static final String SDK_VERSION = "10.9.02";
    public static final String TAG = "Mintegral";

    private static boolean sStarted;

    public static void init(Context context, String appId, String appKey) {
        sStarted = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
        Log.i(TAG, "init " + appId + (sStarted ? ": started" : ": app id or app key missing"));
    }

    public static boolean isInitialized() {
        return sStarted;
    }
}
