package com.fenvabex.dialog;

import android.app.AlertDialog;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * On an SSL error the page waits for the user: go on loading it, or cancel.
 */
public class SSLWarningWebViewClient extends WebViewClient {

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        new AlertDialog.Builder(view.getContext())
                .setMessage("该网站的安全证书有问题，是否继续访问？")
                .setPositiveButton("继续", (d, w) -> handler.proceed())
                .setNegativeButton("取消", (d, w) -> handler.cancel())
                .setCancelable(false)
                .show();
    }
}
