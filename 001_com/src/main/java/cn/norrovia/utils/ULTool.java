package cn.norrovia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.norrovia.base.ULConfig;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/** JSON and config getters, and small Android helpers. */
public class ULTool {

    public static String getString(JsonObject json, String key, String def) {
        JsonValue value = json == null ? null : json.get(key);
        if (value == null || value.isNull()) {
            return def;
        }
        return value.isString() ? value.asString() : value.toString();
    }

    public static JsonObject getConfigJson() {
        return ULConfig.getConfig();
    }

    public static String getConfigString(String key, String def) {
        return getString(ULConfig.getConfig(), key, def);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
