package com.fenvabex.ads;

/** A rewarded video the game module shows for the engine. */
public interface IGameRewardedAd {

    /** Makes sure an ad is loaded or loading. */
    void doCacheCheck();

    void showRewardedAd();

    boolean isRewardedAdReady();

    void destroyRewardedAd();
}
