package com.fenvabex.libmodumediation.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

public final class Validator {

    private Validator() {
    }

    /**
     * An ad id is valid when it is not empty.
     */
    public static boolean idIsValid(String id) {
        return !TextUtils.isEmpty(id);
    }

    /**
     * Whether the app is built debuggable.
     */
    public static boolean isApkInDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
