package com.fenvabex.ads;

/** A banner the game module shows and hides for the engine. */
public interface IGameBanner {

    void showBanner(String align);

    void hideBanner();

    void destroyBanner();

    boolean isBannerShown();

    boolean isBannerReady();

    /** "{width,height}" in pixels. */
    String getBannerSize();

    void setCDCalculator(CDCalculator cdCalculator);
}
