package cn.norrovia.base.adv;

/** One loaded native ad: the ad network's object, and whether it was used (clicked). */
public class NativeAd {
    private final Object ad;
    private boolean used;

    public NativeAd(Object ad) {
        this.ad = ad;
    }

    public Object getAd() {
        return ad;
    }

    public boolean isUsed() {
        return used;
    }

    /**
     * Once set, the flag stays set; nothing here clears it.
     */
    public void markUsed() {
        used = true;
    }
}
