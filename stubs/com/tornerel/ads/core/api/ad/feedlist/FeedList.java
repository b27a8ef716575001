package com.tornerel.ads.core.api.ad.feedlist;

import android.content.Context;

import com.tornerel.ads.core.api.ad.AdStandIn;
import com.tornerel.ads.core.api.ad.config.AdSize;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.newapi.FeedAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the TorneRel ads SDK (not served by any registry): a feed list ad. A fill holds count
 * feeds; getFeedList is null until the first fill.
 */
public class FeedList {

    private final Context context;
    private String adUnitId;
    private int count = 1;
    private AdSize expressAdSize;
    private NativeAdLayout nativeAdLayout;
    private FeedAdListener listener;
    private List<Feed> feeds;

    public FeedList(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setExpressAdSize(AdSize adSize) {
        this.expressAdSize = adSize;
    }

    public void setNativeAdLayout(NativeAdLayout nativeAdLayout) {
        this.nativeAdLayout = nativeAdLayout;
    }

    public void setADListener(FeedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdStandIn.load(adUnitId, lineItem -> {
            List<Feed> filled = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                filled.add(new Feed(context, lineItem, listener));
            }
            feeds = filled;
            listener.onAdLoaded(lineItem);
        }, error -> listener.onAdFailedToLoad(error));
    }

    public List<Feed> getFeedList() {
        return feeds;
    }

    public void destroy() {
        feeds = null;
    }
}
