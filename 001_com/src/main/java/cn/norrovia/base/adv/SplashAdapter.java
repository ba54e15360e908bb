package cn.norrovia.base.adv;

import com.eclipsesource.json.JsonObject;

/** What the ad modules look up by key and show: an ad object. */
public interface SplashAdapter {
    /**
     * ULSplashActivity passes {"param": the ad object's advId}.
     */
    void showAdv(JsonObject data);
}
