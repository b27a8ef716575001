/*
 * Decides from a stored first launch time whether the W retention event is due.
 */
package com.fenvitro.unified.sdk.h;

public interface WRetentionChecker {
    boolean isIntervalPassed(long firstLaunchTime);
}
