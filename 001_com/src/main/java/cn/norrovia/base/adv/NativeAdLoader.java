package cn.norrovia.base.adv;

/**
 * Loads native ads of type T from one ad network placement and hands each on wrapped in a new
 * item of the given NativeAdItem class.
 */
public abstract class NativeAdLoader<T> {
    public interface Callback<I> {
        /** @param resultType 1 for a preload, 0 for a load to show at once */
        void onResult(I item, int resultType);

        void onError(String msg);
    }

    protected final String adId;
    private final Class<? extends NativeAdItem<T>> itemClass;
    protected final Callback<NativeAdItem<T>> callback;

    public NativeAdLoader(String adId, Class<? extends NativeAdItem<T>> itemClass, Callback<NativeAdItem<T>> callback) {
        this.adId = adId;
        this.itemClass = itemClass;
        this.callback = callback;
    }

    public abstract void load(boolean preload);

    protected void deliver(T ad, boolean preload) {
        NativeAdItem<T> item;
        try {
            // The item class needs a no-argument constructor reachable from this package and must
            // not be abstract. Otherwise the callback gets onError and no result.
            item = itemClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            callback.onError("cannot create " + itemClass.getSimpleName() + ": " + e);
            return;
        }
        item.setAd(ad);
        // A preload arrives as resultType 1, and a load to show at once as 0.
        callback.onResult(item, preload ? 1 : 0);
    }
}
