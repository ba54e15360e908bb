package cn.norrovia.base.adv;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * A native ad placement whose ads the module's AdLoader loads; the game gets each ad's fields and
 * draws it.
 */
public abstract class ULAdvNativeObjectBase extends ULAdvObjectBase {
    /**
     * Protected so subclasses set it; nothing in this class reads it.
     */
    protected boolean ready;
    private boolean nativeShowing;
    private JsonObject nativeData;
    private String typeName;
    private String advScene;

    public ULAdvNativeObjectBase(String advId, String advType, String advKey) {
        super(advId, advType, advKey);
    }

    /**
     * A flag separate from the base class's setShowing; setting one leaves the other as it was.
     */
    public void setNativeShowing(boolean showing) {
        nativeShowing = showing;
    }

    public boolean isNativeShowing() {
        return nativeShowing;
    }

    public void setNativeData(JsonObject data) {
        nativeData = data;
    }

    public void setTypeName(String name) {
        typeName = name;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setAdvScene(String scene) {
        advScene = scene;
    }

    // hooks that the native ad objects override; the framework leaves them to the objects

    protected void onPrepare() {
    }

    protected void onRelease() {
    }

    protected void onRecycle() {
    }

    public void onFinish() {
    }

    public void close() {
    }

    public void onUpdate(JsonValue adData) {
    }

    protected void onAdClick(JsonValue adData) {
    }

    protected void onCloseAd(JsonValue adData) {
    }

    /**
     * Null unless an ad object overrides it, so callers must allow for null.
     */
    public String getAdData(String tag) {
        return null;
    }

    public JsonObject getExtraData(JsonObject params) {
        return null;
    }
}
