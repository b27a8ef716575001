/*
 * Reports whether the hours elapsed since first launch fall between the retention's start and end
 * counts, both ends included.
 */
package com.fenvitro.unified.sdk.h;

import com.fenvitro.unified.sdk.api.Day1Retention;

import java.util.Locale;

public final class HourIntervalChecker implements Day1Checker {

    public final Day1Retention retention;
    public HourIntervalChecker(final Day1Retention retention) {
        this.retention = retention;
    }

    @Override
    public boolean isIntervalPassed(final long firstLaunchTime) {
        long currentTime = System.currentTimeMillis();
        long intervalTime = currentTime - firstLaunchTime;
        String intervalHours = String.format(Locale.getDefault(), "%1.2f", intervalTime / 3600000f) + "h";

        FenviTroHelper.logDebug("FenviTroHelper", "intervalHour: " + retention.getStartCount() + "h, pass interval: " + intervalHours);
        // Example: with start 24 and end 48, 30 h elapsed is 108,000,000 ms. That lies between
        // 86,400,000 and 172,800,000, so the result is true, while 50 h gives false.
        if (intervalTime >= retention.getStartCount() * 60 * 60 * 1000
                && intervalTime <= retention.getEndCount() * 60 * 60 * 1000) {
            return true;
        } else {
            return false;
        }
    }
}
