package com.fenvitro.unified.sdk.d.model;

/**
 * A header row of the debug page: the name of one SDK.
 */
public class SectionItem {

    public final String title;

    public SectionItem(String title) {
        this.title = title;
    }
}
