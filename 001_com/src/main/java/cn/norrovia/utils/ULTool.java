/*
 * Reads typed values from JSON objects with a fallback default, the config variants reading
 * ULConfig.getConfig(), and wraps small Android tasks: network state, screen metrics, toasts and
 * dialogs. The typed getters build on getString, which turns any non-string value into its JSON
 * text, so a number or boolean reads the same whether it is stored as JSON or as a string. The
 * toast and dialog helpers post to the activity's UI thread, so any thread can call them.
 */
package cn.norrovia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import cn.norrovia.base.ULConfig;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/** JSON and config getters, and small Android helpers. */
public class ULTool {

    public static String getString(JsonObject json, String key, String def) {
        // A null object, a missing key and a JSON null all give def.
        JsonValue value = json == null ? null : json.get(key);
        if (value == null || value.isNull()) {
            return def;
        }
        // Non-strings come back as JSON text: 5 gives "5", true gives "true", and an object gives
        // its serialized form.
        return value.isString() ? value.asString() : value.toString();
    }

    public static String getConfigString(String key, String def) {
        return getString(ULConfig.getConfig(), key, def);
    }

    public static boolean isNetworkConnected(Context context) {
        // getActiveNetworkInfo is null with no active network; a missing manager also counts as
        // disconnected.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getInt(JsonObject json, String key, int def) {
        try {
            // A missing key yields def's text, which parses back to def. "12" and 12 give 12,
            // while 1.5 or "abc" fail to parse and give def.
            return Integer.parseInt(getString(json, key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static boolean getBoolean(JsonObject json, String key, boolean def) {
        JsonValue value = json == null ? null : json.get(key);
        if (value == null || value.isNull()) {
            return def;
        }
        // Non-boolean values are true only as exactly "true" or "1"; anything else, such as "yes"
        // or 2, gives false, not def.
        return value.isBoolean() ? value.asBoolean() : "true".equals(getString(json, key, "")) || "1".equals(getString(json, key, ""));
    }

    public static JsonObject getJsonObject(JsonObject json, String key, JsonObject def) {
        JsonValue value = json == null ? null : json.get(key);
        // A present value of another type, such as an array or string, also gives def.
        return value != null && value.isObject() ? value.asObject() : def;
    }

    public static JsonObject toJsonObject(JsonValue value, JsonObject def) {
        return value != null && value.isObject() ? value.asObject() : def;
    }

    public static int getConfigInt(String key, int def) {
        return getInt(ULConfig.getConfig(), key, def);
    }

    public static JsonObject getConfigJsonObject(String key, JsonObject def) {
        return getJsonObject(ULConfig.getConfig(), key, def);
    }

    public static boolean getConfigBoolean(String key, boolean def) {
        return getBoolean(ULConfig.getConfig(), key, def);
    }

    public static boolean isNotEmpty(String text) {
        // Whitespace-only text still counts as not empty.
        return text != null && !text.isEmpty();
    }

    /** A copy of first with the members of second that first lacks, or all of them with override. */
    public static JsonObject mergeJson(JsonObject first, JsonObject second, boolean override) {
        // Members are copied into a new object, so first is left unchanged; the member values
        // themselves are shared, not deep-copied.
        JsonObject merged = new JsonObject().merge(first);
        if (second != null) {
            for (JsonObject.Member member : second) {
                // With first {a:1} and second {a:2,b:3} the result is {a:1,b:3}, or {a:2,b:3} with
                // override; set replaces a name instead of adding a duplicate.
                if (override || merged.get(member.getName()) == null) {
                    merged.set(member.getName(), member.getValue());
                }
            }
        }
        return merged;
    }

    public static JsonArray buildEventArgs(String[] args) {
        JsonArray array = new JsonArray();
        for (String arg : args) {
            // Arguments are kept in order as JSON strings; an empty array of arguments gives [].
            array.add(arg);
        }
        return array;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static void showToast(final Activity activity, final String msg) {
        // Toasts must be shown from the UI thread; runOnUiThread runs the action at once when
        // already on it.
        activity.runOnUiThread(() -> Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show());
    }

    public static boolean isLandscape(Context context) {
        // Square or undefined orientation counts as not landscape.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Pixels. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float px2dp(Context context, float px) {
        // Divides by the density factor: 300 px at density 2.0 gives 150 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }

    /** Pixels: the shorter of width and height. */
    public static int getScreenShortSide(Context context) {
        // A 1080x2340 screen gives 1080 in either orientation.
        return Math.min(getScreenWidth(context), getScreenHeight(context));
    }

    /** A dialog with two buttons: the first (negative) and the second (positive). */
    public static void showChoiceDialog(final Activity activity, final String title, final String msg, final String negative,
                                        final String positive, final DialogInterface.OnClickListener onNegative,
                                        final DialogInterface.OnClickListener onPositive) {
        // Not cancelable, so back press and outside taps leave it open and only a button closes
        // it; a null listener just dismisses.
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setCancelable(false)
                .setNegativeButton(negative, onNegative).setPositiveButton(positive, onPositive).show());
    }

    public static void showAlertDialog(final Activity activity, final String title, final String msg, final String button,
                                       final DialogInterface.OnClickListener onButton) {
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setCancelable(false)
                .setPositiveButton(button, onButton).show());
    }
}
