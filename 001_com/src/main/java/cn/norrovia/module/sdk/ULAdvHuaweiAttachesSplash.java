/*
 * Shows a splash ad on the splash activity. showAdv requires a prior onInitResult(true), then
 * sizes an AdSlot from the screen and the configured orientations and adds a full-screen
 * FrameLayout to ULSplashActivity.instance. It then loads the ad with a 3000 ms timeout. On render
 * success it attaches show, click, close and download listeners and draws the ad into that
 * container. Load or render failure removes the container, clears the showing flag and reports the
 * error to ULAdvManager. The container, adClicked and downloading fields are shared between
 * showAdv and those callbacks, and most other overrides do nothing.
 */
package cn.norrovia.module.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.adv.AdvTraceLog;
import cn.norrovia.base.adv.ULAdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.launch.ULSplashActivity;
import cn.norrovia.utils.ULTool;

import com.ixnenix.sdk.ogggggggg.AdSlot;
import com.ixnenix.sdk.ogggggggg.CSJAdError;
import com.ixnenix.sdk.ogggggggg.CSJSplashAd;
import com.ixnenix.sdk.ogggggggg.TTAdLoadType;
import com.ixnenix.sdk.ogggggggg.TTAdNative;
import com.ixnenix.sdk.ogggggggg.TTAdSdk;
import com.ixnenix.sdk.ogggggggg.TTAppDownloadListener;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * 开屏广告<br/>
 */
public class ULAdvHuaweiAttachesSplash extends ULAdvObjectBase {


    /**
     * Used both as the log tag and as the first field of every AdvTraceLog entry written here.
     */
    private final static String TAG = ULAdvHuaweiAttachesSplash.class.getSimpleName();
    // 开屏广告加载超时时间(ms)
    private static final int TIMEOUT_MS = 3000;

    /**
     * Created fresh by each showAdv call, and set back to null only by removeSplashContainer on
     * the main thread.
     */
    private FrameLayout container;
    // 是否已经点击

    private boolean adClicked = false;
    // 是否已经下载
    private boolean downloading = false;

    /**
     * The third argument is the class simple name, an underscore and the code id, so code id "123"
     * gives "ULAdvHuaweiAttachesSplash_123"; the ad type is the name of the splash enum constant.
     */
    public ULAdvHuaweiAttachesSplash(String codeId) {
        super(codeId, ULAdvManager.AdvType.splash.name(), String.format("%s%s%s", ULAdvHuaweiAttachesSplash.class.getSimpleName(), "_", codeId));
    }


