/*
 * Shows a Huawei splash ad on top of the activity held in ULSplashActivity.splashActivity. showAdv
 * first checks that the activity exists, the SDK is ready, privacy is agreed and the app is not in
 * multi-window mode, and reports a failed show for each check except the first. It then stores the
 * show data, overlays an inflated layout on the activity, configures a PPSSplashView for this unit
 * id and starts the load. Listener callbacks report load, show, click, dismissal and failure
 * through AdReporter, using the clickReported and loadFailed fields. removeAdContainer detaches
 * the overlay on the main thread, both after a failed load and from closeAd.
 */
package cn.norrovia.module.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.norrovia.base.Log2;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.AdReporter;
import cn.norrovia.base.adv.AdTracker;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.lifecycle.ULActivityLifecycle;
import cn.norrovia.launch.ULSplashActivity;
import cn.norrovia.utils.ResUtils;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.HiAdSplash;
import com.huawei.openalliance.ad.inter.listeners.AdActionListener;
import com.huawei.openalliance.ad.inter.listeners.AdListener;
import com.huawei.openalliance.ad.views.PPSSplashView;

import java.util.ArrayList;
import java.util.List;

public class ULAdvHuaweiSplash extends ULAdvObjectBase implements ULActivityLifecycle {

    private static final String TAG = "ULAdvHuaweiSplash";
    public static final String PRIVACY_POLICY_SP_KEY = "ul_privacy_policy_sp";


    /**
     * Overlay added to the splash activity by showAdv; it is reset to null only when
     * removeAdContainer finds it attached to a parent.
     */
    private RelativeLayout adContainer;
    /**
     * Reset at the start of each showAdv, so only the first click of each show is reported.
     */
    private boolean clickReported = false;
    /**
     * Set by a failed load so that a later onAdDismissed skips its close reporting; showAdv does
     * not reset it.
     */
    private boolean loadFailed = false;


    public ULAdvHuaweiSplash(String adUnitId) {
        // The third argument joins the class name and unit id, so unit id "123" gives
        // "ULAdvHuaweiSplash_123".
        super(adUnitId, AdReporter.AdvType.SPLASH.name(), String.format("%s%s%s", ULAdvHuaweiSplash.class.getSimpleName(), "_", adUnitId));
        setSdkName("ULHuaweiAdv");
    }

    /**
     * showAdv refuses to run unless this received true; passing false leaves initState unchanged.
     */
    @Override
    public void setReady(boolean initialized) {
        super.initialized = initialized;
        if (initialized) {
            setInitState();
        }
    }

    @Override
    protected void setInitState() {
        super.initState = 1;
    }

    @Override
    public String getAdapterName() {
        // Reports the ULAdvHuawei class name rather than this class's name.
        return ULAdvHuawei.class.getSimpleName();
    }

    @Override
    public void handleResponse(JsonValue response) {

    }

    @Override
    public String getSlotCode(String splashPlacementId) {
        return null;
    }

    @Override
    public String getPlatformId(String splashPlacementId) {
        return null;
    }

    @Override
    public JsonObject buildExtra(JsonObject ext) {
        return null;
    }

    @Override
    public void onCreateAd(Bundle savedInstanceState) {

    }

    @Override
    public void onResumeAd() {

    }

    @Override
    public void onStartAd() {

    }

    @Override
    public void onRestartAd() {

    }

    @Override
    public void onPauseAd() {
    }

    @Override
    public void onTouchAd(MotionEvent ev) {

    }

    @Override
    public void onStopAd() {
    }

    @Override
    public void onBackPressedAd() {

    }

