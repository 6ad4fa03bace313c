/*
 * Each call runs the blocking connection on its own thread and posts the outcome through a Handler
 * on the main looper, so listener code can touch views. The body handed over is the response body,
 * the error-stream body for status 400 and up, or the exception text when the request fails.
 */
package com.jaltelix.qysdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts JSON on a background thread and answers on the main looper: onResponse for a 2xx status,
 * onError otherwise, or with status -1 when the request itself fails.
 */
public class HttpUtils {
    private static final String TAG = "HttpUtils";

    public interface HttpListener {
        void onResponse(int statusCode, String response) throws JSONException;

        void onError(int statusCode, String response);
    }

    public static void postAsync(final String url, final JSONObject data, final HttpListener listener) {
        // Bound to the main looper whatever thread calls postAsync.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                String body;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(data.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    status = connection.getResponseCode();
                    // HttpURLConnection throws from getInputStream for status 400 and up, so those
                    // statuses read the error stream instead, which may be null and then gives an
                    // empty body.
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    body = read(in);
                    connection.disconnect();
                } catch (IOException e) {
                    // If reading fails after the status arrived, that status is kept with the
                    // exception text as the body, so a 200 with an unreadable body still goes to
                    // onResponse.
                    body = e.toString();
                }
                final int statusCode = status;
                final String response = body;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, 204 reaches onResponse, while 304, 404 and -1 reach
                        // onError.
                        if (statusCode < 200 || statusCode >= 300) {
                            listener.onError(statusCode, response);
                            return;
                        }
                        try {
                            listener.onResponse(statusCode, response);
                        } catch (JSONException e) {
                            Log.e(TAG, "bad answer from " + url, e);
                            listener.onError(statusCode, response);
                        }
                    }
                });
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 4096-byte chunks and decodes the whole body as UTF-8 only at the end, so
        // multi-byte characters split across chunks stay intact.
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
