package com.tornerel.ads.core.api.ad.feedlist;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.newapi.FeedAdListener;
import com.tornerel.ads.core.api.model.ILineItem;

/**
 * Stand-in for the TorneRel ads SDK (not served by any registry): one ad of a feed list. Its view is
 * the layout's views on a teal box titled "Ad"; a click on the interactive views is the ad's click.
 */
public class Feed {

    private final Context context;
    private final ILineItem lineItem;
    private final FeedAdListener listener;

    Feed(Context context, ILineItem lineItem, FeedAdListener listener) {
        this.context = context;
        this.lineItem = lineItem;
        this.listener = listener;
    }

    public View getView(NativeAdLayout layout) {
        layout.build(context);
        layout.getRootLayout().setBackgroundColor(0xFF00796B);
        layout.getTitleView().setText("Ad");
        layout.getTitleView().setTextColor(Color.WHITE);
        layout.getTitleView().setTextSize(24);
        layout.getCallToActionView().setText("Open");
        for (View view : layout.getInteractiveViewList()) {
            view.setOnClickListener(v -> listener.onAdClicked(lineItem, this));
        }
        return layout.getRootLayout();
    }
}
