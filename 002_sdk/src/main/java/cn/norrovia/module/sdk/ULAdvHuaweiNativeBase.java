/*
 * Ties one placement to the SDK's readiness and to the game's show requests. setReady records the
 * SDK state and, when true, calls initAndLoad, which builds the banner loader once an activity
 * exists. showAdv stores the show data, marks the ad showing and starts a load; the loader's
 * callback either shows the item through the template, where onRenderSuccess leads to display, or
 * reports the failure to the game. advState is set to 2 when a load starts, 1 on a result and 3 on
 * an error.
 */
package cn.norrovia.module.sdk;

import android.os.Handler;
import android.os.Looper;

import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.AdReporter;
import cn.norrovia.base.adv.NativeAdItem;
import cn.norrovia.base.adv.NativeAdLoader;
import cn.norrovia.base.adv.ULAdvObjectBase;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.huawei.openalliance.ad.inter.data.INativeAd;

/**
 * A Huawei native ad placement. As it is, a native banner: the SDK's template, loaded when the
 * game asks for a show and shown as soon as it loads. Other kinds override initAndLoad (set up
 * once the SDK is ready), onStop2 (load), onRetry (after a failed load) and showAdv.
 */
public class ULAdvHuaweiNativeBase extends ULAdvObjectBase {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NativeAdLoader<INativeAd> bannerLoader;

    public ULAdvHuaweiNativeBase(String slotId, String advType, String key) {
        super(slotId, advType, key);
        setSdkName(ULAdvHuawei.HUAWEI_NATIVE_ADV_NAME);
    }

    @Override
    public void setReady(boolean ready) {
        sdkInitialized = ready;
        if (ready) initAndLoad();
    }

    protected void initAndLoad() {
        // Setup happens at most once: advInitialized is set only here. With no activity or the SDK
        // not ready it returns without setting the flag, so a later call can still finish the
        // setup.
        if (NorroViaManager.getActivity() == null || !sdkInitialized || advInitialized) {
            return;
        }
        advInitialized = true;
        bannerLoader = new HuaweiNativeAdapter(getAdvId(), HuaweiNativeAdTemplate.class, new NativeAdLoader.Callback<NativeAdItem<INativeAd>>() {
            @Override
            public void onResult(final NativeAdItem<INativeAd> item, int resultType) {
                AdReporter.reportLoaded(getAdvKey());
                setAdvState(1);
                // Each loaded item is shown at once on the current activity; since loads start
                // only from showAdv, a finished load always becomes a display attempt.
                item.show(NorroViaManager.getActivity(), new NativeAdItem.ShowListener() {
                    public void onShow() {
                        AdReporter.notifyShowSuccess(getAdvKey(), "展示广告成功", getShowData());
                    }

                    public void onClick() {
                        AdReporter.reportClicked(getAdvKey(), "点击广告", null, getShowData());
                    }

                    public void onClose() {
                        // Clearing the showing flag on close and on show failure lets the next
                        // showAdv start a fresh load.
                        setShowing(false);
                        AdReporter.notifyClosed(getAdvKey(), getShowData());
                    }

                    public void onShowFail(String msg) {
                        setShowing(false);
                        callbackShowFailed(getShowData(), msg);
                    }

                    public void onRenderSuccess() {
                        item.display(NorroViaManager.getActivity());
                    }

                    public void onRenderFail(String msg) {
                        // A render failure goes the same way as a show failure: showing is cleared
                        // and the game gets a failed result.
                        onShowFail(msg);
                    }
                });
            }

            @Override
            public void onError(String msg) {
                // A failed load also ends the pending show request, so the game hears of it
                // through callbackShowFailed with the load message.
                setAdvState(3);
                setShowing(false);
                AdReporter.reportLoadFailed(getAdvKey(), msg);
                callbackShowFailed(getShowData(), msg);
            }
        });
    }

    @Override
    public void showAdv(JsonObject data) {
        // Until setup has run, bannerLoader is null, so the request fails here with its own data
        // instead of reaching load.
        if (!advInitialized) {
            callbackShowFailed(data, "adv not init");
            return;
        }
        setShowData(data);
        setShowing(true);
        setAdvState(2);
        // Passing false marks this as a load for an immediate show rather than a preload.
        bannerLoader.load(false);
    }

    /** Marks loading and loads (onStop2). */
    @Override
    protected void loadAdv() {
        setAdvState(2);
        onStop2();
    }

    protected void onStop2() {
    }

    /** Runs onRetry after RETRY_DELAY_MILLIS. */
    @Override
    public void retryLoad() {
        // The retry is posted on the main looper, so onRetry runs on the main thread whichever
        // thread called retryLoad.
        handler.postDelayed(this::onRetry, RETRY_DELAY_MILLIS);
    }

    protected void onRetry() {
    }

    protected void onCleanup() {
    }

    public void dismissAd() {
    }

    public void release() {
    }

    public String getSlotId(String wantSize) {
        return null;
    }

    public JsonObject getAdInfo(JsonObject adRequest) {
        return null;
    }

    public String getFallbackTag(String tag) {
        return null;
    }

    protected void onAdClicked(JsonValue event) {
    }

    protected void onAdClosed(JsonValue event) {
    }
}
