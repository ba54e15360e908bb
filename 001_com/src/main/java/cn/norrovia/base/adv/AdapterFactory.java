package cn.norrovia.base.adv;

import android.app.Activity;

/** Makes the adapter that loads an ad object's native ads. */
public abstract class AdapterFactory {

    /**
     * The adapter is made for one placement id, its tag and its context.
     */
    public abstract AdAdapter create(Activity activity, String placementId, String tag, AdContext adContext);
}
