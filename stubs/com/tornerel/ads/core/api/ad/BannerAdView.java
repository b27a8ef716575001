package com.tornerel.ads.core.api.ad;

import android.content.Context;
import android.widget.FrameLayout;

import com.tornerel.ads.core.api.listener.newapi.AdListener;

/**
 * Stand-in for the TorneRel ads SDK (not served by any registry): a banner view. A fill puts a blue
 * "Ad" box in it; a click on the box is the ad's click.
 */
public class BannerAdView extends FrameLayout {

    private String adUnitId;
    private AdListener listener;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setADListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdStandIn.load(adUnitId, lineItem -> {
            removeAllViews();
            addView(AdStandIn.box(getContext(), 0xFF1E88E5, () -> listener.onAdClicked(lineItem)),
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.onAdLoaded(lineItem);
        }, error -> listener.onAdFailedToLoad(error));
    }
}
