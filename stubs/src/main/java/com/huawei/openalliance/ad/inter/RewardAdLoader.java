package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the Huawei Ads SDK (plain; no network): each ad shows, rewards, then closes. */
public class RewardAdLoader {
    private final String[] adIds;
    private RewardAdListener listener;

    public RewardAdLoader(Context context, String[] adIds) {
        this.adIds = adIds;
    }

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAds(final int count, boolean test) {
        HiAd.answer(() -> {
            Map<String, List<IRewardAd>> ads = new HashMap<>();
            for (String id : adIds) {
                List<IRewardAd> list = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    list.add(new RewardAd());
                }
                ads.put(id, list);
            }
            listener.onAdsLoaded(ads);
        }, listener::onAdFailed);
    }

    private static class RewardAd implements IRewardAd {
        private boolean shown;

        public boolean isValid() {
            return true;
        }

        public boolean isExpired() {
            return false;
        }

        public boolean hasShown() {
            return shown;
        }

        public void show(android.app.Activity activity, final IRewardAdStatusListener status) {
            shown = true;
            final int code = HiAd.showErrorCode;
            if (code != 0) {
                HiAd.play(status::onAdShown, () -> status.onAdError(code, 0));
                return;
            }
            // Reward and close come at once in this stub, unlike the real SDK, which waits for the
            // user to watch and close the ad.
            HiAd.play(status::onAdShown, status::onAdCompleted, status::onRewarded, status::onAdClosed);
        }
    }
}
