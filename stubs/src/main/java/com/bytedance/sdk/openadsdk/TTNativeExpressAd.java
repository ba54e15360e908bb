package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/** Stand-in for the CSJ ad SDK (plain; no network): a blank express view; counts the ads destroyed. */
public class TTNativeExpressAd {
    public static int destroyed = 0;
    private final View view;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislike;
    private int slideIntervalMillis;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(Context context) {
        view = new View(context);
    }

    public void setSlideIntervalTime(int millis) {
        slideIntervalMillis = millis;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislike = callback;
    }

    public int getInteractionType() {
        return 2;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * Always succeeds with a fixed 320 by 50 size, whereas the SDK reports the rendered ad's own
     * size or calls onRenderFail.
     */
    public void render() {
        TTAdSdk.play(() -> listener.onRenderSuccess(view, 320, 50));
    }

    public void destroy() {
        destroyed++;
    }
}
