package com.mintegral.msdk.out;

import android.content.Context;

import com.mintegral.msdk.mtgbid.out.BidManager;
import com.mintegral.msdk.mtgbid.out.BidResponsed;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Mintegral ad SDK (not served by any registry): loads the native ad a bid token
 * won, for the unit in its properties. An unknown or used token, or one of another unit, fails.
 */
public class MtgBidNativeHandler extends MtgNativeHandler {

    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put(UNIT_ID, unitId);
        return properties;
    }

    public MtgBidNativeHandler(Map<String, Object> properties, Context context) {
        super(properties, context);
    }

    public void bidLoad(String token) {
        BidResponsed bid = BidManager.redeem(token);
        String unitId = (String) properties.get(UNIT_ID);
        if (bid == null || !bid.getUnitId().equals(unitId)) {
            request(null, unitId, "invalid bid token");
        } else {
            request(bid.getPlacementId(), unitId, null);
        }
    }

    public void bidRelease() {
        release();
    }
}
