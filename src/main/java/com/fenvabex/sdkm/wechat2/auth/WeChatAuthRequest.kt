/*
 * Drives a WeChat login from request to user profile. execute registers this object with
 * WeChatCallBackActivity and sends a SendAuth request. A successful reply in onResp is handed to
 * the caller as a JSON string holding appid and code. The caller then passes that code to
 * getAccessTokenAndGetUserInfo, or stored token data to refreshTokenAndGetUserInfo. Both fetch a
 * token on the IO dispatcher, save it through TokenStore and chain into getUserInfo, and results
 * reach the shared callback field.
 */
package com.fenvabex.sdkm.wechat2.auth

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.fenvabex.sdkm.utils.HttpUtils
import com.fenvabex.sdkm.wechat2.BaseRequest
import com.fenvabex.sdkm.wechat2.callback.IWeChatCallBack
import com.fenvabex.sdkm.wechat2.callback.WeChatCallBackActivity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class WeChatAuthRequest(
    private val appLabel: String,
    context: Context,
    cScope: CoroutineScope
) : BaseRequest(context, cScope), IWeChatCallBack {

    /**
     * AppId from WeChat.
     */
    lateinit var appId: String

    /**
     * appId is lateinit and read in onResp, so it must be set before the request goes out;
     * registering as sCallBack lets the callback activity route WeChat's reply back here.
     */
    override fun execute(api: IWXAPI, appId: String) {
        this.appId = appId

        WeChatCallBackActivity.sCallBack = this
        sendWeChatReq(api)
    }

    /**
     * Request WeChat to get authorization code.
     */
    private fun sendWeChatReq(api: IWXAPI) {
        Log.d("studio-sdkm", "Start request authorization form WeChat.")

        // 发送请求
        val req = SendAuth.Req().apply { scope = "snsapi_userinfo" }
        // A true result only means the request was handed to WeChat; the real outcome arrives
        // later through onResp.
        val result = api.sendReq(req)
        if (!result) {
            Log.w("studio-sdkm", "wechat send request return false.")
            // Called on the caller's thread, not switched to Main like the network failures below.
            callback?.onCallBack(-1)
        }
    }

    /**
     * Requests coming from WeChat get no handling beyond the base class.
     */
    override fun onReq(req: BaseReq?) {
        super.onReq(req)
    }

    override fun onResp(resp: BaseResp?) {
        super.onResp(resp)

        // Get authorization code successful.
        if (resp?.errCode == BaseResp.ErrCode.ERR_OK && resp.type == ConstantsAPI.COMMAND_SENDAUTH) {
            // The cast holds because the condition above checked the type is COMMAND_SENDAUTH;
            // error or cancelled replies fall through and send no callback at all.
            val authCode = (resp as SendAuth.Resp).code
            Log.d("studio-sdkm", "auth code received.")
            // Built by templating, so appId "wx1" and code "abc" give
            // {"appid":"wx1","code":"abc"}; values are not escaped.
            callback?.onCallBack("{\"appid\":\"$appId\",\"code\":\"$authCode\"}")
        }
    }

    /**
     * Refresh the access token, then fetch the user information.
     *
     * @param appId wx app id
     * @param tokenData token data
     */
    suspend fun refreshTokenAndGetUserInfo(appId: String, tokenData: AuthAccessTokenData) {
        Log.d("studio-sdkm", "Start refresh access token.")
        withContext(Dispatchers.IO) {
            val url = ("https://api.weixin.qq.com/sns/oauth2/refresh_token?" +
                    "appid=" + appId + "&" +
                    "grant_type=refresh_token&" +
                    "refresh_token=" + tokenData.refresh_token)
            val callbackData =
                AuthDataParser.getAccessToken(HttpUtils.request(url, "GET"))
            // Only token data is stored and continues to the profile fetch; any other parser
            // result is passed to the caller as is.
            if (callbackData is AuthAccessTokenData) {
                TokenStore.storeAccessToken(context, callbackData)
                getUserInfo(callbackData)
            } else {
                withContext(Dispatchers.Main) { callback?.onCallBack(callbackData) }
            }
        }
    }

    /**
     * Authorization code if successfully got, to fetch the user information
     *
     * @param code authorization code
     */
    suspend fun getAccessTokenAndGetUserInfo(code: String) {
        Log.d("studio-sdkm", "Start get access token.")
        // A missing code fails at once with -1, before any network call or dispatcher switch.
        if (TextUtils.isEmpty(code)) {
            Log.w("studio-sdkm", "get access_token failed, code is null.")
            callback?.onCallBack(-1)
            return
        }
        withContext(Dispatchers.IO) {
            val url = ("https://openid.sdk-server.example/getuserinfo?" +
                    "param=" + code + "&" +
                    "appid=" + appLabel + "&" +
                    "platform=weixin2.0")
            // The code is masked so it never appears in the log.
            Log.d("studio-sdkm", url.replace(code, "***"))
            //访问自己服务器
            val data = HttpUtils.request(url, "GET")
            // The reply carries the access token and openid: only whether it came is logged.
            Log.d("studio-sdkm", "server callback " + (if (data == null) "is null." else "received."))
            val jsonData: String?
            if (data == null) {
                Log.w("studio-sdkm", "get access_token failed, server callbck is null.")
                withContext(Dispatchers.Main) { callback?.onCallBack(-1) }
                return@withContext
            } else {
                // A body that is not JSON counts as a failure, like a missing "rt".
                val jsonObj = try { JSONObject(data) } catch (e: JSONException) { JSONObject() }
                // A missing "rt" defaults to -100, so only an explicit 0 lets the flow continue;
                // for example {"rt":0,"msg":"..."} proceeds, {"rt":5} reports -1.
                val errorCode = jsonObj.optInt("rt", -100)
                if (errorCode != 0) {
                    Log.w("studio-sdkm", "get access_token failed, callback error [$errorCode].")
                    withContext(Dispatchers.Main) { callback?.onCallBack(-1) }
                    return@withContext
                }
                // The token payload comes nested as a string under "msg" and is parsed a second
                // time below.
                jsonData = jsonObj.optString("msg")
            }
            // 从服务器响应中解析access_token
            val callbackData = AuthDataParser.getAccessToken(jsonData)
            if (callbackData is AuthAccessTokenData) {
                // Saved before the profile request so the token survives even if that request
                // fails.
                TokenStore.storeAccessToken(context, callbackData)
                getUserInfo(callbackData)
            } else {
                withContext(Dispatchers.Main) {
                    callback?.onCallBack(callbackData)
                }
            }
        }
    }

    /**
     * After token get correctly, try obtain user info.
     *
     * @param accessTokenData token infomation after authorized.
     */
    suspend fun getUserInfo(accessTokenData: AuthAccessTokenData) {
        Log.d("studio-sdkm", "Start get user info.")
        withContext(Dispatchers.IO) {
            val url = ("https://api.weixin.qq.com/sns/userinfo?" +
                    "access_token=" + accessTokenData.access_token + "&" +
                    "openid=" + accessTokenData.openid)
            val data = HttpUtils.request(url, "GET")
            // No error branch here: whatever the parser returns for the reply, including a null
            // body, is delivered to the caller.
            val callbackData = AuthDataParser.getUserInfo(data)
            withContext(Dispatchers.Main) {
                callback?.onCallBack(callbackData)
            }
        }
    }

    interface Callback {
        /**
         * resp is -1 on failures, the JSON string from onResp, or an object produced by
         * AuthDataParser.
         */
        fun onCallBack(resp: Any?)
    }

    /** Callback */
    var callback: Callback? = null

}
