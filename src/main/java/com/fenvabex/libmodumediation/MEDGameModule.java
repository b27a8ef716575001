/*
 * Bridges native game messages to four mediation ad wrappers: banner, interstitial, rewarded video
 * and feed list. onApplicationCreate initialises ModuHelper with the application, and
 * onActivityCreate reads the activity and builds the wrappers. Activity lifecycle calls are
 * forwarded to ModuHelper, with onActivityDestroy also tearing down each wrapper.
 * onReceiveCppMessage dispatches actions by message id, while onReceiveCppMessageAndReturn answers
 * queries as short strings through the protected helpers at the end.
 */
package com.fenvabex.libmodumediation;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvabex.libmodumediation.utils.MEDAdsId;
import com.fenvabex.libmodumediation.utils.Validator;
import com.fenvabex.modu.ModuHelper;
import com.fenvabex.modules.IModule;
import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.utils.LogUtils;
import com.draralia.privacy.policy.PrivacyPolicyHelper;
import com.fenvitro.unified.sdk.api.FenviTro;

import org.OpenUDID.OpenUDID_manager;

import wj.utils.WJUtils;

public class MEDGameModule implements IModule {

    /**
     * Message ids this module handles itself, opening the privacy policy and the user agreement
     * pages.
     */
    public static final int _ACTION_VOID_OPEN_MODU_PRIVATE = 9001;
    public static final int _ACTION_VOID_OPEN_MODU_USER_AGREEMENT = 9002;

    private Activity mActivity;
    private Application application;

    private MEDBanner medBanner;
    private MEDInterstitial medInterstitial;
    private MEDRewardedVideo medRewardedVideo;
    private MEDFeedList medFeedList;

    /**
     * Only the application is taken here; the activity is read later, in onActivityCreate.
     */
    public MEDGameModule() {
        this.application = ModuleProvider.get().getApplication();
    }

    @Override
    public void onActivityCreate() {
        mActivity = ModuleProvider.get().getActivity();
        ModuHelper.onCreate();

        // The debug page opens only when Validator.isApkInDebug reports a debug build.
        if (Validator.isApkInDebug(mActivity)) {
            FenviTro.showDebugPage(mActivity);
        }
        // Each wrapper starts its first load in its constructor, except the feed list, which waits
        // for its first setParam.
        medBanner = new MEDBanner(mActivity, MEDAdsId.MED_BANNERID);
        medInterstitial = new MEDInterstitial(mActivity, MEDAdsId.MED_INTERID);
        medRewardedVideo = new MEDRewardedVideo(mActivity, MEDAdsId.MED_VIDEOID);
        medFeedList = new MEDFeedList(mActivity, MEDAdsId.MED_FEEDLISTID);
    }

    @Override
    public void onActivityResume() {
        ModuHelper.onResume();
    }

    @Override
    public void onActivityPause() {
        ModuHelper.onPause();
    }

    @Override
    public void onActivityDestroy() {
        ModuHelper.onDestroy();
        // The null checks cover a destroy that arrives without a prior onActivityCreate.
        if (medBanner != null) {
            medBanner.destroyBanner();
        }
        if (medInterstitial != null) {
            medInterstitial.destroyInterstitial();
        }
        if (medRewardedVideo != null) {
            medRewardedVideo.destroyRewardedAd();
        }
        if (medFeedList != null) {
            medFeedList.destroyFeedListAd();
        }
    }

    @Override
    public void onApplicationCreate() {
        ModuHelper.init(application);
    }

