package com.fenvitro.unified.sdk.d.model;

/**
 * A row of the debug page: title and value, and the text of its button ("Check", "Copy") when it
 * has one.
 */
public class InfoItem {

    public final String title;
    public final String value;
    public final String button;

    public InfoItem(String title, String value) {
        this(title, value, null);
    }

    public InfoItem(String title, String value, String button) {
        this.title = title;
        this.value = value;
        this.button = button;
    }
}
