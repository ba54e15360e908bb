package cn.norrovia.base;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.event.EventBus;
import cn.norrovia.launch.ULSplashActivity;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.game.host.GameBridge;

import com.game.host.GameActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Starts the app as its launcher does: the splash, then the game activity it goes on to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public abstract class AppTest {
    protected Activity game;
    protected ActivityController<GameActivity> gameController;

    protected void start() {
        // This relies on the splash starting the game during setup, with no looper time passing.
        ULSplashActivity splash = Robolectric.buildActivity(ULSplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        gameController = Robolectric.buildActivity(GameActivity.class, next).setup();
        game = gameController.get();
    }

    protected static void config(String key, String value) {
        // Every value is set as a JSON string.
        ULConfig.getConfig().set(key, value);
    }

    /** The data of the last message sent to the game with cmd, or null. */
    protected static JsonObject message(String cmd) {
        JsonObject found = null;
        // Later matches replace earlier ones, so the last message wins.
        for (String m : GameBridge.received) {
            JsonObject msg = Json.parse(m).asObject();
            if (cmd.equals(msg.getString("cmd", ""))) {
                found = msg.get("data").asObject();
            }
        }
        return found;
    }

    /** The ad results sent to the game for advKey, in order: "state" or "state:msg". */
    protected static List<String> results(String advKey) {
        List<String> found = new ArrayList<>();
        for (String m : GameBridge.received) {
            JsonObject msg = Json.parse(m).asObject();
            JsonObject data = msg.get("data").isObject() ? msg.get("data").asObject() : null;
            if ("/c/showAdvResult".equals(msg.getString("cmd", "")) && advKey.equals(data.getString("advKey", ""))) {
                String text = data.getString("msg", "");
                // Messages starting with 展示 are left out, so a show success reads as its state
                // alone. State s with msg "no ad" gives "s:no ad".
                found.add(data.getString("state", "") + (text.isEmpty() || text.startsWith("展示") ? "" : ":" + text));
            }
        }
        return found;
    }

    /** Posts an event as the game's bridge does. */
    protected static boolean post(String event, String json) {
        // The text is parsed first, so data can be any JSON value.
        return EventBus.getInstance().post(event, Json.parse(json));
    }

    /** Runs the main looper until the condition holds, for up to 5 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        // Up to 250 rounds of 20 ms, about 5 s. The condition is checked once before the first
        // round.
        for (int i = 0; i < 250 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    /** Moves the main looper's clock on, running what falls due. */
    protected static void idleFor(long millis) {
        // Moves only the looper's clock; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper for a while, for a check that nothing comes. */
    protected static void settle() throws InterruptedException {
        // Ten rounds of idling with 20 ms sleeps, about 200 ms of real time.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
