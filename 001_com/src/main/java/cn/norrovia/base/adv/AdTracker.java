package cn.norrovia.base.adv;

import android.text.TextUtils;

import cn.norrovia.base.Log2;

/** Keeps the ad objects' trace: one log line per step. */
public class AdTracker {
    private static final AdTracker INSTANCE = new AdTracker();

    public static AdTracker getInstance() {
        return INSTANCE;
    }

    /** Example: {"ULAdvHuaweiBanner", "showAdv", "b1"} gives "ULAdvHuaweiBanner|showAdv|b1". */
    public String format(String... parts) {
        return TextUtils.join("|", parts);
    }

    public void record(String line) {
        Log2.debug("AdTracker", line);
    }

    public String buildLog(String... parts) {
        return format(parts);
    }

    public String buildMessage(String... parts) {
        return format(parts);
    }

    public String buildEvent(String... parts) {
        return format(parts);
    }

    public String build(String... parts) {
        return format(parts);
    }

    public String buildRecord(String... parts) {
        return format(parts);
    }

    public String createTraceId(String... parts) {
        return format(parts);
    }

    public String join(String... parts) {
        return format(parts);
    }

    public void addLog(String line) {
        record(line);
    }

    public void trace(String line) {
        record(line);
    }

    public void track(String line) {
        record(line);
    }

    public void send(String line) {
        record(line);
    }

    public void report(String line) {
        record(line);
    }

    public void addRecord(String line) {
        record(line);
    }
}
