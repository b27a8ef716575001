package com.tornerel.ads.core.api.listener.newapi;

import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;

/**
 * Stand-in for the TorneRel ads SDK (not served by any registry): what a rewarded video tells the
 * app, on the main thread.
 */
public interface RewardedVideoAdListener {

    void onAdLoaded(ILineItem iLineItem);

    void onAdShown(ILineItem iLineItem);

    void onRewarded(ILineItem iLineItem, RewardedVideoAd.RewardItem rewardItem);

    void onRewardFailed(ILineItem iLineItem);

    void onAdClicked(ILineItem iLineItem);

    void onAdClosed(ILineItem iLineItem);

    void onVideoCompleted(ILineItem iLineItem);

    void onVideoStarted(ILineItem iLineItem);

    void onAdFailedToLoad(AdError adError);
}
