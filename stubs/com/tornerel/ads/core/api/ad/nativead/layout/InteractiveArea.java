package com.tornerel.ads.core.api.ad.nativead.layout;

/**
 * Stand-in for the TorneRel ads SDK (not served by any registry): which views of a native ad
 * layout take clicks.
 */
public class InteractiveArea {

    private final boolean all;

    private InteractiveArea(boolean all) {
        this.all = all;
    }

    /** Every view of the ad takes clicks. */
    public static InteractiveArea All() {
        return new InteractiveArea(true);
    }

    public boolean isAll() {
        return all;
    }
}
