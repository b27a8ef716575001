/*
 * Holds one token grant; expires_in is in seconds and request_time in milliseconds, which
 * TokenStore adds to find expiry.
 */
package com.fenvabex.sdkm.wechat2.auth

data class AuthAccessTokenData(var access_token: String?,
                               var refresh_token: String?,
                               var openid: String?,
                               var scope: String?,
                               var expires_in: Int,    //秒
                               var request_time: Long) //ms
