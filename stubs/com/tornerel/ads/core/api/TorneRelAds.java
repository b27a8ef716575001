package com.tornerel.ads.core.api;

/**
 * Stand-in for the TorneRel ads SDK's entry (not served by any registry): the version it reports,
 * and the switch a test turns on to make the next ad loads fail.
 */
public class TorneRelAds {

    private static int failingLoads;

    public static String getSdkVersion() {
        return "standin";
    }

    /** The next count loads of any ad answer onAdFailedToLoad instead of a fill. */
    public static void failNextLoads(int count) {
        failingLoads = count;
    }

    /** Used by the ads on each load: whether this load fails. */
    public static boolean takeLoadFailure() {
        if (failingLoads > 0) {
            failingLoads--;
            return true;
        }
        return false;
    }
}
