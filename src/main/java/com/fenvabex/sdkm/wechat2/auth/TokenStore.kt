/*
 * Keeps one token record as JSON text under the preference key "access_token". Writing replaces
 * it; readers parse it again on every call, return null or report expired when it is absent, and
 * throw JSONException if it is not valid JSON.
 */
package com.fenvabex.sdkm.wechat2.auth

import android.content.Context

import com.fenvabex.sdkm.utils.PreferenceUtils

import java.util.Calendar
import java.util.TimeZone

import org.json.JSONException
import org.json.JSONObject

/**
 * 执行Access Token的存储和查询
 */
internal object TokenStore {

    /**
     * Checks only that the key exists, not that its text parses or is unexpired.
     */
    fun tokenStored(context: Context): Boolean = PreferenceUtils.hasKey(context, "access_token")

    fun storeAccessToken(context: Context, data: AuthAccessTokenData) {
        val text = """
{
  "access_token": "${data.access_token}",
  "expires_in": ${data.expires_in},
  "refresh_token": "${data.refresh_token}",
  "openid": "${data.openid}",
  "scope": "${data.scope}",
  "request_time": ${data.request_time}}""".trimIndent()
        PreferenceUtils.putString(context, "access_token", text)
    }

    @Throws(JSONException::class)
    fun getAccessToken(context: Context): AuthAccessTokenData? {
        val text = PreferenceUtils.getString(context, "access_token")
        text?.let { return parseData(it) }
        return null
    }

    @Throws(JSONException::class)
    fun accessTokenOverdue(context: Context): Boolean {
        // Example: request_time 1,000,000 and expires_in 7200 make the token overdue from
        // 8,200,000 ms on.
        getAccessToken(context)?.let { return System.currentTimeMillis() >= it.request_time + it.expires_in * 1000 }
        return true
    }

    @Throws(JSONException::class)
    fun refreshTokenOverdue(context: Context): Boolean {
        getAccessToken(context)?.let {
            val calendar = Calendar.getInstance()
            // GMT+8 has no daylight saving, so adding 30 days moves the time by exactly
            // 2,592,000,000 ms.
            calendar.timeZone = TimeZone.getTimeZone("GMT+8:00")
            calendar.timeInMillis = it.request_time
            // refresh token is valid for 30 days
            calendar.add(Calendar.DATE, 30)
            return System.currentTimeMillis() >= calendar.timeInMillis
        }
        return true
    }

    @Throws(JSONException::class)
    private fun parseData(text: String): AuthAccessTokenData {
        // expires_in and request_time fall back to 0 when absent, so such a record reads as
        // overdue.
        val json = JSONObject(text)
        return AuthAccessTokenData(json.optString("access_token"),
                json.optString("refresh_token"),
                json.optString("openid"),
                json.optString("scope"),
                json.optInt("expires_in"),
                json.optLong("request_time"))
    }

}
