/*
 * Holds banner options for the network, built through a nested Builder; the one option read back
 * is whether a close button may be shown. The config keeps the builder itself, so its getter reads
 * the builder's current field.
 */
package com.tornerel.ads.mediation.networkconfig;

import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfig;
import com.tornerel.ads.core.api.utils.LogUtil;

public class MintegralBannerConfig extends NetworkConfig {
    private static final String TAG = "MintegralBannerConfig";

    private Builder mBuilder;

    public static Builder Builder() {
        return new Builder();
    }

    private MintegralBannerConfig(Builder builder) {
        mBuilder = builder;
    }

    public boolean isAllowShowCloseBtn() {
        return mBuilder.mAllowShowCloseBtn;
    }

    /**
     * Returns a fixed false, the same value the builder field holds until setAllowShowCloseBtn is
     * called.
     */
    public static boolean isAllowShowCloseBtnDefault() {
        return false;
    }


    public static class Builder {
        private boolean mAllowShowCloseBtn;

        private Builder() {
        }

        public Builder setAllowShowCloseBtn(boolean allowShowCloseBtn) {
            mAllowShowCloseBtn = allowShowCloseBtn;
            LogUtil.d(TAG, "setAllowShowCloseBtn: " + allowShowCloseBtn);
            return this;
        }

        public MintegralBannerConfig build() {
            return new MintegralBannerConfig(this);
        }
    }
}