    // 移除开屏广告显示的视图
    private void removeSplashContainer() {
        // Posting to the main looper keeps the view removal on the UI thread, whichever thread the
        // failure callback runs on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The null check inside run, together with nulling the field afterwards, makes a
                // second removal request a no-op instead of touching a detached view.
                if (container != null) {
                    ((ViewGroup) container.getParent()).removeView(container);
                    container = null;
                }
            }
        });
    }

    @Override
    protected void onInitialized() {
        // Reached only through onInitResult with true.
        advStatus = 1;
    }

    @Override
    public void onInitResult(boolean initState) {
        // showAdv reads this flag, so a false result makes every later show fail immediately with
        // the stored init error.
        this.initialized = initState;
        if (initState) {
            onInitialized();
        }
    }

    /**
     * Nothing is preloaded; each showAdv call issues its own request.
     */
    @Override
    protected void preloadAdv() {
    }

    @Override
    public void showAdv(final JsonObject info) {
        // Checked before anything else, and this path returns without notifyShowFail, so the
        // caller gets no failure notice when the activity is gone.
        final ULSplashActivity activity = ULSplashActivity.instance;
        if (activity == null) {
            ULLog.warn(TAG, "开屏activity载体已被释放，无法展示开屏广告");
            return;
        }
        if (!initialized) {
            ULLog.warn(TAG, "sdk未初始化，或初始化失败");
            // Uses the module's stored init error when it is non-empty, otherwise the fixed text
            // "adv not init".
            notifyShowFail(info, !TextUtils.isEmpty(ULAdvHuaweiAttaches.initErrorMsg) ? ULAdvHuaweiAttaches.initErrorMsg : "adv not init");
            return;
        }
        //保存调用时传过来的info
        setShowInfo(info);
        // 标记正在展示广告
        setShowing(true);
        // The request is reported before the load starts, so every later success or failure report
        // pairs with it.
        ULAdvManager.reportRequest(getAdvKey());
        // 创建开屏广告请求参数AdSlot,具体参数含义参考文档
        AdSlot.Builder adSlotBuilder = new AdSlot.Builder();
        adSlotBuilder.setCodeId(getCodeId());
        adSlotBuilder.setAdLoadType(TTAdLoadType.LOAD);
        // 支持deeplink等复杂的点击行为
        adSlotBuilder.setSupportDeepLink(true);
        int screenWidth = ULTool.getScreenWidth(activity);
        int screenHeight = ULTool.getScreenHeight(activity);
        // The express view size takes the px2dp-converted values, while the image size below takes
        // raw screen pixels.
        float expressViewWidth = ULTool.px2dp(activity, screenWidth);
        float expressViewHeight = ULTool.px2dp(activity, screenHeight);
        ULLog.info(TAG, "screenWidth:" + screenWidth);
        ULLog.info(TAG, "screenHeight:" + screenHeight);
        ULLog.info(TAG, "expressViewWidth:" + expressViewWidth);
        ULLog.info(TAG, "expressViewHeight:" + expressViewHeight);
        adSlotBuilder.setExpressViewAcceptedSize(expressViewWidth, expressViewHeight);
        adSlotBuilder.setImageAcceptedSize(screenWidth, screenHeight);

        // Both keys come from the same config; the splash material orientation falls back to the
        // screen orientation, and a missing screen orientation becomes an empty string, which
        // skips the swap below.
        String screenOrientation = ULTool.getString(ULTool.getConfig(), "screen_orientation", "");
        String splashImgOrientation = ULTool.getString(ULTool.getConfig(), "s_sdk_adv_splash_orientation", screenOrientation);
        // 开屏图素材是竖屏且手机是横屏状态下，就设置为竖屏比例的ad，否则传过来的广告区域是横屏的，会被切掉
        if ("landscape".equals(screenOrientation) && "portrait".equals(splashImgOrientation)) {
            // Example: a landscape 2340x1080 screen with portrait material gets both sizes swapped
            // to 1080x2340. If the width is not greater than the height, the request keeps the
            // unswapped sizes.
            if (screenWidth > screenHeight) {
                // 宽高互换，按竖屏比例请求
                adSlotBuilder.setExpressViewAcceptedSize(expressViewHeight, expressViewWidth);
                adSlotBuilder.setImageAcceptedSize(screenHeight, screenWidth);
            }
        }


        AdSlot mAdSlot = adSlotBuilder.build();
        // The container is added to the activity before loading, so it is already in the view tree
        // when showSplashView draws into it after rendering.
        container = new FrameLayout(ULSplashActivity.instance);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        ULSplashActivity.instance.addContentView(container, layoutParams);

        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(ULSplashActivity.instance); // 创建广告加载对象

        // Reset on every show, so each show reports at most one click.
        adClicked = false;
        mTTAdNative.loadSplashAd(mAdSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                ULLog.info(TAG, "onSplashLoadSuccess");
                AdvTraceLog.getInstance().add(AdvTraceLog.getInstance().create(TAG, "showAdv", "onSplashLoadSuccess", getCodeId()));
                // Load success only reports; nothing is displayed until onSplashRenderSuccess
                // delivers the ad.
                ULAdvManager.reportRequestSuccess(getAdvKey());
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                String error = ULAdvHuaweiAttaches.describeError(csjAdError);
                ULLog.warn(TAG, "onSplashLoadFail:" + error);
                AdvTraceLog.getInstance().add(AdvTraceLog.getInstance().create(TAG, "showAdv", "onSplashLoadFail", error, getCodeId()));

                // Failure cleanup order: drop the container view, clear showing, report the failed
                // request, then tell the caller the show failed.
                removeSplashContainer();
                // 标记不再显示广告
                setShowing(false);
                ULAdvManager.reportRequestFail(getAdvKey(), error);
                notifyShowFail(getShowInfo(), error);
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                //如果ad为空，移除容器，标记当前不再显示广告并上报失败
                if (ad == null) {
                    // A null ad is reported as both a failed request and a failed show directly to
                    // ULAdvManager, rather than through notifyShowFail as in the other failure
                    // paths.
                    AdvTraceLog.getInstance().add(AdvTraceLog.getInstance().create(TAG, "showAdv", "onSplashRenderSuccess", "ad is null", getCodeId()));

                    removeSplashContainer();
                    //不再showing
                    setShowing(false);
                    ULAdvManager.reportRequestFail(getAdvKey(), "ad is null");
                    ULAdvManager.reportShowFail(getAdvKey(), "ad is null", getShowInfo());
                    return;
                }
                AdvTraceLog.getInstance().add(AdvTraceLog.getInstance().create(TAG, "showAdv", "onSplashRenderSuccess", getCodeId()));
                int interactionType = ad.getInteractionType();
                ULLog.warn(TAG, "onSplashAdLoad: interactionType:" + interactionType);
                ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    //处理广告的各种事件
                    @Override
                    public void onSplashAdShow(CSJSplashAd ad) {
                        ULLog.info(TAG, "onSplashAdShow: ");
                        AdvTraceLog.getInstance().add(AdvTraceLog.getInstance().create(TAG, "showAdv", "onSplashAdShow", getCodeId()));
                        // Showing is set again here although showAdv already set it before
                        // loading.
                        setShowing(true);
                        ULAdvManager.reportShowSuccess(getAdvKey(), "展示广告成功", getShowInfo());
                        ULAdvManager.reportShowEvent(getAdvKey(), "展示广告成功", null, getShowInfo());
                        //通知开屏页广告已展示
                        ULSplashActivity.setAdvShown(true);
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd ad) {
                        ULLog.info(TAG, "onSplashAdClick: ");
                        AdvTraceLog.getInstance().add(AdvTraceLog.getInstance().create(TAG, "showAdv", "onSplashAdClick", getCodeId()));
                        // The SDK may fire repeated clicks; only the first after showAdv reset the
                        // flag is reported.
                        if (!adClicked) {
                            adClicked = true;
                            ULAdvManager.reportClick(getAdvKey(), "点击广告", null, getShowInfo());
                        }
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                        ULLog.info(TAG, "onSplashAdClose: ");
                        AdvTraceLog.getInstance().add(AdvTraceLog.getInstance().create(TAG, "showAdv", "onSplashAdClose", getCodeId()));
                        // Showing is cleared and the close is reported before the splash activity
                        // is told the ad finished.
                        setShowing(false);
                        ULAdvManager.reportClose(getAdvKey(), getShowInfo());
                        //通知开屏页广告已结束
                        ULSplashActivity.setAdvFinished(true);
                    }
                });
                // 4: 下载类广告
                if (ad.getInteractionType() == 4) {
                    // The download listener is registered only for interaction type 4, and for
                    // other types no download callbacks are handled.
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            ULLog.info(TAG, "onIdle:点击开始下载");
                            downloading = false;
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            ULLog.info(TAG, "onDownloadActive:下载中");
                            // downloading is set by active progress and cleared by idle or pause;
                            // failed, finished and installed only log and leave it unchanged.
                            if (!downloading) {
                                downloading = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            ULLog.info(TAG, "onDownloadPaused:下载暂停");
                            downloading = false;
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            ULLog.info(TAG, "onDownloadFailed:下载失败");

                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            ULLog.info(TAG, "onDownloadFinished:下载完成");

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            ULLog.info(TAG, "onInstalled:安装完成");

                        }
                    });
                }
                //把开屏广告添加到提供的容器
                ad.showSplashView(container);  // 显示广告
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                // Render failure is cleaned up exactly like load failure.
                String error = ULAdvHuaweiAttaches.describeError(csjAdError);
                ULLog.warn(TAG, "onSplashRenderFail:" + error);
                AdvTraceLog.getInstance().add(AdvTraceLog.getInstance().create(TAG, "showAdv", "onSplashRenderFail", error, getCodeId()));

                removeSplashContainer();
                //不在显示广告了
                setShowing(false);
                ULAdvManager.reportRequestFail(getAdvKey(), error);
                notifyShowFail(getShowInfo(), error);
            }
        }, TIMEOUT_MS);
    }


    /**
     * Visibility, close, hide, load and release are no-ops; the ad's lifetime runs entirely
     * through the SDK callbacks set up in showAdv.
     */
    @Override
    public void setAdvVisible(JsonValue isVisible) {
    }

    @Override
    public void closeAdv() {
    }

    @Override
    public void hideAdv() {
    }


    @Override
    protected void loadAdv() {

    }

    @Override
    protected void releaseAdv() {

    }


    @Override
    public String getValue(String key) {
        // No values, extras or query results are exposed for this ad; callers get null.
        return null;
    }

    @Override
    public String getExtra(String key) {
        return null;
    }

    @Override
    public JsonObject queryAdv(JsonObject info) {
        return null;
    }

    @Override
    public String getModuleName() {
        // Reports the owning module's name, the same class whose initErrorMsg and describeError
        // this splash uses.
        return ULAdvHuaweiAttaches.class.getSimpleName();
    }

}
