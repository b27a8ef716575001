/*
 * Abstract WeChat request run with a supplied IWXAPI and app id, carrying a coroutine scope.
 */
package com.fenvabex.sdkm.wechat2

import android.content.Context
import com.tencent.mm.opensdk.openapi.IWXAPI
import kotlinx.coroutines.CoroutineScope

abstract class BaseRequest (val context: Context, protected val cScope: CoroutineScope) {
    abstract fun execute(api: IWXAPI, appId: String)
}
