/*
 * Manages a Huawei native ad slot that is loaded ahead of time and shown on request.
 * setReady(true) enables the SDK flag and calls initAndLoad, which builds a HuaweiNativeAdapter
 * once. That adapter's callback stores the loaded item and sets state 1, or sets state 3 and calls
 * retryLoad. showAdv shows the stored item through a ShowListener; closing, a show failure or a
 * render failure each clear the item and load again, so an item is shown at most once. The
 * nativeAd field is shared by the load callback, the show listener and the focus, resume and pause
 * hooks.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import cn.norrovia.base.Log2;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.AdReporter;
import cn.norrovia.base.adv.AdTracker;
import cn.norrovia.base.adv.NativeAdItem;
import cn.norrovia.base.adv.NativeAdLoader;
import cn.norrovia.base.lifecycle.ActivityLifecycle;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.huawei.openalliance.ad.inter.data.INativeAd;

public class ULAdvHuaweiNativeSdkInter extends ULAdvHuaweiNativeBase implements ActivityLifecycle {

    private static final String TAG = "ULAdvHuaweiNativeSdkInter";
    private NativeAdLoader<INativeAd> adLoader;
    private NativeAdItem<INativeAd> nativeAd;
    /**
     * Reset on every showAdv, so only the first click of each showing is reported.
     */
    private boolean clicked=false;

    public ULAdvHuaweiNativeSdkInter(String slotId) {
        // The name is the simple class name, an underscore, then the slot id; slot "123" gives
        // "ULAdvHuaweiNativeSdkInter_123".
        super(slotId, AdReporter.AdvType.d.name(),String.format("%s%s%s", ULAdvHuaweiNativeSdkInter.class.getSimpleName(),"_",slotId));
        setAdvSubType(AdReporter.AdType.a.name());
    }


    @Override
    protected void initAndLoad() {
        // Returning before advInitialized is set lets a later call, from setReady or
        // onRetry, try again once an activity exists and the SDK is enabled.
        if (NorroViaManager.getActivity() == null) { return; }
        if (!sdkInitialized) {return;}
        if (advInitialized) {return;}
        // The flag is set before the loader is built, so later calls from setReady or onRetry
        // return at the guard above instead of building a second loader.
        advInitialized = true;
        AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{getAdvKey(), "initAdv", getAdvName(),getAdvId()}));
        // Results arrive through this callback; the loader itself only starts work when loadAdv
        // runs below.
        adLoader = new HuaweiNativeAdapter(getAdvId(), HuaweiNativeAdTemplate.class, new NativeAdLoader.Callback<NativeAdItem<INativeAd>>() {
            @Override
            public void onResult(NativeAdItem<INativeAd> adObject, int j) {
                Log2.info(TAG, "onResult:" + adObject.getAd().getTitle()+";resultType:"+j);
                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "initAdv", "onResult",getAdvId()}));

                AdReporter.reportLoaded(getAdvKey());
                // The item is stored before the load state is set to 1, so showAdv sees it as soon
                // as the state changes.
                nativeAd = adObject;
                setAdvState(1);
            }

            public void onError(String msg) {
                Log2.error(TAG, "onError:" + msg);
                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "initAdv", "onError", msg,getAdvId()}));
                // State 3 is recorded before the failure is reported and retryLoad is called.
                setAdvState(3);
                AdReporter.reportLoadFailed(getAdvKey(), msg);
                retryLoad();
            }
        });
        loadAdv();
    }

    @Override
    protected void onStop2() {
        adLoader.load(true);
    }

    @Override
    protected void onCleanup() {

    }

    @Override
    public String getSlotId(String wantSize) {
        return null;
    }

    @Override
    public void showAdv(JsonObject adRequest) {
        // A show request before initialization still gets an answer through callbackShowFailed, so
        // the caller is never left waiting.
        if (!advInitialized) {
            Log2.error(getAdvKey(), "初始化还未完成,无法展示广告");
            reportEvent("eventShowHuaweiAdvCallBack", "初始化还未完成,无法展示广告");
            callbackShowFailed(adRequest, "初始化还未完成,无法展示广告");
            return;
        }
        // The request is stored because the listener callbacks arrive later and report against
        // getShowData rather than adRequest.
        setShowData(adRequest);
        AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{getAdvKey(), "showAdv", getAdvName(),getAdvId()}));
        final Activity activity = NorroViaManager.getActivity();
        if (nativeAd == null) {
            Log2.error(getAdvKey(), "广告未加载成功,无法展示广告:mNativeItem==null");
            reportEvent("eventShowHuaweiAdvCallBack", "广告未加载成功,无法展示广告:mNativeItem==null");
            callbackShowFailed(adRequest, "广告未加载成功,无法展示广告::mNativeItem==null");
            if (getLoadState() != 2) {loadAdv();}
            return;
        }
        setShowing(true);
        // Clearing the flag here lets onClick report one click for this showing.
        clicked=false;
        nativeAd.show(activity, new NativeAdItem.ShowListener(){


            @Override
            public void onShow() {
                Log2.info(TAG, "onShow");
                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "showAdv", "onShow",getAdvId()}));
                setShowing(true);
                AdReporter.notifyShowSuccess(getAdvKey(), "展示广告成功", getShowData());
                AdReporter.reportShowSuccess(getAdvKey(), "展示广告成功", null, getShowData());
            }

            @Override
            public void onClick() {
                Log2.info(TAG, "onClick");
                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "showAdv", "onClick",getAdvId()}));
                // Repeated clicks are still recorded by the tracker but reported only once.
                if(!clicked){
                    clicked=true;
                    AdReporter.reportClicked(getAdvKey(), "点击广告", null, getShowData());
                }
            }

            public void onClose() {
                Log2.info(TAG, "onClose");
                setShowing(false);
                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "showAdv", "onClose",getAdvId()}));
                // Each item is shown only once. Until the reload below succeeds, showAdv fails with
                // a null item.
                nativeAd = null;
                AdReporter.notifyClosed(getAdvKey(), getShowData());
                loadAdv();
            }

            public void onShowFail(String msg) {
                Log2.info(TAG, "onShowFail:" + msg);
                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "showAdv", "onShowFail", msg,getAdvId()}));
                setShowing(false);
                // Show failure follows the same steps as onClose: clear the item, answer the saved
                // request, and load a replacement.
                nativeAd = null;
                callbackShowFailed(getShowData(), msg);
                loadAdv();
            }

            public void onRenderSuccess() {
                Log2.info(TAG, "onRenderSuccess");
                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "showAdv", "onRenderSuccess",getAdvId()}));
                // Display uses the activity captured when showAdv ran, not whatever activity is
                // current when rendering finishes.
                nativeAd.display(activity);
            }

            public void onRenderFail(String msg) {
                Log2.info(TAG, "onRenderFail:" + msg);
                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "showAdv", "onRenderFail", msg,getAdvId()}));
                setShowing(false);
                nativeAd = null;
                callbackShowFailed(getShowData(), "onRenderFail:" + msg);
                loadAdv();
            }
        });
    }

    @Override
    public void dismissAd() {
    }

    @Override
    protected void onRetry() {
        // After a first successful setup, the advInitialized guard makes this call return at once.
        initAndLoad();
    }

    @Override
    public String getSdkName() {
        return ULAdvHuawei.class.getSimpleName();
    }

    @Override
    public void setReady(boolean able) {
        // Passing false only clears the flag; a loader already built stays in place.
        sdkInitialized=able;
        if (able) initAndLoad();
    }

    @Override
    protected void onAdClicked(JsonValue event) {
    }

    @Override
    protected void onAdClosed(JsonValue event) {

    }

    @Override
    public JsonObject getAdInfo(JsonObject adRequest) {
        return null;
    }

    @Override
    public String getFallbackTag(String tag) {
        return null;
    }

    @Override
    public void onEvent(JsonValue event) {
        
    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    /**
     * Losing focus pauses the held item and regaining it resumes it; with no item held nothing
     * happens.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if(nativeAd!=null){
            if(hasFocus){
                nativeAd.resume();
            }else{
                nativeAd.pause();
            }
        }
    }

    public void onAttachedToWindow() {
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
        // Resume and pause follow the activity lifecycle in the same way, and only while an item
        // is held.
        if(nativeAd!=null){
            nativeAd.resume();
        }

    }

    public void onPause() {
        if(nativeAd!=null){
            nativeAd.pause();
        }
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    @Override
    public void release() {
    }

    public void release2() {

    }


}
