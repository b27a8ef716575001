package com.fenvabex.ads;

/** A feed (native) ad the game module places and hides for the engine. */
public interface IGameFeedListAd {

    /** param: "left,top,width,height[,color]" in pixels. */
    void showFeedListAd(String param);

    void hideFeedListAd();

    void destroyFeedListAd();
}
