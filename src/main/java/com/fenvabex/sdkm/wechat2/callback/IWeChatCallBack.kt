/*
 * Defines the callback that WeChat SDK events are passed to. By default, requests are ignored and
 * responses are only logged by their error code, so an implementer overrides onResp to act on a
 * result.
 */
package com.fenvabex.sdkm.wechat2.callback

import android.util.Log

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp

interface IWeChatCallBack {

    /**WeChat返回请求时的回调*/
    fun onReq(req: BaseReq?) {}

    /**WeChat返回的结果回调*/
    fun onResp(resp: BaseResp?) {
        resp?.let {
            // A null response is skipped. Any error code other than these four is logged with its
            // raw number.
            when (it.errCode) {
                BaseResp.ErrCode.ERR_AUTH_DENIED -> Log.w("fenvabex-sdkm", "request error, auth denied.")
                BaseResp.ErrCode.ERR_OK -> Log.d("fenvabex-sdkm", "request success.")
                BaseResp.ErrCode.ERR_UNSUPPORT -> Log.w("fenvabex-sdkm", "request error, unsupport.")
                BaseResp.ErrCode.ERR_USER_CANCEL -> Log.w("fenvabex-sdkm", "request error, user cancel.")
                else -> Log.w("fenvabex-sdkm", "request error, unknow error. (${resp.errCode})")
            }
        }
    }
}
