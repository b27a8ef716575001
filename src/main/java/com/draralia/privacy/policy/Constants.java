package com.draralia.privacy.policy;

import android.content.Context;

public class Constants {

    /** The address of the pages' current id, next to the pages under BuildConfig.DOMAIN. */
    public static String getIDUrl(Context context) {
        return BuildConfig.DOMAIN + "/" + context.getPackageName() + "/id";
    }
}
