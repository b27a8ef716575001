/*
 * Holds one process-wide WeChat API registered for an app id and forwards requests to it.
 * initialize must run first; otherwise the lateinit fields throw on any later call. Requests
 * execute only when the WeChat client is installed, else a short toast is shown.
 */
package com.fenvabex.sdkm.wechat2

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.fenvabex.sdkm.Constants
import com.fenvabex.sdkm.ICoreApi
import com.fenvabex.sdkm.wechat2.callback.WeChatCallBackActivity
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WeChatApiImp : ICoreApi<BaseRequest> {
    private lateinit var api: IWXAPI
    private lateinit var context: Context
    private lateinit var appId:String

    fun initialize(context: Context, appId: String) {
        // The application context is kept so the singleton does not hold an activity.
        this.context = context.applicationContext
        this.appId = appId
        api = WXAPIFactory.createWXAPI(context, appId).apply {
            registerApp(appId)
        }
        WeChatCallBackActivity.appId = appId
    }

    override fun isAppInstalled(): Boolean {
        return api.isWXAppInstalled
    }

    override fun sendRequest(payReq: BaseRequest) {
        Log.d(Constants.TAG, "WeChat client installed ${api.isWXAppInstalled}")
        if (api.isWXAppInstalled) {
            payReq.execute(api, appId)
        } else {
            Toast.makeText(context, "此设备未安装微信客户端，请安装后再试。", Toast.LENGTH_SHORT).show()
        }
    }
}
