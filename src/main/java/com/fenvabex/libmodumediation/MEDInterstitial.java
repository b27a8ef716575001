/*
 * Keeps one mediation interstitial cached and shows it on request, notifying a Unity game on
 * start, click and close. The SDK's isReady is the only readiness state; isLoading only stops load
 * from sending a second request while one is pending. load is called from the constructor, after
 * each close, from onExecute when the base-class retry fires after a failure, and from
 * doCacheCheck and isInterstitialReady. Once destroyInterstitial clears mInterstitialAd, each
 * public call returns without effect.
 */
package com.fenvabex.libmodumediation;

import android.app.Activity;

import com.fenvabex.ads.AbstractRetryableAd;
import com.fenvabex.ads.CDCalculator;
import com.fenvabex.ads.IGameInterstitial;
import com.fenvabex.libmodumediation.utils.MEDAdsId;
import com.fenvabex.libmodumediation.utils.MEDUtils;
import com.fenvabex.libmodumediation.utils.Validator;
import com.fenvabex.utils.GameUtils;
import com.fenvabex.utils.LogUtils;
import com.tornerel.ads.core.api.ad.InterstitialAd;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.newapi.AdListener;
import com.tornerel.ads.core.api.model.ILineItem;

import wj.utils.WJUtils;

public class MEDInterstitial extends AbstractRetryableAd implements IGameInterstitial {

    private Activity mActivity;
    private InterstitialAd mInterstitialAd;
    private boolean isLoading;

    public MEDInterstitial(Activity activity, String id) {
        this.mActivity = activity;

        if (!Validator.idIsValid(id)) {
            LogUtils.D("Inters ads id is empty.");
            return;
        }
        LogUtils.I("modu_mediation_inters:"+id);
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(id);
        mInterstitialAd.setADListener(new AdListener() {
            @Override
            public void onAdLoaded(ILineItem iLineItem) {
                LogUtils.E("inter loaded ");
                isLoading = false;
                // A success stops any retry scheduled by an earlier failure.
                cancelRetry();
            }

            @Override
            public void onAdShown(ILineItem iLineItem) {
                LogUtils.D("inter onAdShown");
                // The IPU action is sent only when MED_AFSENDIPU passes validation; the embed
                // action goes out on every show.
                if (Validator.idIsValid(MEDAdsId.MED_AFSENDIPU)) {
                    MEDUtils.sendAFIPUAction(mActivity.getApplicationContext());
                }

                MEDUtils.sendEmbedAction(mActivity.getApplicationContext());
            }

            @Override
            public void onAdClicked(ILineItem iLineItem) {
                LogUtils.D("inter onAdClicked");
                if (GameUtils.isUnityGame()) {
                    WJUtils.sendMessageToCpp(WJUtils._ACTION_VOID_CALLBACK_ADS_CLICK, 0, "2");
                }
            }

            @Override
            public void onAdClosed(ILineItem iLineItem) {
                LogUtils.D("inter onAdClosed");
                // The next ad is requested right after a close, before the game is told the
                // interstitial stopped.
                load();
                if (GameUtils.isUnityGame()) {
                    WJUtils.sendMessageToCpp(WJUtils._ACTION_VOID_CALLBACK_INTERSTITIAL_STOP, 0, "2");
                }
            }

            @Override
            public void onAdFailedToLoad(AdError adError) {
                LogUtils.E("inter load error " + adError);
                isLoading = false;

                startRetry();
            }
        });

        load();
    }

    public void load() {
        if (mInterstitialAd == null) {
            return;
        }
        // A request is skipped when one is already in flight or the SDK reports a ready ad.
        if (!isLoading && !mInterstitialAd.isReady()) {
            isLoading = true;
            mInterstitialAd.loadAd();
        }
    }


    @Override
    public void setCDCalculator(CDCalculator cdCalculator) {

    }

    @Override
    public void doCacheCheck() {
        // Loads again when no retry is pending or the retry has reached its limit; cancelling
        // first keeps a retry and this request from both running.
        if (!isRetryTaskRunning() || isReachMaxRetryTime()) {
            cancelRetry();
            load();
        }
    }

    @Override
    public void showInterstitial() {
        if (mInterstitialAd == null) {
            return;
        }
        // With no ready ad nothing happens and nothing is requested; the start callback goes out
        // only when a show is actually made.
        if (mInterstitialAd.isReady()) {
            if (GameUtils.isUnityGame()) {
                WJUtils.sendMessageToCpp(WJUtils._ACTION_VOID_CALLBACK_INTERSTITIAL_START, 0, "2");
            }
            mInterstitialAd.show(mActivity);
        }
    }

    @Override
    public void destroyInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            mInterstitialAd = null;
            cancelRetry();
        }
    }

    @Override
    public boolean isInterstitialReady() {
        if (mInterstitialAd == null) {
            return false;
        }
        // Asking for readiness also refills the cache, so a caller that polls keeps a request
        // going.
        if (!mInterstitialAd.isReady()) {
            load();
        }
        return mInterstitialAd.isReady();
    }

    @Override
    protected void onExecute() {
        LogUtils.I("MED_INTERS is reload..");
        load();
    }

}
