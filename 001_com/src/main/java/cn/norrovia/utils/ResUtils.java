/*
 * Looks up resource ids by name in the app's own package through getIdentifier, with one wrapper
 * for each resource type.
 */
package cn.norrovia.utils;

import android.content.Context;

/** Resource ids by name, from the app's package. */
public class ResUtils {

    public static int getId(Context context, String name, String type) {
        // Gives 0 when no resource has that name and type, so callers must check the id before
        // use.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }
}
