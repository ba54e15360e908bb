package cn.norrovia.base;

import app.event.EventBus;

import com.game.host.GameBridge;

/** The app with the SDK's static state cleared first, as in a new process. */
public class TestApp extends ULApplication {
    @Override
    public void onCreate() {
        EventBus.instance = null;
        NorroViaManager.instance = null;
        ULConfig.config = null;
        GameBridge.received.clear();
        super.onCreate();
    }
}
