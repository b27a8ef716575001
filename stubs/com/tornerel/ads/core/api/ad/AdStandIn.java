package com.tornerel.ads.core.api.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;

import java.util.Collections;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Stand-in for the TorneRel ads SDK (not served by any registry): what its ads share here. A load
 * answers on the main thread with a fill, or a failure when TorneRelAds.failNextLoads asked for
 * one; ads show as solid coloured boxes with the word "Ad".
 */
public final class AdStandIn {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdStandIn() {
    }

    public static void load(String adUnitId, Consumer<ILineItem> onFill, Consumer<AdError> onFail) {
        boolean fails = TorneRelAds.takeLoadFailure();
        ILineItem lineItem = lineItem(adUnitId);
        MAIN.post(() -> {
            if (fails) {
                onFail.accept(AdError.INTERNAL_ERROR().appendError("no fill for " + adUnitId));
            } else {
                onFill.accept(lineItem);
            }
        });
    }

    public static void postDelayed(Runnable task, long delayMs) {
        MAIN.postDelayed(task, delayMs);
    }

    /** A box of the colour with "Ad" in its middle; a click on it runs onClick. */
    public static FrameLayout box(Context context, int color, Runnable onClick) {
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(color);
        TextView word = new TextView(context);
        word.setText("Ad");
        word.setTextColor(Color.WHITE);
        word.setTextSize(24);
        box.addView(word, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        box.setOnClickListener(v -> onClick.run());
        return box;
    }

    /** A full-screen ad: the box with a "Close" button; closing runs onClose once. */
    public static void showFullScreen(Activity activity, int color, Runnable onClick, Runnable onClose) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout box = box(activity, color, onClick);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        box.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog.setContentView(box);
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
    }

    private static ILineItem lineItem(String adUnitId) {
        Map<String, String> extras = Collections.singletonMap("ad_unit_id", String.valueOf(adUnitId));
        return new ILineItem() {
            @Override
            public Map<String, String> getServerExtras() {
                return extras;
            }

            @Override
            public boolean isHeaderBidding() {
                return false;
            }
        };
    }
}
