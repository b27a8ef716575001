package com.tornerel.ads.core.api.ad;

import android.app.Activity;
import android.content.Context;

import com.tornerel.ads.core.api.listener.newapi.RewardedVideoAdListener;
import com.tornerel.ads.core.api.model.ILineItem;

/**
 * Stand-in for the TorneRel ads SDK (not served by any registry): a rewarded video. show puts a
 * full-screen orange "Ad" box with a Close button over the activity, plays it through at once
 * (shown, started, completed, rewarded) and answers onAdClosed when it is closed.
 */
public class RewardedVideoAd {

    private String adUnitId;
    private RewardedVideoAdListener listener;
    private ILineItem loaded;

    public RewardedVideoAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setADListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdStandIn.load(adUnitId, lineItem -> {
            loaded = lineItem;
            listener.onAdLoaded(lineItem);
        }, error -> listener.onAdFailedToLoad(error));
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void show(Activity activity) {
        ILineItem lineItem = loaded;
        if (lineItem == null) {
            return;
        }
        loaded = null;
        AdStandIn.showFullScreen(activity, 0xFFE65100, () -> listener.onAdClicked(lineItem),
                () -> listener.onAdClosed(lineItem));
        listener.onAdShown(lineItem);
        listener.onVideoStarted(lineItem);
        listener.onVideoCompleted(lineItem);
        listener.onRewarded(lineItem, new RewardItem());
    }

    public void destroy() {
        loaded = null;
    }

    /** What the user earned by watching. */
    public static class RewardItem {
    }
}
