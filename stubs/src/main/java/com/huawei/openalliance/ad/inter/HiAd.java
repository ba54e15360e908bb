package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Huawei Ads SDK (plain; no network): loads succeed on the main looper with a
 * blank view, unless a test sets loadErrorCode, which makes every load fail with that code; a test
 * may set showErrorCode, which makes a reward ad's show end in that error.
 */
public class HiAd {
    private static final HiAd INSTANCE = new HiAd();
    public static int loadErrorCode = 0;
    public static int showErrorCode = 0;
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private boolean userInfoEnabled;

    public static HiAd getInstance(Context context) {
        return INSTANCE;
    }

    public static HiAd getInnerInstance(Context context) {
        return INSTANCE;
    }

    public void initLog(boolean enable, int level) {
    }

    public void enableUserInfo(boolean enable) {
        userInfoEnabled = enable;
    }

    /** Runs the load's answer on the main looper: ok when loads succeed, else fail(code). */
    public static void answer(Runnable ok, java.util.function.IntConsumer fail) {
        final int code = loadErrorCode;
        MAIN.post(() -> {
            if (code == 0) {
                ok.run();
            } else {
                fail.accept(code);
            }
        });
    }

    /** Runs the steps of a show one after another on the main looper. */
    public static void play(Runnable... steps) {
        for (Runnable step : steps) {
            MAIN.post(step);
        }
    }
}
