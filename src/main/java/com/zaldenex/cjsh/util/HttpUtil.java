/*
 * Fetches a URL with a plain GET and returns its body as UTF-8 text. Every failure becomes an
 * empty string rather than an exception.
 */
package com.zaldenex.cjsh.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
    /**
     * Ten seconds, applied both to connecting and to each read.
     */
    private static final int TIMEOUT_MS = 10000;

    /**
     * GETs url and returns the body as UTF-8 text. Any failure returns the literal "", which the
     * callers test with != "".
     */
    public static String httpGet(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            // Covers malformed URLs, timeouts, decoding errors and HTTP error statuses, which
            // getInputStream raises as IOException.
            return "";
        } finally {
            // Null when the URL could not even be opened, leaving nothing to disconnect.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
