package cn.norrovia.base.adv;

/** An ad object that AdTimeoutTimer asks to load again when a load takes too long. */
public interface ULAdvListener {
    /**
     * May be called while the slow load is still pending.
     */
    void requestUpdate();
}
