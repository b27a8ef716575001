/*
 * Immutable settings the game passes to FenviTro.init, built through a Builder whose setters
 * chain; unset fields stay false and null.
 */
package com.fenvitro.unified.sdk.api;

/**
 * What the game hands FenviTro.init: debug mode and channel.
 */
public class InitConfig {

    private final boolean debugMode;
    private final String channel;

    private InitConfig(Builder builder) {
        this.debugMode = builder.debugMode;
        this.channel = builder.channel;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public String getChannel() {
        return channel;
    }

    public static class Builder {
        private boolean debugMode;
        private String channel;

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        /**
         * Copies the builder's current values, so changing the builder afterwards leaves an
         * already built config as it was.
         */
        public InitConfig build() {
            return new InitConfig(this);
        }
    }
}
