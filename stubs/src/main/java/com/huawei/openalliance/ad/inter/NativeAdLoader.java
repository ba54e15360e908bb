package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the Huawei Ads SDK (plain; no network): each load gives one ad per id. */
public class NativeAdLoader {
    private final String[] adIds;
    private NativeAdListener listener;

    public NativeAdLoader(Context context, String[] adIds) {
        this.adIds = adIds;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Each id gets one made-up ad here, unlike the real SDK, which fetches ads from the ad server.
     */
    public void loadAds(int deviceType, boolean test) {
        HiAd.answer(() -> {
            Map<String, List<INativeAd>> ads = new HashMap<>();
            for (final String id : adIds) {
                ads.put(id, Collections.singletonList(new INativeAd() {
                    public String getTitle() {
                        return "Native ad " + id;
                    }

                    public boolean isValid() {
                        return true;
                    }

                    public boolean isExpired() {
                        return false;
                    }
                }));
            }
            listener.onAdsLoaded(ads);
        }, listener::onAdFailed);
    }
}
