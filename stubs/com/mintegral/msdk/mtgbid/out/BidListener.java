package com.mintegral.msdk.mtgbid.out;

/**
 * Stand-in for the Mintegral ad SDK (not served by any registry): the answer to a bid request.
 */
public interface BidListener {

    void onSuccess(BidResponsed bidResponsed);

    void onFailed(String errorMessage);
}
