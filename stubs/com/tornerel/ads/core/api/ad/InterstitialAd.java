package com.tornerel.ads.core.api.ad;

import android.app.Activity;
import android.content.Context;

import com.tornerel.ads.core.api.listener.newapi.AdListener;
import com.tornerel.ads.core.api.model.ILineItem;

/**
 * Stand-in for the TorneRel ads SDK (not served by any registry): an interstitial. show puts a
 * full-screen green "Ad" box with a Close button over the activity.
 */
public class InterstitialAd {

    private String adUnitId;
    private AdListener listener;
    private ILineItem loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setADListener(AdListener listener) {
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

    /** Shows the loaded ad once; closing it answers onAdClosed. */
    public void show(Activity activity) {
        ILineItem lineItem = loaded;
        if (lineItem == null) {
            return;
        }
        loaded = null;
        AdStandIn.showFullScreen(activity, 0xFF2E7D32, () -> listener.onAdClicked(lineItem),
                () -> listener.onAdClosed(lineItem));
        listener.onAdShown(lineItem);
    }

    public void destroy() {
        loaded = null;
    }
}
