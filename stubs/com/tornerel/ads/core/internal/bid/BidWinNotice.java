package com.tornerel.ads.core.internal.bid;

/**
 * Stand-in for the TorneRel ads SDK (not served by any registry): tells a bidder it won the auction,
 * at what price.
 */
public class BidWinNotice {

    private final double price;

    public BidWinNotice(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }
}
