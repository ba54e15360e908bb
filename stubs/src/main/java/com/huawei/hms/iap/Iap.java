package com.huawei.hms.iap;

import android.app.Activity;

/** Stand-in for the Huawei HMS SDK (plain; no network). */
public class Iap {
    public static IapClient getIapClient(Activity activity) {
        return new IapClient();
    }
}
