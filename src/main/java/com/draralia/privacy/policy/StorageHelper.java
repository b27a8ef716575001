/*
 * Stores the agreement pages' id and one ETag per Tag in a private preferences file named
 * privacy_policy. Each getInstance returns a new wrapper, but every wrapper points at the same
 * file. Writes use apply, so a read made right after a write already sees the new value.
 */
package com.draralia.privacy.policy;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the pages' id and each page's ETag. Every instance reads and writes the same preferences.
 */
public class StorageHelper {
    private final SharedPreferences mPrefs;

    private StorageHelper(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences("privacy_policy", Context.MODE_PRIVATE);
    }

    public static StorageHelper getInstance(Context context) {
        return new StorageHelper(context);
    }

    public String getId() {
        return mPrefs.getString("id", null);
    }

    public void putId(String id) {
        mPrefs.edit().putString("id", id).apply();
    }

    public String getETag(Tag tag) {
        // Keyed by the enum constant's name, so renaming a constant loses its stored ETag. Null
        // means nothing is stored yet.
        return mPrefs.getString("etag_" + tag.name(), null);
    }

    public void putETag(Tag tag, String etag) {
        mPrefs.edit().putString("etag_" + tag.name(), etag).apply();
    }
}
