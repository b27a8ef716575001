/*
 * Declares numeric SDK identifiers and an interface for checking app installation and sending
 * requests.
 */
package com.fenvabex.sdkm

const val SDK_WX = 1
const val SDK_QQ = 2
const val SDK_ALI = 3

interface ICoreApi<T> {
    fun isAppInstalled(): Boolean
    fun sendRequest(payReq: T)
}
