package com.fenvitro.unified.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.appsflyer.AppsFlyerLib;
import com.bytedance.applog.AppLog;
import com.fenvitro.unified.sdk.R;
import com.fenvitro.unified.sdk.c.SdkConfig;
import com.fenvitro.unified.sdk.d.DebugActivity;
import com.fenvitro.unified.sdk.h.FenviTroHelper;
import com.fenvitro.unified.sdk.h.PrivacyChecker;
import com.fenvitro.unified.sdk.h.RangersLogger;
import com.fenvitro.unified.sdk.h.WDayChecker;
import com.fenvitro.unified.sdk.h.WHourChecker;
import com.fenvitro.unified.sdk.h.WRetentionChecker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The unified SDK's entry: init keeps the config, stores the first launch time and the shipped
 * documents' update times, starts AppsFlyer with the config's DevKey, and off the main thread
 * registers the AppLog logger, reports W retention and checks the privacy documents.
 */
public final class FenviTro {

    private static final String SDK_VERSION = "2.1.0";
    private static final String PREF = "fenviTro_pref";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private static InitConfig sInitConfig;

    private FenviTro() {
    }

    public static void init(Context context, InitConfig config) {
        final Context app = context.getApplicationContext();
        sInitConfig = config;
        final SdkConfig sdkConfig = SdkConfig.parse(app.getString(R.string.fenviTro_config));
        SharedPreferences prefs = app.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (prefs.getLong("key_first_launch_time", 0) == 0) {
            editor.putLong("key_first_launch_time", System.currentTimeMillis());
        }
        // A fresh install takes the shipped documents' times, so only a later change asks for consent again.
        if (!prefs.contains("key_privacy_update_time")) {
            editor.putLong("key_privacy_update_time", sdkConfig.privacyUpdateTime);
        }
        if (!prefs.contains("key_user_agreement_update_time")) {
            editor.putLong("key_user_agreement_update_time", sdkConfig.userAgreementUpdateTime);
        }
        editor.apply();
        AppsFlyerLib.getInstance().init(sdkConfig.appsFlyerDevKey, null, app);
        AppsFlyerLib.getInstance().start(app);
        EXECUTOR.execute(() -> {
            AppLog.setLogger(new RangersLogger());
            WRetentionChecker checker = null;
            if (sdkConfig.retentionType == 1) {
                checker = new WHourChecker(sdkConfig.retentionNum);
            } else if (sdkConfig.retentionType == 2) {
                checker = new WDayChecker(sdkConfig.retentionNum);
            }
            if (checker != null && FenviTroHelper.shouldReportWRetention(app, checker)) {
                FenviTroHelper.reportWRetention(app, sdkConfig.retentionType, sdkConfig.retentionNum);
            }
            if (!sdkConfig.privacyPolicy.isEmpty()) {
                new PrivacyChecker(app, sdkConfig.privacyPolicy).run();
            }
        });
    }

    public static InitConfig getInitConfig() {
        return sInitConfig;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * Empties the SDK's own preferences (first launch time, reports made, consent).
     */
    public static void clearCache(Context context) {
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().clear().commit();
    }

    public static void showDebugPage(Activity activity) {
        DebugActivity.start(activity);
    }
}
