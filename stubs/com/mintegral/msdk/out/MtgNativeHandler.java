package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.mintegral.msdk.MIntegralSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Mintegral ad SDK (not served by any registry): loads native ads for the
 * placement and unit in its properties and answers on the main thread. It fails when the SDK has
 * not started or the unit id is empty; it loads "ad_num" campaigns (default 1) for a placement,
 * none for a unit without one. Registered views report clicks until release().
 */
public class MtgNativeHandler {

    public static final String PLACEMENT_ID = "placement_id";
    public static final String UNIT_ID = "unit_id";
    public static final String AD_NUM = "ad_num";

    protected final Map<String, Object> properties;
    private NativeListener.NativeAdListener adListener;
    private NativeListener.NativeTrackingListener trackingListener;
    private final List<View> registered = new ArrayList<>();

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put(PLACEMENT_ID, placementId);
        properties.put(UNIT_ID, unitId);
        return properties;
    }

    public MtgNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    public void setAdListener(NativeListener.NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void setTrackingListener(NativeListener.NativeTrackingListener trackingListener) {
        this.trackingListener = trackingListener;
    }

    public boolean load() {
        request((String) properties.get(PLACEMENT_ID), (String) properties.get(UNIT_ID), null);
        return true;
    }

    void request(String placementId, String unitId, String error) {
        if (error == null && !MIntegralSDK.isInitialized()) {
            error = "sdk not initialized";
        } else if (error == null && TextUtils.isEmpty(unitId)) {
            error = "unit id is empty";
        }
        List<Campaign> campaigns = new ArrayList<>();
        Object adNum = properties.get(AD_NUM);
        for (int i = 0; error == null && !TextUtils.isEmpty(placementId) && i < (adNum == null ? 1 : (Integer) adNum); i++) {
            campaigns.add(new Campaign(placementId, unitId));
        }
        String failure = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener == null) {
                return;
            }
            if (failure != null) {
                adListener.onAdLoadError(failure);
            } else {
                adListener.onAdLoaded(campaigns, 0);
            }
        });
    }

    /** Clicks on the views report onAdClick for the campaign. */
    public void registerView(View view, List<View> views, Campaign campaign) {
        for (View v : views) {
            registered.add(v);
            v.setOnClickListener(clicked -> {
                if (adListener != null) {
                    adListener.onAdClick(campaign);
                }
            });
        }
    }

    public void release() {
        for (View v : registered) {
            v.setOnClickListener(null);
        }
        registered.clear();
        adListener = null;
        trackingListener = null;
    }
}
