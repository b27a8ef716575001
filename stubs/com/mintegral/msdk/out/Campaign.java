package com.mintegral.msdk.out;

/**
 * Stand-in for the Mintegral ad SDK (not served by any registry): one ad. The stand-in handlers
 * make it from the placement and unit they load for.
 */
public class Campaign {

    private final String appName;
    private final String appDesc;
    private final String iconUrl;
    private final String imageUrl;
    private final String adCall;

    Campaign(String placementId, String unitId) {
        appName = "Ad " + unitId;
        appDesc = "Placement " + placementId;
        iconUrl = "https://cdn.vendor.example/mintegral/" + unitId + "/icon.png";
        imageUrl = "https://cdn.vendor.example/mintegral/" + unitId + "/image.png";
        adCall = "Install";
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAdCall() {
        return adCall;
    }
}
