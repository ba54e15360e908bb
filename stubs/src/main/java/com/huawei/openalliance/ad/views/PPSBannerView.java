package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.widget.FrameLayout;

import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;

/** Stand-in for the Huawei Ads SDK (plain; no network): a blank banner view. */
public class PPSBannerView extends FrameLayout {
    private String adId;
    private int refreshSeconds;
    private BannerSize size;
    private BannerAdListener listener;

    public PPSBannerView(Context context) {
        super(context);
    }

    /**
     * Stored but unused here, unlike the real SDK, which reloads the banner at this interval.
     */
    public void setBannerRefresh(int seconds) {
        refreshSeconds = seconds;
    }

    public void setBannerSize(BannerSize size) {
        this.size = size;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        HiAd.answer(listener::onAdLoaded, listener::onAdFailedToLoad);
    }
}
