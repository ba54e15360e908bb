package cn.norrovia.base.adv;

import android.app.Activity;

/** Makes the adapter that loads an ad object's native ads; override create or createAdapter. */
public abstract class AdapterFactory {

    public AdAdapter create(Activity activity, String placementId, String tag, AdContext adContext) {
        return createAdapter(activity, placementId, tag, adContext);
    }

    public AdAdapter createAdapter(Activity activity, String placementId, String tag, AdContext adContext) {
        return null;
    }
}
