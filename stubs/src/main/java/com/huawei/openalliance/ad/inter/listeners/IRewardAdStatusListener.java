package com.huawei.openalliance.ad.inter.listeners;

/** Stand-in for the Huawei Ads SDK (plain; no network). */
public interface IRewardAdStatusListener {
    void onAdShown();
    void onAdError(int code, int extra);
    void onRewarded();
    void onAdCompleted();
    void onAdClosed();
    void onAdClicked();
}
