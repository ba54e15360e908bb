package com.huawei.hms.jos;

/** Stand-in for the Huawei HMS SDK (plain; no network). */
public interface AntiAddictionCallback {
    void onExit();
}
