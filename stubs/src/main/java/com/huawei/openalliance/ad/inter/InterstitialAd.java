package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.inter.listeners.InterstitialAdListener;

/** Stand-in for the Huawei Ads SDK (plain; no network): show reports opened, then closed. */
public class InterstitialAd {
    private String adId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        HiAd.answer(() -> {
            loaded = true;
            listener.onAdLoaded();
        }, listener::onAdFailed);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Closes at once in this stub, unlike the real SDK, which waits for the user to close it.
     */
    public void show() {
        loaded = false;
        HiAd.play(listener::onAdOpened, listener::onAdImpression, listener::onAdClosed);
    }
}
