package cn.norrovia.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import app.event.EventBus;
import cn.norrovia.base.adv.AdReporter;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.lifecycle.ActivityLifecycle;
import cn.norrovia.launch.ULSplashActivity;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.game.host.GameBridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the modules the config names, follows the activities, forwards the game activity's
 * lifecycle and results to the modules, routes the game's JSON-RPC calls to them, and sends their
 * answers to the game.
 */
public class NorroViaManager implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "NorroViaManager";
    static NorroViaManager instance;
    private static String openId = "";

    final List<ULModuleBase> modules = new ArrayList<>();
    private Activity activity;

    /**
     * Created on first use; ULApplication.onCreate makes that first use on the main thread.
     */
    public static NorroViaManager getInstance() {
        if (instance == null) {
            instance = new NorroViaManager();
        }
        return instance;
    }

    /** The activity in front: the splash, then the game. */
    public static Activity getActivity() {
        return getInstance().activity;
    }

    public static void setOpenId(String id) {
        openId = id;
    }

    public static String getOpenId() {
        return openId;
    }

    /** SDK to game: sends {"cmd":cmd,"data":data} to the game's bridge. */
    public static void JsonRpcCall(String cmd, JsonValue data) {
        // Null data is sent as JSON null, so the game always gets a data key.
        JsonObject msg = new JsonObject().add("cmd", cmd).add("data", data == null ? Json.NULL : data);
        Log2.info(TAG, "JsonRpcCall:" + msg);
        GameBridge.onMessage(msg.toString());
    }

    /** Stops the modules and closes the game. */
    public static void exitGame() {
        Log2.info(TAG, "exitGame");
        // The modules are stopped while the activity still exists, before it is finished.
        for (ULModuleBase module : getInstance().modules) {
            module.stopModule();
        }
        Activity current = getActivity();
        if (current != null) {
            // finishAffinity also finishes the activities below it in the same task.
            current.finishAffinity();
        }
    }

    /** Creates and inits the configured modules, once. */
    public void initModules(Activity current) {
        // An activity already set by the lifecycle callbacks is kept; current only fills in when
        // none is known.
        if (activity == null) {
            activity = current;
        }
        // A non-empty list means init already ran. If every module failed to construct, the list
        // stays empty and a later call runs the whole init again.
        if (!modules.isEmpty()) {
            return;
        }
        // The handlers are set before the config is read, so results and focus changes reach the
        // modules even when the config names none.
        GameBridge.setResultHandler(this::onActivityResult);
        GameBridge.setFocusHandler(this::onWindowFocusChanged);
        JsonValue names = ULConfig.getConfig().get("modules");
        // Without a "modules" key, no ad objects are created and the native ad events are not
        // listened to either.
        if (names == null) {
            return;
        }
        for (JsonValue name : names.asArray()) {
            try {
                // Each name must be a full class name with a no-argument constructor. A failing
                // one is logged and skipped, and the rest still load.
                modules.add((ULModuleBase) Class.forName(name.asString()).getDeclaredConstructor().newInstance());
            } catch (Exception e) {
                Log2.error(TAG, "cannot create module " + name + ": " + e);
            }
        }
        // Ad objects are made before onPrepare, so modules can already find them in AdReporter
        // when they prepare.
        createAdvs();
        AdReporter.listenNativeEvents();
        // Every module gets onPrepare before any module gets initModule.
        for (ULModuleBase module : modules) {
            module.onPrepare();
        }
        for (ULModuleBase module : modules) {
            module.initModule();
        }
    }

    /**
     * Creates the ad objects that the config lists under "advs", each {"module","type","class",
     * "param"}, and registers them under the module and under module + type + "_" + param. Each
     * one closes on eventClose + module minus "ULAdv" + type + "Adv" with its param.
     */
    private void createAdvs() {
        JsonValue advs = ULConfig.getConfig().get("advs");
        if (advs == null) {
            return;
        }
        for (JsonValue value : advs.asArray()) {
            JsonObject adv = value.asObject();
            // Example: module "ULAdvFoo", type "Banner" and param "p1" give the key
            // "ULAdvFooBanner_p1" and the close event "eventCloseFooBannerAdv".
            String module = adv.getString("module", "");
            String param = adv.getString("param", "");
            try {
                // The class needs a constructor taking the param string. A failure skips only this
                // ad.
                ULAdvObjectBase object = (ULAdvObjectBase) Class.forName(adv.getString("class", ""))
                        .getDeclaredConstructor(String.class).newInstance(param);
                AdReporter.register(module, module + adv.getString("type", "") + "_" + param, object);
                // The listener compares params, so several ad objects of the same module and type
                // can share one close event name.
                EventBus.getInstance().on("eventClose" + module.replaceFirst("^ULAdv", "") + adv.getString("type", "") + "Adv", -1, e -> {
                    if (param.equals(ULTool.getString((JsonObject) e.data, "param", ""))) {
                        object.closeAdv((JsonValue) e.data);
                    }
                });
            } catch (Exception e) {
                Log2.error(TAG, "cannot create ad " + adv + ": " + e);
            }
        }
    }

    /** The game shows no privacy dialog of the SDK's own: consent is the game's. */
    public boolean isPrivacyAgreed(Activity activity) {
        return true;
    }

    /**
     * Game to SDK: one JSON-RPC call, {"cmd":...,"data":...}, offered to each module in turn.
     *
     * @return the first answer a module gives, or null
     */
    public String dispatch(String json) {
        Log2.info(TAG, "dispatch:" + json);
        // Modules are asked in config order, and the first non-null answer wins, so an earlier
        // module shadows a later one on the same cmd. An empty string counts as an answer.
        for (ULModuleBase module : modules) {
            String result = module.dispatch(json);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * Installed as the bridge's result handler in initModules.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityLifecycle module : lifecycleModules()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        for (ActivityLifecycle module : lifecycleModules()) {
            module.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * Rebuilt on every callback, so ad objects registered later are included. Modules come first,
     * then ad objects.
     */
    private List<ActivityLifecycle> lifecycleModules() {
        List<ActivityLifecycle> list = new ArrayList<>();
        for (ULModuleBase module : modules) {
            if (module instanceof ActivityLifecycle) {
                list.add((ActivityLifecycle) module);
            }
        }
        for (List<ULAdvObjectBase> advs : AdReporter.advObjectLists.values()) {
            for (ULAdvObjectBase adv : advs) {
                if (adv instanceof ActivityLifecycle) {
                    list.add((ActivityLifecycle) adv);
                }
            }
        }
        return list;
    }

    @Override
    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        // Every created activity becomes current, the splash included.
        activity = a;
        for (ActivityLifecycle module : lifecycleModules()) {
            module.onCreate();
        }
    }

    @Override
    public void onActivityStarted(Activity a) {
        // Runs on every start of a non-splash activity, so start is called again each time the
        // game comes back to the front.
        if (!(a instanceof ULSplashActivity)) {
            // the game's activity, its content set: the ad objects can now show on it
            for (List<ULAdvObjectBase> advs : AdReporter.advObjectLists.values()) {
                for (ULAdvObjectBase adv : advs) {
                    adv.start();
                }
            }
        }
        for (ActivityLifecycle module : lifecycleModules()) {
            module.onStart();
        }
    }

    @Override
    public void onActivityResumed(Activity a) {
        // Resume sets current again, so returning to an activity restores it as current.
        activity = a;
        for (ActivityLifecycle module : lifecycleModules()) {
            module.onResume();
        }
    }

    @Override
    public void onActivityPaused(Activity a) {
        for (ActivityLifecycle module : lifecycleModules()) {
            module.onPause();
        }
    }

    @Override
    public void onActivityStopped(Activity a) {
        for (ActivityLifecycle module : lifecycleModules()) {
            module.onStop();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity a) {
        for (ActivityLifecycle module : lifecycleModules()) {
            module.onDestroy();
        }
        // Clears current only if the destroyed activity is current, so a splash destroyed after
        // the game resumed leaves the game in place.
        if (activity == a) {
            activity = null;
        }
    }
}
