/*
 * Adapts the network SDK's native ads to the CustomNative contract. The constructor initializes
 * the SDK and builds one listener pair. It then creates either a bidding handler or a plain
 * handler, depending on whether the line item uses header bidding. headerBidding caches a bid
 * response, which loadAd and the win and loss notices read later. A successful load stores one
 * campaign, which getNativeData and getAdView turn into content data and a bound view. The
 * expected call order is construction, then headerBidding when bidding, loadAd, the data and view
 * calls, and finally destroy.
 */
package com.tornerel.ads.mediation.nativead;

import android.content.Context;
import android.view.View;

import com.mintegral.msdk.mtgbid.out.BidManager;
import com.mintegral.msdk.mtgbid.out.BidResponsed;
import com.mintegral.msdk.nativex.view.MTGMediaView;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.MtgBidNativeHandler;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;
import com.mintegral.msdk.out.OnMTGMediaViewListener;
import com.tornerel.ads.core.api.ad.interaction.InteractionChecker;
import com.tornerel.ads.core.api.ad.interaction.SimpleImpressionListener;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.NativeData;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomNative;
import com.tornerel.ads.core.internal.bid.BidLossNotice;
import com.tornerel.ads.core.internal.bid.BidWinNotice;
import com.tornerel.ads.mediation.helper.MintegralBidHelper;
import com.tornerel.ads.mediation.helper.MintegralHelper;
import com.tornerel.ads.mediation.networkconfig.MintegralNativeConfig;

import java.util.List;
import java.util.Map;

public class MobvistaNative extends CustomNative {
    /**
     * Set only in the constructor's non-bidding branch; loadAd, getAdView and destroy fall back to
     * it whenever mBidNativeHandler is null.
     */
    private MtgNativeHandler mNativeHandler;

    private Context mContext;
    /**
     * Set only for header-bidding line items. Whether it is non-null is what selects the bidding
     * path in loadAd, getAdView and destroy.
     */
    private MtgBidNativeHandler mBidNativeHandler;

    /**
     * First campaign from the last successful load. getNativeData and getAdView read it, so they
     * depend on onAdLoaded having run first.
     */
    private Campaign mCampaign;
    private BidManager mBidManager;
    /**
     * Filled by the success callback in headerBidding. Its bid token drives bidLoad, and the whole
     * response is passed to the win and loss notices.
     */
    private BidResponsed mBidResponse;

    @Override
    protected void setTag() {
        TAG = "MintegralNative";
    }

    @Override
    public String getNetworkSdkVersion() {
        return MintegralHelper.getSdkVersion();
    }

    public MobvistaNative(Context context, ILineItem lineItem) {
        super(context, lineItem);

        mContext = context;
        // The SDK is initialized from the server extras before either handler is created below.
        MintegralHelper.init(mContext, lineItem.getServerExtras());
        NativeListener.NativeAdListener nativeAdListener = new NativeListener.NativeAdListener() {
            @Override
            public void onAdLoaded(List<Campaign> list, int template) {
                // Only element 0 is kept, which matches ad_num being set to 1 below. A null or
                // empty list is reported as a load failure rather than a load.
                if (list != null && list.size() > 0) {
                    mCampaign = list.get(0);
                    getAdListener().onAdLoaded();
                } else {
                    getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("onAdLoaded But List Is Null Or Empty"));
                }
            }

            @Override
            public void onAdLoadError(String errorMessage) {
                LogUtil.d(TAG, "onAdLoadError: " + errorMessage);
                getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError(errorMessage));
            }

            @Override
            public void onAdClick(Campaign campaign) {
                // Clicks on views registered in getAdView arrive here; clicks on the video media
                // view are reported by createMTGMediaView's listener instead.
                getAdListener().onAdClicked();
            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) {
                LogUtil.d(TAG, "onAdFramesLoaded");
            }

