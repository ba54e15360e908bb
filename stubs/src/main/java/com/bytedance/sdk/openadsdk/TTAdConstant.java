package com.bytedance.sdk.openadsdk;

/** Stand-in for the CSJ ad SDK (plain; no network). */
public class TTAdConstant {
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
}
