package com.fenvabex.ads;

import android.os.Handler;
import android.os.Looper;

import com.fenvabex.utils.LogUtils;

/**
 * Base of the ads that load again after a failed load: startRetry runs onExecute on the main
 * thread after RETRY_DELAY_MS, at most MAX_RETRY_TIME times, until cancelRetry (a load succeeded)
 * clears the count.
 */
public abstract class AbstractRetryableAd {

    protected static final long RETRY_DELAY_MS = 10_000L;
    protected static final int MAX_RETRY_TIME = 5;

    private final Handler retryHandler = new Handler(Looper.getMainLooper());
    private final Runnable retryTask = this::onExecute;
    private int retryTime;
    private boolean retryTaskRunning;

    /** Schedules the next onExecute, unless the retries are used up. */
    protected void startRetry() {
        retryTaskRunning = true;
        if (isReachMaxRetryTime()) {
            LogUtils.W("retry reached max time " + MAX_RETRY_TIME);
            return;
        }
        retryTime++;
        retryHandler.removeCallbacks(retryTask);
        retryHandler.postDelayed(retryTask, RETRY_DELAY_MS);
    }

    /** Drops a pending retry and starts the count again. */
    protected void cancelRetry() {
        retryHandler.removeCallbacks(retryTask);
        retryTime = 0;
        retryTaskRunning = false;
    }

    /** A retry schedule has started since the last cancelRetry. */
    protected boolean isRetryTaskRunning() {
        return retryTaskRunning;
    }

    protected boolean isReachMaxRetryTime() {
        return retryTime >= MAX_RETRY_TIME;
    }

    /** The retried work, usually a new load. */
    protected abstract void onExecute();
}
