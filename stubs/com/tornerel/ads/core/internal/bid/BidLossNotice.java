package com.tornerel.ads.core.internal.bid;

/**
 * Stand-in for the TorneRel ads SDK (not served by any registry): tells a bidder it lost the
 * auction, why (one of the REASON codes) and the winning price.
 */
public class BidLossNotice {

    public static final int REASON_LOWER_PRICE = 1;

    private final int reason;
    private final double winnerPrice;

    public BidLossNotice(int reason, double winnerPrice) {
        this.reason = reason;
        this.winnerPrice = winnerPrice;
    }

    public int getReason() {
        return reason;
    }

    public double getWinnerPrice() {
        return winnerPrice;
    }
}
