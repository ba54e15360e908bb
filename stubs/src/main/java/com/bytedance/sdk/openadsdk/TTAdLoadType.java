package com.bytedance.sdk.openadsdk;

/** Stand-in for the CSJ ad SDK (plain; no network). */
public enum TTAdLoadType { PRELOAD, LOAD }
