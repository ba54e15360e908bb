/*
 * Shows a full-screen splash ad inside the current splash activity. showAdv checks that the
 * activity exists and the SDK is initialized, then builds an ad slot sized to the screen. It adds
 * a full-size FrameLayout to the activity and asks the ad SDK to load the ad within a timeout.
 * Load success only reports. Render success attaches the show, click and close listeners, plus a
 * download listener for one interaction type, and then shows the ad in that container. Load or
 * render failures remove the container on the main thread, clear the showing flag and report the
 * error; the container, click flag and download flag are per-show state kept in fields.
 */
package cn.norrovia.module.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.norrovia.base.Log2;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.adv.AdReporter;
import cn.norrovia.base.adv.AdTracker;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.launch.ULSplashActivity;
import cn.norrovia.utils.ULTool;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * Registers as a splash-type ad whose key is the simple class name joined to the code id by an
 * underscore.
 */
public class ULAdvHuaweiAttachesSplash extends ULAdvObjectBase {
    private static final String TAG = "ULAdvHuaweiAttachesSplash";

    /**
     * Passed as the last argument of loadSplashAd, in milliseconds.
     */
    private static final int SPLASH_TIMEOUT_MS = 3000;

    /**
     * Created fresh in each showAdv call and set back to null by removeSplashContainer.
     */
    private FrameLayout splashContainer;
    /**
     * Makes sure only the first click of a show is reported; reset at the start of each showAdv.
     */
    private boolean clicked = false;
    /**
     * Written only by the download listener and not read elsewhere in this class.
     */
    private boolean downloading = false;


    /**
     * For example, code id "123" gives the key "ULAdvHuaweiAttachesSplash_123".
     */
    public ULAdvHuaweiAttachesSplash(String pCodeId) {
        super(pCodeId, AdReporter
                .AdvType.SPLASH.name(),
                String.format("%s%s%s", ULAdvHuaweiAttachesSplash.class.getSimpleName(), "_", pCodeId));
    }

