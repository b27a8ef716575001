package com.fenvitro.unified.antiaddiction.api;

import com.fenvitro.unified.sdk.api.FenviTro;

/**
 * The unified SDK's anti-addiction part; it ships with the unified SDK and carries its version.
 */
public final class AntiAddiction {

    public static String getSdkVersion() {
        return FenviTro.getSdkVersion();
    }
}
