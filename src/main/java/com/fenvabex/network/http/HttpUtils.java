/*
 * Runs GET requests on a cached thread pool and posts each outcome to the main thread through one
 * Handler, so callbacks can touch views. get builds the full URL on the caller's thread, and doGet
 * does the blocking exchange on a worker. Any non-200 status or I/O failure ends in onFailure. One
 * shared instance holds the pool for the life of the process.
 */
package com.fenvabex.network.http;

import android.os.Handler;
import android.os.Looper;

import com.fenvabex.network.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends GET requests off the main thread and answers on the main thread.
 */
public class HttpUtils {

    private static final HttpUtils INSTANCE = new HttpUtils();
    private static final int TIMEOUT_MS = 10000;

    /**
     * A cached pool reuses idle threads and makes a new one whenever all are busy, so concurrent
     * requests are not queued behind each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpUtils() {
    }

    public static HttpUtils getInstance() {
        return INSTANCE;
    }

    /**
     * tag names the request in logs only. The request's URL parameters are appended to url.
     */
    public void get(String tag, String url, HttpRequest request, StringCallback callback) {
        String params = request == null ? "" : request.encodedUrlParams();
        String fullUrl = params.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + params;
        executor.execute(() -> {
            try {
                String body = doGet(fullUrl);
                mainHandler.post(() -> callback.onSuccess(body));
            } catch (IOException | RuntimeException e) {
                mainHandler.post(() -> callback.onFailure(e));
            }
        });
    }

    private static String doGet(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("GET");
            int code = conn.getResponseCode();
            // Only exactly 200 counts as success. Other 2xx codes such as 204, and any redirect
            // left unfollowed, become failures.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                // Reads to end of stream. The body is decoded as UTF-8 whatever charset the
                // response declares.
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            }
        } finally {
            // Runs on every path, including the throw for a non-200 status.
            conn.disconnect();
        }
    }
}
