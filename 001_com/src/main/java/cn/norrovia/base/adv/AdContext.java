package cn.norrovia.base.adv;

/** What an adapter is made for: the ad object's key. */
public class AdContext {
    /**
     * Set once; AdLoader makes one for each adapter it creates.
     */
    private final String advKey;

    public AdContext(String advKey) {
        this.advKey = advKey;
    }

    public String getAdvKey() {
        return advKey;
    }
}
