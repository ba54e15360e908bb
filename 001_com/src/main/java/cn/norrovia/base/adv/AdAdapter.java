package cn.norrovia.base.adv;

import android.app.Activity;

import com.eclipsesource.json.JsonObject;

/** Loads native ads of one ad network placement for AdLoader. */
public abstract class AdAdapter {
    protected final Activity activity;
    protected final String placementId;
    protected final String tag;
    protected final AdContext adContext;

    public AdAdapter(Activity activity, String placementId, String tag, AdContext adContext) {
        this.activity = activity;
        this.placementId = placementId;
        this.tag = tag;
        this.adContext = adContext;
    }

    /** Loads one ad and answers listener, passing on data. */
    public abstract void load(JsonObject data, AdLoader.LoadListener listener);

    /**
     * Does nothing by default.
     */
    public void onDestroy() {
    }
}
