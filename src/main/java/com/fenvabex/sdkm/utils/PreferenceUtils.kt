/*
 * Thin wrapper over one private SharedPreferences file named fenvabex_sdkm. Each call looks the
 * file up again through the Context it is given.
 */
package com.fenvabex.sdkm.utils

import android.content.Context

/**
 * The sdkm module's values in the app's SharedPreferences.
 */
object PreferenceUtils {

    private const val NAME = "fenvabex_sdkm"

    private fun prefs(context: Context) = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun hasKey(context: Context, key: String): Boolean = prefs(context).contains(key)

    fun putString(context: Context, key: String, value: String) {
        prefs(context).edit().putString(key, value).apply()
    }

    /**
     * Null when the key is absent. hasKey tells an absent key apart from a stored value.
     */
    fun getString(context: Context, key: String): String? = prefs(context).getString(key, null)
}
