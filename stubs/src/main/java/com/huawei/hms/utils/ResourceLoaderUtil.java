package com.huawei.hms.utils;

import android.content.Context;

/** Stand-in for the Huawei HMS SDK (plain; no network). */
public class ResourceLoaderUtil {
    public static void setmContext(Context context) {
    }
}
