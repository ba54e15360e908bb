/*
 * Base for a channel SDK module: subclasses supply login, pay and store behavior through the
 * abstract methods. This class turns a pay outcome into a /c/payResult answer and an
 * eventPaySuccessfully post, exits the game on a user EXIT, and reads the common login settings
 * from the config. Its registry ties event names to openAppStore listeners on EventBus and keeps
 * the game commands that dispatch accepts.
 */
package cn.norrovia.base;

import android.app.Activity;
import android.content.DialogInterface;

import app.event.Event;
import app.event.EventBus;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel SDK module: login, pay and the app store. It answers pay requests to the game, posts
 * eventPaySuccessfully on success, and handles the SDK events and calls it registers.
 */
public abstract class ULModuleBaseSdk extends ULModuleBase {
    private static final String TAG = "ULModuleBaseSdk";

    public enum PayState {
        SUCCESS, FAILED, CANCEL
    }

    public enum UserState {
        LOGIN, LOGOUT, EXIT
    }

    public static class PayExtras {
    }

    /** The SDK events and game calls each open the app store. */
    protected final String[] sdkEvents = {"eventOpenAppStore"};
    protected final String[] sdkCalls = {"/c/openAppStore"};
    protected final Registry registry = new Registry();

    public class Registry {
        final List<String> calls = new ArrayList<>();

        public void registerEvents(String[] events) {
            for (String name : events) {
                EventBus.getInstance().on(name, -1, new Event.Listener() {
                    @Override
                    public void onEvent(Event e) {
                        // Posters must pass a JsonValue or null as data; any other type fails this
                        // cast.
                        openAppStore((JsonValue) e.data);
                    }
                });
            }
        }

        public void registerCalls(String[] cmds) {
            for (String cmd : cmds) {
                calls.add(cmd);
            }
        }
    }

    @Override
    public String dispatch(String json) {
        // readFrom throws on text that is not a JSON object, so bad input propagates out of
        // NorroViaManager.dispatch instead of yielding null.
        JsonObject msg = JsonObject.readFrom(json);
        // A missing cmd reads as "", which matches only if "" was registered.
        if (!registry.calls.contains(msg.getString("cmd", ""))) {
            return null;
        }
        // data may be absent, so openAppStore can receive null. The "" answer is non-null, which
        // stops NorroViaManager from offering the call to later modules.
        openAppStore(msg.get("data"));
        return "";
    }

    public abstract PayExtras getPayExtras();

    public abstract String getStringExtra(String key);

    public abstract String getPayInfoKey();

    /** Writes the merged pay info into data. */
    public abstract JsonObject attachPayInfo(JsonObject data);

    public abstract void onUserStateChanged(UserState type);

    public abstract void onPayStateChanged(PayState state);

    public abstract void onLoginCancel();

    public abstract void startPay(JsonValue data);

    public abstract void onPayCallback(JsonValue data);

    public abstract String getChannelParam(String key);

    protected abstract void openAppStore(JsonValue data);

    /** The pay info of the config, under getPayInfoKey: {payId: {proName, price}}. */
    public JsonObject getPayInfoConfig() {
        return ULTool.getConfigJsonObject(getPayInfoKey(), null);
    }

    /** Answers the game's pay request: /c/payResult with code 1 success, 0 failed, 2 cancelled. */
    public void sendPayResult(PayState state, JsonObject data, boolean stopDispatch) {
        // The enum name, such as FAILED, becomes the msg.
        sendPayResultWithMsg(state, data, state.name(), stopDispatch);
    }

    public void sendPayResultWithMsg(PayState state, JsonObject data, String msg, boolean stopDispatch) {
        Log2.info(TAG, "sendPayResult:" + state + ":" + msg);
        // The subclass hook runs first, before the event and the game answer, whatever
        // stopDispatch is.
        onPayStateChanged(state);
        JsonObject result = new JsonObject();
        result.set("code", state == PayState.SUCCESS ? 1 : state == PayState.CANCEL ? 2 : 0);
        result.set("msg", msg);
        // payId and userData are copied from the request, with "" as the fallback passed to
        // ULTool.
        result.set("payId", ULTool.getString(data, "payId", ""));
        result.set("userData", ULTool.getString(data, "userData", ""));
        if (state == PayState.SUCCESS) {
            // The event carries the original request data, not the result object, and is posted
            // before the game is answered.
            EventBus.getInstance().post("eventPaySuccessfully", data);
        }
        // stopDispatch suppresses only the game answer; onPayStateChanged and the success event
        // still happen.
        if (!stopDispatch) {
            NorroViaManager.JsonRpcCall("/c/payResult", result);
        }
    }

    public void notifyUserState(UserState state, JsonObject data) {
        // The subclass sees the state first. On EXIT, exitGame then stops every module and
        // finishes the front activity's affinity.
        onUserStateChanged(state);
        if (state == UserState.EXIT) {
            NorroViaManager.exitGame();
        }
    }

    public boolean isForceLogin() {
        // The default is 1, so login is forced unless the config says otherwise; any other value,
        // such as 2, counts as off.
        return ULTool.getConfigInt("i_sdk_common_force_login", 1) == 1;
    }

    /** Auto login unless the game took the login over (i_sdk_common_game_login). */
    public boolean shouldAutoLogin(Activity activity) {
        // The activity argument is not read; only the config decides, and the default 0 means auto
        // login.
        return ULTool.getConfigInt("i_sdk_common_game_login", 0) == 0;
    }

    public static boolean needRealNameCheck() {
        // This follows the same rule: a missing key defaults to 1, which turns the check on.
        return ULTool.getConfigInt("i_sdk_common_real_name_check", 1) == 1;
    }

    public static void onRealNameCheckStart() {
        Log2.info(TAG, "realNameCheck start");
        EventBus.getInstance().post("eventOnCheckRealNameStart", null);
    }

    public static void showLoginRetryDialog(Activity activity, DialogInterface.OnClickListener retry,
                                            DialogInterface.OnClickListener exit) {
        // The listeners are passed exit first and retry last, the reverse of this method's
        // parameter order; the two labels follow the same order.
        ULTool.showChoiceDialog(activity, "提示", "登录失败，是否重试？", "退出", "重试", exit, retry);
    }
}
