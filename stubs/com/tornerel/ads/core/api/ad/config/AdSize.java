package com.tornerel.ads.core.api.ad.config;

/**
 * Stand-in for the TorneRel ads SDK (not served by any registry): the size, in dp, an express
 * (template) ad is asked for.
 */
public class AdSize {

    private final float width;
    private final float height;

    public AdSize(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
