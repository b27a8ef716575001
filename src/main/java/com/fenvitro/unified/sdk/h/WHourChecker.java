/*
 * Reports whether at least the given number of hours, and at most a fixed 48 hours, has passed
 * since first launch.
 */
package com.fenvitro.unified.sdk.h;

import java.util.Locale;

public final class WHourChecker implements WRetentionChecker {
    public final int hours;
    public WHourChecker(final int hours) {
        this.hours = hours;
    }

    @Override
    public boolean isIntervalPassed(final long firstLaunchTime) {
        long currentTime = System.currentTimeMillis();
        long intervalTime = currentTime - firstLaunchTime;
        String intervalHours = String.format(Locale.getDefault(), "%1.2f", intervalTime / 3600000f) + "h";

        FenviTroHelper.logDebug("WRetentionHelper", "intervalHour: " + hours + "h, pass interval: " + intervalHours);
        // Both ends are included. Example: with hours 24, 30 h elapsed gives true, and 49 h gives
        // false whatever hours is.
        if (intervalTime >= hours * 60 * 60 * 1000
                && intervalTime <= 48 * 60 * 60 * 1000) {
            return true;
        } else {
            return false;
        }
    }
}
