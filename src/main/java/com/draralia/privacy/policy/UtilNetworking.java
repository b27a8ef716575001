/*
 * Performs a blocking HTTP GET with HttpURLConnection and packs the status code, the lower-cased
 * headers and, for 2xx only, the UTF-8 body into a ResponseData. The connection is disconnected in
 * finally, whether the call returns or throws.
 */
package com.draralia.privacy.policy;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UtilNetworking {

    /**
     * A blocking GET with headers (params: every caller passes null). Throws when the server cannot
     * be reached.
     */
    public static ResponseData doGET(String url, Map<String, String> headers, Map<String, String> params) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            ResponseData data = new ResponseData();
            // getResponseCode sends the request. A connect or read that takes longer than 10
            // seconds ends here with an exception for the caller.
            data.retCode = conn.getResponseCode();
            data.headerFields = new HashMap<>();
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                // The status line comes back under a null key and is skipped. Lower-casing lets
                // callers look up "etag" in whatever case the server sent it; names that differ
                // only in case overwrite each other.
                if (e.getKey() != null) {
                    data.headerFields.put(e.getKey().toLowerCase(), e.getValue());
                }
            }
            if (data.retCode >= 200 && data.retCode < 300) {
                try (InputStream in = conn.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    // With a 4096-byte buffer, read returns at least 1 or -1 at end of stream, so
                    // the > 0 test stops exactly at the end.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    data.retResp = out.toString("UTF-8");
                }
            }
            return data;
        } finally {
            conn.disconnect();
        }
    }
}
