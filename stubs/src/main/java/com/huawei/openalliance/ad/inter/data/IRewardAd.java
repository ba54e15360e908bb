package com.huawei.openalliance.ad.inter.data;

import android.app.Activity;

import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;

/** Stand-in for the Huawei Ads SDK (plain; no network). */
public interface IRewardAd extends IAwardAd {
    void show(Activity activity, IRewardAdStatusListener listener);
}
