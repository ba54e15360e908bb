/*
 * Wraps android.util.Log at four levels. Each tag gets the UL_ prefix, so tag "Pay" logs as
 * "UL_Pay", and String.valueOf turns a null message into the text "null".
 */
package cn.norrovia.base;

import android.util.Log;

/**
 * The SDK's logger.
 */
public class Log2 {
    private static final String PREFIX = "UL_";

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
