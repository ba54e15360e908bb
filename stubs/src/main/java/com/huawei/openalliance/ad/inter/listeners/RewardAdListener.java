package com.huawei.openalliance.ad.inter.listeners;

/** Stand-in for the Huawei Ads SDK (plain; no network). */
public interface RewardAdListener {
    void onAdFailed(int errorCode);
    void onAdsLoaded(java.util.Map<String, java.util.List<com.huawei.openalliance.ad.inter.data.IRewardAd>> ads);
}
