/*
 * Reports whether the current moment falls on the day right after the first launch, counting whole
 * days since the epoch.
 */
package com.fenvitro.unified.sdk.h;

import android.text.format.Time;

import java.util.Locale;

public final class NatureDayChecker implements Day1Checker {
    @Override
    public boolean isIntervalPassed(final long firstLaunchTime) {
        Time firstTime = new Time();
        firstTime.set(firstLaunchTime);

        long currentTime = System.currentTimeMillis();

        Time currentTimeTime = new Time();
        currentTimeTime.set(currentTime);

        FenviTroHelper.logDebug("FenviTroHelper", String.format(Locale.getDefault(),
                "FirstTime: %d-%d-%d, CurrentTime: %d-%d-%d",
                firstTime.year, firstTime.month + 1, firstTime.monthDay,
                currentTimeTime.year, currentTimeTime.month + 1, currentTimeTime.monthDay));

        // Day numbers divide epoch milliseconds by 86,400,000, so days change at midnight UTC,
        // while the logged dates use the device time zone. Example: first launch on day 19,700 and
        // now day 19,701 gives a difference of 1, so true. Day 19,702 gives 2, so false.
        int firstLaunchDay = (int) (firstLaunchTime / 1000 / 60 / 60 / 24);
        int currentDay = (int) (currentTime / 1000 / 60 / 60 / 24);

        FenviTroHelper.logDebug("FenviTroHelper", "Since1970, FirstLaunch: " + firstLaunchDay + ", Current: " + currentDay);
        int differentDays = currentDay - firstLaunchDay;
        if (differentDays == 1) {
            FenviTroHelper.logDebug("FenviTroHelper", "differentDays: " + differentDays);
            return true;
        } else {
            FenviTroHelper.logDebug("FenviTroHelper", "differentDays: " + differentDays);
            return false;
        }
    }
}
