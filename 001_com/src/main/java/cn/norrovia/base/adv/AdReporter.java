package cn.norrovia.base.adv;

import app.event.Event;
import app.event.EventBus;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the ad objects (by module and by key) and carries their results: a show's outcome goes to
 * the game as /c/showAdvResult {"state","advKey","msg","data"}, where data is what the game sent
 * with the show; loads, requests and clicks are traced by AdTracker.
 */
public class AdReporter {
    public static final String REASON_NOT_SHOWING = "not showing";
    public static final String REASON_NO_REWARD = "no reward";

    public static final String SHOW_SUCCESS = "showSuccess";
    public static final String SHOW_FAILED = "showFailed";
    public static final String CLOSED = "closed";
    public static final String REWARDED = "rewarded";
    public static final String NO_REWARD = "noReward";

    /** Ad objects by their module's simple name. */
    public static final Map<String, List<ULAdvObjectBase>> advObjectLists = new HashMap<>();
    /**
     * Keyed by module + type + "_" + param. A later ad with the same key replaces the earlier one
     * here, but both stay in the module's list.
     */
    private static final Map<String, ULAdvObjectBase> advObjects = new HashMap<>();

    public enum AdvType { BANNER, INTERSTITIAL, SPLASH, NATIVE_EMBED, NATIVE_BANNER, HUAWEI_ATTACHES, a, b, d, e }

    public enum AdvTypeName { a }

    public enum Scene { EMBED }

    public enum AdvSubType { INTERSTITIAL }

    public enum AdType { FULL_SCREEN_VIDEO, a }

    public enum ULAdvType { Video, INTER_VIDEO, NATIVE_BANNER }

    public enum ULAdvLoadState { INIT }

    /** Registers an ad object under its module and under key (module + type + "_" + param). */
    public static void register(String module, String key, ULAdvObjectBase adv) {
        // The first ad of a module creates its list.
        List<ULAdvObjectBase> list = advObjectLists.get(module);
        if (list == null) {
            list = new ArrayList<>();
            advObjectLists.put(module, list);
        }
        list.add(adv);
        advObjects.put(key, adv);
    }

    public static SplashAdapter getAdvByKey(String key) {
        return advObjects.get(key);
    }

    /** Hands the game's native ad click and close, {"advKey","advId"}, to the ad object under advKey. */
    public static void listenNativeEvents() {
        // Priority -1. An unknown advKey, or an ad object that is not native, leaves the event
        // unhandled.
        EventBus.getInstance().on(Event.eventClickNativeAdv, -1, e -> {
            ULAdvObjectBase adv = advObjects.get(ULTool.getString((JsonObject) e.data, "advKey", ""));
            if (adv instanceof ULAdvNativeObjectBase) {
                ((ULAdvNativeObjectBase) adv).onAdClick((JsonValue) e.data);
            }
        });
        EventBus.getInstance().on(Event.eventCloseNativeAdv, -1, e -> {
            ULAdvObjectBase adv = advObjects.get(ULTool.getString((JsonObject) e.data, "advKey", ""));
            if (adv instanceof ULAdvNativeObjectBase) {
                ((ULAdvNativeObjectBase) adv).onCloseAd((JsonValue) e.data);
            }
        });
    }

    /** Sends a show's outcome to the game. */
    public static void sendToGame(String state, String advKey, String msg, JsonValue data) {
        // Traced before the game is told.
        track(state, advKey, msg);
        NorroViaManager.JsonRpcCall("/c/showAdvResult", new JsonObject().add("state", state).add("advKey", advKey)
                .add("msg", msg == null ? "" : msg).add("data", data == null ? Json.NULL : data));
    }

    /** Traces a step that the game is not told of. */
    public static void track(String step, String advKey, String msg) {
        // A null msg is traced as the text "null".
        AdTracker.getInstance().record(AdTracker.getInstance().format("AdReporter", step, advKey, String.valueOf(msg)));
    }

    /** Answers a game's call on an ad object: {"code","msg","data"}. */
    public static void sendResult(JsonValue data, int code, String msg) {
        NorroViaManager.JsonRpcCall("/c/advResult", new JsonObject().add("code", code).add("msg", msg)
                .add("data", data == null ? Json.NULL : data));
    }

    /** Gives the game a native ad's fields: /c/advResult {"code","msg","data","name","native"}. */
    public static void reportSuccess(JsonValue data, String name, int code, String msg, JsonObject nativeData) {
        NorroViaManager.JsonRpcCall("/c/advResult", new JsonObject().add("code", code).add("msg", msg)
                .add("data", data == null ? Json.NULL : data).add("name", name).add("native", nativeData));
    }

    // shown: the game is told

    public static void notifyShowSuccess(String advKey, String msg, JsonValue data) {
        sendToGame(SHOW_SUCCESS, advKey, msg, data);
    }

    // shown: traced

    public static void reportShowSuccess(String advKey, String msg, JsonValue extra, JsonValue data) {
        // Traced only; extra and data are not passed on.
        track("shown", advKey, msg);
    }

    public static void reportNativeData(String advKey, JsonValue nativeData, JsonValue data) {
        track("nativeData", advKey, String.valueOf(nativeData));
    }

    // show failed: the game is told

    public static void reportShowFailed(String advKey, String msg, JsonValue data) {
        sendToGame(SHOW_FAILED, advKey, msg, data);
    }

    // closed: the game is told

    public static void notifyClosed(String advKey, JsonValue data) {
        sendToGame(CLOSED, advKey, "", data);
    }

    // reward: the game is told when there is none; the ad object tells it of a reward

    public static void reportShowNoReward(String advKey, String reason, JsonValue data) {
        // Example: REASON_NO_REWARD with msg "timeout" in the next method sends "no
        // reward:timeout".
        sendToGame(NO_REWARD, advKey, reason, data);
    }

    public static void reportShowNoRewardWithMessage(String advKey, String reason, String msg, JsonValue data) {
        sendToGame(NO_REWARD, advKey, reason + ":" + msg, data);
    }

    public static void reportRewarded(String advKey, String msg, JsonValue extra, JsonValue data) {
        // The game hears of the reward from the ad object, not from here.
        track("rewarded", advKey, msg);
    }

    // traced only

    public static void reportShowRequested(String advKey) {
        track("showRequested", advKey, null);
    }

    public static void reportShowSkipped(String advKey, String reason, JsonValue data) {
        track("showSkipped", advKey, reason);
    }

    public static void reportLoaded(String advKey) {
        track("loaded", advKey, null);
    }

    public static void reportLoadFailed(String advKey, String msg) {
        track("loadFailed", advKey, msg);
    }

    public static void reportLoadFailed(String advKey, String msg, JsonValue data) {
        // data is dropped; only the key and message are traced.
        reportLoadFailed(advKey, msg);
    }

    public static void markLoadFailed(String advKey) {
        track("loadFailedCount", advKey, null);
    }

    public static void reportRenderFailed(String advKey) {
        track("renderFailed", advKey, null);
    }

    public static void reportClicked(String advKey, String msg, JsonValue extra, JsonValue data) {
        track("clicked", advKey, msg);
    }

    // a full-screen ad in front: the game is told to pause, then to resume

    public static void onAdvShowStart() {
        // The game gets true here and false from onAdvShowEnd; nothing else in this class sends
        // false.
        NorroViaManager.JsonRpcCall("/c/advPauseGame", Json.TRUE);
    }

    public static void onAdvShowEnd() {
        NorroViaManager.JsonRpcCall("/c/advPauseGame", Json.FALSE);
    }
}
