package com.fenvitro.unified.sdk.d;

import java.util.List;

/**
 * Collects the debug page's rows off the main thread, then hands them to the page's adapter on
 * the main thread.
 */
public class DebugInfoTask implements Runnable {

    private final DebugActivity activity;

    public DebugInfoTask(DebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final List<Object> items = DebugActivity.collectInfoItems(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.adapter.setItems(items);
                activity.recyclerView.setAdapter(activity.adapter);
            }
        });
    }
}
