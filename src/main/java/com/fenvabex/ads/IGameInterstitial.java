package com.fenvabex.ads;

/** An interstitial the game module shows for the engine. */
public interface IGameInterstitial {

    void setCDCalculator(CDCalculator cdCalculator);

    /** Makes sure an ad is loaded or loading. */
    void doCacheCheck();

    void showInterstitial();

    void destroyInterstitial();

    boolean isInterstitialReady();
}
