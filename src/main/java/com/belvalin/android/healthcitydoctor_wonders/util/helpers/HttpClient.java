/*
 * Blocking HTTP GET or POST helper that returns the response body as UTF-8 text. Any non-2xx
 * status, I/O error or runtime exception returns "". Callers therefore cannot tell failure apart
 * from an empty body. It must not run on the main thread.
 */
package com.belvalin.android.healthcitydoctor_wonders.util.helpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的 HTTP 请求，返回响应内容，失败时返回 ""
 */
public class HttpClient {
    /**
     * 15 seconds, used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 15000;

    public static String post(String url, String formBody) {
        return request(url, "POST", formBody);
    }

    public static String get(String url) {
        return request(url, "GET", null);
    }

    private static String request(String url, String method, String formBody) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Only POST passes a body; it is sent form-encoded, so values should go through
            // DeviceInfo.encode first.
            if (formBody != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(formBody.getBytes("UTF-8"));
                out.close();
            }
            // Integer division keeps the first digit: 204/100 is 2 and is read, 404/100 is 4 and
            // gives "".
            if (conn.getResponseCode() / 100 != 2) {
                return "";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads in 4 KB chunks until end of stream.
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (IOException | RuntimeException e) {
            return "";
        } finally {
            // The connection is closed on every path, including the early "" returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
