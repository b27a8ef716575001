package com.tornerel.ads.core.api.ad.interaction;

/**
 * Stand-in for the TorneRel ads SDK (not served by any registry): told when an ad view is seen.
 */
public class SimpleImpressionListener {

    public void onImpression() {
    }
}
