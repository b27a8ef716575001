/*
 * A video-interstitial config that holds no options: its builder takes no settings, and the built
 * config exposes nothing beyond NetworkConfig.
 */
package com.tornerel.ads.mediation.networkconfig;

import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfig;

public class MintegralVideoInterstitialConfig extends NetworkConfig {
    private static final String TAG = "MintegralVideoInterstitialConfig";

    private Builder mBuilder;

    /**
     * The builder's constructor is private, so this static factory is the only way to obtain a
     * builder.
     */
    public static Builder Builder() {
        return new Builder();
    }

    private MintegralVideoInterstitialConfig(Builder builder) {
        mBuilder = builder;
    }


    public static class Builder {
        private Builder() {
        }

        public MintegralVideoInterstitialConfig build() {
            return new MintegralVideoInterstitialConfig(this);
        }
    }
}
