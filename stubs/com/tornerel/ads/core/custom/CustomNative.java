package com.tornerel.ads.core.custom;

import android.content.Context;
import android.view.View;

import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfig;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.NativeData;
import com.tornerel.ads.core.internal.bid.BidLossNotice;
import com.tornerel.ads.core.internal.bid.BidWinNotice;

/**
 * Stand-in for the TorneRel ads SDK (not served by any registry): the base of a network's native
 * ad adapter. The SDK (in this package) makes the adapter for a line item, gives it its listeners,
 * ad config and network configs; for a header bidding line item it runs headerBidding() and later
 * the win or loss notice; then it runs loadAd(), asks for getNativeData() and getAdView(layout)
 * once loaded, and destroy() at the end.
 */
public abstract class CustomNative {

    protected String TAG = "CustomNative";

    private Listener mAdListener;
    private HeaderBiddingListener mHeaderBiddingListener;
    private AdConfig mAdConfig = new AdConfig(true);
    private NetworkConfigs mNetworkConfigs;
    private NetworkConfigs mGlobalNetworkConfigs;

    public CustomNative(Context context, ILineItem lineItem) {
        setTag();
    }

    protected abstract void setTag();

    public abstract String getNetworkSdkVersion();

    public abstract String getMediationVersion();

    protected abstract void headerBidding();

    protected abstract void notifyHeaderBiddingWin(BidWinNotice winNotice);

    protected abstract void notifyHeaderBiddingLoss(BidLossNotice lossNotice);

    protected abstract void loadAd();

    protected abstract NativeData getNativeData();

    protected abstract View getAdView(NativeAdLayout nativeAdLayout);

    protected abstract void destroy();

    public void setAdListener(Listener adListener) {
        mAdListener = adListener;
    }

    public void setHeaderBiddingListener(HeaderBiddingListener headerBiddingListener) {
        mHeaderBiddingListener = headerBiddingListener;
    }

    /** Muted unless the SDK says otherwise. */
    public void setAdConfig(AdConfig adConfig) {
        mAdConfig = adConfig;
    }

    /** The ad's own network configs and the app-wide ones; either may be null. */
    public void setNetworkConfigs(NetworkConfigs networkConfigs, NetworkConfigs globalNetworkConfigs) {
        mNetworkConfigs = networkConfigs;
        mGlobalNetworkConfigs = globalNetworkConfigs;
    }

    protected Listener getAdListener() {
        return mAdListener;
    }

    protected HeaderBiddingListener getHeaderBiddingListener() {
        return mHeaderBiddingListener;
    }

    protected AdConfig getAdConfig() {
        return mAdConfig;
    }

    /** The ad's config of this class, else the app-wide one, else null. */
    protected <T extends NetworkConfig> T getNetworkConfigOrGlobal(Class<T> clazz) {
        T config = mNetworkConfigs != null ? mNetworkConfigs.getNetworkConfig(clazz) : null;
        if (config == null && mGlobalNetworkConfigs != null) {
            config = mGlobalNetworkConfigs.getNetworkConfig(clazz);
        }
        return config;
    }

    /** What the adapter reports to the SDK about its ad. */
    public interface Listener {
        void onAdLoaded();

        void onAdFailedToLoad(AdError error);

        void onAdClicked();

        void onAdShown();
    }

    /** What the adapter reports to the SDK about its bid. */
    public interface HeaderBiddingListener {
        void onBidSuccess(double price);

        void onBidFailed(AdError error);
    }

    /** The SDK's settings for one ad. */
    public static class AdConfig {
        private final boolean muted;

        public AdConfig(boolean muted) {
            this.muted = muted;
        }

        public boolean isMuted() {
            return muted;
        }
    }
}
