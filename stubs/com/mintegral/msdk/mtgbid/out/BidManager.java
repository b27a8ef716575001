package com.mintegral.msdk.mtgbid.out;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mintegral.msdk.MIntegralSDK;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Mintegral ad SDK (not served by any registry): header bidding for one unit.
 * bid() answers on the main thread with a BidResponsed holding the stand-in's flat bid price and a
 * new token, or fails when the SDK has not started or the unit id is empty. A token loads one ad.
 */
public class BidManager {

    static final double BID_PRICE = 1.5;
    private static final Map<String, BidResponsed> TOKENS = new ConcurrentHashMap<>();

    private final String placementId;
    private final String unitId;
    private BidListener listener;

    public BidManager(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setBidListener(BidListener listener) {
        this.listener = listener;
    }

    public void bid() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!MIntegralSDK.isInitialized()) {
                listener.onFailed("sdk not initialized");
            } else if (TextUtils.isEmpty(unitId)) {
                listener.onFailed("unit id is empty");
            } else {
                BidResponsed response = new BidResponsed(BID_PRICE, UUID.randomUUID().toString(), placementId, unitId);
                TOKENS.put(response.getBidToken(), response);
                listener.onSuccess(response);
            }
        });
    }

    /** The bid a token was issued for, once; null for an unknown or used token. */
    public static BidResponsed redeem(String token) {
        return token == null ? null : TOKENS.remove(token);
    }
}
