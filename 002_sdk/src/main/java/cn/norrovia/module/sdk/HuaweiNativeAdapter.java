/*
 * Adapts the Huawei native loader to NativeAdLoader. Each load makes a new SDK loader for adId
 * alone; its listener hands the first ad for adId to deliver together with the preload flag, or
 * reports an error string to callback.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.ULApplication;
import cn.norrovia.base.adv.NativeAdItem;
import cn.norrovia.base.adv.NativeAdLoader;
import cn.norrovia.utils.ULTool;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;

import java.util.List;
import java.util.Map;

/** Loads Huawei native ads for one ad id; each load hands on its first ad. */
public class HuaweiNativeAdapter extends NativeAdLoader<INativeAd> {

    public HuaweiNativeAdapter(String adId, Class<? extends NativeAdItem<INativeAd>> itemClass,
                               Callback<NativeAdItem<INativeAd>> callback) {
        super(adId, itemClass, callback);
    }

    @Override
    public void load(final boolean preload) {
        com.huawei.openalliance.ad.inter.NativeAdLoader loader =
                new com.huawei.openalliance.ad.inter.NativeAdLoader(ULApplication.getContext(), new String[]{adId});
        loader.setListener(new NativeAdListener() {
            @Override
            public void onAdsLoaded(Map<String, List<INativeAd>> ads) {
                // The result map is keyed by ad id; a null map, a missing key and an empty list
                // all end in the same "no ad" error.
                List<INativeAd> list = ads == null ? null : ads.get(adId);
                if (list == null || list.isEmpty()) {
                    callback.onError("no ad");
                    return;
                }
                deliver(list.get(0), preload);
            }

            @Override
            public void onAdFailed(int errorCode) {
                // Numeric error codes are turned into text by ULAdvHuawei.formatCode, so the
                // callback always gets a message string.
                callback.onError(ULAdvHuawei.formatCode(errorCode));
            }
        });
        // device type 4: phone
        loader.loadAds(4, ULTool.getConfigBoolean("b_sdk_adv_huawei_test", false));
    }
}
