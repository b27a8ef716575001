/*
 * Builds a request's query string. ClientBuilder collects name/value pairs in a LinkedHashMap,
 * build freezes a copy, and encodedUrlParams turns that copy into form-encoded text. Adding the
 * same name twice keeps the first position but the last value.
 */
package com.fenvabex.network.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The URL parameters of a request, kept in the order they were added.
 */
public class HttpRequest {

    private final Map<String, String> urlParams;

    private HttpRequest(Map<String, String> urlParams) {
        this.urlParams = urlParams;
    }

    /**
     * "k1=v1&k2=v2", each name and value URL-encoded; a null value is sent empty.
     */
    public String encodedUrlParams() {
        StringBuilder sb = new StringBuilder();
        try {
            // An empty map gives an empty string, which HttpUtils.get treats as no parameters.
            for (Map.Entry<String, String> e : urlParams.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder turns a space into +, and a value such as a=b&c into a%3Db%26c.
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public static class ClientBuilder {
        private final Map<String, String> urlParams = new LinkedHashMap<>();

        public ClientBuilder addUrlParams(String key, String value) {
            urlParams.put(key, value);
            return this;
        }

        public HttpRequest build() {
            // Copied, so later addUrlParams calls on the builder do not change requests already
            // built.
            return new HttpRequest(new LinkedHashMap<>(urlParams));
        }
    }
}
