package com.tornerel.ads.core.api.ad.interaction;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the TorneRel ads SDK (not served by any registry): watches an ad view on the main
 * thread and reports one impression once some of it is on screen.
 */
public class InteractionChecker {

    private static final long CHECK_INTERVAL_MS = 200;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public InteractionChecker(Context context) {
    }

    public void checkImpression(final View view, final SimpleImpressionListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view.isShown() && view.getGlobalVisibleRect(new Rect())) {
                    listener.onImpression();
                } else {
                    handler.postDelayed(this, CHECK_INTERVAL_MS);
                }
            }
        });
    }
}
