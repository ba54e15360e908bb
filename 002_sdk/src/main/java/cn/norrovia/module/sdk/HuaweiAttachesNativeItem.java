/*
 * Wraps the CSJ native loader behind AdAdapter. The constructor makes one TTAdNative bound to the
 * activity, and each load builds a slot for placementId asking for a single ad. The SDK's error or
 * ad list is then turned into the listener's onLoadFailed or onLoadSuccess, with data, placementId
 * and tag passed back as they came in.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;

import cn.norrovia.base.adv.AdAdapter;
import cn.norrovia.base.adv.AdContext;
import cn.norrovia.base.adv.AdLoader;
import cn.norrovia.base.adv.NativeAd;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.eclipsesource.json.JsonObject;

import java.util.List;

/** Loads CSJ native ads (TTNativeAd) for one code id, one per load. */
public class HuaweiAttachesNativeItem extends AdAdapter {
    private final TTAdNative adNative;

    public HuaweiAttachesNativeItem(Activity activity, String placementId, String tag, AdContext adContext) {
        super(activity, placementId, tag, adContext);
        adNative = TTAdSdk.getAdManager().createAdNative(activity);
    }

    @Override
    public void load(final JsonObject data, final AdLoader.LoadListener listener) {
        // placementId serves as the CSJ code id; asking for one ad matches taking only the first
        // entry of the returned list.
        AdSlot slot = new AdSlot.Builder().setCodeId(placementId).setAdCount(1).setAdLoadType(TTAdLoadType.LOAD).build();
        adNative.loadNativeAd(slot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onLoadFailed(data, placementId, tag, "code=" + code + ",msg=" + message);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                // A null or empty list is reported as a failure, so onLoadSuccess is never reached
                // with an empty list.
                if (ads == null || ads.isEmpty()) {
                    listener.onLoadFailed(data, placementId, tag, "no ad");
                    return;
                }
                listener.onLoadSuccess(data, placementId, tag, new NativeAd(ads.get(0)));
            }
        });
    }
}
