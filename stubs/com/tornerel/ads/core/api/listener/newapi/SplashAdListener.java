package com.tornerel.ads.core.api.listener.newapi;

import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;

/**
 * Stand-in for the TorneRel ads SDK (not served by any registry): what a splash ad tells the app, on
 * the main thread.
 */
public interface SplashAdListener {

    void onAdLoaded(ILineItem iLineItem);

    void onAdShown(ILineItem iLineItem);

    void onAdClicked(ILineItem iLineItem);

    void onAdSkipped(ILineItem iLineItem);

    void onAdClosed(ILineItem iLineItem);

    void onAdFailedToLoad(AdError adError);
}
