package com.tornerel.ads.core.api.ad.networkconfig;

/**
 * Stand-in for the TorneRel ads SDK (not served by any registry): the base of a network's settings
 * that the app hands an ad through NetworkConfigs.
 */
public abstract class NetworkConfig {
}
