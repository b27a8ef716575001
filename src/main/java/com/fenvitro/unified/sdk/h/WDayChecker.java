/*
 * Reports whether exactly the given number of days has passed since first launch, counting whole
 * days since the epoch.
 */
package com.fenvitro.unified.sdk.h;

import android.text.format.Time;

import java.util.Locale;

public final class WDayChecker implements WRetentionChecker {
    public final int days;
    public WDayChecker(final int days) {
        this.days = days;
    }

    @Override
    public boolean isIntervalPassed(final long firstLaunchTime) {
        Time firstTime = new Time();
        firstTime.set(firstLaunchTime);

        long currentTime = System.currentTimeMillis();

        Time currentTimeTime = new Time();
        currentTimeTime.set(currentTime);

        FenviTroHelper.logDebug("WRetentionHelper", String.format(Locale.getDefault(),
                "FirstTime: %d-%d-%d, CurrentTime: %d-%d-%d",
                firstTime.year, firstTime.month + 1, firstTime.monthDay,
                currentTimeTime.year, currentTimeTime.month + 1, currentTimeTime.monthDay));

        // Days change at midnight UTC because epoch milliseconds are divided by 86,400,000, while
        // the logged dates use the device time zone. The match is exact: with days 7 and a first
        // launch on day 19,700, the result is true only on day 19,707.
        int firstLaunchDay = (int) (firstLaunchTime / 1000 / 60 / 60 / 24);
        int currentDay = (int) (currentTime / 1000 / 60 / 60 / 24);

        FenviTroHelper.logDebug("WRetentionHelper", "Since1970, FirstLaunch: " + firstLaunchDay + ", Current: " + currentDay);
        int differentDays = currentDay - firstLaunchDay;
        if (differentDays == days) {
            FenviTroHelper.logDebug("WRetentionHelper", "differentDays: " + differentDays);
            return true;
        } else {
            FenviTroHelper.logDebug("WRetentionHelper", "differentDays: " + differentDays);
            return false;
        }
    }
}
