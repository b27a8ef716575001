package com.fenvabex.sdkm.wechat2.auth

import android.util.Log

import org.json.JSONException
import org.json.JSONObject

object AuthDataParser {

    /**
     * Returns AuthAccessTokenData on success, or the Int -2 when the response is null, not JSON or
     * has errcode, so callers must type-check the result.
     */
    fun getAccessToken(response: String?): Any? {
        if (response == null) {
            Log.w("fenvabex-sdkm", "Get or refresh accesstoken failed, callback is null.")
            return -2
        }
        // Text that is not JSON is a failure too. Missing keys become empty strings or 0.
        val json = try { JSONObject(response) } catch (e: JSONException) { return -2 }
        if (json.has("errcode")) {
            Log.w("fenvabex-sdkm", "Get or refresh accesstoken failed, errorcode=[${json.optInt("errcode")}]")
            return -2
        }
        Log.d("fenvabex-sdkm", "Parse access token success.")
        // request_time is the local clock at parse time, the base for expiry checks.
        return AuthAccessTokenData(json.optString("access_token"),
                json.optString("refresh_token"),
                json.optString("openid"),
                json.optString("scope"),
                json.optInt("expires_in"),
                System.currentTimeMillis())
    }

    /**
     * Same contract as getAccessToken, but failure returns -3.
     */
    fun getUserInfo(response: String?): Any? {
        if (response == null) {
            Log.w("fenvabex-sdkm", "Get user info failed, server callbck is null.")
            return -3
        }
        val json = try { JSONObject(response) } catch (e: JSONException) { return -3 }
        if (json.has("errcode")) {
            Log.w("fenvabex-sdkm", "Get user info failed, errorcode=[${json.optInt("errcode")}]")
            return -3
        }
        Log.d("fenvabex-sdkm", "Get user info success.")
        return UserInfoResponse(json.optString("openid"),
                json.optString("nickname"),
                json.optString("province"),
                json.optString("city"),
                json.optString("country"),
                json.optString("headimgurl"),
                json.optString("unionid"),
                json.optInt("sex"))
    }

}
