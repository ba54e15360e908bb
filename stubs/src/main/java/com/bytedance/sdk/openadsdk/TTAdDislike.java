package com.bytedance.sdk.openadsdk;

/** Stand-in for the CSJ ad SDK (plain; no network). */
public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        void onShow();
    }
}
