/*
 * A WebView whose chrome client forwards each load progress value (0 to 100) to an attached
 * WebProgress bar. Until setProgressView is called, the updates are dropped.
 */
package com.fenvabex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A WebView that drives its WebProgress while a page loads.
 */
public class ProgressWebView extends WebView {
    private WebProgress mProgressView;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A later setWebChromeClient call replaces this client and stops the bar updates.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mProgressView != null) {
                    mProgressView.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    public void setProgressView(WebProgress progressView) {
        mProgressView = progressView;
    }
}
