package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.listeners.AdActionListener;
import com.huawei.openalliance.ad.inter.listeners.AdListener;

/**
 * Stand-in for the Huawei Ads SDK (plain; no network): a blank splash view that, once loaded,
 * reports shown and then dismissed.
 */
public class PPSSplashView extends FrameLayout {
    private AdSlotParam param;
    private AdListener listener;
    private AdActionListener actionListener;
    private View logo;
    private int sloganResId;
    private int logoResId;
    private int mediaNameResId;

    public PPSSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSlotParam(AdSlotParam param) {
        this.param = param;
    }

    public void setSloganResId(int resId) {
        sloganResId = resId;
    }

    public void setLogo(View logo) {
        this.logo = logo;
    }

    public void setLogoResId(int resId) {
        logoResId = resId;
    }

    public void setMediaNameResId(int resId) {
        mediaNameResId = resId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdActionListener(AdActionListener listener) {
        actionListener = listener;
    }

    public void loadAd() {
        // Dismissed follows at once in this stub, unlike the real SDK, which shows the ad for its
        // display time first.
        HiAd.answer(() -> HiAd.play(listener::onAdLoaded, actionListener::onAdShowed, listener::onAdDismissed),
                listener::onAdFailedToLoad);
    }
}
