/*
 * Wraps one named SharedPreferences file of the application, reached through ModuleProvider, with
 * typed put and get calls. Every put and the non-committing clear write through apply, so a read
 * in the same process sees the new value at once while the disk write may still be pending.
 */
package com.fenvabex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvabex.modules.ModuleProvider;

/**
 * SharedPreferences by name, for the application's context.
 */
public final class SPUtils {

    private static final String DEFAULT_NAME = "fenvabex_sp";

    private final SharedPreferences sp;

    private SPUtils(String name) {
        sp = ModuleProvider.get().getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        return getInstance(DEFAULT_NAME);
    }

    /**
     * Builds a new wrapper on each call. The preferences underneath come from the application
     * Context, so two wrappers with the same name read and write the same file.
     */
    public static SPUtils getInstance(String name) {
        return new SPUtils(name);
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    /**
     * An absent key reads as -1, so a stored -1 cannot be told apart from no value.
     */
    public long getLong(String key) {
        return getLong(key, -1L);
    }

    public long getLong(String key, long defaultValue) {
        return sp.getLong(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    /**
     * isCommit writes at once (commit), otherwise later (apply).
     */
    public void clear(boolean isCommit) {
        if (isCommit) {
            sp.edit().clear().commit();
        } else {
            sp.edit().clear().apply();
        }
    }
}
