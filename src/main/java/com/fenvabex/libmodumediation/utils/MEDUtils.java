/*
 * Sends capped analytics events when a rewarded video is shown, gated on how long ago the first
 * launch time stored under af/ipu_time was saved. sendAFIPUAction and sendEmbedAction each keep
 * their own counter in shared preferences, and both use getPlayTimeIsNoHours for the time window.
 */
package com.fenvabex.libmodumediation.utils;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.SPUtils;

import we.studio.embed.EmbedSDK;

public class MEDUtils {

    private static final String SP_TAG = "af";
    private static final String IPU_ACTION = "IPU_5";
    private static final String SP_AF_COUNT = "ipu_count";
    private static final String SP_AF_TIME = "ipu_time";

    public static void sendAFIPUAction(Context context) {

        int count = SPUtils.getInstance(SP_TAG).getInt(SP_AF_COUNT, 0);

        // Caps the IPU_5 event at five sends per install, and the counter rises only when an event
        // is actually sent.
        if(count >= 5){
            return;
        }

        // Outside the first 60 minutes the call returns without touching the counter.
        if(!getPlayTimeIsNoHours(60)){
            return;
        }

        LogUtils.D("send action IPU_5..");
        AppsFlyerLib.getInstance().logEvent(context, IPU_ACTION, null);

        SPUtils.getInstance(SP_TAG).put(SP_AF_COUNT, ++count);
    }


    //Embed
    private static final String SP_EMBED_TAG = "embed";
    private static final String SP_EMBED_COUNT = "embed_count";

    public static void sendEmbedAction(Context context) {
        // The counter starts at 1 and is saved incremented before the checks, so the checked value
        // is the number of this call: the third show sees 3.
        int count = SPUtils.getInstance(SP_EMBED_TAG).getInt(SP_EMBED_COUNT, 1);
        SPUtils.getInstance(SP_EMBED_TAG).put(SP_EMBED_COUNT, count + 1);


        if (getPlayTimeIsNoHours(60)) {
            if (count == 3) {
                sendEmbedSdkEvent(context, "w_key_behavior2");

            } else if (count == 5) {
                sendEmbedSdkEvent(context, "w_key_behavior3");
                sendEmbedSdkEvent(context, "w_register");

            } else if (count == 8) {
                sendEmbedSdkEvent(context, "w_key_behavior4");

            } else if (count == 10) {
                sendEmbedSdkEvent(context, "w_key_behavior5");

            } else if (count == 13) {
                sendEmbedSdkEvent(context, "w_key_behavior6");

            } else if (count == 15) {
                sendEmbedSdkEvent(context, "w_key_behavior7");

            }
        }

        // This is not an else branch. A show inside 60 minutes also passes the 120 minute check,
        // so the tenth show within the first hour sends both w_key_behavior5 and w_key_behavior8.
        if (getPlayTimeIsNoHours(120)) {
            if (count == 10) {
                sendEmbedSdkEvent(context, "w_key_behavior8");

            } else if (count == 13) {
                sendEmbedSdkEvent(context, "w_key_behavior9");

            } else if (count == 15) {
                sendEmbedSdkEvent(context, "w_key_behavior10");

            } else if (count == 20) {
                sendEmbedSdkEvent(context, "w_key_behavior11");

            }
        }
    }

    private static void sendEmbedSdkEvent(Context context, String event) {
        // Catching here keeps a reporting failure from escaping into the ad callback.
        try {
            LogUtils.D("Embed Event send,key is:" + event);
            EmbedSDK.reportCustomEvent(context, event, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * interval is in minutes: 60 gives 3,600,000 ms. With no stored time, lastTime is 0 and total
     * is the whole epoch time, so the result is false. The limit is computed in int and overflows
     * for intervals above 35,791.
     */
    public static boolean getPlayTimeIsNoHours(int interval) {

        long lastTime = SPUtils.getInstance(SP_TAG).getLong(SP_AF_TIME, 0);
        long currentTime = System.currentTimeMillis();

        long total = currentTime - lastTime;

        LogUtils.D("total time is :" + total);

        return total < interval * 60 * 1000;

    }
}
