package cn.norrovia.utils;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/** JSON getters that take a default. */
public class JsonUtils {
    public static JsonObject parseObject(JsonValue value, JsonObject def) {
        return ULTool.toJsonObject(value, def);
    }

    public static String optString(JsonObject json, String key, String def) {
        return ULTool.getString(json, key, def);
    }
}
