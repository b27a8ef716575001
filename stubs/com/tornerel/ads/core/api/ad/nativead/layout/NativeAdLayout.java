package com.tornerel.ads.core.api.ad.nativead.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the TorneRel ads SDK (not served by any registry): the views a native ad is shown
 * in. The SDK builds them (build) before it asks the network adapter for the ad view; the adapter
 * fills the title, text, icon, image and call to action, and puts its media view in the media slot.
 */
public class NativeAdLayout {

    private final boolean hasMediaView;
    private InteractiveArea interactiveArea = InteractiveArea.All();

    private ViewGroup rootLayout;
    private TextView titleView;
    private TextView textView;
    private ImageView iconView;
    private ImageView imageView;
    private Button callToActionView;
    private FrameLayout mediaViewLayout;

    private NativeAdLayout(boolean hasMediaView) {
        this.hasMediaView = hasMediaView;
    }

    /** A large card: icon, title, text, media (or image) and a call-to-action button. */
    public static NativeAdLayout getLargeLayout1() {
        return new NativeAdLayout(true);
    }

    /** A small card: icon, title, text, image and a call-to-action button, no media slot. */
    public static NativeAdLayout getSmallLayout1() {
        return new NativeAdLayout(false);
    }

    public NativeAdLayout setInteractiveArea(InteractiveArea interactiveArea) {
        this.interactiveArea = interactiveArea;
        return this;
    }

    /** Builds the views in context; done by the SDK before the adapter fills them. */
    public NativeAdLayout build(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        iconView = new ImageView(context);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        textView = new TextView(context);
        textView.setTextColor(Color.DKGRAY);
        imageView = new ImageView(context);
        callToActionView = new Button(context);
        root.addView(iconView);
        root.addView(titleView);
        root.addView(textView);
        if (hasMediaView) {
            mediaViewLayout = new FrameLayout(context);
            root.addView(mediaViewLayout);
        } else {
            root.addView(imageView);
        }
        root.addView(callToActionView);
        rootLayout = root;
        return this;
    }

    public boolean hasMediaViewLayout() {
        return hasMediaView;
    }

    public ViewGroup getRootLayout() {
        return rootLayout;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public Button getCallToActionView() {
        return callToActionView;
    }

    public FrameLayout getMediaViewLayout() {
        return mediaViewLayout;
    }

    /** The views that take clicks, as the interactive area says. */
    public List<View> getInteractiveViewList() {
        List<View> views = new ArrayList<>();
        if (interactiveArea.isAll()) {
            for (int i = 0; i < rootLayout.getChildCount(); i++) {
                views.add(rootLayout.getChildAt(i));
            }
        } else {
            views.add(callToActionView);
        }
        return views;
    }
}
