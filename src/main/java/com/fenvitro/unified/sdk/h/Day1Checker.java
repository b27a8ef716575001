/*
 * Decides from a stored first launch time whether a Day 1 retention event is due.
 */
package com.fenvitro.unified.sdk.h;

public interface Day1Checker {
    boolean isIntervalPassed(long firstLaunchTime);
}
