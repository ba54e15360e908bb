/*
 * Serves FakeAds through the AdAdapter load contract. Each load takes the next configured fake ad
 * at once, then posts to the main looper a task that reports onLoadFailed or onLoadSuccess, so the
 * listener is always called on the main thread through its message queue.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.norrovia.base.adv.AdAdapter;
import cn.norrovia.base.adv.AdContext;
import cn.norrovia.base.adv.AdLoader;
import cn.norrovia.base.adv.NativeAd;

import com.eclipsesource.json.JsonObject;

/** Loads the game's own fake native ads (FakeAds), one per load, answering on the main looper. */
public class HuaweiAttachesNativeFakeItem extends AdAdapter {

    public HuaweiAttachesNativeFakeItem(Activity activity, String placementId, String tag, AdContext adContext) {
        super(activity, placementId, tag, adContext);
    }

    @Override
    public void load(final JsonObject data, final AdLoader.LoadListener listener) {
        // The ad is picked before the post, so the FakeAds rotation advances when load is called;
        // with none configured, the null is carried into the runnable and becomes a failure.
        final JsonObject ad = FakeAds.nextAd();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad == null) {
                    listener.onLoadFailed(data, placementId, tag, "no fake ad");
                } else {
                    listener.onLoadSuccess(data, placementId, tag, new NativeAd(new FakeAds.AdInfoReporter(ad)));
                }
            }
        });
    }
}
