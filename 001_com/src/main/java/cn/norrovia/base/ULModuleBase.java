package cn.norrovia.base;

import com.eclipsesource.json.JsonObject;

/**
 * A module of the SDK. NorroViaManager creates the modules that the config names, by class name,
 * calls onPrepare then initModule on each, routes the game's JSON-RPC calls to dispatch and calls
 * stopModule when the game exits.
 */
public abstract class ULModuleBase {
    /**
     * One static mark is shared by all modules, so a second markLoginStart moves the start of a
     * login still in progress.
     */
    private static long loginStart;

    /** Marks the start of a login, for the result that follows. */
    public static void markLoginStart() {
        loginStart = System.currentTimeMillis();
    }

    /** Marks a login's result: succ, skip or fail. */
    public static void markLoginResult(String result) {
        // Without a prior mark, loginStart is 0 and the time shown is the whole epoch time in
        // milliseconds.
        Log2.info("ULModuleBase", "login " + result + " after " + (System.currentTimeMillis() - loginStart) + " ms");
    }

    public abstract void initModule();

    public void onPrepare() {
    }

    public void stopModule() {
    }

    /**
     * @param json the game's call, {"cmd":...,"data":...}
     * @return the answer, or null when the call is not this module's
     */
    public String dispatch(String json) {
        return null;
    }

    /**
     * By default a module gives no info and no setting.
     */
    public JsonObject getInfo(JsonObject data) {
        return null;
    }

    public String getConfig(String key) {
        return null;
    }
}
