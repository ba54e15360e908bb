/*
 * Runs GET requests on HttpHelper's shared client and hands every outcome to one Callback on the
 * main looper. A URL that okhttp cannot parse goes to onError at once, on the caller's thread.
 * Network failures, non-success status codes and, for a JsonCallback, bodies that are not JSON
 * also go to onError. The body itself goes to onResult.
 */
package cn.norrovia.utils;

import android.os.Handler;
import android.os.Looper;

import com.eclipsesource.json.Json;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/** HTTP requests whose results come back on the main thread. */
public class HttpUtil {

    public interface Callback {
        /** The body: a JsonValue for a JsonCallback, else the text. */
        void onResult(Object result);

        void onError(String message);

        interface JsonCallback extends Callback {
            void onJsonResult(com.eclipsesource.json.JsonValue data);
        }
    }

    public static class GetRequest {
        final String url;

        public GetRequest(String url) {
            this.url = url;
        }
    }

    public static void request(GetRequest request, final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        Request req;
        try {
            // url() throws IllegalArgumentException for a malformed URL, so nothing is sent and
            // the error is reported synchronously.
            req = new Request.Builder().url(request.url).get().build();
        } catch (IllegalArgumentException e) {
            callback.onError(e.getMessage());
            return;
        }
        HttpHelper.client.newCall(req).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full on okhttp's thread, before the status check, so error
                // messages can carry it; it can only be read once.
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    main.post(() -> callback.onError("HTTP " + response.code() + ": " + body));
                    return;
                }
                Object result = body;
                // Only a JsonCallback gets parsed JSON: the body {"a":1} reaches a plain Callback
                // as that string and a JsonCallback as a JsonObject.
                if (callback instanceof Callback.JsonCallback) {
                    try {
                        result = Json.parse(body);
                    } catch (RuntimeException e) {
                        main.post(() -> callback.onError("not JSON: " + body));
                        return;
                    }
                }
                // A final copy is needed because the lambda cannot capture result, which may be
                // reassigned above.
                final Object value = result;
                main.post(() -> callback.onResult(value));
            }
        });
    }
}
