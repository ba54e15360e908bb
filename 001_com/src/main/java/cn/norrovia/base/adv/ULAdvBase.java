package cn.norrovia.base.adv;

import cn.norrovia.base.ULModuleBase;

import com.eclipsesource.json.JsonObject;

/**
 * An ad module: listens for the game's show events and tells its ad objects (AdReporter
 * advObjectLists, under the module's simple name) when its ad SDK is ready.
 */
public abstract class ULAdvBase extends ULModuleBase {

    public abstract void registerEventListeners();

    /**
     * The ad objects take this word in setAdVisible, which holds it until they are started.
     */
    public abstract void notifyAdsVisible(boolean visible);

    public abstract JsonObject getExtraInfo(JsonObject extraInfo);

    public abstract String getCodeInfo(String adType);

    public abstract String getPlacementId(String tag);
}
