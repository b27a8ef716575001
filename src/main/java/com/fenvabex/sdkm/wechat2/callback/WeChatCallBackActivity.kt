/*
 * Receives the intents WeChat sends back, lets the SDK parse them, and forwards each request or
 * response to the callback held in the companion. appId and sCallBack are read statically, so they
 * need to be set before this activity starts.
 */
package com.fenvabex.sdkm.wechat2.callback

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

open class WeChatCallBackActivity : Activity(), IWXAPIEventHandler {

    /**需要初始化的参数*/
    companion object{
        var sCallBack:IWeChatCallBack?=null
        var appId:String?=null
    }

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("fenvabex-sdkm", "WxCallBackActivity#onCreate")
        val rootView = FrameLayout(this)
        rootView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setContentView(rootView)

        api = WXAPIFactory.createWXAPI(this, appId)
        try {
            // If parsing the intent throws, the error is only printed and the activity stays open.
            api.handleIntent(intent, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        sCallBack=null
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that getIntent returns the one being handled.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        sCallBack?.onReq(req)
    }

    override fun onResp(resp: BaseResp?) {
        sCallBack?.onResp(resp)
        // Closes after every response, whatever its error code, which leads to onDestroy clearing
        // sCallBack.
        finish()
    }
}
