/*
 * Launch activity that starts the mediation SDK, optionally shows a splash ad, and then opens
 * com.fenvabex.AppActivity. Navigation goes through gotoNextAct, which proceeds only on its second
 * call. onResume supplies one call, and an ad close, an ad load failure or the 5 second timeout
 * supplies the other, while onPause resets the flag. A single Handler schedules both the delayed
 * ad request and the timeout, and clearing it cancels whichever is still pending. It also records
 * the first launch time that MEDUtils later compares against.
 */
package com.fenvabex.libmodumediation;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;

import com.fenvabex.libmodumediation.utils.MEDAdsId;
import com.fenvabex.libmodumediation.utils.Validator;
import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.SPUtils;
import com.tornerel.ads.core.api.ad.SplashAd;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.newapi.SplashAdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.mediation.networkconfig.TikTokAppDownloadListener;
import com.tornerel.ads.mediation.networkconfig.TikTokSplashConfig;
import com.fenvitro.unified.sdk.api.InitConfig;
import com.fenvitro.unified.sdk.api.FenviTro;

public class MEDSplashActivity extends Activity {


    private static final String SP_TAG = "umeng";
    private static final String SP_FIRST_ACTION = "is_first";
    private SplashAd mSplashad;
    /**
     * Holds the timeout and the delayed show, and all its callbacks are removed together.
     */
    private Handler handler = new Handler();
    private Application application;
    /**
     * Measured from settingSplash, so with the 1500 ms delay before show the ad has about 3500 ms
     * to load before the timeout moves on.
     */
    private long timeOut = 5000;
    /**
     * When false, the next gotoNextAct only sets it; when true, the next gotoNextAct navigates.
     */
    private boolean canNext;

    private ViewGroup container;
    public static final String Channle = "TOUTIAO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        application = ModuleProvider.get().getApplication();

        // Stores the first launch time once, with 0 meaning never set;
        // MEDUtils.getPlayTimeIsNoHours measures elapsed time from this value.
        if (SPUtils.getInstance("af").getLong("ipu_time", 0) == 0) {
            SPUtils.getInstance("af").put("ipu_time", System.currentTimeMillis());
        }

        // SDK init runs before the splash id check, so it happens even when no splash is
        // configured.
        initModooPlay();

        if(!Validator.idIsValid(MEDAdsId.MED_SPLASHID)) {
            // This sets canNext, and the following onResume makes the second call and navigates at
            // once.
            gotoNextAct();
            return;
        }

        settingSplash();

    }

    @Override
    public void onResume() {
        super.onResume();
        // If an ad callback or the timeout already set the flag, resuming navigates immediately;
        // otherwise it sets the flag for them.
        gotoNextAct();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A callback that fires while the activity is in the background therefore only sets the
        // flag, and navigation waits for the next onResume.
        canNext = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timeout and the delayed show from running after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 第一次调用只做标记，第二次调用才进入 AppActivity
     */
    private void gotoNextAct() {
        if(canNext) {
            try {
                // Several paths can reach here, for example the timeout and then an ad close;
                // isFinishing stops a second launch after finish().
                if (!isFinishing()) {
                    Intent intent = new Intent(MEDSplashActivity.this, Class.forName("com.fenvabex.AppActivity"));
                    startActivity(intent);
                    finish();
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            canNext = true;
        }
    }

    private void show() {
        mSplashad = new SplashAd(this);
        mSplashad.setAdUnitId(MEDAdsId.MED_SPLASHID);
        mSplashad.setContainer(container);
        mSplashad.setNetworkConfigs(NetworkConfigs.Builder()
                .addConfig(createTikTokSplashConfig())
                .build()
        );
        mSplashad.loadAd();
        mSplashad.setADListener(new SplashAdListener() {
            @Override
            public void onAdLoaded(ILineItem iLineItem) {
                // Once an ad loads, the timeout is cancelled, so only a close or a load failure
                // moves on.
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onAdShown(ILineItem iLineItem) {

            }

            @Override
            public void onAdClicked(ILineItem iLineItem) {

            }

            @Override
            public void onAdSkipped(ILineItem iLineItem) {

            }

            @Override
            public void onAdClosed(ILineItem iLineItem) {
                LogUtils.D("onAdTimeOver");
                handler.removeCallbacksAndMessages(null);
                gotoNextAct();
            }

            @Override
            public void onAdFailedToLoad(AdError adError) {
                LogUtils.D("onAdFailedToLoad" + adError);
                handler.removeCallbacksAndMessages(null);
                gotoNextAct();
            }

        });
    }

    private TikTokSplashConfig createTikTokSplashConfig() {
        return TikTokSplashConfig.Builder()
                .setImageAcceptedSize(1080, 1920)
                .setAppDownloadListener(new TikTokAppDownloadListener() {
                })
                .build();
    }

    private void settingSplash() {
        LogUtils.I("modu_mediation_splash:" + MEDAdsId.MED_SPLASHID);
        container = findViewById(R.id.lin_root);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.E("load splash more than 5 sec, next(). ");
                gotoNextAct();
            }
        }, timeOut);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Requested 1500 ms after settingSplash; if onDestroy clears the handler before
                // then, the ad is never requested.
                show();
            }
        }, 1500);
    }


    private void initModooPlay() {
        LogUtils.D("modoo init start..");
        FenviTro.init(this,
                InitConfig.newBuilder()
                        .setDebugMode(Validator.isApkInDebug(this))
                        .setChannel(Channle)
                        .build());
    }

}
