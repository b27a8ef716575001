package com.tornerel.ads.core.api.tracker.contentinfo;

/**
 * Stand-in for the TorneRel ads SDK (not served by any registry): the content of a loaded native
 * ad, as the network adapter reports it.
 */
public class NativeData {

    private String title;
    private String text;
    private String iconUrl;
    private String imageUrl;
    private String callToAction;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }
}
