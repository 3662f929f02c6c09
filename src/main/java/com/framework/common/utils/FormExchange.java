package com.framework.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/**
 * One form request over HttpURLConnection, as the ad SDK and the service layer send them: a POST
 * with the form as its body, or a GET with the form in the query. Gives the status, the body (of
 * the error stream for a status of 400 or more; null when there is none) and the status message.
 */
public final class FormExchange {
    private static final int TIMEOUT_MILLIS = 10000;

    public final int status;
    public final String body;
    public final String message;

    private FormExchange(int status, String body, String message) {
        this.status = status;
        this.body = body;
        this.message = message;
    }

    /** Adds name=value to the form, URL-encoded in UTF-8; a null value is sent empty. */
    public static void add(StringBuilder form, String name, String value) throws UnsupportedEncodingException {
        if (form.length() > 0) form.append('&');
        form.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
    }

    public static FormExchange send(String target, String method, CharSequence form, Map<String, String> headers) throws IOException {
        boolean post = "POST".equalsIgnoreCase(method);
        URL url = new URL(post || form.length() == 0 ? target : target + (target.contains("?") ? "&" : "?") + form);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            conn.setRequestMethod(post ? "POST" : "GET");
            for (Map.Entry<String, String> header : (headers == null ? Collections.<String, String>emptyMap() : headers).entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = conn.getResponseCode();
            String body;
            try (InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                body = in == null ? null : readAll(in);
            }
            return new FormExchange(status, body, conn.getResponseMessage());
        } finally {
            conn.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
