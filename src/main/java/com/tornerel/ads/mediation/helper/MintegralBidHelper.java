/*
 * Bridges Mintegral's BidManager to the ads core's header-bidding listener. doHeaderBidding
 * installs a listener and starts the bid, and the caller keeps the BidResponsed it receives so it
 * can later send a win or loss notice back through it. The notice methods do nothing when no bid
 * response was kept, as after a failed bid.
 */
package com.tornerel.ads.mediation.helper;

import android.content.Context;

import com.mintegral.msdk.mtgbid.out.BidListener;
import com.mintegral.msdk.mtgbid.out.BidManager;
import com.mintegral.msdk.mtgbid.out.BidResponsed;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomNative;
import com.tornerel.ads.core.internal.bid.BidLossNotice;
import com.tornerel.ads.core.internal.bid.BidWinNotice;

/**
 * Mintegral header bidding for the Mintegral adapters: the bid request and the win and loss
 * notices that go back to the bid response.
 */
public class MintegralBidHelper {
    private static final String TAG = "MintegralBidHelper";

    /** Gets the bid response before the ads SDK hears of the price, so it can load at once. */
    public interface BidSuccessCallback {
        void onSuccess(BidResponsed bidResponsed);
    }

    public static void doHeaderBidding(BidManager bidManager, final CustomNative.HeaderBiddingListener listener,
                                       final BidSuccessCallback callback) {
        // The listener is set before bid() so the result reaches it.
        bidManager.setBidListener(new BidListener() {
            @Override
            public void onSuccess(BidResponsed bidResponsed) {
                LogUtil.d(TAG, "bid success, price: " + bidResponsed.getPrice());
                // The callback runs before onBidSuccess, so the adapter has stored the response by
                // the time the core acts on the price, for example by sending a win notice.
                callback.onSuccess(bidResponsed);
                listener.onBidSuccess(bidResponsed.getPrice());
            }

            @Override
            public void onFailed(String errorMessage) {
                LogUtil.d(TAG, "bid failed: " + errorMessage);
                // A failure carries the core's internal error with Mintegral's message appended.
                listener.onBidFailed(AdError.INTERNAL_ERROR().appendError(errorMessage));
            }
        });
        bidManager.bid();
    }

    public static void sendWinNotice(Context context, BidResponsed bidResponsed, BidWinNotice winNotice) {
        if (bidResponsed != null) {
            LogUtil.d(TAG, "sendWinNotice, price: " + winNotice.getPrice());
            bidResponsed.sendWinNotice(context);
        }
    }

    public static void sendLossNotice(Context context, BidResponsed bidResponsed, BidLossNotice lossNotice) {
        if (bidResponsed != null) {
            LogUtil.d(TAG, "sendLossNotice, winner price: " + lossNotice.getWinnerPrice());
            // Only the loss reason is forwarded; the winner price is only logged.
            bidResponsed.sendLossNotice(context, lossNotice.getReason());
        }
    }
}
