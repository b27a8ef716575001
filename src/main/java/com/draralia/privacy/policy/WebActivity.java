/*
 * Shows one legal page, chosen by a Tag ordinal from the launching Intent, in a WebView. A network
 * address passed under KEY_HARBOR_URL is loaded directly. Otherwise, when offline, it shows the
 * cached file or the tag's network page. When online, one background thread refreshes the stored
 * id and then starts a second thread that requests the page with the saved ETag. A 304 reuses the
 * cached file, and a 200 first rewrites the cache and ETag. Each display of the cache is posted to
 * the main thread through mHandler, and back navigation walks the WebView history before the
 * activity closes.
 */
package com.draralia.privacy.policy;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户协议界面
 */
public class WebActivity extends Activity {

    private Context mContext;
    private WebView mWebView;
    private Tag mTag;
    private String mHarborUrl;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity_layout);

        mContext = this;
        // A missing extra gives 0, the first Tag constant; a value outside the constants throws
        // here.
        int tag = getIntent().getIntExtra("tag", 0);
        mTag = Tag.values()[tag];
        mHarborUrl = getIntent().getStringExtra(PrivacyPolicyHelper.KEY_HARBOR_URL);

        initViews();
        sendRequest();

    }

    private void initViews(){
        findViewById(R.id.nav_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the back key: step back through the page history, and finish only
                // when there is none.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    WebActivity.this.finish();
                }
            }
        });

        mWebView = findViewById(R.id.webview);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Network links are loaded in this same WebView; other schemes get the default
                // handling.
                if (URLUtil.isNetworkUrl(url)) {
                    view.loadUrl(url);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        TextView titleTv = findViewById(R.id.title);
        titleTv.setText(mTag.getName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back key press is handled: it is consumed while the WebView has history,
        // otherwise default handling applies.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Online means an active network that reports itself connected; no active network counts
        // as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    private void sendRequest() {
        // Only http and https addresses qualify; an empty or other value falls through to the
        // tag's own page.
        if(!TextUtils.isEmpty(mHarborUrl) && URLUtil.isNetworkUrl(mHarborUrl)){
            mWebView.loadUrl(mHarborUrl);
            Log.d("PrivacyPolicy", "sendRequestByHarborUrl: "+mHarborUrl);
            return ;
        }

        // When offline, the id refresh is skipped.
        if (!isOnline()) {
            // No network: show the cached copy, or the remote page when nothing is cached yet
            if (new File(mTag.getLocalPath(mContext)).exists()) {
                showLocalCache();
            } else {
                mWebView.loadUrl(mTag.getNetworkPath(mContext));
            }
        } else {
            // Has network: refresh the id, then fetch the file
            final String idUrl = Constants.getIDUrl(mContext);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The page fetch starts only after the id request and store succeed; if
                        // either throws, the error is logged and nothing is loaded.
                        ResponseData responseData = UtilNetworking.doGET(idUrl, null, null);
                        String retResp = responseData.retResp;
                        // put id to storage
                        StorageHelper.getInstance(mContext).putId(retResp);
                        // Called on the worker thread, and fetchFileFromNetwork starts another
                        // thread for the page request.
                        fetchFileFromNetwork();

                    } catch (Throwable t) {
                        t.printStackTrace();
                        Log.i("PrivacyPolicy", t.getMessage());
                    }
                }
            }).start();
        }
    }

    private void fetchFileFromNetwork() {
        StorageHelper helper = StorageHelper.getInstance(mContext);
        String etag = helper.getETag(mTag);
        Log.i("PrivacyPolicy", "Local ETag : " + etag);
        // A placeholder takes the place of a missing ETag, so the If-None-Match header is always
        // sent.
        if(etag == null) {
            etag = "unknown";
        }

        final Map<String, String> header = new HashMap<>();
        header.put("If-None-Match", etag);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ResponseData responseData = UtilNetworking.doGET(mTag.getNetworkPath(mContext), header, null);
                    int code = responseData.retCode;
                    String etag = null;
                    try {
                        // Any failure here, such as a response with no etag header, leaves etag
                        // null, and the saved ETag is then left unchanged.
                        etag = responseData.headerFields.get("etag").get(0);
                    }catch (Throwable e) {

                    }
                    Log.i("PrivacyPolicy", "code : " + code+",etag :"+etag);
                    // Example: the saved ETag still matches, the server answers 304, and the
                    // existing file is shown without being rewritten. Codes other than 304 and 200
                    // are only logged, and nothing new is loaded.
                    if(code == 304) {
                        // no need to update
                        showLocalCache();
                    } else if (code == 200) {
                        String content = responseData.retResp;
                        // should write to local file
                        writeContentToLocalCache(content);
                        if(etag != null) {
                            // remember the new etag
                            StorageHelper helper = StorageHelper.getInstance(mContext);
                            helper.putETag(mTag, etag);
                        }

                        showLocalCache();
                    } else {
                        // something bad happen
                        Log.i("PrivacyPolicy", "Something bad happened, code :" + code);
                    }

                } catch (Throwable t) {
                    t.printStackTrace();
                    Log.i("PrivacyPolicy", "fetchFileFromNetwork Exception :" + t.getMessage());
                }
            }
        }).start();
    }

    private void showLocalCache() {
        // Posted to the main looper because this is called from worker threads as well as from
        // sendRequest on the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d("WebActivity","local path is: " + mTag.getLocalPath(mContext));
                mWebView.loadUrl("file://" + mTag.getLocalPath(mContext));
            }
        });
    }

    private void writeContentToLocalCache(String content) throws Exception{
        // PrintWriter replaces any existing file at the tag's local path.
        PrintWriter writer = new PrintWriter(mTag.getLocalPath(mContext));
        writer.write(content);
        writer.close();
        // PrintWriter keeps write errors to itself: throw, so the new ETag is not saved.
        if (writer.checkError()) {
            throw new IOException("writing the cached copy failed");
        }
    }

}
