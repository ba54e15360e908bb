package com.huawei.openalliance.ad.inter.listeners;

/** Stand-in for the Huawei Ads SDK (plain; no network). */
public interface AdActionListener {
    void onAdShowed();
    void onAdClick();
}
