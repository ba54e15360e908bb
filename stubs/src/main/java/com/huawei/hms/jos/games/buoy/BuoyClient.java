package com.huawei.hms.jos.games.buoy;

/** Stand-in for the Huawei HMS game buoy: remembers whether the float window shows. */
public class BuoyClient {
    public static boolean floatWindowShown;

    public void showFloatWindow() {
        floatWindowShown = true;
    }

    public void hideFloatWindow() {
        floatWindowShown = false;
    }
}
