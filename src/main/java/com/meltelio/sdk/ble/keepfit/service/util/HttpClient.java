package com.meltelio.sdk.ble.keepfit.service.util;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a JSON body and reports the HTTP status and the response body to the callback.
 * post returns once the callback has run, so an answer (the licence check's, for one) is in force
 * for the caller's next call; the request runs on a worker thread all the same, as Android allows
 * no network access on the main thread.
 */
public class HttpClient {
    /** Reported in place of an HTTP status when no answer came (no connection, timeout, I/O error). */
    public static final int CONNECTION_FAILED = -1;

    private static final int TIMEOUT_MS = 5000;

    public interface ResponseCallback {
        void onResponse(int httpstate, String content);
    }

    public static void post(final String url, final JSONObject body, final ResponseCallback callback) {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                int status;
                String content;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    status = conn.getResponseCode();
                    content = readAll(status < 400 ? conn.getInputStream() : conn.getErrorStream());
                } catch (IOException e) {
                    status = CONNECTION_FAILED;
                    content = e.toString();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                callback.onResponse(status, content);
            }
        }, "sdk-http");
        worker.start();
        try {
            worker.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buf.write(chunk, 0, n);
        }
        in.close();
        return buf.toString("UTF-8");
    }
}
