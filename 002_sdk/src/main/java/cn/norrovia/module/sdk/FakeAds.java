package cn.norrovia.module.sdk;

import cn.norrovia.base.ULConfig;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * The game's own native ads, shown where a network ad would be: the config's
 * a_sdk_adv_huawei_attaches_fake_ads, each {"title","desc","buttonText","iconUrl","imageUrl"},
 * handed out in turn.
 */
public class FakeAds {
    /**
     * Shared by all callers and never reset in this class, so the rotation carries on across loads
     * and placements.
     */
    private static int next;

    /** One fake ad's fields; a click is marked on it. */
    public static class AdInfoReporter {
        private final JsonObject info;
        private boolean clicked;

        public AdInfoReporter(JsonObject info) {
            this.info = info;
        }

        public String getTitle() {
            return ULTool.getString(info, "title", "");
        }

        public String getDescription() {
            return ULTool.getString(info, "desc", "");
        }

        public String getButtonText() {
            return ULTool.getString(info, "buttonText", "");
        }

        public String getIconUrl() {
            return ULTool.getString(info, "iconUrl", "");
        }

        public String getImageUrl() {
            return ULTool.getString(info, "imageUrl", "");
        }

        public void markClicked() {
            clicked = true;
        }

        public boolean isClicked() {
            return clicked;
        }
    }

    /** The next configured fake ad, or null when none is configured. */
    public static JsonObject nextAd() {
        JsonValue ads = ULConfig.getConfig().get("a_sdk_adv_huawei_attaches_fake_ads");
        // A missing, non-array or empty config gives null, which loaders report as no ad. The
        // empty check also keeps the modulo below from dividing by zero.
        if (ads == null || !ads.isArray() || ads.asArray().isEmpty()) {
            return null;
        }
        JsonArray list = ads.asArray();
        // With 3 ads, calls return entries 0, 1, 2, 0, and so on. The config is read on each call,
        // so a changed list takes effect on the next pick. asObject throws if an entry is not an
        // object.
        return list.get(next++ % list.size()).asObject();
    }
}
