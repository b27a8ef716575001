/*
 * Wraps a mediation rewarded video ad for one ad unit and reports its lifecycle to native code
 * through WJUtils.sendMessageToCpp. The constructor builds the ad, attaches the listener and
 * starts the first load. The listener sets isLoading and isLoaded, and starts or cancels the
 * inherited retry on load failure or success. Callers poll isRewardedAdReady, then call
 * showRewardedAd, and closing the ad triggers the next load. If the ad unit id fails validation,
 * the ad object stays null and every public method returns early.
 */
package com.fenvabex.libmodumediation;

import android.app.Activity;

import com.fenvabex.ads.AbstractRetryableAd;
import com.fenvabex.ads.IGameRewardedAd;
import com.fenvabex.libmodumediation.utils.MEDAdsId;
import com.fenvabex.libmodumediation.utils.MEDUtils;
import com.fenvabex.libmodumediation.utils.Validator;
import com.fenvabex.utils.LogUtils;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.newapi.RewardedVideoAdListener;
import com.tornerel.ads.core.api.model.ILineItem;

import wj.utils.WJUtils;

public class MEDRewardedVideo extends AbstractRetryableAd implements IGameRewardedAd {

    /**
     * Set only by onAdLoaded and cleared on load failure and on show, so isRewardedAdReady needs
     * this as well as the SDK's own isReady.
     */
    private boolean isLoaded;
    /**
     * Guards load against overlapping requests; both load callbacks clear it.
     */
    private boolean isLoading;

    private RewardedVideoAd mRewardedVideoAd;
    private Activity mActivity;

    public MEDRewardedVideo(Activity act, String adId) {
        mActivity = act;
        // Returning here leaves mRewardedVideoAd null, which the null checks in load,
        // showRewardedAd, isRewardedAdReady and destroyRewardedAd rely on.
        if(!Validator.idIsValid(adId)) {
            LogUtils.D("Video ads id is empty.");
            return;
        }
        LogUtils.I("modu_mediation_video:" + adId);
        mRewardedVideoAd = new RewardedVideoAd(act);
        mRewardedVideoAd.setAdUnitId(adId);
        mRewardedVideoAd.setADListener(new RewardedVideoAdListener() {
            @Override
            public void onAdLoaded(ILineItem iLineItem) {
                LogUtils.D("rewarded video loaded ");
                isLoading = false;
                isLoaded = true;
                cancelRetry();
            }

            @Override
            public void onAdShown(ILineItem iLineItem) {
                LogUtils.D("rewarded video shown ");
                WJUtils.sendMessageToCpp(WJUtils._ACTION_VOID_CALLBACK_ADCOLONY_VIDEO_START, 0, "3");
                // This event is sent only when its meta-data switch holds a valid value, while the
                // embed event below is sent on every show.
                if(Validator.idIsValid(MEDAdsId.MED_AFSENDIPU)) {
                    MEDUtils.sendAFIPUAction(mActivity.getApplicationContext());
                }
                MEDUtils.sendEmbedAction(mActivity.getApplicationContext());
            }

            @Override
            public void onRewarded(ILineItem iLineItem, RewardedVideoAd.RewardItem rewardItem) {
                LogUtils.D("rewarded video rewarded ");
                WJUtils.sendMessageToCpp(WJUtils._ACTION_VOID_CALLBACK_ADCOLONY_REWARD, 0, "3");
            }

            @Override
            public void onRewardFailed(ILineItem iLineItem) {

            }

            @Override
            public void onAdClicked(ILineItem iLineItem) {
                LogUtils.D("rewarded video clicked ");
                WJUtils.sendMessageToCpp(WJUtils._ACTION_VOID_CALLBACK_ADS_CLICK, 0, "3");
            }

            @Override
            public void onAdClosed(ILineItem iLineItem) {
                LogUtils.D("rewarded video closed ");
                // Reloading on close prepares the next video, so isLoaded becomes true again only
                // after a fresh onAdLoaded.
                load();
                WJUtils.sendMessageToCpp(WJUtils._ACTION_VOID_CALLBACK_ADCOLONY_VIDEO_STOP, 0, "3");
            }

            @Override
            public void onVideoCompleted(ILineItem iLineItem) {

            }

            @Override
            public void onVideoStarted(ILineItem iLineItem) {

            }

            @Override
            public void onAdFailedToLoad(AdError adError) {
                LogUtils.E("rewarded video load error " + adError);
                isLoading = false;
                isLoaded = false;
                // Hands further attempts to the inherited retry mechanism, and a later onAdLoaded
                // cancels it.
                startRetry();
            }
        });
        load();
    }

    public void load() {
        if(mRewardedVideoAd == null) {
            return;
        }
        LogUtils.D("load video.");
        // A second call while a request is pending is dropped rather than queued.
        if(isLoading) {
            LogUtils.D("is loading.");
            return;
        }
        isLoading = true;
        mRewardedVideoAd.loadAd();
    }

    @Override
    public void doCacheCheck() {
        // Forces a fresh load when no retry is scheduled or the retries are used up, so a stalled
        // ad gets another attempt.
        if(!isRetryTaskRunning() || isReachMaxRetryTime()) {
            cancelRetry();
            load();
        }
    }

    @Override
    public void showRewardedAd() {
        if(mRewardedVideoAd == null) {
            return;
        }
        if (mRewardedVideoAd.isReady()) {
            mRewardedVideoAd.show(mActivity);
            // Cleared right after show so the same ad is not reported ready again before
            // onAdClosed reloads it.
            isLoaded=false;
        }
    }

    @Override
    public boolean isRewardedAdReady() {
        if(mRewardedVideoAd == null) {
            return false;
        }
        // Asking for readiness also triggers a load when either the SDK or isLoaded says not
        // ready, and the result is read again afterwards.
        if(!mRewardedVideoAd.isReady() || !isLoaded) {
            load();
        }
        return mRewardedVideoAd.isReady() && isLoaded;
    }

    @Override
    public void destroyRewardedAd() {
        if(mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy();
            // Nulling the reference turns later calls into no-ops, and cancelRetry keeps a pending
            // retry from reloading.
            mRewardedVideoAd = null;
            cancelRetry();
        }
    }

    @Override
    protected void onExecute() {
        LogUtils.I("MED_RewardedAd is reload..");
        load();
    }
}
