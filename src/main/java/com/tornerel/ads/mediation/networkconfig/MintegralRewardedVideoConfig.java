/*
 * A rewarded-video config that holds no options: its builder takes no settings, and the built
 * config exposes nothing beyond NetworkConfig.
 */
package com.tornerel.ads.mediation.networkconfig;

import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfig;

public class MintegralRewardedVideoConfig extends NetworkConfig {
    private static final String TAG = "MintegralRewardedVideoConfig";

    private Builder mBuilder;

    /**
     * The builder's constructor is private, so this static factory is the only way to get a
     * builder.
     */
    public static Builder Builder() {
        return new Builder();
    }

    private MintegralRewardedVideoConfig(Builder builder) {
        mBuilder = builder;
    }


    public static class Builder {
        private Builder() {
        }

        public MintegralRewardedVideoConfig build() {
            return new MintegralRewardedVideoConfig(this);
        }
    }
}
