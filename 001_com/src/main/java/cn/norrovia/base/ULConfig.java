package cn.norrovia.base;

import android.content.Context;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The SDK's config: assets/ul_config.json, read once. It names the modules and ad objects to create
 * and holds every setting the modules read.
 */
public class ULConfig {
    public static final String CONFIG_FILE = "ul_config.json";
    static JsonObject config;

    public static JsonObject getConfig() {
        // A failed load caches an empty object, so the file is not read again and every key falls
        // back to its default.
        if (config == null) {
            config = load(ULApplication.getContext());
        }
        return config;
    }

    public static String getGameId() {
        // Empty when the key is absent.
        return getConfig().getString("s_prj_id", "");
    }

    static JsonObject load(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            // Read as UTF-8. The top level must be a JSON object, or the empty object is used
            // instead.
            return Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).asObject();
        } catch (Exception e) {
            Log2.error("ULConfig", "no config: " + e);
            return new JsonObject();
        }
    }
}
