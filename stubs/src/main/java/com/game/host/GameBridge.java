package com.game.host;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game engine's bridge (the host program): keeps each message the SDK sends to the
 * game, and hands the game activity's results and window focus to the handlers the SDK registers.
 */
public final class GameBridge {
    public interface ResultHandler {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public interface FocusHandler {
        void onWindowFocusChanged(boolean hasFocus);
    }

    public static final List<String> received = new ArrayList<>();
    static ResultHandler resultHandler;
    static FocusHandler focusHandler;

    public static void setResultHandler(ResultHandler handler) {
        resultHandler = handler;
    }

    public static void setFocusHandler(FocusHandler handler) {
        focusHandler = handler;
    }

    /** SDK to game: one JSON-RPC message. */
    public static void onMessage(String message) {
        received.add(message);
    }
}