    @Override
    public void onReceiveCppMessage(int messageId, String message) {
        switch (messageId) {
            //显示banner广告
            case WJUtils._ACTION_VOID_SHOW_ADS:
                showBanner(message);
                break;
            //隐藏banner广告
            case WJUtils._ACTION_VOID_HIDE_ADS:
                hideBanner();
                break;
            //显示FeedList广告
            case WJUtils._ACTION_VOID_SHOW_FEEDLIST:
            // Both ids trigger the same action. The same holds for the two hide ids below.
            case WJUtils._ACTION_VOID_SHOW_FEED_LIST_AD:
                showFeedListAd(message);
                break;
            //隐藏FeedList广告
            case WJUtils._ACTION_VOID_HIDE_FEEDLIST:
            case WJUtils._ACTION_VOID_HIDE_FEED_LIST_AD:
                hideFeedListAd();
                break;
            //播放视频广告
            case WJUtils.ACTION_VOID_ADCOLONY_PLAY_VIDEO:
                showRewardedAd();
                break;

            case WJUtils.ACTION_VOID_CHARTBOOST:
                showMonetizeInterstitial(getTriggerCompatible(message));
                break;

            case WJUtils._ACTION_VOID_RATE_CHECK_ONSTARTUP:
            case WJUtils._ACTION_VOID_RATE_PROMPT:
            // These three ids are acknowledged with a log line only.
            case 124:
                LogUtils.D("rate dialog ...");
                break;

            case _ACTION_VOID_OPEN_MODU_PRIVATE:
                // Each request builds a new PrivacyPolicyHelper from the current activity.
                new PrivacyPolicyHelper.Builder(mActivity)
                        .build()
                        .jumpToPrivacyPolicy();
                break;
            case _ACTION_VOID_OPEN_MODU_USER_AGREEMENT:
                new PrivacyPolicyHelper.Builder(mActivity)
                        .build()
                        .jumpToUserAgreement();
                break;
            default:
                break;
        }
    }

    @Override
    public String onReceiveCppMessageAndReturn(int messageId, String message) {
        switch (messageId) {
            //获取banner状态
            case WJUtils._ACTION_RETSTR_ADS_VISIBLE:
            case WJUtils._ACTION_RETSTR_ADS_REALLY_VISIBLE:
                // Both visibility queries get the same answer, "Y" or "N", from the banner's
                // isBannerShown.
                return bannerIsShown() ? "Y" : "N";

            //是否有视频广告
            case WJUtils.ACTION_RETSTR_ADCOLONY_IS_READY:
                // Readiness answers use "1" and "0", unlike the banner's "Y" and "N".
                return isRewardedAdReady() ? "1" : "0";

            //banner广告size
            case WJUtils._ACTION_RETSTR_GET_ADS_REAL_SIZE:
                return getBannerSize();

            case WJUtils._ACTION_RETSTR_INTERSTITIAL_READY:
                return isInterstitialReady() ? "1" : "0";

            case WJUtils.ACTION_RETSTR_GET_IDFV_ORIGINAL:
                // A null id becomes an empty string, so this query never returns null.
                String deviceId = OpenUDID_manager.getOpenUDID();
                if (deviceId == null) {
                    deviceId = "";
                }
                return deviceId;

            case WJUtils._ACTION_RETSTR_GET_MOREGAME_ENABLED:
                return "0";

            default:
                break;
        }
        // Unhandled ids return null rather than an empty string.
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
    }

    /**
     * "1" gives 0, "2" gives 2 and "3" gives 5; an empty or null string, or any other value, gives
     * -1.
     */
    private int getTriggerCompatible(String trigger) {
        if (TextUtils.isEmpty(trigger)) {
            return -1;
        } else {
            switch (trigger) {
                case "1":
                    return 0;
                case "2":
                    return 2;
                case "3":
                    return 5;
                default:
                    return -1;
            }
        }
    }

    @Override
    public void onTerminate() {

    }

    /*************************广告位*************************/

    //TG广告
    protected boolean isInterstitialReady() {
        // These helpers dereference the wrapper fields without a null check, so they need
        // onActivityCreate to have run first.
        return medInterstitial.isInterstitialReady();
    }

    protected void showMonetizeInterstitial(int trigger) {
        medInterstitial.showInterstitial();
    }

    protected boolean isRewardedAdReady() {
        return medRewardedVideo.isRewardedAdReady();
    }

    protected void showRewardedAd() {
        medRewardedVideo.showRewardedAd();
    }

    protected void showBanner(String align) {
        medBanner.showBanner(align);
    }

    protected void hideBanner() {
        medBanner.hideBanner();
    }

    protected boolean bannerIsShown() {
        return medBanner.isBannerShown();
    }

    protected String getBannerSize() {
        return medBanner.getBannerSize();
    }
    protected void showFeedListAd(String param) {
        // setParam runs first so the feed list has its rectangle, and on the first call starts its
        // load, before showFeedListAd checks whether anything is loaded.
        medFeedList.setParam(param);
        medFeedList.showFeedListAd(param);
    }

    protected void hideFeedListAd() {
        medFeedList.hideFeedListAd();
    }
}
