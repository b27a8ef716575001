/*
 * Holds an error code, defaulting to 0, and its message text.
 */
package com.fenvabex.sdkm.wechat2.auth

data class AuthErrorResponse(var errorCode: Int = 0,
                             var errmsg: String?)
