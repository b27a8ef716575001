package com.tornerel.ads.core.api.ad;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.listener.newapi.SplashAdListener;
import com.tornerel.ads.core.api.model.ILineItem;

/**
 * Stand-in for the TorneRel ads SDK (not served by any registry): a splash ad. A fill puts a purple
 * "Ad" box with a Skip button in the container; it closes on Skip or after SHOW_MS.
 */
public class SplashAd {

    static final long SHOW_MS = 3000;

    private final Activity activity;
    private String adUnitId;
    private ViewGroup container;
    private NetworkConfigs networkConfigs;
    private SplashAdListener listener;
    private boolean closed;

    public SplashAd(Activity activity) {
        this.activity = activity;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void setNetworkConfigs(NetworkConfigs networkConfigs) {
        this.networkConfigs = networkConfigs;
    }

    public void setADListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdStandIn.load(adUnitId, lineItem -> {
            listener.onAdLoaded(lineItem);
            FrameLayout box = AdStandIn.box(activity, 0xFF5E35B1, () -> listener.onAdClicked(lineItem));
            Button skip = new Button(activity);
            skip.setText("Skip");
            skip.setOnClickListener(v -> {
                listener.onAdSkipped(lineItem);
                close(lineItem);
            });
            box.addView(skip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP | android.view.Gravity.END));
            container.addView(box, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onAdShown(lineItem);
            AdStandIn.postDelayed(() -> close(lineItem), SHOW_MS);
        }, error -> listener.onAdFailedToLoad(error));
    }

    private void close(ILineItem lineItem) {
        if (!closed) {
            closed = true;
            listener.onAdClosed(lineItem);
        }
    }
}
