package cn.norrovia.module.sdk;

import com.eclipsesource.json.JsonObject;

/** FakeAds.AdInfoReporter under the name some callers use. */
public class AdInfoReporter extends FakeAds.AdInfoReporter {
    public AdInfoReporter(JsonObject info) {
        super(info);
    }
}
