/*
 * Sends a finished payment to the backend for checking. paySuccess first tells the listener the
 * request started. A new thread then POSTs the params as one JSON object to the address held in a
 * system property, and the outcome is posted back to the main looper. Only HTTP 200 counts as
 * success. Any other status, a missing address or an I/O failure goes to onHttpError, carrying the
 * answer's body, the status message or the exception's message.
 */
package com.dratalix.sdk.tools;

import android.os.Handler;
import android.os.Looper;

import com.dratalix.sdk.inter.SqHttpCallBackListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

/**
 * Requests to the SDK's backend. The params are POSTed as JSON off the main thread; the listener
 * hears the answer on the main thread.
 */
public class SqRequest {

    /**
     * The Java system property that holds the backend's pay-check address; the SDK names none of
     * its own.
     */
    public static final String PAY_CHECK_URL = "dratalix.payCheckUrl";
    /**
     * The request code given to every listener call made for the pay check.
     */
    private static final int PAY_CHECK = 1;

    // 支付成功后交给后端校验
    public static void paySuccess(final Map<String, Object> params, final SqHttpCallBackListener listener) {
        // This runs on the caller's thread before the worker starts, so onHttpStart always comes
        // before the success or error call.
        listener.onHttpStart(PAY_CHECK);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                String answer;
                try {
                    String url = System.getProperty(PAY_CHECK_URL);
                    // With no address set, the request fails through the catch below, so the
                    // listener gets onHttpError instead of the thread dying.
                    if (url == null) {
                        throw new IOException("后端地址未设置：" + PAY_CHECK_URL);
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8));
                    }
                    ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
                    // A non-200 answer keeps its body in the error stream. When that stream is
                    // null, the status line's message is used instead.
                    InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
                    answer = in == null ? conn.getResponseMessage() : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    answer = e.getMessage();
                }
                // Copied into finals because ok and answer are assigned more than once, and the
                // Runnable can only capture effectively final locals.
                final boolean success = ok;
                final String data = answer;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onHttpSuccess(PAY_CHECK, data);
                        } else {
                            listener.onHttpError(PAY_CHECK, data);
                        }
                    }
                });
            }
        }).start();
    }
}
