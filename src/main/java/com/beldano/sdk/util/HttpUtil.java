/*
 * Provides blocking HTTP helpers over HttpURLConnection. Every request goes through open, which
 * sets the method, equal connect and read timeouts, and no caching. write sends a UTF-8 body, and
 * read drains a stream into a UTF-8 string. sendPost and getNetExtraNetIpAddress turn any
 * exception into "-1" or an empty string, while postForm throws IOException for transport errors
 * and 5xx replies. Each request method disconnects its connection in finally.
 */
package com.beldano.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpUtil {

    /** k=v joined with &, in the map's order; a null value is "". */
    public static String getParamStr(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0)
                sb.append('&');
            // Keys and values go in as they are, without URL encoding; {b=2, a=null} in that order
            // gives b=2&a=.
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        return sb.toString();
    }

    /** POSTs json with an Authorization header; the HTTP code as text, "-1" on failure. */
    public static String sendPost(String url, String authHeader, String json) {
        HttpURLConnection conn = null;
        try {
            conn = open(url, "POST", 10000);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("Authorization", authHeader);
            write(conn, json);
            // Only the status code is returned; the response body is never read.
            return String.valueOf(conn.getResponseCode());
        } catch (Exception e) {
            LogTool.e("sendPost " + url + " failed: " + e);
            return "-1";
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    /** GETs url; the body trimmed, or "" on any failure. */
    public static String getNetExtraNetIpAddress(String url) {
        HttpURLConnection conn = null;
        try {
            // Uses a 3 s timeout, against 10 s for the POST methods.
            conn = open(url, "GET", 3000);
            return read(conn.getInputStream()).trim();
        } catch (Exception e) {
            LogTool.w("get " + url + " failed: " + e);
            return "";
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    /** POSTs the params form-encoded (UTF-8, null value as ""); returns the body. */
    public static String postForm(String url, Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (body.length() > 0)
                body.append('&');
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = open(url, "POST", 10000);
        try {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            write(conn, body.toString());
            int code = conn.getResponseCode();
            // 4xx replies do not throw: their error body is returned the same way as a success
            // body.
            if (code >= 500)
                throw new IOException("HTTP " + code + " from " + url);
            // getErrorStream can be null when the reply has no body; read then returns an empty
            // string.
            return read(code >= 400 ? conn.getErrorStream() : conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    private static HttpURLConnection open(String url, String method, int timeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setUseCaches(false);
        return conn;
    }

    private static void write(HttpURLConnection conn, String body) throws IOException {
        // setDoOutput must be set before getOutputStream, which otherwise throws
        // ProtocolException.
        conn.setDoOutput(true);
        try (OutputStream os = conn.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String read(InputStream is) throws IOException {
        if (is == null)
            return "";
        // try-with-resources closes the passed stream even when reading fails.
        try (InputStream in = is) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1)
                out.write(buf, 0, n);
            // The bytes are collected first and decoded once, so a multi-byte character split
            // across two 4096-byte reads stays intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
