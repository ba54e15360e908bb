package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/** Stand-in for the CSJ ad SDK (plain; no network): show reports shown, complete, then closed. */
public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public int getInteractionType() {
        return 2;
    }

    public int getFullVideoAdType() {
        return 0;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * Ignores the activity and plays nothing, whereas the SDK shows the video full screen before
     * these callbacks.
     */
    public void showFullScreenVideoAd(Activity activity) {
        TTAdSdk.play(listener::onAdShow, listener::onVideoComplete, listener::onAdClose);
    }
}
