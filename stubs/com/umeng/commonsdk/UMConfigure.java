package com.umeng.commonsdk;

/**
 * Stand-in for the Umeng common SDK (not served by any registry): debug logging is off.
 */
public class UMConfigure {

    public static boolean isDebugLog() {
        return false;
    }
}
