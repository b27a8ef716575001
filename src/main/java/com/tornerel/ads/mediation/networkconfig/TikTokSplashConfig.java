/*
 * Holds TikTok splash settings as a NetworkConfig built through the static Builder() factory. The
 * config keeps the builder itself instead of copying its fields, so setter calls on the builder
 * after build() still change the config.
 */
package com.tornerel.ads.mediation.networkconfig;

import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfig;
import com.tornerel.ads.core.api.utils.LogUtil;

/**
 * TikTok splash options handed to a SplashAd: the image size the app accepts and the listener for
 * app-download ads.
 */
public class TikTokSplashConfig extends NetworkConfig {
    private static final String TAG = "TikTokSplashConfig";

    private Builder mBuilder;

    public static Builder Builder() {
        return new Builder();
    }

    private TikTokSplashConfig(Builder builder) {
        mBuilder = builder;
    }

    public static class Builder {
        private int mImageAcceptedWidth;
        private int mImageAcceptedHeight;
        private TikTokAppDownloadListener mAppDownloadListener;

        private Builder() {
        }

        /**
         * Width and height are stored as given, with no check; both stay 0 when this is never
         * called.
         */
        public Builder setImageAcceptedSize(int width, int height) {
            mImageAcceptedWidth = width;
            mImageAcceptedHeight = height;
            LogUtil.d(TAG, "setImageAcceptedSize: " + width + "x" + height);
            return this;
        }

        /**
         * The listener stays null when the app gives none.
         */
        public Builder setAppDownloadListener(TikTokAppDownloadListener appDownloadListener) {
            mAppDownloadListener = appDownloadListener;
            return this;
        }

        public TikTokSplashConfig build() {
            return new TikTokSplashConfig(this);
        }
    }
}
