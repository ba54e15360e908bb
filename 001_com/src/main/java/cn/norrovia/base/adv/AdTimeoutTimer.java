/*
 * Watches each load per tag on the main thread. start posts a delayed runnable that, if it fires,
 * forgets the tag and calls the listener's requestUpdate; cancel removes the pending runnable
 * before it fires.
 */
package cn.norrovia.base.adv;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/** Asks its listener to load again when a started load is not cancelled within the timeout. */
public class AdTimeoutTimer {
    /**
     * The main looper makes requestUpdate run on the UI thread, whichever thread called start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> running = new HashMap<>();
    private final int timeoutMillis;
    private final ULAdvListener listener;

    /** @param timeoutMillis 0 or less: no timeout */
    public AdTimeoutTimer(int timeoutMillis, ULAdvListener listener) {
        this.timeoutMillis = timeoutMillis;
        this.listener = listener;
    }

    public void start(final String tag) {
        if (timeoutMillis <= 0) {
            return;
        }
        Runnable timeout = new Runnable() {
            @Override
            public void run() {
                running.remove(tag);
                listener.requestUpdate();
            }
        };
        // A second start with the same tag leaves the earlier runnable posted. cancel then removes
        // only the newest one, and the earlier one still calls requestUpdate.
        running.put(tag, timeout);
        handler.postDelayed(timeout, timeoutMillis);
    }

    public void cancel(String tag) {
        Runnable timeout = running.remove(tag);
        if (timeout != null) {
            handler.removeCallbacks(timeout);
        }
    }
}
