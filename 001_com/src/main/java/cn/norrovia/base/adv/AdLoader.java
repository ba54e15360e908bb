package cn.norrovia.base.adv;

import android.app.Activity;

import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * An ad module's native ad loader: adapter factories by placement id, the adapter made for each
 * ad object (kept under its key and its placement id), and the loaded ads by the advId that the
 * game's show data gives.
 */
public class AdLoader {
    public interface LoadListener {
        void onLoadFailed(JsonObject adData, String placementId, String tag, String errMsg);

        void onLoadSuccess(JsonObject adData, String placementId, String tag, NativeAd nativeAd);
    }

    private final Map<String, AdapterFactory> factories = new HashMap<>();
    private final Map<String, AdAdapter> adapters = new HashMap<>();
    private final Map<String, NativeAd> ads = new HashMap<>();

    public AdapterFactory findFactory(String placementId) {
        return factories.get(placementId);
    }

    public void registerFactory(String placementId, AdapterFactory factory) {
        factories.put(placementId, factory);
    }

    /** The adapter made for an ad object's key or placement id, or null. */
    public AdAdapter getAdapter(String keyOrPlacementId) {
        return adapters.get(keyOrPlacementId);
    }

    public void loadAd(Activity activity, String advKey, String placementId, JsonObject data, final LoadListener listener) {
        // Adapters are reused per advKey; the placement's factory runs only on the first load for
        // a key.
        AdAdapter adapter = adapters.get(advKey);
        if (adapter == null) {
            AdapterFactory factory = factories.get(placementId);
            adapter = factory == null ? null : factory.create(activity, placementId, advKey, new AdContext(advKey));
            // With no factory, or a factory returning null, the load fails at once and nothing is
            // kept, so the next load tries again.
            if (adapter == null) {
                listener.onLoadFailed(data, placementId, advKey, "no adapter for " + placementId);
                return;
            }
            adapters.put(advKey, adapter);
            // Also kept by placement id. A later key on the same placement overwrites that entry,
            // while each key keeps its own.
            adapters.put(placementId, adapter);
        }
        adapter.load(data, new LoadListener() {
            @Override
            public void onLoadFailed(JsonObject adData, String placementId, String tag, String errMsg) {
                listener.onLoadFailed(adData, placementId, tag, errMsg);
            }

            @Override
            public void onLoadSuccess(JsonObject adData, String placementId, String tag, NativeAd nativeAd) {
                // Without advId the ad is stored under the empty string. A second ad with the same
                // advId replaces the first.
                ads.put(ULTool.getString(adData, "advId", ""), nativeAd);
                listener.onLoadSuccess(adData, placementId, tag, nativeAd);
            }
        });
    }

    /** The ad loaded for the game's advId, or null; it stays until removed. */
    public NativeAd pollAd(String advId) {
        return ads.get(advId);
    }

    public void removeAd(String advId) {
        ads.remove(advId);
    }

    /** Drops a used ad wherever it is kept. */
    public void recycleAd(NativeAd nativeAd) {
        // Removes only the first entry equal to this ad.
        ads.values().remove(nativeAd);
    }
}
