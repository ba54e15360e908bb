/*
 * Sends POST requests asynchronously on one okhttp client; HttpUtil sends its GET requests on the
 * same client.
 */
package cn.norrovia.utils;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Asynchronous HTTP on okhttp; callbacks run on okhttp's thread. */
public class HttpHelper {
    /**
     * Package-private so HttpUtil can share it; one client keeps one connection pool and
     * dispatcher for all calls.
     */
    static final OkHttpClient client = new OkHttpClient();

    public static void post(String url, Map<String, String> headers, RequestBody body, Callback callback) {
        Request.Builder builder = new Request.Builder().url(url).post(body);
        if (headers != null) {
            builder.headers(Headers.of(headers));
        }
        // enqueue returns at once and never blocks the caller.
        client.newCall(builder.build()).enqueue(callback);
    }
}
