package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the CSJ ad SDK (plain; no network): start and loads answer on the main looper; loads
 * give blank ads. A test may make start fail (startErrorCode) or every load fail (loadErrorCode).
 */
public class TTAdSdk {
    public static int startErrorCode = 0;
    public static int loadErrorCode = 0;
    /** The config of the last init. */
    public static TTAdConfig config;
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final TTAdManager MANAGER = new TTAdManager();

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    /**
     * Only keeps the config and never uses the context, whereas the real init sets the SDK up.
     */
    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static void start(final Callback callback) {
        final int code = startErrorCode;
        MAIN.post(() -> {
            if (code == 0) {
                callback.success();
            } else {
                callback.fail(code, "start failed");
            }
        });
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    /** Runs a load's answer on the main looper: ok when loads succeed, else fail(code, msg). */
    static void answer(Runnable ok, final Failure fail) {
        final int code = loadErrorCode;
        MAIN.post(() -> {
            if (code == 0) {
                ok.run();
            } else {
                fail.onError(code, "load failed");
            }
        });
    }

    interface Failure {
        void onError(int code, String msg);
    }

    /** Runs the steps of a show one after another on the main looper. */
    static void play(Runnable... steps) {
        for (Runnable step : steps) {
            MAIN.post(step);
        }
    }
}
