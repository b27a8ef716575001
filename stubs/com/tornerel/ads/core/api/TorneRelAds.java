package com.tornerel.ads.core.api;

/**
 * Stand-in for the TorneRel ads SDK's entry (not served by any registry): the version it reports.
 */
public class TorneRelAds {

    public static String getSdkVersion() {
        return "standin";
    }
}
