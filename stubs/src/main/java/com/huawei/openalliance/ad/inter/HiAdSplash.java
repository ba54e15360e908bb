package com.huawei.openalliance.ad.inter;

import android.content.Context;

/** Stand-in for the Huawei Ads SDK (plain; no network). */
public class HiAdSplash {
    private static final HiAdSplash INSTANCE = new HiAdSplash();
    private int sloganDefTime;

    public static HiAdSplash getInstance(Context context) {
        return INSTANCE;
    }

    public void setSloganDefTime(int millis) {
        sloganDefTime = millis;
    }
}
