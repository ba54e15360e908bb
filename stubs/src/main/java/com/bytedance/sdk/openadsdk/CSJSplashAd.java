package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Stand-in for the CSJ ad SDK (plain; no network): a blank splash view, shown, then closed. */
public class CSJSplashAd {
    private final View view;
    private SplashAdListener listener;

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    CSJSplashAd(Context context) {
        view = new View(context);
    }

    public int getInteractionType() {
        return 2;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * Adds only a blank view and then posts show and close with type 1 on its own, whereas the SDK
     * shows a real ad.
     */
    public void showSplashView(ViewGroup container) {
        container.addView(view);
        TTAdSdk.play(() -> listener.onSplashAdShow(this), () -> listener.onSplashAdClose(this, 1));
    }
}
