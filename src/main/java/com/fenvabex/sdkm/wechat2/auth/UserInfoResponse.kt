/*
 * Holds one user profile parsed from a user-info response; absent text fields arrive as empty
 * strings and an absent sex as 0.
 */
package com.fenvabex.sdkm.wechat2.auth

data class UserInfoResponse(var openid: String?,
                            var nickname: String?,
                            var province: String?,
                            var city: String?,
                            var country: String?,
                            var headimgurl: String?,
                            var unionid: String?,
                            var sex: Int)