            @Override
            public void onLoggingImpression(int adsourceType) {
                // This callback only logs; the shown event comes from the InteractionChecker in
                // getAdView.
                LogUtil.d(TAG, "onLoggingImpression, adsourceType: " + adsourceType);
            }
        };
        NativeListener.NativeTrackingListener nativeTrackingListener = new NativeListener.NativeTrackingListener() {
            @Override
            public void onShowLoading(Campaign campaign) {
                LogUtil.d(TAG, "onShowLoading: " + ((campaign != null) ? campaign.getAppName() : ""));
            }

            @Override
            public void onDismissLoading(Campaign campaign) {
                LogUtil.d(TAG, "onDismissLoading: " + ((campaign != null) ? campaign.getAppName() : ""));
            }

            @Override
            public void onStartRedirection(Campaign campaign, String url) {
                LogUtil.d(TAG, "onStartRedirection: " + ((campaign != null) ? campaign.getAppName() : ""));
            }

            @Override
            public void onFinishRedirection(Campaign campaign, String url) {
                LogUtil.d(TAG, "onFinishRedirection: " + ((campaign != null) ? campaign.getAppName() : ""));
            }

            @Override
            public void onRedirectionFailed(Campaign campaign, String url) {
                LogUtil.d(TAG, "onRedirectionFailed: " + ((campaign != null) ? campaign.getAppName() : ""));
            }

            @Override
            public void onDownloadStart(Campaign campaign) {
                LogUtil.d(TAG, "onDownloadStart: " + ((campaign != null) ? campaign.getAppName() : ""));
            }

            @Override
            public void onDownloadFinish(Campaign campaign) {
                LogUtil.d(TAG, "onDownloadFinish: " + ((campaign != null) ? campaign.getAppName() : ""));
            }

            @Override
            public void onDownloadProgress(int progress) {
                LogUtil.d(TAG, "onDownloadProgress: " + progress);
            }

            @Override
            public boolean onInterceptDefaultLoadingDialog() {
                // Returning false does not intercept, so the SDK keeps its default loading dialog.
                return false;
            }
        };

        String placementId = MintegralHelper.getPlacementId(lineItem.getServerExtras());
        String adUnitId = MintegralHelper.getAdUnitId(lineItem.getServerExtras());

        // Header bidding needs a BidManager for the bid request and a bid handler that is loaded
        // later by token. Otherwise a plain handler is built from the placement and unit ids.
        // Afterwards exactly one of the two handlers is non-null, and both share the same
        // listeners.
        if (lineItem.isHeaderBidding()) {
            mBidManager = new BidManager(placementId, adUnitId);
            Map<String, Object> properties = MtgBidNativeHandler.getNativeProperties(adUnitId);
            // Requests a single ad per load, so onAdLoaded has at most one campaign to keep.
            properties.put("ad_num", 1);
            mBidNativeHandler = new MtgBidNativeHandler(properties, mContext);
            mBidNativeHandler.setAdListener(nativeAdListener);
            mBidNativeHandler.setTrackingListener(nativeTrackingListener);
        } else {
            Map<String, Object> properties = MtgNativeHandler.getNativeProperties(placementId, adUnitId);
            properties.put("ad_num", 1);
            mNativeHandler = new MtgNativeHandler(properties, mContext);
            mNativeHandler.setAdListener(nativeAdListener);
            mNativeHandler.setTrackingListener(nativeTrackingListener);
        }
    }

    @Override
    protected void headerBidding() {
        // The helper runs the bid through mBidManager and reports the outcome to the
        // header-bidding listener. The callback only caches the response for the later load and
        // notices.
        MintegralBidHelper.doHeaderBidding(mBidManager, getHeaderBiddingListener(), new MintegralBidHelper.BidSuccessCallback() {
            @Override
            public void onSuccess(BidResponsed bidResponsed) {
                mBidResponse = bidResponsed;
            }
        });
    }

    @Override
    protected void notifyHeaderBiddingWin(BidWinNotice winNotice) {
        // Sends the response cached by headerBidding, so it relies on that callback having fired.
        MintegralBidHelper.sendWinNotice(mContext, mBidResponse, winNotice);
    }

    @Override
    protected void notifyHeaderBiddingLoss(BidLossNotice lossNotice) {
        MintegralBidHelper.sendLossNotice(mContext, mBidResponse, lossNotice);
    }

    @Override
    protected void loadAd() {
        // The handler chosen in the constructor decides the path. The bidding path loads the ad
        // tied to the cached bid token, so headerBidding must have succeeded first.
        if (mBidNativeHandler != null) {
            LogUtil.d(TAG, "loadFromBid");
            mBidNativeHandler.bidLoad(mBidResponse.getBidToken());
        } else {
            LogUtil.d(TAG, "load normal");
            mNativeHandler.load();
        }
    }

    @Override
    protected NativeData getNativeData() {
        NativeData nativeData = new NativeData();
        MintegralHelper.fillAdContentInfo(nativeData, mCampaign);
        return nativeData;
    }

    @Override
    protected View getAdView(NativeAdLayout nativeAdLayout) {
        // The context is taken from the layout's root view, so the media view is created in the
        // same context as the layout that holds it.
        Context context = nativeAdLayout.getRootLayout().getContext();

        // A media view is built only when the layout has a slot for one; otherwise null is passed
        // and only the campaign's other content is filled.
        MintegralHelper.fillNativeAdLayout(
                nativeAdLayout,
                nativeAdLayout.hasMediaViewLayout() ?
                        createMTGMediaView(context, mCampaign) : null,
                mCampaign);
        // Registers the interactive views on the same handler that loaded mCampaign, so their
        // clicks reach nativeAdListener.onAdClick.
        if (mBidNativeHandler != null) {
            mBidNativeHandler.registerView(null, nativeAdLayout.getInteractiveViewList(), mCampaign);
        } else {
            mNativeHandler.registerView(null, nativeAdLayout.getInteractiveViewList(), mCampaign);
        }
        // The shown event is raised when InteractionChecker sees the root layout, not by the SDK's
        // onLoggingImpression.
        new InteractionChecker(context).checkImpression(nativeAdLayout.getRootLayout(), new SimpleImpressionListener() {
            @Override
            public void onImpression() {
                getAdListener().onAdShown();
            }
        });

        return nativeAdLayout.getRootLayout();
    }

    /**
     * Builds the video view for the campaign. When a MintegralNativeConfig is found,
     * network-specific or global, it sets all playback options including sound. Otherwise only
     * sound is set, from the ad config.
     */
    private MTGMediaView createMTGMediaView(Context context, Campaign campaign) {
        MTGMediaView mtgMediaView = new MTGMediaView(context);
        mtgMediaView.setNativeAd(campaign);

        boolean videoSoundOnOff;
        MintegralNativeConfig nativeConfig = getNetworkConfigOrGlobal(MintegralNativeConfig.class);
        LogUtil.d(TAG, (nativeConfig != null) ? "Has MintegralNativeConfig" : "Don't Has MintegralNativeConfig");
        if (nativeConfig != null) {
            mtgMediaView.setAllowLoopPlay(nativeConfig.allowLoopPlay());
            mtgMediaView.setAllowScreenChange(nativeConfig.allowScreenChange());
            mtgMediaView.setAllowVideoRefresh(nativeConfig.allowVideoRefresh());
            mtgMediaView.setIsAllowFullScreen(nativeConfig.isAllowFullScreen());
            mtgMediaView.setProgressVisibility(nativeConfig.progressVisibility());
            mtgMediaView.setSoundIndicatorVisibility(nativeConfig.soundIndicatorVisibility());
            videoSoundOnOff = nativeConfig.videoSoundOnOff();
            LogUtil.d(TAG, "NetworkConfig VideoSoundOn: " + videoSoundOnOff);
        } else {
            // Sound is the inverse of the muted flag: muted true gives sound off, and muted false
            // gives sound on.
            videoSoundOnOff = !getAdConfig().isMuted();
            LogUtil.d(TAG, "AdConfig VideoSoundOn: " + videoSoundOnOff);
        }
        // Applied on both branches, so sound is always set explicitly.
        mtgMediaView.setVideoSoundOnOff(videoSoundOnOff);
        mtgMediaView.setOnMediaViewListener(new OnMTGMediaViewListener() {
            @Override
            public void onEnterFullscreen() {
                LogUtil.d(TAG, "MTGMediaView onEnterFullscreen");
            }

            @Override
            public void onExitFullscreen() {
                LogUtil.d(TAG, "MTGMediaView onExitFullscreen");
            }

            @Override
            public void onStartRedirection(Campaign campaign, String url) {
                LogUtil.d(TAG, "MTGMediaView onStartRedirection: " + campaign.getAppName());
            }

            @Override
            public void onFinishRedirection(Campaign campaign, String url) {
                LogUtil.d(TAG, "MTGMediaView onFinishRedirection: " + campaign.getAppName());
            }

            @Override
            public void onRedirectionFailed(Campaign campaign, String url) {
                LogUtil.d(TAG, "MTGMediaView onRedirectionFailed: " + campaign.getAppName());
            }

            @Override
            public void onVideoAdClicked(Campaign campaign) {
                LogUtil.d(TAG, "MTGMediaView onVideoAdClicked: " + campaign.getAppName());
                // Clicks on the video report onAdClicked here, separately from onAdClick for
                // registered views.
                getAdListener().onAdClicked();
            }

            @Override
            public void onVideoStart() {
                LogUtil.d(TAG, "MTGMediaView onVideoStart");
            }
        });
        return mtgMediaView;
    }

    @Override
    protected void destroy() {
        // Each handler is released only if it exists; the constructor builds just one of them.
        if (mBidNativeHandler != null) {
            mBidNativeHandler.bidRelease();
        }
        if (mNativeHandler != null) {
            mNativeHandler.release();
        }
    }

    @Override
    public String getMediationVersion() {
        return "10.9.02.1";
    }
}
