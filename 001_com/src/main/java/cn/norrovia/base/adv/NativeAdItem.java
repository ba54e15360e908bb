package cn.norrovia.base.adv;

import android.app.Activity;

/**
 * One loaded native ad of type T and the view that shows it. show renders it and answers
 * onRenderSuccess (the caller then calls display) or onRenderFail; display puts it on screen and
 * answers onShow; closing it answers onClose.
 */
public abstract class NativeAdItem<T> {
    public interface ShowListener {
        void onShow();

        void onClick();

        void onClose();

        void onShowFail(String msg);

        void onRenderSuccess();

        void onRenderFail(String msg);
    }

    private T ad;

    /**
     * Package-private, so only this package sets the ad; NativeAdLoader.deliver sets it before
     * handing the item on.
     */
    void setAd(T ad) {
        this.ad = ad;
    }

    /**
     * Null until setAd has run.
     */
    public T getAd() {
        return ad;
    }

    public abstract void show(Activity activity, ShowListener listener);

    public abstract void display(Activity activity);

    public void pause() {
    }

    public void resume() {
    }
}
