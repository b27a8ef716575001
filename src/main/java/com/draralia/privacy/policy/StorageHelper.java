package com.draralia.privacy.policy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the pages' id and each page's ETag.
 */
public class StorageHelper {
    private static StorageHelper sInstance;
    private final SharedPreferences mPrefs;

    private StorageHelper(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences("privacy_policy", Context.MODE_PRIVATE);
    }

    public static synchronized StorageHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new StorageHelper(context);
        }
        return sInstance;
    }

    public String getId() {
        return mPrefs.getString("id", null);
    }

    public void putId(String id) {
        mPrefs.edit().putString("id", id).apply();
    }

    public String getETag(Tag tag) {
        return mPrefs.getString("etag_" + tag.name(), null);
    }

    public void putETag(Tag tag, String etag) {
        mPrefs.edit().putString("etag_" + tag.name(), etag).apply();
    }
}
