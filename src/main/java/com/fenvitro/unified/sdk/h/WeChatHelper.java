package com.fenvitro.unified.sdk.h;

import com.tencent.mm.opensdk.constants.Build;

/**
 * Reads the WeChat open SDK bundled with the app.
 */
public final class WeChatHelper {

    /**
     * The WeChat SDK's own version name, e.g. "android 6.8.34".
     */
    public static String getSdkVersion() {
        return Build.SDK_VERSION_NAME;
    }
}
