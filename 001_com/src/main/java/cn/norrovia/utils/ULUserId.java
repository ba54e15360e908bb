package cn.norrovia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** The SDK's user id on this install: made once, then kept. */
public class ULUserId {
    /**
     * Synchronized so concurrent first calls in this process make one id, not two.
     */
    public static synchronized String get(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ul_user_id", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            // 32 hex characters: the UUID without its four dashes.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }
}
