package com.tornerel.ads.core.api.listener.newapi;

import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;

/**
 * Stand-in for the TorneRel ads SDK (not served by any registry): what a feed list tells the app, on
 * the main thread.
 */
public interface FeedAdListener {

    void onAdLoaded(ILineItem iLineItem);

    void onAdShown(ILineItem iLineItem, Feed feed);

    void onAdClicked(ILineItem iLineItem, Feed feed);

    void onAdClosed(ILineItem iLineItem, Feed feed);

    void onAdFailedToLoad(AdError adError);
}
