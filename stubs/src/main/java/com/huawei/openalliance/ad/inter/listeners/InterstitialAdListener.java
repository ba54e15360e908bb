package com.huawei.openalliance.ad.inter.listeners;

/** Stand-in for the Huawei Ads SDK (plain; no network). */
public interface InterstitialAdListener {
    void onAdFailed(int errorCode);
    void onAdLoaded();
    void onAdOpened();
    void onAdClicked();
    void onAdLeave();
    void onAdImpression();
    void onAdClosed();
}
