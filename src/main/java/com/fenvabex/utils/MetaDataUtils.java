package com.fenvabex.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.fenvabex.modules.ModuleProvider;

/**
 * Reads the application's manifest meta-data.
 */
public final class MetaDataUtils {

    private MetaDataUtils() {
    }

    private static Bundle metaData() {
        Context context = ModuleProvider.get().getApplication();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The value when it is a string, else null.
     */
    public static String getStringValue(String key) {
        Bundle data = metaData();
        if (data == null) {
            return null;
        }
        Object value = data.get(key);
        return value instanceof String ? (String) value : null;
    }

    /**
     * The value of any type as text (a number given in the manifest becomes its digits), or "" when
     * absent.
     */
    public static String getValueCaseToString(String key) {
        Bundle data = metaData();
        Object value = data == null ? null : data.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
