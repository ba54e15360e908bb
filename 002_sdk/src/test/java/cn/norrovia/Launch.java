/*
 * Runs the app as an interactive session inside one Robolectric test, started from main through
 * JUnit with the exit status reflecting success. It starts the local server on port 18765, builds
 * the splash and steps the main looper in real time until the splash starts the game activity or
 * 15 s of looper time pass. Each non-blank input line is then echoed, routed, and followed by
 * settleAndPrint, which steps the looper again and prints only output that appeared since its last
 * call.
 */
package cn.norrovia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import app.event.EventBus;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.launch.ULSplashActivity;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.game.host.GameActivity;
import com.game.host.GameBridge;

import localservice.LocalServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;

/**
 * Starts the app under Robolectric (the host) with the local CDK and report server, and feeds it
 * the lines of standard input: {"event":...,"data":...} is posted on the EventBus,
 * {"cmd":...,"data":...} goes to the SDK's JSON-RPC entry. Prints the SDK's logs, each message to
 * the game, each toast and each dialog's text.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /**
     * Counts already printed, so settleAndPrint starts after them and never prints an item twice.
     */
    private int logs, messages, toasts;
    /**
     * The last dialog printed; a dialog that stays open is not printed again.
     */
    private Dialog dialog;
    private ULSplashActivity splash;
    private boolean gameStarted;
    /**
     * Real time at the last step; step advances the looper by the real time since, so posted
     * delays fall due roughly as on a device.
     */
    private long clock = System.nanoTime();

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Launch.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        LocalServer server = new LocalServer(18765);
        splash = Robolectric.buildActivity(ULSplashActivity.class).setup().get();
        // Ends at game start or after 15000 ms of looper uptime, which each step moves forward by
        // about 50 ms.
        for (long end = SystemClock.uptimeMillis() + 15000; !gameStarted && SystemClock.uptimeMillis() < end; ) {
            step();
        }
        settleAndPrint();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line);
            // A line that is not a JSON object throws here and fails the test.
            JsonObject input = Json.parse(line).asObject();
            if (input.get("event") != null) {
                JsonValue data = input.get("data");
                // Without a data key, get returns null and null is posted; the printed value is
                // post's boolean result.
                System.out.println("listened: " + EventBus.getInstance().post(input.getString("event", ""), data));
            } else {
                // Lines without an event key go to dispatch as raw text, unparsed a second time.
                NorroViaManager.getInstance().dispatch(line);
            }
            settleAndPrint();
        }
        server.stop();
    }

    private void settleAndPrint() throws InterruptedException {
        // Ten steps give about half a second of real and looper time for posted work to run before
        // output is read.
        for (int i = 0; i < 10; i++) {
            step();
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs().subList(logs, ShadowLog.getLogs().size())) {
            // Only tags starting UL_ are printed, with those three characters cut off.
            if (item.tag.startsWith("UL_")) {
                System.out.println("log " + item.tag.substring(3) + ": " + item.msg);
            }
        }
        logs = ShadowLog.getLogs().size();
        for (; messages < GameBridge.received.size(); messages++) {
            System.out.println("to game: " + GameBridge.received.get(messages));
        }
        // Only the latest toast's text is printed, so several toasts since the last call show as
        // one line.
        if (toasts < ShadowToast.shownToastCount()) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        // A dialog is printed once, when it is new and still showing.
        if (latest != null && latest != dialog && latest.isShowing()) {
            dialog = latest;
            System.out.println("dialog: " + dialogText(latest));
        }
    }

    /** Waits a little, moves the main looper's clock on by the time that passed and builds the game when the splash starts it. */
    private void step() throws InterruptedException {
        Thread.sleep(50);
        long now = System.nanoTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - clock));
        clock = now;
        // getNextStartedActivity takes the intent off the queue, so the game activity is built a
        // single time.
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next != null) {
            gameStarted = true;
            Robolectric.buildActivity(GameActivity.class, next).setup();
        }
    }

    private static String dialogText(Dialog d) {
        StringBuilder text = new StringBuilder();
        collect(d.getWindow().getDecorView(), text);
        return text.toString().trim();
    }

    private static void collect(android.view.View v, StringBuilder text) {
        // Collects visible, non-empty TextViews depth first, each followed by " | "; dialogText
        // trims the trailing space.
        if (v instanceof TextView && v.getVisibility() == android.view.View.VISIBLE && ((TextView) v).getText().length() > 0) {
            text.append(((TextView) v).getText()).append(" | ");
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), text);
            }
        }
    }
}