    @Override
    public void showAdv(final JsonObject pParam) {
        // When the static instance has been released this returns without any failure callback,
        // unlike the uninitialized case below.
        ULSplashActivity activity = ULSplashActivity.instance;
        if (activity == null) {
            Log2.warn(TAG, "开屏activity载体已被释放，无法展示开屏广告");
            return;
        }
        // The failure reason is sdkInitError when it is non-empty, otherwise "adv not init".
        if (!initialized) {
            Log2.warn(TAG, "sdk未初始化，或初始化失败");
            callbackShowFailed(pParam, !TextUtils.isEmpty(ULAdvHuaweiAttaches.sdkInitError) ? ULAdvHuaweiAttaches.sdkInitError : "adv not init");
            return;
        }

        // The async callbacks read this data back through getShowData, so it must be stored before
        // the load starts.
        setShowData(pParam);
        setShowing(true);
        AdReporter.reportShowRequested(getAdvKey());

        AdSlot.Builder builder = new AdSlot.Builder();
        builder.setCodeId(getAdvId());
        builder.setAdLoadType(TTAdLoadType.LOAD);
        builder.setSupportDeepLink(true);
        // Image size is given in pixels and express view size in dp converted from the same pixel
        // values.
        int screenWidth = ULTool.getScreenWidth(activity);
        int screenHeight = ULTool.getScreenHeight(activity);
        float expressViewWidth = ULTool.px2dp(activity, screenWidth);
        float expressViewHeight = ULTool.px2dp(activity, screenHeight);
        Log2.info(TAG, "screenWidth:" + screenWidth);
        Log2.info(TAG, "screenHeight:" + screenHeight);
        Log2.info(TAG, "expressViewWidth:" + expressViewWidth);
        Log2.info(TAG, "expressViewHeight:" + expressViewHeight);
        builder.setExpressViewAcceptedSize(expressViewWidth, expressViewHeight);
        builder.setImageAcceptedSize(screenWidth, screenHeight);

        // The splash orientation falls back to the app's screen_orientation when it is not
        // configured.
        String v = ULTool.getString(ULConfig.getConfig(), "screen_orientation", "");
        String vSplash = ULTool.getString(ULConfig.getConfig(), "s_sdk_adv_splash_orientation", v);
        // The size is swapped only when the app is landscape, the splash is portrait and the
        // screen is currently wider than tall. For example, 2400x1080 px is requested as 1080x2400
        // px.
        if ("landscape".equals(v) && "portrait".equals(vSplash)) {
            if (screenWidth > screenHeight) {
                builder.setExpressViewAcceptedSize(expressViewHeight, expressViewWidth);
                builder.setImageAcceptedSize(screenHeight, screenWidth);
            }
        }

        AdSlot adSlot = builder.build();

        // Fills the activity and is added on top of its existing content; the ad is later shown
        // into it.
        splashContainer = new FrameLayout(ULSplashActivity.instance);
        FrameLayout.LayoutParams containerParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ULSplashActivity.instance.addContentView(splashContainer, containerParam);


        TTAdNative ad = TTAdSdk.getAdManager().createAdNative(ULSplashActivity.instance);
        clicked = false;
        //加载开屏广告
        ad.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
                    // Loading alone does not display anything; display happens in
                    // onSplashRenderSuccess.
                    @Override
                    public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                        Log2.info(TAG, "onSplashLoadSuccess");
                        AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "showAdv", "onSplashLoadSuccess", getAdvId()}));
                        AdReporter.reportLoaded(getAdvKey());
                    }

                    // Undoes what showAdv set up: removes the container, clears showing, and
                    // reports both load failure and show failure to the caller.
                    @Override
                    public void onSplashLoadFail(CSJAdError csjAdError) {
                        String err = ULAdvHuaweiAttaches.formatError(csjAdError);
                        Log2.warn(TAG, "onSplashLoadFail:" + err);
                        AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "showAdv", "onSplashLoadFail", err, getAdvId()}));
                        removeSplashContainer();
                        setShowing(false);
                        AdReporter.reportLoadFailed(getAdvKey(), err);
                        callbackShowFailed(getShowData(), err);
                    }

                    @Override
                    public void onSplashRenderSuccess(CSJSplashAd ad) {
                        // A null ad is reported through AdReporter as both load and show failure
                        // after the container is removed.
                        if (ad == null) {
                            AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "showAdv", "onSplashRenderSuccess", "ad is null", getAdvId()}));
                            removeSplashContainer();
                            setShowing(false);
                            AdReporter.reportLoadFailed(getAdvKey(), "ad is null");
                            AdReporter.reportShowFailed(getAdvKey(), "ad is null", getShowData());
                            return;
                        }
                        AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "showAdv", "onSplashRenderSuccess", getAdvId()}));
                        int interactionType = ad.getInteractionType();
                        Log2.warn(TAG, "onSplashAdLoad: interactionType:" + interactionType);
                        // Listeners are attached before showSplashView is called further down.
                        ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                            @Override
                            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                                Log2.info(TAG, "onSplashAdShow: ");
                                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "showAdv", "onSplashAdShow", getAdvId()}));
                                // Showing is set again here because the failure paths may have
                                // cleared it; this also marks the splash activity as having shown
                                // an ad.
                                setShowing(true);
                                AdReporter.notifyShowSuccess(getAdvKey(), "展示广告成功", getShowData());
                                AdReporter.reportShowSuccess(getAdvKey(), "展示广告成功", null, getShowData());
                                ULSplashActivity.setSplashShowed(true);
                            }

                            @Override
                            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                                Log2.info(TAG, "onSplashAdClick: ");
                                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "showAdv", "onSplashAdClick", getAdvId()}));
                                // Repeated clicks on the same ad are logged and tracked but
                                // reported only once.
                                if (!clicked) {
                                    clicked = true;
                                    AdReporter.reportClicked(getAdvKey(), "点击广告", null, getShowData());
                                }
                            }

                            @Override
                            public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                                Log2.info(TAG, "onSplashAdClose: ");
                                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "showAdv", "onSplashAdClose", getAdvId()}));
                                // Closing clears showing, notifies the caller and flags the splash
                                // activity as dismissed.
                                setShowing(false);
                                AdReporter.notifyClosed(getAdvKey(), getShowData());
                                ULSplashActivity.setSplashDismissed(true);
                            }
                        });
                        //监听下载器，可以在这里添加下载监听
                        if (ad.getInteractionType() == 4) {
                            ad.setDownloadListener(new TTAppDownloadListener() {
                                @Override
                                public void onIdle() {
                                    Log2.info(TAG, "onIdle:点击开始下载");
                                    downloading = false;
                                }

                                @Override
                                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                    Log2.info(TAG, "onDownloadActive:下载中");
                                    // Set true on the first active progress callback. Idle and
                                    // paused set it back to false, while failed, finished and
                                    // installed only log.
                                    if (!downloading) {
                                        downloading = true;
                                    }
                                }

                                @Override
                                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                                    Log2.info(TAG, "onDownloadPaused:下载暂停");
                                    downloading = false;
                                }

                                @Override
                                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                    Log2.info(TAG, "onDownloadFailed:下载失败");
                                }

                                @Override
                                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                    Log2.info(TAG, "onDownloadFinished:下载完成");
                                }

                                @Override
                                public void onInstalled(String fileName, String appName) {
                                    Log2.info(TAG, "onInstalled:安装完成");
                                }
                            });
                        }
                        //展示广告
                        ad.showSplashView(splashContainer);
                    }


                    @Override
                    public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                        String err = ULAdvHuaweiAttaches.formatError(csjAdError);
                        Log2.warn(TAG, "onSplashRenderFail:" + err);
                        AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "showAdv", "onSplashRenderFail", err, getAdvId()}));
                        removeSplashContainer();
                        setShowing(false);
                        AdReporter.reportLoadFailed(getAdvKey(), err);
                        callbackShowFailed(getShowData(), err);
                    }
                }
                , SPLASH_TIMEOUT_MS
        );
    }


    /**
     * Posts the removal to the main looper so the view change runs on the UI thread whatever
     * thread calls this. The null check makes a second call do nothing once the container has been
     * removed.
     */
    private void removeSplashContainer() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (splashContainer != null) {
                    ViewGroup parent = (ViewGroup) splashContainer.getParent();
                    parent.removeView(splashContainer);
                    splashContainer = null;
                }
            }
        });
    }

    /**
     * Returns null; no code id mapping is done for this ad type.
     */
    public String mapCodeId(String pCodeId) {
        return null;
    }

    /**
     * Stores the SDK init result, which showAdv checks; only a true value also marks the ad ready.
     */
    public void setReady(boolean initialized) {
        this.initialized = initialized;
        if (initialized)
            markReady();
    }

    /**
     * Sets advState to 1 without any other checks.
     */
    protected void markReady() {
        advState = 1;
    }

    /**
     * Empty hook; showing state is handled inside the SDK callbacks instead.
     */
    protected void onAdvShow() {

    }

    /**
     * Empty hook; close handling is done in onSplashAdClose.
     */
    protected void onAdvClose() {

    }

    /**
     * Empty hook; loading starts directly in showAdv.
     */
    protected void onLoadStart() {

    }

    /**
     * Empty; resuming needs no extra work here.
     */
    public void onResume() {

    }

    /**
     * Empty; nothing is released here, and the container is removed only on failure paths.
     */
    public void release() {

    }

    /**
     * Returns null and ignores the given extras.
     */
    public JsonObject buildExtras(JsonObject pExtras) {
        return null;
    }

    /**
     * Empty; received data is ignored.
     */
    public void onDataReceived(JsonValue extra) {

    }

    /**
     * Reports the shared SDK class name rather than this class's own name.
     */
    public String getSdkName() {
        return ULAdvHuaweiAttaches.class.getSimpleName();
    }

    /**
     * Returns null; this ad type supplies no cache key.
     */
    public String getCacheKey(String pCodeId) {
        return null;
    }
}
