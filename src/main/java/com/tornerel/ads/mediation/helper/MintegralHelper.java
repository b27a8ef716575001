package com.tornerel.ads.mediation.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.Campaign;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.tracker.contentinfo.NativeData;
import com.tornerel.ads.core.api.utils.LogUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

/**
 * Mintegral start, line item settings and the native ad content shared by the Mintegral adapters.
 * A line item's server extras carry app_id, app_key, placement_id and unit_id.
 */
public class MintegralHelper {
    private static final String TAG = "MintegralHelper";

    public static final String APP_ID = "app_id";
    public static final String APP_KEY = "app_key";
    public static final String PLACEMENT_ID = "placement_id";
    public static final String AD_UNIT_ID = "unit_id";

    private static boolean sInited;

    /**
     * Starts the Mintegral SDK with the app id and app key of the first line item; later calls do
     * nothing.
     */
    public static synchronized void init(Context context, Map<String, String> serverExtras) {
        if (sInited) {
            return;
        }
        MIntegralSDK.init(context.getApplicationContext(), serverExtras.get(APP_ID), serverExtras.get(APP_KEY));
        sInited = true;
    }

    public static String getPlacementId(Map<String, String> serverExtras) {
        return serverExtras.get(PLACEMENT_ID);
    }

    public static String getAdUnitId(Map<String, String> serverExtras) {
        return serverExtras.get(AD_UNIT_ID);
    }

    public static String getSdkVersion() {
        return MIntegralSDK.SDK_VERSION;
    }

    public static void fillAdContentInfo(NativeData nativeData, Campaign campaign) {
        nativeData.setTitle(campaign.getAppName());
        nativeData.setText(campaign.getAppDesc());
        nativeData.setIconUrl(campaign.getIconUrl());
        nativeData.setImageUrl(campaign.getImageUrl());
        nativeData.setCallToAction(campaign.getAdCall());
    }

    /**
     * Puts the campaign's texts and images into the layout's views and the media view, if any,
     * into its media slot.
     */
    public static void fillNativeAdLayout(NativeAdLayout layout, View mediaView, Campaign campaign) {
        layout.getTitleView().setText(campaign.getAppName());
        layout.getTextView().setText(campaign.getAppDesc());
        layout.getCallToActionView().setText(campaign.getAdCall());
        loadImage(layout.getIconView(), campaign.getIconUrl());
        loadImage(layout.getImageView(), campaign.getImageUrl());
        if (mediaView != null && layout.getMediaViewLayout() != null) {
            layout.getMediaViewLayout().removeAllViews();
            layout.getMediaViewLayout().addView(mediaView);
        }
    }

    private static void loadImage(final ImageView view, final String url) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                new Handler(Looper.getMainLooper()).post(() -> view.setImageBitmap(bitmap));
            } catch (Exception e) {
                LogUtil.d(TAG, "loadImage failed: " + url + ", " + e);
            }
        }).start();
    }
}
