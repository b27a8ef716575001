/*
 * Carries the media-view options that MobvistaNative.createMTGMediaView applies when this config
 * is found, set through a chained Builder and read through boolean getters. The config reads the
 * builder's fields directly, so setter calls made after build() change what those getters return.
 */
package com.tornerel.ads.mediation.networkconfig;

import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfig;
import com.tornerel.ads.core.api.utils.LogUtil;

public class MintegralNativeConfig extends NetworkConfig {
    private static final String TAG = "MintegralNativeConfig";

    private Builder mBuilder;

    public static Builder Builder() {
        return new Builder();
    }

    private MintegralNativeConfig(Builder builder) {
        mBuilder = builder;
    }

    public boolean isAllowFullScreen() {
        return mBuilder.mIsAllowFullScreen;
    }

    public boolean allowVideoRefresh() {
        return mBuilder.mAllowVideoRefresh;
    }

    public boolean allowLoopPlay() {
        return mBuilder.mAllowLoopPlay;
    }

    public boolean allowScreenChange() {
        return mBuilder.mAllowScreenChange;
    }

    public boolean progressVisibility() {
        return mBuilder.mProgressVisibility;
    }

    public boolean soundIndicatorVisibility() {
        return mBuilder.mSoundIndicatorVisibility;
    }

    /**
     * MobvistaNative still reads this: when this config is present, its value replaces the ad
     * config's muted flag as the video sound setting.
     */
    @Deprecated
    public boolean videoSoundOnOff() {
        return mBuilder.mVideoSoundOnOff;
    }

    public static class Builder {
        /**
         * Defaults are full screen, video refresh and sound indicator on, and screen change and
         * video sound off. Loop play and progress visibility have no initializer, so they are
         * false.
         */
        private boolean mIsAllowFullScreen = true;
        private boolean mAllowVideoRefresh = true;
        private boolean mAllowLoopPlay;
        private boolean mAllowScreenChange = false;
        private boolean mProgressVisibility;
        private boolean mSoundIndicatorVisibility = true;
        @Deprecated
        private boolean mVideoSoundOnOff = false;

        private Builder() {
        }

        /**
         * Each setter stores its value, logs it under this config's tag and returns the builder so
         * calls can be chained.
         */
        public Builder setIsAllowFullScreen(boolean isAllowFullScreen) {
            mIsAllowFullScreen = isAllowFullScreen;
            LogUtil.d(TAG, "setIsAllowFullScreen: " + isAllowFullScreen);
            return this;
        }

        public Builder setAllowVideoRefresh(boolean AllowVideoRefresh) {
            mAllowVideoRefresh = AllowVideoRefresh;
            LogUtil.d(TAG, "setAllowVideoRefresh: " + AllowVideoRefresh);
            return this;
        }

        public Builder setAllowLoopPlay(boolean AllowLoopPlay) {
            mAllowLoopPlay = AllowLoopPlay;
            LogUtil.d(TAG, "setAllowLoopPlay: " + AllowLoopPlay);
            return this;
        }

        public Builder setAllowScreenChange(boolean AllowScreenChange) {
            mAllowScreenChange = AllowScreenChange;
            LogUtil.d(TAG, "setAllowScreenChange: " + AllowScreenChange);
            return this;
        }

        public Builder setProgressVisibility(boolean ProgressVisibility) {
            mProgressVisibility = ProgressVisibility;
            LogUtil.d(TAG, "setProgressVisibility: " + ProgressVisibility);
            return this;
        }

        public Builder setSoundIndicatorVisibility(boolean SoundIndicatorVisibility) {
            mSoundIndicatorVisibility = SoundIndicatorVisibility;
            LogUtil.d(TAG, "setSoundIndicatorVisibility: " + SoundIndicatorVisibility);
            return this;
        }

        @Deprecated
        public Builder setVideoSoundOnOff(boolean videoSoundOnOff) {
            mVideoSoundOnOff = videoSoundOnOff;
            LogUtil.d(TAG, "setVideoSoundOnOff: " + videoSoundOnOff);
            return this;
        }

        /**
         * Each call wraps the same builder, so configs built from one builder share all later
         * setter calls.
         */
        public MintegralNativeConfig build() {
            return new MintegralNativeConfig(this);
        }
    }
}
