package com.tornerel.ads.core.api.ad.networkconfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the TorneRel ads SDK (not served by any registry): the network settings an ad is
 * given, looked up by their class.
 */
public class NetworkConfigs {

    private final List<NetworkConfig> configs;

    private NetworkConfigs(List<NetworkConfig> configs) {
        this.configs = configs;
    }

    public static Builder Builder() {
        return new Builder();
    }

    /** The config of this class, or null. */
    public <T extends NetworkConfig> T getNetworkConfig(Class<T> clazz) {
        for (NetworkConfig config : configs) {
            if (clazz.isInstance(config)) {
                return clazz.cast(config);
            }
        }
        return null;
    }

    public static class Builder {
        private final List<NetworkConfig> configs = new ArrayList<>();

        public Builder addConfig(NetworkConfig config) {
            configs.add(config);
            return this;
        }

        public NetworkConfigs build() {
            return new NetworkConfigs(new ArrayList<>(configs));
        }
    }
}
