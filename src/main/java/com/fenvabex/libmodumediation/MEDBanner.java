/*
 * Wraps a mediation BannerAdView in a bottom-centred FrameLayout that it adds to the SDK view
 * frame and keeps hidden until shown. The constructor builds the view, registers a listener and
 * starts the first load. The listener's isLoaded and isLoading flags are what load, showBanner and
 * the readiness queries read. A failed load starts the base-class retry, whose onExecute hook
 * calls load again, and a close hides the container and reloads. When the id fails validation
 * nothing is built, and each public method does nothing because of its null check on
 * mBannerAdView.
 */
package com.fenvabex.libmodumediation;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.fenvabex.ads.AbstractRetryableAd;
import com.fenvabex.ads.CDCalculator;
import com.fenvabex.ads.IGameBanner;
import com.fenvabex.libmodumediation.utils.Validator;
import com.fenvabex.utils.AdsUtils;
import com.fenvabex.utils.ConvertUtils;
import com.fenvabex.utils.GameUtils;
import com.fenvabex.utils.LogUtils;
import com.tornerel.ads.core.api.ad.BannerAdView;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.newapi.AdListener;
import com.tornerel.ads.core.api.model.ILineItem;

import java.util.Locale;

import wj.utils.WJUtils;

public class MEDBanner extends AbstractRetryableAd implements IGameBanner {

    private Activity mActivity;
    private BannerAdView mBannerAdView;
    private FrameLayout bannerContainer;

    private boolean isLoaded, isLoading;

    public MEDBanner(Activity activity, String id) {
        this.mActivity = activity;
        if (!Validator.idIsValid(id)) {
            LogUtils.D("Banner ads id is empty.");
            return;
        }
        LogUtils.I("modu_mediation_banner:"+id);
        // The slot is a fixed 320x50 dp, converted to pixels; at a density of 3 that gives a
        // 960x150 container.
        int loadWidth = ConvertUtils.dip2px(320.0f);
        int loadHeight = ConvertUtils.dip2px(50.0f);

        mBannerAdView = new BannerAdView(activity);
        mBannerAdView.setAdUnitId(id);

        bannerContainer = new FrameLayout(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(loadWidth, loadHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerContainer.setLayoutParams(params);
        bannerContainer.setVisibility(View.GONE);
        bannerContainer.addView(mBannerAdView);
        AdsUtils.getSDKViewFrame().addView(bannerContainer);

        //设置Ad的Listener监听
        mBannerAdView.setADListener(new AdListener() {
            @Override
            public void onAdLoaded(ILineItem iLineItem) {
                LogUtils.I("banner onAdLoaded");
                isLoaded = true;
                isLoading = false;
                // A success stops any retry scheduled by an earlier failure, so no extra request
                // follows.
                cancelRetry();
            }

            @Override
            public void onAdShown(ILineItem iLineItem) {
                LogUtils.I("banner onAdShown");
            }

            @Override
            public void onAdClicked(ILineItem iLineItem) {
                LogUtils.I("banner onAdClicked");
                if (GameUtils.isUnityGame()) {
                    WJUtils.sendMessageToCpp(WJUtils._ACTION_VOID_CALLBACK_ADS_CLICK, 0, "1");
                }
            }

            @Override
            public void onAdClosed(ILineItem iLineItem) {
                LogUtils.I("banner onAdClosed");
                // The container is hidden before the reload; isLoaded keeps its value from the
                // previous load.
                hideBanner();
                load();
            }

            @Override
            public void onAdFailedToLoad(AdError adError) {
                LogUtils.E("banner load error " + adError);
                isLoaded = false;
                isLoading = false;

                startRetry();
            }
        });
        load();
    }

    public void load() {
        // isLoading keeps calls from showBanner, onAdClosed and onExecute from stacking requests
        // while one is pending.
        if (mBannerAdView != null && !isLoading) {
            isLoading = true;
            mBannerAdView.loadAd();
        }
    }

    @Override
    public void showBanner(String align) {
        LogUtils.I("showBanner---ing");
        if (mBannerAdView != null) {
            // When nothing has loaded, the call only starts a request; onAdLoaded does not show
            // the banner, so the caller has to ask again.
            if (isLoaded) {
                AdsUtils.changeBannerTopOrBottomAlign(align, bannerContainer);
                bannerContainer.setVisibility(View.VISIBLE);
            } else {
                load();
            }
        }
    }

    @Override
    public void hideBanner() {
        if (mBannerAdView != null) {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroyBanner() {
        if (mBannerAdView != null) {
            // Only the child views are removed; the container stays in the SDK frame and the flags
            // keep their values.
            bannerContainer.removeAllViews();
        }
    }

    @Override
    public boolean isBannerShown() {
        // isShown is true only when the container and every ancestor are visible and attached, so
        // a hidden parent also counts as not shown.
        return mBannerAdView != null && isLoaded && bannerContainer.isShown();
    }

    @Override
    public boolean isBannerReady() {
        return mBannerAdView != null && isLoaded;
    }

    @Override
    public String getBannerSize() {
        if (mBannerAdView != null) {
            int width = bannerContainer.getWidth();
            int height = bannerContainer.getHeight();
            // Gives the container's current pixel size as "{width,height}", e.g. "{960,150}";
            // before the first layout pass both values are 0.
            return String.format(Locale.CHINA, "{%d,%d}", width, height);
        } else {
            return String.format(Locale.CHINA, "{%d,%d}", 0, 0);
        }
    }

    @Override
    public void setCDCalculator(CDCalculator cdCalculator) {

    }

    @Override
    protected void onExecute() {
        LogUtils.I("MED_BANNER is reload..");
        load();
    }
}