    @Override
    public void onActivityResultAd(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroyAd() {

    }

    @Override
    protected void onReleaseAd() {

    }

    @Override
    protected void onResetAd() {

    }

    /**
     * isInMultiWindowMode exists only from API 24, so older devices are treated as single-window.
     */
    @TargetApi(24)
    private boolean isInMultiWindow(Activity paramActivity) {
        if (Build.VERSION.SDK_INT < 24) {
            return false;
        }

        return paramActivity.isInMultiWindowMode();
    }


    @Override
    public void showAdv(final JsonObject adJson) {

        final Activity activity = ULSplashActivity.splashActivity;
        // Returns without any failure callback, unlike the checks that follow.
        if (activity == null) {
            Log2.debug(TAG, "开屏activity载体已被释放，无法展示开屏广告");
            return;
        }

        if (!super.initialized) {
            Log2.debug(TAG, "sdk未初始化，或初始化失败");
            callbackShowFailed(adJson, "sdk未初始化，或初始化失败");
            return;
        }


        if (!NorroViaManager.getInstance().isPrivacyAgreed(activity)) {
            Log2.info(TAG, "用户未同意隐私政策，不展示广告");
            callbackShowFailed(adJson, "用户未同意隐私政策，不展示广告");
            return;
        }

        if (isInMultiWindow(activity)) {
            Log2.info(TAG, "多窗口模式，不支持开屏");
            callbackShowFailed(adJson, "多窗口模式，不支持开屏");
            return;
        }

        // Stored before the listeners are created, because every callback reads it back through
        // getShowData.
        setShowData(adJson);
        setShowing(true);
        clickReported = false;
        AdReporter.reportShowRequested(getAdvKey());
        HiAd.getInstance(activity).enableUserInfo(true);

        // Test ads are used only when this config flag is set; it defaults to false.
        boolean test = ULTool.getConfigBoolean("b_sdk_adv_huawei_test", false);


        List<String> adIdList = new ArrayList<>();
        adIdList.add(getAdvId());
        AdSlotParam.Builder paramBuilder = new AdSlotParam.Builder();
        // The ad slot holds only this object's ad id and takes the activity's requested
        // orientation.
        paramBuilder.setAdIds(adIdList)
                .setTest(test)
                .setDeviceType(4)
                .setOrientation(activity.getRequestedOrientation());


        HiAdSplash.getInstance(activity).setSloganDefTime(5000);


        // With a null root the layout is not attached by inflate; addContentView then lays it over
        // the existing content at full size.
        adContainer = (RelativeLayout) activity.getLayoutInflater().inflate(ResUtils.getLayoutId(activity, "ul_huawei_splash_ad_layout_portrait"), null, false);
        RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        activity.addContentView(adContainer, adLayoutParams);
        // The cast requires the layout to contain a PPSSplashView under this view id.
        PPSSplashView ppsSplashView = (PPSSplashView) adContainer.findViewById(ResUtils.getViewId(activity, "ul_huawei_splash_ad_view"));
        ppsSplashView.setAdSlotParam(paramBuilder.build());
        ppsSplashView.setSloganResId(ResUtils.getDrawableId(activity, "ul_splash_default_bg"));
        ppsSplashView.setLogo(adContainer.findViewById(ResUtils.getViewId(activity, "ul_huawei_splash_logo")));
        ppsSplashView.setLogoResId(ResUtils.getDrawableId(activity, "icon"));
        ppsSplashView.setMediaNameResId(ResUtils.getStringId(activity, "app_name"));
        ppsSplashView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                Log2.info(TAG, "onAdLoaded");

                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "showAdv", "onAdLoaded", getAdvId()}));

                // The flag lives on the object, so a later successful load clears a failure from
                // an earlier showAdv.
                loadFailed = false;


                AdReporter.reportLoaded(getAdvKey());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

                Log2.info(TAG, "onAdFailedToLoad:code=" + errorCode + "加载失败");

                // Set before the container is removed, so a dismissal callback arriving after the
                // failure does not notify a close or mark the splash dismissed.
                loadFailed = true;

                String msg = "code=" + errorCode;

                // The showing flag set at the start of showAdv is cleared on failure.
                setShowing(false);

                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "showAdv", "onAdFailedToLoad", msg, getAdvId()}));
                removeAdContainer();

                // A failed load is reported twice: once as a load failure and once as a show
                // failure, both with the same message.
                AdReporter.reportLoadFailed(getAdvKey(), msg);
                AdReporter.reportShowFailed(getAdvKey(), msg, getShowData());
            }

            @Override
            public void onAdDismissed() {
                Log2.info(TAG, "onAdDismissed");


                setShowing(false);

                // After a failed load, the dismissal only clears the showing flag.
                if (!loadFailed) {
                    AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "showAdv", "onADDismissed", getAdvId()}));
                    AdReporter.notifyClosed(getAdvKey(), getShowData());
                    // Close notification and the dismissed flag happen only here; this class never
                    // removes the overlay after a normal dismissal.
                    ULSplashActivity.setSplashDismissed(true);
                }


            }
        });
        ppsSplashView.setAdActionListener(new AdActionListener() {
            @Override
            public void onAdShowed() {
                Log2.info(TAG, "onAdShowed");

                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "showAdv", "onAdShowed", getAdvId()}));


                //展示广告成功
                setShowing(true);

                AdReporter.notifyShowSuccess(getAdvKey(), "展示广告成功", getShowData());
                AdReporter.reportShowSuccess(getAdvKey(), "展示广告成功", null, getShowData());

                // Tells ULSplashActivity that an ad was actually displayed, separate from the
                // dismissed flag set on close.
                ULSplashActivity.setSplashShowed(true);
            }

            @Override
            public void onAdClick() {
                Log2.info(TAG, "onAdClick");

                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "showAdv", "onAdClick", getAdvId()}));
                // report only the first click of each show
                if (!clickReported) {
                    clickReported = true;
                    AdReporter.reportClicked(getAdvKey(), "点击广告", null, getShowData());
                }
            }
        });
        // Called last, after the slot, resources and both listeners are set on the view.
        ppsSplashView.loadAd();
    }


    @Override
    protected void onFinishAd() {
    }


    /**
     * Only removes the overlay; no close is reported here.
     */
    @Override
    public void closeAd() {
        removeAdContainer();
    }

    private void removeAdContainer() {
        // Posting to the main looper lets this run from any thread, but removal happens later, so
        // adContainer may still be non-null right after this returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adContainer != null) {
                    adContainer.removeAllViews();
                    // Child views are cleared before the container itself is detached from its
                    // parent.
                    adContainer.removeAllViewsInLayout();

                    ViewGroup view = (ViewGroup) adContainer.getParent();
                    // A container without a parent is left in the field rather than set to null.
                    if (view != null) {
                        view.removeView(adContainer);
                        adContainer = null;
                    }
                }
            }
        });
    }

}
