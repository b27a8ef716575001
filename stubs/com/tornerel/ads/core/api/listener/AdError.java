package com.tornerel.ads.core.api.listener;

/**
 * Stand-in for the TorneRel ads SDK (not served by any registry): why an ad failed to load.
 */
public class AdError {

    private final int errorCode;
    private String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public static AdError INTERNAL_ERROR() {
        return new AdError(1, "Internal Error");
    }

    public AdError appendError(String message) {
        errorMessage = errorMessage + ": " + message;
        return this;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "AdError{" + errorCode + ", " + errorMessage + "}";
    }
}
