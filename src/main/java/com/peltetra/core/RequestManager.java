/*
 * Sends form-encoded POSTs to the union server and hands the reply to a RequestCallBack. post runs
 * postSync on a new thread, then queues exactly one of success, timeout or error on the main
 * looper. The single instance holds no state, and every request reads union.host afresh, so
 * changing the property affects the next call.
 */
package com.peltetra.core;

import android.os.Handler;
import android.os.Looper;

import com.peltetra.msdk.http.RequestParams;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/** Form POSTs; the JVM property union.host, when set, replaces scheme, host and port of each URL. */
public class RequestManager {
    private static final RequestManager instance = new RequestManager();

    public static RequestManager getInstance() {
        return instance;
    }

    /**
     * Entries of payInfo replace entries in params that have the same key, and then the merged
     * form is posted.
     */
    public void purchaseOrder(String url, HashMap<String, String> payInfo, RequestParams params, RequestCallBack callBack, boolean showLoading) {
        params.putAll(payInfo);
        post(url, params, callBack);
    }

    /** Sends on a worker thread and answers on the main thread. */
    public void post(String url, RequestParams params, RequestCallBack callBack) {
        new Thread(() -> {
            // The callback is chosen on the worker and run on the main looper. It only runs when
            // that looper's queue is processed, which in Robolectric tests means idling it.
            Runnable answer;
            try {
                String body = postSync(url, params);
                answer = () -> callBack.onRequestSuccess(body);
            } catch (SocketTimeoutException e) {
                answer = () -> callBack.onRequestTimeout(e.toString());
            } catch (Exception e) {
                answer = () -> callBack.onRequestError(e.toString());
            }
            new Handler(Looper.getMainLooper()).post(answer);
        }).start();
    }

    /** Sends on this thread; gives the body of a 200 answer and throws on any other. */
    public String postSync(String url, RequestParams params) throws IOException {
        URL target = new URL(url);
        String host = System.getProperty("union.host");
        if (host != null) {
            target = new URL(host + target.getFile());
        }
        StringBuilder form = new StringBuilder();
        // Keys and values are encoded as UTF-8 and joined with &. For example, scene "map 1" is
        // sent as scene=map+1, and a null value is sent as the text null.
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) target.openConnection();
        // Both limits are 15 s, one to connect and one between reads. Either raises
        // SocketTimeoutException, which post reports as a timeout.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        conn.setDoOutput(true);
        // Writing the body with doOutput set turns the request into a POST.
        conn.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        // Any other status becomes an IOException, so post reports it through onRequestError.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + conn.getResponseCode());
        }
        // The \A delimiter makes next() return the whole stream as one token. An empty body has no
        // token and gives "".
        try (Scanner body = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return body.hasNext() ? body.next() : "";
        }
    }
}
