package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

/** Stand-in for the CSJ ad SDK (plain; no network): show reports shown, the reward, then closed. */
public class TTRewardVideoAd {
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public int getInteractionType() {
        return 2;
    }

    public int getRewardVideoAdType() {
        return 0;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * Ignores the activity and plays no video; it posts show, complete, a verified reward of
     * amount 1 and close, whatever the user does.
     */
    public void showRewardVideoAd(Activity activity) {
        TTAdSdk.play(listener::onAdShow, listener::onVideoComplete,
                () -> listener.onRewardVerify(true, 1, "reward", 0, ""),
                () -> listener.onRewardArrived(true, 0, new Bundle()), listener::onAdClose);
    }
}
