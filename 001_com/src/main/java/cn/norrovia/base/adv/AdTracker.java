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
        // Null parts are joined as the text "null".
        return TextUtils.join("|", parts);
    }

    public void record(String line) {
        // Logged at debug level with the tag "UL_AdTracker" through Log2.
        Log2.debug("AdTracker", line);
    }
}
