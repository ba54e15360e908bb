/*
 * Reads and writes long and string-set values by tag and key, each tag naming a private
 * SharedPreferences file. Writes use apply, so a read sees the new value at once while the disk
 * write finishes later.
 */
package cn.norrovia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/** Values kept per tag, each tag in its own SharedPreferences file. */
public class PreferenceHelper {
    private static final PreferenceHelper instance = new PreferenceHelper();

    public static PreferenceHelper getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context context, String tag) {
        return context.getSharedPreferences(tag, Context.MODE_PRIVATE);
    }

    /** @return a copy that the caller may change, or def */
    public Set<String> getStringSet(Context context, String tag, String key, Set<String> def) {
        Set<String> set = prefs(context, tag).getStringSet(key, null);
        // A set returned by SharedPreferences must not be changed, so a copy is handed out; def
        // itself is returned as given, not copied.
        return set == null ? def : new HashSet<>(set);
    }

    public void putStringSet(Context context, String tag, String key, Set<String> value) {
        // Storing a copy keeps later changes to the caller's set out of the stored value.
        prefs(context, tag).edit().putStringSet(key, new HashSet<>(value)).apply();
    }

    public long getLong(Context context, String tag, String key, long def) {
        return prefs(context, tag).getLong(key, def);
    }

    public void putLong(Context context, String tag, String key, long value) {
        prefs(context, tag).edit().putLong(key, value).apply();
    }
}
