package com.tornerel.ads.core.api.model;

import java.util.Map;

/**
 * Stand-in for the TorneRel ads SDK (not served by any registry): one line item of the mediation,
 * the network adapter it runs and the settings the server gave it.
 */
public interface ILineItem {

    /** The network's settings for this line item (app id, app key, placement id, ad unit id...). */
    Map<String, String> getServerExtras();

    /** Whether this line item is sold by header bidding. */
    boolean isHeaderBidding();
}
