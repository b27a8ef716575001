package com.appsflyer.lvl;

import android.content.Context;

/**
 * Stand-in for AppsFlyer's optional Google Play licensing add-on (not on the class path). The
 * AppsFlyer SDK calls it inside a catch-all; on a device without the add-on that call just fails,
 * but the JVM under Robolectric must find these types to load the SDK's event code at all. Here,
 * as on a device without Play licensing, every check fails.
 */
public class AppsFlyerLVL {

    public interface resultListener {
        void onLvlResult(String signedData, String signature);

        void onLvlFailure(Exception e);
    }

    public static void checkLicense(long nonce, Context context, resultListener listener) {
        listener.onLvlFailure(new Exception("no licensing service"));
    }
}
