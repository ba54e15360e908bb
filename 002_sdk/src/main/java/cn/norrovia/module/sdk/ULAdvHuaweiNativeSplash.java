/*
 * Runs the Huawei native ad on the splash screen. setReady(true) sets the SDK flag and calls
 * initAndLoad, which builds a loader whose result callback shows each loaded item at once in
 * ULSplashActivity.instance. showAdv checks that the splash activity exists and the SDK is ready,
 * then resets the shared click flag, turns on user info in HiAd and calls load(false). The rest
 * happens in callbacks: a successful show marks the splash as shown, closing calls goToMain(true),
 * and failures in loading, showing or rendering report through callbackShowFailed. onRetry is
 * empty, so a failed load is not tried again.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.NorroVia;
import cn.norrovia.base.Log2;
import cn.norrovia.base.adv.AdReporter;
import cn.norrovia.base.adv.AdTracker;
import cn.norrovia.base.adv.NativeAdItem;
import cn.norrovia.base.adv.NativeAdLoader;
import cn.norrovia.launch.ULSplashActivity;

import com.eclipsesource.json.JsonObject;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.data.INativeAd;

/**
 * Splash ad shown inside ULSplashActivity. Each showAdv starts a load, and the result is shown at
 * once rather than kept. Closing the ad moves on to the main screen.
 */
public class ULAdvHuaweiNativeSplash extends ULAdvHuaweiNativeBase {

    private static final String TAG = "ULAdvHuaweiNativeSplash";
    /**
     * The flag is static, so it is shared by every splash instance. showAdv resets it.
     */
    private static boolean clicked=false;
    private NativeAdLoader<INativeAd> adLoader;

    public ULAdvHuaweiNativeSplash(String slotId) {
        super(slotId, AdReporter.AdvType.a.name(),String.format("%s%s%s", ULAdvHuaweiNativeSplash.class.getSimpleName(),"_",slotId));
    }


    @Override
    protected void initAndLoad() {
        // State 1 is set here, before any load has started or succeeded.
        setAdvState(1);
        // Nothing guards this, so each setReady(true) builds a new loader that replaces the
        // old one.
        adLoader = new HuaweiNativeAdapter(getAdvId(), HuaweiNativeSplashItem.class, new NativeAdLoader.Callback<NativeAdItem<INativeAd>>() {
            @Override
            public void onResult(final NativeAdItem<INativeAd> adObject, int j) {
                Log2.info(TAG, "onResult:" + adObject.getAd().getTitle()+";resultType:"+j);
                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "initAdv", "onResult",getAdvId()}));
                AdReporter.reportLoaded(getAdvKey());
                // The item is shown on the splash activity held at the time the result arrives.
                adObject.show(ULSplashActivity.instance, new NativeAdItem.ShowListener() {

                    public void onShowFail(String msg) {
                        Log2.info(TAG, "onShowFail:" + msg);
                        setShowing(false);
                        AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "initAdv", "onShowFail", msg,getAdvId()}));
                        // A show failure is reported as a load failure as well as through
                        // callbackShowFailed.
                        AdReporter.reportLoadFailed(getAdvKey(), msg);
                        callbackShowFailed(getShowData(), msg);
                    }

                    @Override
                    public void onShow() {
                        Log2.info(TAG, "onShow");
                        AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "initAdv", "onShow",getAdvId()}));
                        setShowing(true);
                        AdReporter.notifyShowSuccess(getAdvKey(), "展示广告成功", getShowData());
                        AdReporter.reportShowSuccess(getAdvKey(), "展示广告成功", null, getShowData());
                        // The splash counts as shown only once the SDK confirms the show, not when
                        // the load succeeds.
                        ULSplashActivity.setSplashShowed(true);

                    }

                    @Override
                    public void onClick() {
                        Log2.info(TAG, "onClick");
                        AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "initAdv", "onClick",getAdvId()}));
                        if(!clicked){
                            clicked=true;
                            AdReporter.reportClicked(getAdvKey(), "点击广告", null, getShowData());
                        }

                    }

                    public void onClose() {
                        Log2.info(TAG, "onClose");
                        setShowing(false);
                        AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "initAdv", "onClose",getAdvId()}));
                        AdReporter.notifyClosed(getAdvKey(), getShowData());
                        // Closing the ad is the step that moves on from the splash to the main
                        // screen.
                        ULSplashActivity.goToMain(true);
                    }

                    public void onRenderSuccess() {

                        Log2.info(TAG, "onRenderSuccess");
                        // Display targets NorroVia.getCurrentActivity(), which may differ from the
                        // splash instance passed to show.
                        adObject.display(NorroVia.getCurrentActivity());
                    }

                    public void onRenderFail(String msg) {
                        Log2.error(TAG, "onRenderFail:" + msg);
                        setShowing(false);
                        AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "initAdv", "onRenderFail", msg,getAdvId()}));
                        reportEvent("eventShowHuaweiAdvCallBack", "onRenderFail:" + msg);
                        // Unlike onClose, the failure paths here do not call goToMain themselves.
                        callbackShowFailed(getShowData(), msg);
                    }
                });
            }

            public void onError(String msg) {
                Log2.error(TAG, "onError:" + msg);
                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "initAdv", "onError", msg,getAdvId()}));
                setShowing(false);
                AdReporter.reportLoadFailed(getAdvKey(), msg);
                callbackShowFailed(getShowData(), msg);
            }
        });
    }

    @Override
    protected void onStop2() {}

    @Override
    protected void onCleanup() {}

    @Override
    public void showAdv(JsonObject adRequest) {

        ULSplashActivity splashActivity = ULSplashActivity.instance;
        // When the splash activity is gone, the method returns without calling any failure
        // callback, unlike the SDK check below.
        if(splashActivity ==null) {
            Log2.error(TAG, "开屏activity载体已被释放，无法展示开屏广告");
            return;
        }
        if (!sdkInitialized) {
            Log2.error(TAG, "sdk未初始化，或初始化失败");
            AdReporter.reportShowFailed(getAdvKey(), "sdk未初始化，或初始化失败",adRequest);
            return;
        }

        AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "showAdv",getAdvId()}));
        setShowing(true);
        clicked=false;
        // User info is enabled on the HiAd instance for the splash activity before each load.
        HiAd.getInstance(splashActivity).enableUserInfo(true);
        // adLoader comes from initAndLoad, which setReady(true) runs right after setting
        // sdkInitialized.
        adLoader.load(false);
    }

    @Override
    public void dismissAd() {

    }

    /**
     * Left empty, so no retry follows a failed load or show.
     */
    @Override
    protected void onRetry() {

    }

    @Override
    public void setReady(boolean able) {
        // Every call with true runs initAndLoad again and replaces the loader.
        sdkInitialized=able;
        if (able) initAndLoad();
    }

}
