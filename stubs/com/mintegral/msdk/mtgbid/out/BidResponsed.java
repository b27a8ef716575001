package com.mintegral.msdk.mtgbid.out;

import android.content.Context;
import android.util.Log;

import com.mintegral.msdk.MIntegralSDK;

/**
 * Stand-in for the Mintegral ad SDK (not served by any registry): a bid's price and token. The win
 * and loss notices are logged under the tag "Mintegral" with the token.
 */
public class BidResponsed {

    private final double price;
    private final String bidToken;
    private final String placementId;
    private final String unitId;

    BidResponsed(double price, String bidToken, String placementId, String unitId) {
        this.price = price;
        this.bidToken = bidToken;
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public double getPrice() {
        return price;
    }

    public String getBidToken() {
        return bidToken;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void sendWinNotice(Context context) {
        Log.i(MIntegralSDK.TAG, "win notice " + bidToken + " at " + price);
    }

    public void sendLossNotice(Context context, int reason) {
        Log.i(MIntegralSDK.TAG, "loss notice " + bidToken + " reason " + reason);
    }
}
